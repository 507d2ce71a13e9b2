/*
 * Finds installed icon packs, parses one pack's appfilter into lookup tables, matches apps to icon
 * names, and renders framed icons. installed() only lists candidate packs. load() must run first
 * to produce the Loaded value that nameFor(), drawableId() and framed() all read. A single Loaded
 * is cached in this object and returned while the same package is requested. A typical path is
 * load(), then nameFor() for an app, then drawableId() to fetch the drawable, with framed()
 * applied when the pack supplies backs.
 */
package com.syrilix.data

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

// Icon pack manager.
// A theme app ships its icons as drawables plus an appfilter.xml that maps app
// components to icon names (often with a back/mask set). The pack resources are
// loaded with getResourcesForApplication and drawables are looked up by name.
object IconPacks {

    // Intent actions icon packs declare for the common launchers.
    private val ACTIONS = listOf(
        "org.adw.launcher.THEMES",
        "com.novalauncher.THEME", "com.teslacoilsw.launcher.THEME",
        "com.gau.go.launcherex.theme", "com.anddoes.launcher.THEME",
        "com.fede.launcher.THEME_ICONPACK",
    )

    // Installed icon packs, one per package, sorted by label.
    fun installed(ctx: Context): List<Pack> {
        // Packages are deduplicated across all actions, so a pack that answers several actions
        // appears once, with the entry from the first matching action. This app's own package is
        // skipped.
        val pm = ctx.packageManager
        val out = LinkedHashMap<String, Pack>()
        for (action in ACTIONS) {
            // A query that throws only skips that action, and the scan continues with the rest.
            val list = runCatching {
                pm.queryIntentActivities(Intent(action), PackageManager.GET_META_DATA)
            }.getOrNull() ?: continue
            for (r in list) {
                val pkg = r.activityInfo?.packageName ?: continue
                if (pkg in out || pkg == ctx.packageName) continue
                // If the label can't be read, the package name is shown instead.
                val label = runCatching {
                    pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString()
                }.getOrDefault(pkg)
                out[pkg] = Pack(pkg, label)
            }
        }
        // Sorting uses the lowercased label, so "alpha" and "Beta" sort as if they had the same
        // case.
        return out.values.sortedBy { it.label.lowercase() }
    }

    data class Pack(val pkg: String, val label: String)

    // A loaded pack. map keys an app component string to its icon name, names is the set
    // of every drawable name the appfilter references, byPkg lists the names per app
    // package, and the rest is the back/mask/scale needed to frame the drawable.
    class Loaded(
        val pkg: String, val res: Resources,
        val map: HashMap<String, String>,
        val byPkg: HashMap<String, ArrayList<String>>,
        val names: HashSet<String>,
        val backs: ArrayList<String>, val mask: String?, val upon: String?, val scale: Float,
    )

    @Volatile private var loaded: Loaded? = null

    @Volatile var usedOnce = false

    @Volatile var active = ""

    // Load an icon pack by package. Cached, reloads when the pack changes.
    @Synchronized
    fun load(ctx: Context, pkg: String): Loaded? {
        // Only the most recently loaded pack is kept. A different package replaces it, while a
        // failed load returns null and leaves the previous cache in place.
        loaded?.let { if (it.pkg == pkg) return it }
        val res = runCatching { ctx.packageManager.getResourcesForApplication(pkg) }.getOrNull() ?: return null
        val map = HashMap<String, String>()
        val byPkg = HashMap<String, ArrayList<String>>()
        val names = HashSet<String>()
        val backs = ArrayList<String>()
        var maskImg: String? = null
        var uponImg: String? = null
        var scale = 1f
        // Both the resource parser and the asset parser feed the same locals, so anything the
        // first pass collected stays when the second pass runs.
        fun parse(parser: org.xmlpull.v1.XmlPullParser) {
            var ev = parser.eventType
            while (ev != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
                if (ev == org.xmlpull.v1.XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "item" -> {
                            val component = parser.getAttributeValue(null, "component")
                            val drawable = parser.getAttributeValue(null, "drawable")
                            if (!component.isNullOrBlank() && !drawable.isNullOrBlank()) {
                                // Components are written as ComponentInfo{pkg/cls} or pkg/cls.
                                val key = component.replace(" ", "").trim()
                                // putIfAbsent keeps the first drawable listed for a component, so
                                // later duplicates are ignored.
                                map.putIfAbsent(key, drawable)
                                names += drawable
                                // Both forms reduce to the package, e.g.
                                // "ComponentInfo{com.a.b/com.a.b.Main}" and "com.a.b/.Main" both
                                // give "com.a.b".
                                val owner = key.removePrefix("ComponentInfo{").removeSuffix("}")
                                    .substringBefore('/')
                                if (owner.isNotBlank()) {
                                    val list = byPkg.getOrPut(owner) { ArrayList() }
                                    // Each drawable is listed once per package, in the order it
                                    // first appears.
                                    if (drawable !in list) list += drawable
                                }
                            }
                        }
                        "iconback" -> {
                            // Every attribute value is taken as a back (img1, img2 and so on),
                            // whatever the attribute is named.
                            for (i in 0 until parser.attributeCount) {
                                val v = parser.getAttributeValue(i)
                                if (!v.isNullOrBlank()) backs += v
                            }
                        }
                        "iconmask" -> maskImg = parser.getAttributeValue(null, "img1") ?: maskImg
                        "iconupon" -> uponImg = parser.getAttributeValue(null, "img1") ?: uponImg
                        "scale" -> scale = parser.getAttributeValue(null, "factor")?.toFloatOrNull() ?: scale
                    }
                }
                // next() raises on malformed XML. The caller's runCatching absorbs that, keeping
                // whatever was parsed before the error.
                ev = parser.next()
            }
        }
        runCatching {
            val id = res.getIdentifier("appfilter", "xml", pkg)
            // An id of 0 means the pack has no res/xml/appfilter, so nothing is parsed here.
            if (id != 0) parse(res.getXml(id))
        }
        // Fall back to the assets copy of the appfilter when the resource is missing
        // or came back empty.
        if (map.isEmpty()) runCatching {
            res.assets.open("appfilter.xml").use { stream ->
                val parser = org.xmlpull.v1.XmlPullParserFactory.newInstance().newPullParser()
                parser.setInput(stream, "UTF-8")
                parse(parser)
            }
        }
        // A pack with backs but no item entries still loads, so it can frame icons it does not
        // map.
        if (map.isEmpty() && backs.isEmpty()) return null
        // The clamp bounds the drawable size inside framed(). At 0.4 the icon fills 40% of the
        // frame, and at 1.2 it overflows the edges.
        return Loaded(pkg, res, map, byPkg, names, backs, maskImg, uponImg, scale.coerceIn(0.4f, 1.2f))
            .also { loaded = it }
    }

    // The icon name for an app, or null. component is its activity class, label is
    // the app name.
    fun nameFor(loaded: Loaded, pkg: String, component: String, label: String): String? {
        // This strips a leading package name to get the short form, e.g. pkg "com.x" with
        // component "com.x.Main" gives ".Main". Otherwise cls equals component, and the next two
        // lookups use the same key.
        val cls = if (component.startsWith(pkg)) component.removePrefix(pkg) else component
        // Only keys written as ComponentInfo{...} match here. Entries in bare pkg/cls form are
        // reached through byPkg below.
        loaded.map["ComponentInfo{$pkg/$component}"]?.let { return it }
        loaded.map["ComponentInfo{$pkg/$cls}"]?.let { return it }
        loaded.byPkg[pkg]?.let { list ->
            if (list.size == 1) return list[0]
            // Several drawables under one package, prefer the one that reads like the app.
            val needle = norm(label).split('_') + pkg.substringAfterLast('.', pkg).lowercase()
            // The score is the number of needles longer than two characters found inside the
            // drawable name. On a tie, or when everything scores zero, the earliest listed
            // drawable wins.
            return list.maxByOrNull { d ->
                val low = d.lowercase()
                needle.count { it.length > 2 && it in low }
            } ?: list[0]
        }
        // This takes the first role group that contains pkg, then the first package in that
        // group's order that the pack declares, and uses its first drawable. byPkg has no entry
        // for pkg itself at this point, or the lookup above would have returned.
        ROLES.firstOrNull { pkg in it }?.firstNotNullOfOrNull { other ->
            loaded.byPkg[other]?.firstOrNull()
        }?.let { return it }
        // The pack does not declare this app, try names derived from the label and
        // package when the pack has them as drawables.
        val n = norm(label)
        // The candidates are tried in order: the normalized label, the label without underscores,
        // the WORDS translation, the last package segment, and the whole package normalized. For
        // label "Orologio" the third candidate is "clock".
        for (candidate in arrayOf(n, n.replace("_", ""), WORDS[n], pkg.substringAfterLast('.', pkg).lowercase(), norm(pkg))) {
            if (candidate.isNullOrBlank()) continue
            // A candidate counts if the appfilter names it or the pack has a drawable or mipmap
            // with that name. The name is returned, not the id.
            if (candidate in loaded.names || drawableId(loaded, candidate) != 0) return candidate
        }
        return null
    }

    /**
     * Returns the drawable id when one exists, otherwise the mipmap id, and 0 when the pack has
     * neither.
     */
    fun drawableId(loaded: Loaded, name: String): Int {
        val res = loaded.res
        val pkg = loaded.pkg
        return res.getIdentifier(name, "drawable", pkg)
            .takeIf { it != 0 } ?: res.getIdentifier(name, "mipmap", pkg)
    }

    /**
     * Runs of non-alphanumerics become one underscore, e.g. "Google Camera!" becomes
     * "google_camera".
     */
    private fun norm(s: String): String =
        s.lowercase().replace(Regex("[^a-z0-9]+"), "_").trim('_')

    // Packages that fill the same role, so a pack entry for one can stand in for another.
    private val ROLES = listOf(
        listOf("com.android.settings", "com.google.android.apps.settings", "com.coloros.settings", "com.oplus.settings", "com.miui.securitycenter"),
        listOf("com.google.android.dialer", "com.android.dialer", "com.samsung.android.dialer", "com.oplus.dialer", "com.android.contacts", "com.coloros.dialer", "com.asus.contacts", "com.android.incallui"),
        listOf("com.google.android.apps.messaging", "com.android.mms", "com.samsung.android.messaging", "com.oplus.mms", "com.coloros.mms", "com.android.messaging"),
        listOf("com.google.android.GoogleCamera", "com.android.camera", "com.android.camera2", "com.sec.android.app.camera", "com.oplus.camera", "com.oneplus.camera", "com.motorola.camera3", "com.huawei.camera"),
        listOf("com.google.android.apps.photos", "com.android.gallery3d", "com.sec.android.gallery3d", "com.miui.gallery", "com.coloros.gallery3d", "com.oneplus.gallery", "com.oplus.gallery"),
        listOf("com.google.android.deskclock", "com.android.deskclock", "com.sec.android.app.clockpackage", "com.coloros.alarmclock", "com.oplus.alarmclock", "com.android.alarmclock"),
        listOf("com.google.android.calculator", "com.android.calculator2", "com.sec.android.app.popupcalculator", "com.coloros.calculator", "com.oplus.calculator", "com.miui.calculator"),
        listOf("com.google.android.calendar", "com.android.calendar", "com.samsung.android.calendar", "com.coloros.calendar", "com.oplus.calendar"),
        listOf("com.google.android.contacts", "com.android.contacts", "com.samsung.android.app.contacts"),
        listOf("com.google.android.apps.nbu.files", "com.google.android.documentsui", "com.android.documentsui", "com.sec.android.app.myfiles", "com.coloros.filemanager", "com.oplus.filemanager", "com.mi.android.globalFileexplorer"),
        listOf("com.google.android.keep", "com.samsung.android.app.notes", "com.coloros.note", "com.oplus.note", "com.miui.notes"),
        listOf("com.google.android.gm", "com.android.email", "com.samsung.android.email.provider", "com.microsoft.office.outlook"),
        listOf("com.android.vending", "com.sec.android.app.samsungapps", "com.heytap.market", "com.xiaomi.market"),
        listOf("com.google.android.apps.maps", "com.waze"),
        listOf("com.android.chrome", "com.sec.android.app.sbrowser", "com.heytap.browser", "org.mozilla.firefox", "com.brave.browser"),
        listOf("com.google.android.apps.youtube.music", "com.spotify.music", "com.apple.android.music", "com.samsung.android.app.music", "com.android.music"),
        listOf("com.google.android.apps.recorder", "com.sec.android.app.voicenote", "com.coloros.soundrecorder", "com.oplus.soundrecorder"),
        listOf("com.google.android.apps.weather", "com.sec.android.daemonapp", "com.coloros.weather2", "com.oplus.weather2"),
        listOf("com.google.android.apps.walletnfcrel", "com.samsung.android.spay"),
        listOf("com.google.android.apps.healthdata", "com.sec.android.app.shealth", "com.google.android.apps.fitness"),
        listOf("com.google.android.apps.tips", "com.android.stk"),
        listOf("com.google.android.apps.wellbeing", "com.samsung.android.forest"),
    )

    // Italian app names to their English icon names.
    private val WORDS = mapOf(
        "impostazioni" to "settings", "telefono" to "phone", "messaggi" to "messages",
        "fotocamera" to "camera", "orologio" to "clock", "calcolatrice" to "calculator",
        "calendario" to "calendar", "foto" to "photos", "galleria" to "gallery",
        "contatti" to "contacts", "file" to "files", "note" to "notes", "meteo" to "weather",
        "musica" to "music", "registratore" to "recorder", "posta" to "mail", "mappe" to "maps",
        "portafoglio" to "wallet", "salute" to "health", "suggerimenti" to "tips",
        "traduttore" to "translate", "sveglia" to "clock",
    )

    // Frame a drawable in a pack: a back picked deterministically by name, the drawable
    // shaped by the mask (dst_out) and iconupon drawn above.
    fun framed(loaded: Loaded, name: String, drawable: Drawable): BitmapDrawable {
        // The icon is rendered into a fixed 192x192 ARGB bitmap, whatever the device density.
        val size = 192
        // Masking with 0x7fffffff clears the sign bit so the modulo is never negative. With three
        // backs, a masked hash of 10 picks index 1. The same name always gets the same back.
        val back = loaded.backs[(name.hashCode() and 0x7fffffff) % loaded.backs.size]
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        // Names that are null or don't resolve to a pack drawable are skipped silently, so a
        // missing mask or upon just leaves that layer out.
        fun piece(name: String?, mode: PorterDuff.Mode?) {
            if (name == null) return
            val id = drawableId(loaded, name).takeIf { it != 0 } ?: return
            val d = loaded.res.getDrawable(id, null) ?: return
            // With no blend mode, the piece is painted straight onto the main canvas over the full
            // frame.
            if (mode == null) { d.setBounds(0, 0, size, size); d.draw(c); return }
            // With a blend mode, the piece is first rendered into its own bitmap so the mode
            // applies to its pixels as a single layer.
            val tmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            d.setBounds(0, 0, size, size)
            d.draw(Canvas(tmp))
            c.drawBitmap(tmp, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(mode) })
            tmp.recycle()
        }
        piece(back, null)
        // The offscreen layer holds only the app drawable, so the DST_OUT mask cuts the icon and
        // not the back beneath it.
        val save = c.saveLayer(0f, 0f, size.toFloat(), size.toFloat(), null)
        // For scale 0.8, the inset is (0.2 × 192 / 2) = 19.2, truncated to 19, so the drawable
        // spans 19..173. A scale above 1 gives a negative inset and the drawable extends past the
        // frame.
        val inset = ((1f - loaded.scale) * size / 2f).toInt()
        drawable.setBounds(inset, inset, size - inset, size - inset)
        drawable.draw(c)
        piece(loaded.mask, PorterDuff.Mode.DST_OUT)
        // Restoring composites the masked icon over the back before the top overlay is drawn.
        c.restoreToCount(save)
        piece(loaded.upon, null)
        // The pack's Resources are passed so the bitmap drawable takes its density from them.
        return BitmapDrawable(loaded.res, bmp)
    }

}
