/*
 * One function type serves two jobs, chosen by which public constructor is used: the (Float,
 * Boolean) order builds the layer form and the (Boolean, Float) order builds the settings form.
 */
package com.syrilix.ui.control

import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import com.syrilix.model.LauncherSettings

// Variant 0 scales and fades a graphics layer; variant 1 copies launcher settings with both values applied.
private class GraphicsLayerAnimAction private constructor(private val classId: Int, private val scale: Float, private val enabled: Boolean) : (Any) -> Any {
    constructor(scale: Float, enabled: Boolean) : this(0, scale, enabled)
    constructor(enabled: Boolean, scale: Float) : this(1, scale, enabled)

    override fun invoke(target: Any): Any {
        return when (classId) {
            0 -> {
                // The target must match the variant; a wrong type throws ClassCastException.
                val graphicsLayer = target as ReusableGraphicsLayerScope
                graphicsLayer.scaleX = scale
                graphicsLayer.scaleY = scale
                // Disabled content stays visible at 40 percent opacity.
                graphicsLayer.alpha = if (enabled) 1f else 0.4f
                Unit
            }
    else -> (target as LauncherSettings).copy(showContextIcons = enabled, lockGridSize = scale)
        }
    }
}
