/*
 * Draws a moon for a given phase onto a DrawScope: a soft halo, a dark base disc, then the lit
 * part built as a path and used as a clip for a bright gradient disc and faint craters.
 */
package com.syrilix.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.abs
import kotlin.math.cos

internal class `MoreWidgetsLambda11`(private val phase: Double):
    Function1<Any?, Any> {
  public override operator fun invoke(arg: Any?): Any {
    val scope = arg as DrawScope
    // The radius fits the smaller side, so the disc stays round and inside non-square areas.
    val r = scope.size.minDimension / 2f
    val centerX = scope.size.width / 2f
    val centerY = scope.size.height / 2f
    val c = Offset(centerX, centerY)
    scope.drawCircle(brush = Brush.radialGradient(listOf(Color(0x33DDE6FF), Color.Transparent), c, radius =
        1.5f * r), radius = 1.5f * r, center = c)
    scope.drawCircle(brush = Brush.radialGradient(listOf(Color(0xFF3A3F4C), Color(0xFF1E2129)), c, radius = r),
        radius = r, center = c)
    // One full cycle of phase spans 1, and illum = cos(2π·phase) sets the half-width of the
    // terminator ellipse; for example, phase 0.25 gives illum ≈ 0 and ew ≈ 0, leaving a lit half
    // disc.
    val waxing = phase < 0.5
    val illum = cos(phase * 6.283185307179586).toFloat()
    val ew = abs(illum) * r
    // lit area: half disc on the lit side closed by the terminator ellipse
    val lunarPath = Path()
    lunarPath.arcTo(Rect(centerX - r, centerY - r, centerX + r, centerY + r), -90f, if(waxing) 180f else -180f, true)
    // The sweep sign picks which half of the ellipse closes the shape: below 0.25 or above 0.75 it
    // cuts into the half disc to make a crescent, and between those values it bulges outward to
    // make a gibbous moon.
    lunarPath.arcTo(Rect(centerX - ew, centerY - r, centerX + ew, centerY + r), 90f, if(waxing == illum > 0f) -180f else 180f,
        false)
    lunarPath.close()
    val drawContext = scope.drawContext
    val size = drawContext.size
    // The canvas is saved before clipping and restored in finally, so the clip does not reach
    // later drawing even if a draw call throws.
    drawContext.canvas.save()
    try {
      drawContext.transform.clipPath(lunarPath, ClipOp.Intersect)
      scope.drawCircle(brush = Brush.radialGradient(listOf(Color(0xFFFFFDF5), Color(0xFFE9E4D6), Color(0xFFC9C3B4)),
          Offset(centerX - r * 0.25f, centerY - r * 0.3f), radius = 1.4f * r), radius = r, center = c)
      // craters as (x offset, y offset, radius), relative to the disc radius
      val craters = listOf(Triple(-0.25f, -0.2f, 0.22f), Triple(0.18f, -0.32f, 0.16f), Triple(0.05f, 0.2f, 0.25f),
          Triple(-0.35f, 0.3f, 0.12f), Triple(0.38f, 0.1f, 0.1f))
      for(crater in craters) {
        scope.drawCircle(color = Color(0x228A8576), radius = r * crater.third, center = Offset(crater.first * r + centerX,
            crater.second * r + centerY))
      }
    } finally {
      drawContext.canvas.restore()
      drawContext.size = size
    }
    return Unit
  }
}
