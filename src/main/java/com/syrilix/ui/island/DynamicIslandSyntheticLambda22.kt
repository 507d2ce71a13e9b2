/*
 * What number and captured mean depends on classId. In the battery branch, number is the level and
 * captured holds the fill Animatable. In the settings branch, captured is a String passed with
 * number into the LauncherSettings copy. Otherwise, captured is the pager state and number is a
 * page index.
 */
package com.syrilix.ui.island

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.pager.DefaultPagerState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.geometry.RectKt
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import com.syrilix.model.LauncherSettings
import kotlin.ResultKt

// classId 0 draws the battery, 1 copies the settings with a new value, anything else fades and scales a pager page.
class DynamicIslandSyntheticLambda22(
    val number: Int,
    val classId: Int,
    val captured: Any?,
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (classId) {
            0 -> {
                val scope = p1 as DrawScope
                // For a 40×20 canvas the stroke is 2, the body is 36 wide with radius 6, and the
                // terminal takes the remaining 2 px. The terminal is 36% of the height tall and
                // vertically centred, since 0.32 + 0.36/2 = 0.5.
                val strokeWidth = Size.getHeight_impl(scope.getSize_NH_jbRc()) * 0.1f
                val bodyWidth = Size.getWidth_impl(scope.getSize_NH_jbRc()) * 0.9f
                val white = Color.White
                // White at alpha 0.45 for the outline; the terminal builds the same colour again.
                val outlineColor = Color.`copy_wmQWz5c$default`(0.45f, white)
                val bodySize = RectKt.Size(bodyWidth, Size.getHeight_impl(scope.getSize_NH_jbRc()))
                val bodyRadius = Size.getHeight_impl(scope.getSize_NH_jbRc()) * 0.3f
                // Battery outline
                DrawScope.`drawRoundRect_u_Aw5IA$default`(scope, outlineColor, 0L, bodySize,
                        RectKt.CornerRadius(bodyRadius, bodyRadius),
                        Stroke(strokeWidth, 0.0f, 0, 0, null, 30), 224)
                // Battery terminal
                DrawScope.`drawRoundRect_u_Aw5IA$default`(scope, Color.`copy_wmQWz5c$default`(0.45f, white),
                        RectKt.Offset(bodyWidth + strokeWidth, Size.getHeight_impl(scope.getSize_NH_jbRc()) * 0.32f),
                        RectKt.Size(Size.getWidth_impl(scope.getSize_NH_jbRc()) - bodyWidth - strokeWidth,
                        Size.getHeight_impl(scope.getSize_NH_jbRc()) * 0.36f),
                        RectKt.CornerRadius(strokeWidth, strokeWidth), null, 240)
                // An inset of 1.6 stroke widths keeps the fill clear of the outline stroke, so a 2
                // px stroke gives 3.2 px on each side.
                val inset = strokeWidth * 1.6f
                val doubleInset = 2 * inset
                // captured must be an Animatable with a numeric value, and the inner body width is
                // scaled by it with no clamping. For example, 0.5 × (36 − 6.4) = 14.8 px.
                val fillWidth = ((captured as Animatable<*, *>).value as Number).toFloat() * (bodyWidth - doubleInset)
                // Low levels are drawn red
                val fillColor = if (number <= 20) DynamicIslandKt.Red else DynamicIslandKt.Green
                val fillOffset = RectKt.Offset(inset, inset)
                // The fill height is the canvas height minus both insets: 20 − 6.4 = 13.6.
                val fillSize = RectKt.Size(fillWidth, Size.getHeight_impl(scope.getSize_NH_jbRc()) - doubleInset)
                val fillRadius = Size.getHeight_impl(scope.getSize_NH_jbRc()) * 0.18f
                DrawScope.`drawRoundRect_u_Aw5IA$default`(scope, fillColor, fillOffset, fillSize,
                        RectKt.CornerRadius(fillRadius, fillRadius), null, 240)
                Unit
            }
            1 -> {
                // p1 must be a LauncherSettings and captured a String. This branch returns the new
                // copy, while the drawing branches return Unit.
                val settings = p1 as LauncherSettings
                LauncherSettings.`copy$default`(settings, 0, 0, false, 0, 0, null, false, 0.0f, 0.0f, null,
                        null, null, null, 0.0f, null, 0.0f, null, false, false, false, false, null, false, 0.0f,
                        null, null, null, 0, false, null, null, null, false, false, null, null, false, captured as String,
                        number, null, null, null, null, 0, 0, null, null, null, false, false, null, false, null, 0.0f,
                        0.0f, false, null, null, false, false, null, 0, null, 0.0f, null, null, false, null, false,
                        0.0f, false, null, null, 0, null, null, 0, null, null, false, -1, -97, 16777215)
            }
            else -> {
                // This runs as a graphics layer block, and number is the page this layer belongs
                // to.
                val scope = p1 as ReusableGraphicsLayerScope
                val state: PagerState = captured as DefaultPagerState
                // With current page 2, offset fraction 0.3 and number 3, delta is −1 and distance
                // is |0.3 − 1| = 0.7.
                val pageDelta = (state.currentPage - number).toFloat()
                val distance = ResultKt.coerceIn(Math.abs(state.scrollPosition.`currentPageOffsetFraction$delegate`.floatValue
                        + pageDelta), 0.0f, 1.0f)
                // At distance 0.7, scale is 0.951 and alpha is 0.72. At the clamp limit of 1,
                // pages sit at 93% size and 60% alpha.
                val scale = 1.0f - 0.07f * distance
                scope.setScaleX(scale)
                scope.setScaleY(scale)
                scope.setAlpha(1.0f - distance * 0.4f)
                Unit
            }
        }
    }
}
