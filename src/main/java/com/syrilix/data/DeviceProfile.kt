package com.syrilix.data

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.view.WindowManager
import java.util.Locale

/**
 * Device detection: brand, model name, RAM, core count, refresh rate and a performance tier.
 */
object DeviceProfile {
    val brand: String; val model: String
    var tier: String = "high"
    /**
     * These defaults hold until measure() runs. ramGb stays 0 until then.
     */
    var cores: Int = Runtime.getRuntime().availableProcessors(); var ramGb: Float = 0f; var refreshHz: Float = 60f
    /** Screen width in dp; measure() reads it from the app's configuration. */
    var screenWidthDp: Int = android.content.res.Resources.getSystem().configuration.screenWidthDp

    init {
        // Locale.ROOT keeps capitalisation independent of the device language.
        brand = Build.MANUFACTURER.replaceFirstChar { it.uppercase(Locale.ROOT) }
        model = prettyModel(Build.MANUFACTURER, Build.MODEL)
    }

    /** Blur radius in dp for the current tier. */
    fun blurDp(): Float = when (tier) {
        "low" -> 10f
        "mid" -> 16f
        else -> 22f
    }

    /** How long the onboarding's optimising screen runs, in ms: longer on slower tiers. */
    fun optimizationDurationMs(): Int = when (tier) {
        "low" -> 9000
        "mid" -> 8000
        else -> 7000
    }

    /** What the optimising screen reports once done: the device it tuned and the tier found. */
    data class Health(val model: String, val tier: String)

    fun optimizationHealth(): Health = Health(model, tier)

    /** Measure RAM, core count and refresh rate, and derive the tier from them. */
    fun measure(ctx: Context) {
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }
        // Bytes to GiB; 8 × 1024³ bytes gives 8.0.
        ramGb = mi.totalMem / (1024f * 1024f * 1024f)
        cores = Runtime.getRuntime().availableProcessors()
        screenWidthDp = ctx.resources.configuration.screenWidthDp
        // If the display lookup throws, the refresh rate falls back to 60 Hz.
        refreshHz = runCatching {
            @Suppress("DEPRECATION")
            (ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay.refreshRate
        }.getOrDefault(60f)
        // Checks run in order. Fewer than 6 cores makes a device "low" regardless of RAM, so 8 GB
        // with 4 cores is "low".
        tier = when {
            am.isLowRamDevice || ramGb < 3.5f || cores < 6 -> "low"
            ramGb < 6.5f -> "mid"
            else -> "high"
        }
    }

    /** Marketing name for known models; otherwise the raw model. */
    fun prettyModel(mfr: String, model: String): String {
        // Only Samsung models are mapped. Any other maker gets the raw model string.
        if (!mfr.equals("samsung", true)) return model
        val up = model.uppercase(Locale.ROOT)
        val map = listOf(
            // Galaxy S25 series (SM-S93x)
            "S938" to "Galaxy S25 Ultra", "S936" to "Galaxy S25+", "S931" to "Galaxy S25",
            "S937" to "Galaxy S25 Edge",
            // Galaxy S24 series
            "S928" to "Galaxy S24 Ultra", "S926" to "Galaxy S24+", "S921" to "Galaxy S24",
            "S721" to "Galaxy S24 FE",
            // Galaxy S23 series
            "S918" to "Galaxy S23 Ultra", "S916" to "Galaxy S23+", "S911" to "Galaxy S23",
            "S711" to "Galaxy S23 FE",
            // Folds / flips
            "F966" to "Galaxy Z Fold7", "F766" to "Galaxy Z Flip7",
            "F956" to "Galaxy Z Fold6", "F741" to "Galaxy Z Flip6",
            // Mid-range A series
            "A566" to "Galaxy A56", "A556" to "Galaxy A55", "A366" to "Galaxy A36",
            "A356" to "Galaxy A35", "A266" to "Galaxy A26", "A256" to "Galaxy A25",
            "A165" to "Galaxy A16", "A155" to "Galaxy A15"
        )
        // The first substring match in list order wins. For example, "SM-S928B" contains "S928",
        // giving "Galaxy S24 Ultra".
        return map.firstOrNull { up.contains(it.first) }?.second ?: model
    }

}
