package com.syrilix.ui.control

import android.content.Context
import android.content.SharedPreferences

import com.syrilix.data.VolumeKeys

/**
 * Volume-handle settings; defaults to the automatic spot for the device.
 */
object VolumePrefs {
    /**
     * Private store named "comet_volume"; all keys below live in it.
     */
    private fun prefs(ctx: Context) = ctx.getSharedPreferences("comet_volume", Context.MODE_PRIVATE)

    /**
     * Stays enabled until the user turns it off.
     */
    fun enabled(ctx: Context) = prefs(ctx).getBoolean("enabled", true)
    fun setEnabled(ctx: Context, v: Boolean) =
        prefs(ctx).edit().putBoolean("enabled", v).apply()

    /** User moved it (custom position or a legacy side that differs from the automatic one). */
    fun isCustom(ctx: Context) = prefs(ctx).getBoolean("custom", false) || legacySide(ctx) != null

    /** Manual pick, saved. */
    fun setCustom(ctx: Context, side: String, pos: Float) = prefs(ctx).edit()
        .putBoolean("custom", true)
        .putString("c_side", if (side == "left") "left" else "right")
        .putFloat("c_pos", pos.coerceIn(0.14f, 0.86f))
        .remove("side")
        .apply()

    /** Back to automatic (device default). */
    fun resetAuto(ctx: Context) = prefs(ctx).edit()
        .remove("custom").remove("c_side").remove("c_pos").remove("side").apply()

    /** Legacy `side` key; ignored when it matches the automatic side. */
    private fun legacySide(ctx: Context): String? = prefs(ctx).getString("side", null)
        ?.takeIf { it != VolumeKeys.auto(ctx).side }

    /** Effective spot: resolved position + the data source it came from. */
    fun spot(ctx: Context): VolumeKeys.Spot {
        // Every branch copies the automatic spot, so fields not overridden keep their device
        // values.
        val auto = VolumeKeys.auto(ctx)
        val p = prefs(ctx)
        return when {
            // The custom flag wins over any legacy side. The position is clamped again on read, so
            // it always lands in 0.14–0.86. Missing keys fall back to the automatic spot.
            p.getBoolean("custom", false) -> auto.copy(
                side = p.getString("c_side", auto.side) ?: auto.side,
                pos = p.getFloat("c_pos", auto.pos).coerceIn(0.14f, 0.86f),
                source = VolumeKeys.Source.CUSTOM,
            )
            else -> legacySide(ctx)?.let { auto.copy(side = it, source = VolumeKeys.Source.CUSTOM) } ?: auto
        }
    }
}
