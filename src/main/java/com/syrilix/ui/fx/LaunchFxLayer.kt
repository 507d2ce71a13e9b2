package com.syrilix.ui.fx

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.lerp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.util.lerp
import com.syrilix.ui.home.LaunchFx
import com.syrilix.ui.home.LaunchFxLambda2

/**
 * The app-launch zoom drawn over Home: while [fx] plays, a window in the app's colour grows from
 * the tapped icon's rect to the whole screen carrying the icon, and shrinks back when Home
 * returns. [amount] (0..1) sets how round the grown window stays.
 */
@Composable
fun LaunchFxLayer(fx: LaunchFx, amount: Float, modifier: Modifier = Modifier) {
    val icon = fx.icon ?: return
    Canvas(
        modifier.fillMaxSize().graphicsLayer {
            // While returning, the window fades with p, at most 0.9 opaque.
            alpha = if (fx.returning) (fx.p.value / 0.55f).coerceIn(0f, 1f) * 0.9f else 1f
        },
    ) {
        // The window carries the icon in its centre at its own size, fading out as it grows.
        LaunchFxLambda2(fx, icon, amount, true).invoke(this)
    }
}

/**
 * Draws the launch window at progress [p] (0 at the icon, 1 full screen; spring overshoot is
 * held at 1): the rect [from] grown toward the whole canvas in [color], corners going from the
 * icon's (28% of its side) to [amount] times a tenth of the screen's width. [bitmap], when given
 * and [enabled], is drawn over it centred, fading out as the window grows.
 */
fun drawLaunchWindow(
    scope: DrawScope,
    p: Float,
    from: Rect,
    bitmap: ImageBitmap?,
    color: Color,
    amount: Float,
    enabled: Boolean,
) {
    if (p <= 0f) return
    val t = p.coerceIn(0f, 1f)
    val r = lerp(from, Rect(Offset.Zero, scope.size), t)
    val corner = lerp(from.minDimension * 0.28f, scope.size.width * 0.1f * amount.coerceIn(0f, 1f), t)
    scope.drawRoundRect(color, r.topLeft, r.size, CornerRadius(corner))
    if (bitmap != null && enabled) {
        val s = from.minDimension.toInt()
        val a = (1f - t / 0.6f).coerceIn(0f, 1f)
        if (s > 0 && a > 0f) {
            scope.drawImage(
                bitmap,
                dstOffset = IntOffset((r.center.x - s / 2f).toInt(), (r.center.y - s / 2f).toInt()),
                dstSize = IntSize(s, s),
                alpha = a,
            )
        }
    }
}
