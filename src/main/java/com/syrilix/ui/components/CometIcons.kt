/*
 * Replaces app icons with a bundled icon set that is drawn into bitmaps. Each app is matched to a
 * shared key, first by package name through byPackage and then by its trimmed, lowercased label
 * through byLabel. bakeCometIcons turns every key in art into a bitmap of the requested size,
 * using the artDark drawable instead when themed and one exists, and publishes the whole result at
 * once in baked. themed then swaps an app's icon for the bitmap of its key, so when it is passed
 * baked it changes nothing until a bake has finished. The calendar bitmap gets the current date
 * stamped on it each time it is baked.
 */
package com.syrilix.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import android.content.Context
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.syrilix.R
import com.syrilix.model.AppInfo
import java.time.LocalDate
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds the lookup tables and the last baked bitmaps as process-wide state. A key reached through
 * byPackage or byLabel only ever gets a bitmap if art also lists it, because baking iterates art
 * alone.
 */
object CometIcons {
    /** Etichetta app → chiave (matching esatto, minuscolo). */
    val byLabel = mapOf(
        "telefono" to "phone", "phone" to "phone",
        "messaggi" to "messages", "messages" to "messages",
        "fotocamera" to "camera", "camera" to "camera",
        "foto" to "photos", "galleria" to "photos", "photos" to "photos", "gallery" to "photos",
        "impostazioni" to "settings", "settings" to "settings",
        "calendario" to "calendar", "calendar" to "calendar",
        "orologio" to "clock", "clock" to "clock",
        "calcolatrice" to "calculator", "calculator" to "calculator",
        "contatti" to "contacts", "contacts" to "contacts", "rubrica" to "contacts",
        "meteo" to "weather", "weather" to "weather",
        "file" to "files", "files" to "files",
        "registratore" to "recorder", "recorder" to "recorder",
        "musica" to "music", "music" to "music",
        "note" to "notes", "notes" to "notes",
        "bussola" to "compass", "compass" to "compass",
        "download" to "downloads", "downloads" to "downloads",
        "radio" to "radio", "wallet" to "wallet", "portafoglio" to "wallet",
    )

    /** Nome pacchetto → chiave. */
    val byPackage = mapOf(
        "phone" to listOf("com.google.android.dialer", "com.android.dialer", "com.samsung.android.dialer", "com.oplus.dialer", "com.android.incallui", "com.comet.phone"),
        "messages" to listOf("com.google.android.apps.messaging", "com.android.mms", "com.samsung.android.messaging", "com.android.messaging"),
        "camera" to listOf("com.google.android.GoogleCamera", "com.android.camera", "com.android.camera2", "com.sec.android.app.camera", "com.oplus.camera", "com.oneplus.camera"),
        "photos" to listOf("com.google.android.apps.photos", "com.android.gallery3d", "com.sec.android.gallery3d", "com.miui.gallery", "com.coloros.gallery3d", "com.oneplus.gallery"),
        "settings" to listOf("com.android.settings"),
        "calendar" to listOf("com.google.android.calendar", "com.samsung.android.calendar", "com.android.calendar", "com.coloros.calendar"),
        "clock" to listOf("com.google.android.deskclock", "com.android.deskclock", "com.sec.android.app.clockpackage", "com.coloros.alarmclock"),
        "calculator" to listOf("com.google.android.calculator", "com.android.calculator2", "com.sec.android.app.popupcalculator", "com.coloros.calculator", "com.miui.calculator"),
        "contacts" to listOf("com.google.android.contacts", "com.android.contacts", "com.samsung.android.app.contacts"),
        "maps" to listOf("com.google.android.apps.maps"),
        "mail" to listOf("com.google.android.gm", "com.samsung.android.email.provider", "com.android.email"),
        "browser" to listOf("com.comet.browser", "com.sec.android.app.sbrowser", "com.android.browser", "com.mi.globalbrowser", "com.heytap.browser"),
        "chrome" to listOf("com.android.chrome", "com.chrome.beta", "com.chrome.dev"),
        "store" to listOf("com.android.vending", "com.sec.android.app.samsungapps", "com.heytap.market", "com.xiaomi.market"),
        "files" to listOf("com.google.android.apps.nbu.files", "com.google.android.documentsui", "com.android.documentsui", "com.sec.android.app.myfiles", "com.coloros.filemanager"),
        "weather" to listOf("com.google.android.apps.weather", "com.sec.android.daemonapp", "com.coloros.weather2", "com.miui.weather2"),
        "notes" to listOf("com.google.android.keep", "com.samsung.android.app.notes", "com.miui.notes", "com.coloros.note"),
        "recorder" to listOf("com.google.android.apps.recorder", "com.sec.android.app.voicenote", "com.coloros.soundrecorder", "com.android.soundrecorder"),
        "translate" to listOf("com.google.android.apps.translate"),
        "wallet" to listOf("com.google.android.apps.walletnfcrel", "com.samsung.android.spay"),
        "music" to listOf("com.google.android.apps.youtube.music", "com.sec.android.app.music", "com.android.music", "com.apple.android.music", "com.miui.player", "com.heytap.music"),
        "instagram" to listOf("com.instagram.android"),
        "video" to listOf("com.google.android.videos", "com.samsung.android.video", "com.miui.videoplayer", "com.coloros.video"),
        "podcasts" to listOf("com.google.android.apps.podcasts"),
        "books" to listOf("com.google.android.apps.books"),
        "news" to listOf("com.google.android.apps.magazines"),
        "home" to listOf("com.google.android.apps.chromecast.app", "com.samsung.android.oneconnect"),
        "health" to listOf("com.sec.android.app.shealth", "com.google.android.apps.healthdata"),
        "fitness" to listOf("com.google.android.apps.fitness"),
        "compass" to listOf("com.coloros.compass", "com.miui.compass", "com.oneplus.compass", "com.coloros.compass2"),
        "downloads" to listOf("com.android.providers.downloads.ui"),
        "radio" to listOf("com.sec.android.app.fm", "com.android.fmradio", "com.caf.fmradio", "com.miui.fm"),
        "tasks" to listOf("com.google.android.apps.tasks", "com.samsung.android.app.reminder"),
        "videocall" to listOf("com.google.android.apps.tachyon"),
        "find" to listOf("com.google.android.apps.adm", "com.samsung.android.fmm"),
        "games" to listOf("com.google.android.play.games", "com.samsung.android.game.gamehome"),
        "boost" to listOf("com.samsung.android.lool", "com.coloros.safecenter", "com.miui.securitycenter", "com.coloros.phonemanager"),
        "tips" to listOf("com.google.android.apps.tips", "com.samsung.android.app.tips"),
        "terminal" to listOf("com.termux"),
        "docs" to listOf("com.google.android.apps.docs.editors.docs", "com.microsoft.office.word"),
        "sheets" to listOf("com.google.android.apps.docs.editors.sheets", "com.microsoft.office.excel"),
        "slides" to listOf("com.google.android.apps.docs.editors.slides", "com.microsoft.office.powerpoint"),
        "shortcuts" to listOf("com.samsung.android.app.routines", "net.dinglisch.android.taskerm", "com.google.android.apps.automation"),
        "stocks" to listOf("com.yahoo.mobile.client.android.finance", "com.google.android.apps.finance"),
        "share" to listOf("com.samsung.android.app.sharelive", "com.google.android.apps.nearby"),
        "preview" to listOf("com.google.android.apps.pdfviewer", "com.adobe.reader", "com.google.android.apps.docs"),
        "passwords" to listOf("com.x8bit.bitwarden", "com.onepassword.android", "com.samsung.android.samsungpass", "com.google.android.apps.passwordmanager"),
        "measure" to listOf("com.google.tango.measure", "com.samsung.android.arzone", "com.miui.measure"),
        "watch" to listOf("com.google.android.apps.wear.companion", "com.samsung.android.app.watchmanager", "com.google.android.wearable.app"),
        "sketch" to listOf("com.sec.penup", "com.google.android.apps.chromecast.app.drawing"),
        "spotify" to listOf("com.spotify.music"),
        "tiktok" to listOf("com.zhiliaoapp.musically", "com.ss.android.ugc.trill"),
        "youtube" to listOf("com.google.android.youtube", "app.revanced.android.youtube"),
        "gemini" to listOf("com.google.android.apps.bard"),
    ).flatMap { (k, pkgs) -> pkgs.map { it to k } }.toMap()

    /**
     * Maps each key to its light drawable resource. bakeCometIcons walks exactly these entries, so
     * a new icon needs a key here plus a byPackage or byLabel entry that leads to it. Keys missing
     * from artDark fall back to this drawable even when themed.
     */
    val art: Map<String, Int> = mapOf(
        "phone" to R.drawable.ci_phone,
        "messages" to R.drawable.ci_messages,
        "camera" to R.drawable.ci_camera,
        "photos" to R.drawable.ci_photos,
        "settings" to R.drawable.ci_settings,
        "calendar" to R.drawable.ci_calendar,
        "clock" to R.drawable.ci_clock,
        "calculator" to R.drawable.ci_calculator,
        "contacts" to R.drawable.ci_contacts,
        "weather" to R.drawable.ci_weather,
        "files" to R.drawable.ci_files,
        "recorder" to R.drawable.ci_recorder,
        "music" to R.drawable.ci_music,
        "notes" to R.drawable.ci_notes,
        "compass" to R.drawable.ci_compass,
        "downloads" to R.drawable.ci_downloads,
        "radio" to R.drawable.ci_radio,
        "wallet" to R.drawable.ci_wallet,
        "maps" to R.drawable.ci_maps,
        "mail" to R.drawable.ci_mail,
        "store" to R.drawable.ci_store,
        "browser" to R.drawable.ci_browser,
        "chrome" to R.drawable.ci_chrome,
        "gemini" to R.drawable.ci_gemini,
        "translate" to R.drawable.ci_translate,
        "fitness" to R.drawable.ci_fitness,
        "health" to R.drawable.ci_health,
        "boost" to R.drawable.ci_boost,
        "tasks" to R.drawable.ci_tasks,
        "find" to R.drawable.ci_find,
        "share" to R.drawable.ci_share,
        "games" to R.drawable.ci_games,
        "news" to R.drawable.ci_news,
        "spotify" to R.drawable.ci_spotify,
        "youtube" to R.drawable.ci_youtube,
        "instagram" to R.drawable.ci_instagram,
        "tiktok" to R.drawable.ci_tiktok,
        "video" to R.drawable.ci_video,
        "podcasts" to R.drawable.ci_podcasts,
        "books" to R.drawable.ci_books,
        "videocall" to R.drawable.ci_videocall,
        "home" to R.drawable.ci_home,
        "preview" to R.drawable.ci_preview,
        "passwords" to R.drawable.ci_passwords,
        "terminal" to R.drawable.ci_terminal,
        "tips" to R.drawable.ci_tips,
        "watch" to R.drawable.ci_watch,
        "docs" to R.drawable.ci_docs,
        "sheets" to R.drawable.ci_sheets,
        "slides" to R.drawable.ci_slides,
        "stocks" to R.drawable.ci_stocks,
        "shortcuts" to R.drawable.ci_shortcuts,
        "measure" to R.drawable.ci_measure,
        "sketch" to R.drawable.ci_sketch,
    )

    // Varianti per il tema scuro
    val artDark: Map<String, Int> = mapOf(
        "messages" to R.drawable.ci_messages_d,
        "camera" to R.drawable.ci_camera_d,
        "settings" to R.drawable.ci_settings_d,
        "calculator" to R.drawable.ci_calculator_d,
        "clock" to R.drawable.ci_clock_d,
        "contacts" to R.drawable.ci_contacts_d,
        "files" to R.drawable.ci_files_d,
        "recorder" to R.drawable.ci_recorder_d,
        "weather" to R.drawable.ci_weather_d,
        "home" to R.drawable.ci_home_d,
        "maps" to R.drawable.ci_maps_d,
        "mail" to R.drawable.ci_mail_d,
        "store" to R.drawable.ci_store_d,
        "browser" to R.drawable.ci_browser_d,
        "translate" to R.drawable.ci_translate_d,
        "health" to R.drawable.ci_health_d,
        "boost" to R.drawable.ci_boost_d,
        "tasks" to R.drawable.ci_tasks_d,
        "find" to R.drawable.ci_find_d,
        "share" to R.drawable.ci_share_d,
        "games" to R.drawable.ci_games_d,
        "books" to R.drawable.ci_books_d,
        "videocall" to R.drawable.ci_videocall_d,
        "slides" to R.drawable.ci_slides_d,
        "sketch" to R.drawable.ci_sketch_d,
    )

    /**
     * Returns a new AppInfo that differs from app only in its icon. app itself comes back
     * unchanged when no key matches or when map has no bitmap for that key. The package lookup
     * wins over the label, so a listed package keeps its key even if its label names another app.
     */
    fun themed(app: AppInfo, map: Map<String, ImageBitmap>): AppInfo {
        // Label matching is exact after trimming and lowercasing, and Kotlin's lowercase() does
        // not depend on the locale. For example " Calendario " becomes "calendario" and maps to
        // "calendar", while "Google Calendar" matches nothing.
        val key = byPackage[app.packageName] ?: byLabel[app.label.trim().lowercase()] ?: return app
        // A key with no bitmap leaves the app untouched. This happens before the first bake has
        // finished, or when that key's drawable failed to load.
        val bmp = map[key] ?: return app
        // Arguments are positional, so they must stay in the order of AppInfo's constructor; only
        // the icon slot receives bmp.
        return AppInfo(app.label, app.packageName, app.activityName, bmp, app.category, app.installTime)
    }

    /**
     * Compose state, so composables that read it recompose when a new map is assigned.
     * neverEqualPolicy makes every assignment count as a change, even of an equal map, so
     * re-baking always notifies readers. bakeCometIcons replaces the map as a whole rather than
     * mutating it.
     */
    var baked by mutableStateOf<Map<String, ImageBitmap>>(emptyMap(), neverEqualPolicy())
}

/**
 * Draws every icon of [CometIcons.art] at [iconSize] dp into [CometIcons.baked], the dark variant
 * where one exists when [themed]. The calendar icon also shows today's weekday, in Italian or
 * English, and day of month.
 */
suspend fun bakeCometIcons(
    context: Context,
    density: Density,
    measurer: TextMeasurer,
    iconSize: Int,
    italian: Boolean,
    themed: Boolean,
) {
    // Converts dp to whole pixels; for example, 48 dp at density 2.75 gives 132 px. The clamp to
    // at least 1 keeps toBitmap from getting a zero or negative size.
    val px = with(density) { iconSize.dp.roundToPx() }.coerceAtLeast(1)
    // Read once, in the system default time zone, so all of one bake uses a single date. The
    // calendar icon changes day only when bakeCometIcons runs again.
    val today = LocalDate.now()
    // Rasterising runs on Dispatchers.Default. The assignment happens after withContext returns,
    // on the caller's dispatcher, and replaces the previous map in one step, so readers never see
    // a half-built set.
    CometIcons.baked = withContext(Dispatchers.Default) {
        // Each art entry yields either a key-to-bitmap pair or null, and mapNotNull keeps only the
        // pairs before toMap builds the new map.
        CometIcons.art.mapNotNull { (key, res) ->
            val id = if (themed) CometIcons.artDark[key] ?: res else res
            // A resource that fails to load leaves that key out, so themed() keeps the app's icon.
            val drawable = runCatching { ContextCompat.getDrawable(context, id) }.getOrNull() ?: return@mapNotNull null
            // toBitmap rasterises the drawable at px by px whatever its intrinsic size, so every
            // baked icon is the same square.
            val bmp = drawable.toBitmap(px, px).asImageBitmap()
            // Only the calendar key is post-processed, and stampDate returns a new bitmap in place
            // of bmp. artDark has no calendar entry, so themed bakes stamp the same light
            // drawable.
            key to if (key == "calendar") stampDate(bmp, density, measurer, today, italian) else bmp
        }.toMap()
    }
}

/** A copy of [icon] with the weekday in red near the top and the day of month below it. */
private fun stampDate(icon: ImageBitmap, density: Density, measurer: TextMeasurer, day: LocalDate, italian: Boolean): ImageBitmap {
    // The drawing goes into a fresh, transparent ARGB_8888 bitmap of the icon's size, so the input
    // icon is left unmodified.
    val out = android.graphics.Bitmap.createBitmap(icon.width, icon.height, android.graphics.Bitmap.Config.ARGB_8888).asImageBitmap()
    val size = Size(icon.width.toFloat(), icon.height.toFloat())
    // Gives the short weekday name in the chosen language, with trailing dots stripped.
    // Uppercasing uses Locale.ROOT so the casing does not follow the device locale; for example,
    // English "Mon" becomes "MON".
    val weekday = day.dayOfWeek.getDisplayName(java.time.format.TextStyle.SHORT, if (italian) Locale.ITALIAN else Locale.ENGLISH)
        .trimEnd('.').uppercase(Locale.ROOT)
    // CanvasDrawScope lets Compose draw calls render straight into out outside of composition. The
    // given density is what the sp conversions below use, and the layout direction is fixed to
    // left-to-right.
    CanvasDrawScope().draw(density, LayoutDirection.Ltr, Canvas(out), size) {
        // The original icon is drawn first, at the origin, so the text lands on top of it.
        drawImage(icon)
        // The font size is 15% of the icon height in pixels, converted to sp through density. A
        // 132 px icon gives 19.8 px text in a fixed red.
        val top = measurer.measure(weekday, TextStyle(color = Color(0xFFFF3B30), fontSize = (size.height * 0.15f).toSp(), fontWeight = FontWeight.SemiBold))
        // Centred horizontally by subtracting the measured text width from the icon width and
        // halving the difference. The top edge sits at 10% of the height, which is 13.2 px for a
        // 132 px icon.
        drawText(top, topLeft = Offset((size.width - top.size.width) / 2f, size.height * 0.1f))
        // The day number is 42% of the height in a dark colour and light weight; a 132 px icon
        // gives 55.44 px text.
        val num = measurer.measure(day.dayOfMonth.toString(), TextStyle(color = Color(0xFF1C1C1E), fontSize = (size.height * 0.42f).toSp(), fontWeight = FontWeight.Light))
        // Also centred horizontally, with its top at 28% of the height, about 37 px for a 132 px
        // icon. That is below the weekday, which starts at 10% of the height and is 15% tall.
        drawText(num, topLeft = Offset((size.width - num.size.width) / 2f, size.height * 0.28f))
    }
    // bakeCometIcons stores this stamped copy under the "calendar" key in place of the plain
    // bitmap.
    return out
}
