package com.syrilix.data

import android.content.Context
import android.content.res.Resources
import android.hardware.display.DisplayManager
import android.os.Build
import android.view.Display
import java.util.regex.Pattern
import kotlin.math.abs

/**
 * Stima la posizione fisica dei tasti volume di un device a partire da costruttore+modello.
 *
 * Strategia a tre livelli (TUTTO stimato, nessuna cifra precisa su Android):
 *  1) SYSTEM  — le risorse hardware del sistema (quando danno un valore sensato);
 *  2) MODEL / BRAND — tabella [RULES] per famiglia del modello o per costruttore;
 *  3) GUESS   — default: lato dx, 0.33.
 */
object VolumeKeys {

    /** Posizione rapida dei volumi: lato + percentuale in altezza (0 = alto, 1 = basso). */
    data class Spot(val side: String, val pos: Float, val source: Source, val name: String)

    enum class Source { SYSTEM, MODEL, BRAND, GUESS, CUSTOM }

    enum class Edge { RIGHT, LEFT, TOP, BOTTOM }

    data class Placement(val edge: Edge, val along: Float, val screenW: Int, val screenH: Int)

    /** Regola: [test] riceve la stringa d'identità minuscola (manufacturer+brand+model+device+product+modello scelto+nome). */
    class Rule(val side: String, val pos: Float, val brand: Boolean, val test: (String) -> Boolean)

    /**
     * True if any needle appears as a substring; with no needles it is always false.
     */
    fun has(s: String, vararg needles: String) = needles.any { s.contains(it) }
    /**
     * Uses find(), so the pattern may match anywhere inside the identity string.
     */
    fun re(s: String, regex: String) = Pattern.compile(regex).matcher(s).find()

    // Ordine = specificità decrescente (la prima che combacia vince).
    val RULES: List<Rule> = listOf(
        // ── Pixel (tasti volume a destra) ──
        Rule("right", 0.46f, false) { has(it, "pixel 9a") },
        Rule("right", 0.45f, false) { has(it, "pixel 8a") },
        Rule("right", 0.44f, false) { has(it, "pixel 7a") },
        Rule("right", 0.43f, false) { has(it, "pixel 6a") },
        Rule("right", 0.45f, false) { has(it, "pixel 10") && !has(it, "fold") },
        Rule("right", 0.45f, false) { has(it, "pixel 9") && !has(it, "fold") },
        Rule("right", 0.45f, false) { has(it, "pixel 8") },
        Rule("right", 0.44f, false) { has(it, "pixel 7") },
        Rule("right", 0.43f, false) { has(it, "pixel 6") },
        Rule("right", 0.44f, true) { has(it, "google", "pixel") },
        // ── Samsung (volumi a destra) ──
        Rule("right", 0.38f, false) { has(it, "samsung") && has(it, "flip", "sm-f7") },
        Rule("right", 0.27f, false) { has(it, "samsung") && has(it, "fold", "sm-f9") },
        Rule("right", 0.30f, false) { has(it, "samsung") && has(it, "ultra", "sm-s938", "sm-s928", "sm-s918", "sm-s908") },
        Rule("right", 0.32f, false) { has(it, "samsung") && (re(it, "sm-s7\\d\\d") || re(it, "galaxy s\\d\\d fe")) },
        Rule("right", 0.31f, false) { has(it, "samsung") && (re(it, "sm-s9\\d\\d") || re(it, "galaxy s\\d\\d")) },
        Rule("right", 0.32f, false) { has(it, "samsung") && (re(it, "sm-[am]\\d\\d\\d") || re(it, "galaxy [am]\\d\\d")) },
        Rule("right", 0.31f, true) { has(it, "samsung") },
        // ── Xiaomi / Redmi / POCO (volumi a destra) ──
        Rule("right", 0.32f, false) { has(it, "redmi note") },
        Rule("right", 0.31f, true) { has(it, "xiaomi", "redmi", "poco") },
        // ── OnePlus (recenti a destra; le vecchie generazioni a sinistra) ──
        Rule("right", 0.34f, false) { has(it, "oneplus 12", "oneplus 13", "oneplus 15", "nord 4", "nord 5", "nord ce5",
            "cph2581", "cph2573", "cph2583", "cph2609", "cph2611", "cph2653", "cph2655",
            "cph2645", "cph2647", "cph2649", "cph2663") },
        Rule("left", 0.31f, false) { re(it, "oneplus ([5-9]|10|11)\\b") || has(it, "nord 2", "nord 3", "nord ce 3", "nord ce3") },
        Rule("right", 0.34f, true) { has(it, "oneplus") },
        // ── CMF by Nothing ──
        Rule("right", 0.33f, false) { has(it, "cmf") },
        // ── Altri costruttori ──
        Rule("left", 0.30f, true) { has(it, "nothing") },
        Rule("right", 0.40f, false) { has(it, "razr") },
        Rule("right", 0.33f, true) { has(it, "motorola", "moto ") },
        Rule("right", 0.32f, true) { has(it, "oppo", "realme") },
        Rule("right", 0.31f, true) { has(it, "vivo", "iqoo") },
        Rule("right", 0.32f, true) { has(it, "honor", "huawei") },
        Rule("right", 0.30f, true) { has(it, "sony", "xperia") },
        Rule("right", 0.30f, true) { has(it, "asus", "zenfone", "rog phone") },
        Rule("right", 0.31f, true) { has(it, "fairphone") },
        Rule("right", 0.32f, true) { has(it, "hmd", "nokia") },
    )

    /**
     * Returns 0 when there are no modes or any call fails.
     */
    fun nativeLongSide(ctx: Context): Int = try {
        val dm = ctx.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        dm.getDisplay(Display.DEFAULT_DISPLAY).supportedModes
            .maxOfOrNull { maxOf(it.physicalWidth, it.physicalHeight) } ?: 0
    } catch (_: Throwable) { 0 }

    @Volatile
    var cache: Spot? = null
    @Volatile
    var cacheKey: String? = null

    /** Stima lato + posizione dei tasti volume, con cache per device e modello scelto. */
    fun auto(ctx: Context): Spot {
        val modelOverride = ctx.getSharedPreferences("device_profile", Context.MODE_MULTI_PROCESS)
            .getString("model", null)?.takeIf { it.isNotBlank() && !it.equals("Altro modello", true) }
        // The key includes the chosen model, so changing it forces a new estimate.
        val key = "${Build.MANUFACTURER}|${Build.MODEL}|$modelOverride"
        synchronized(this) { cacheKey?.let { if (it == key) cache?.let { c -> return c } } }

        val name = modelOverride ?: DeviceProfile.prettyModel(Build.MANUFACTURER, Build.MODEL)

        // Testa le regole su identità reale + modello scelto, così valgono sia per il device vero sia per un
        // modello impostato a mano.
        val blob = listOf(
            Build.MANUFACTURER, Build.BRAND, Build.MODEL, Build.DEVICE, Build.PRODUCT,
            modelOverride ?: "", DeviceProfile.prettyModel(Build.MANUFACTURER, Build.MODEL)
        ).joinToString(" ").lowercase()

        // A rule whose test throws counts as not matching, so evaluation moves on to the next
        // rule.
        val r = RULES.firstOrNull { runCatching { it.test(blob) }.getOrDefault(false) }
        var out = if (r != null) Spot(r.side, r.pos, if (r.brand) Source.BRAND else Source.MODEL, name)
                  else Spot("right", 0.33f, Source.GUESS, name)

        // Le risorse di sistema battono la tabella quando forniscono un valore sensato.
        val sys = runCatching {
            val res = Resources.getSystem()
            fun dimen(n: String) = res.getIdentifier(n, "dimen", "android").let { if (it == 0) 0 else res.getDimensionPixelSize(it) }
            val upY = dimen("physical_volume_up_button_center_screen_location_y")
            val downY = dimen("physical_volume_down_button_center_screen_location_y")
            // Both dimens must exist (0 means the identifier is missing) and down must sit below
            // up, otherwise the midpoint would be meaningless.
            if (upY <= 0 || downY <= 0 || downY <= upY) return@runCatching null
            // Dividing by the largest supported physical mode treats the dimens as
            // native-resolution pixels. A result of 0 means the long side is unknown, so the
            // system value is dropped.
            val long = nativeLongSide(ctx); if (long <= 0) return@runCatching null
            // The up-to-down gap must be between 1.2% and 20% of the long side. For example, upY
            // 700, downY 900 and long 2400 give a gap of 200/2400 ≈ 0.083, which is accepted.
            if (abs(downY - upY).toFloat() / long < 0.012f || abs(downY - upY).toFloat() / long > 0.2f) return@runCatching null
            // The midpoint of the two buttons, as a fraction of the long side. With the example
            // above, 800/2400 ≈ 0.33.
            val pos = ((upY + downY) / 2f) / long
            if (pos in 0.14f..0.86f) pos else null
        }.getOrNull()
        // The system value only replaces the position; the side still comes from the rule table or
        // the default.
        if (sys != null) out = Spot(out.side, sys, Source.SYSTEM, name)

        synchronized(this) { cacheKey = key; cache = out }
        return out
    }

}
