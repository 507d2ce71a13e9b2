/*
 * Draws a volume indicator from animated values: a drop whose width, height and corner radius grow
 * with the open and expand progress, plus a speaker icon near the bottom of its track. An instance
 * works as a DrawScope lambda and reads each Animatable's current value on every call, so redraws
 * follow the animations. The drop fades in by a smoothstep of the open progress. The icon's alpha
 * is a second smoothstep, of the expand progress, multiplied by the drop's, so the icon never
 * shows more strongly than the drop.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.unit.dp
import com.syrilix.ui.control.MuteRed
import com.syrilix.ui.control.VolumeUi
import com.syrilix.ui.control.drawVolumeDrop
import kotlin.math.abs

/** Draws the volume drop and, once it has grown far enough, the speaker icon inside it. */
class VolumeDropCanvasLambda(
    private val open: Animatable<Float, AnimationVector1D>,
    private val expand: Animatable<Float, AnimationVector1D>,
    private val stretch: Animatable<Float, AnimationVector1D>,
    private val level: Animatable<Float, AnimationVector1D>,
    private val ui: VolumeUi,
    private val dropPhase: Animatable<Float, AnimationVector1D>,
    private val mutedIcon: VectorPainter,
    private val lowIcon: VectorPainter,
    private val highIcon: VectorPainter
) : Function1<DrawScope, Unit> {
    override fun invoke(canvas: DrawScope) {
        with(canvas) {
            val openValue = open.value
            // At or below 0.001 open, nothing is drawn at all.
            if (openValue <= 0.001f) return
            val expandValue = expand.value
            val stretchValue = stretch.value
            // Open is capped at 1.15 here, so grow runs from 0.62 when closed to 1.057 at most; at
            // open 1 it is 1.
            val grow = openValue.coerceAtMost(1.15f) * 0.38f + 0.62f
            val width = (10f * expandValue + 30f).dp.toPx() * openValue
            val baseHeight = (14f * expandValue + 184f).dp.toPx() * grow
            // The stretch lengthens the drop by its magnitude, so stretching either way makes it
            // taller.
            val height = 8.dp.toPx() * abs(stretchValue) + baseHeight
            val radius = (12f * expandValue + 12f).dp.toPx()
            val track = (14f * expandValue + 150f).dp.toPx() * grow
            // Each unit of stretch moves the drop's centre up by 6dp.
            val centerY = size.height / 2f - 6.dp.toPx() * stretchValue
            // The fade starts at open 0.35 and is full at 0.85; for example, open 0.6 gives fade
            // 0.5, and then reveal is (3 - 1) * 0.25 = 0.5.
            val fade = ((openValue - 0.35f) / 0.5f).coerceIn(0f, 1f)
            // smoothstep of the opening progress
            val reveal = (3f - fade * 2f) * (fade * fade)
            val levelValue = level.value
            drawVolumeDrop(ui.right, centerY, width, height, radius, track, levelValue, dropPhase.value, alpha = reveal)

            // The icon starts to appear at expand 0.25 and is fully shown at expand 1.
            val iconFade = ((expandValue - 0.25f) / 0.75f).coerceIn(0f, 1f)
            val iconAlpha = (3f - iconFade * 2f) * (iconFade * iconFade) * reveal
            if (iconAlpha > 0.01f) {
                val iconSize = 16.dp.toPx()
                // The icon is centred across the drop, which sits against the right or left edge.
                val iconX = if (ui.right) size.width - width / 2f else width / 2f
                val trackBottom = track / 2f + centerY
                // The icon's centre sits 8dp above the bottom of the track.
                val iconCenterY = trackBottom - 8.dp.toPx()
                val half = iconSize / 2f
                val iconTop = iconCenterY - half
                // The muted icon is used only while not dragging; otherwise levels below 0.45 use
                // the low icon.
                val painter: Painter = if (ui.muted && !ui.dragging) mutedIcon else if (levelValue < 0.45f) lowIcon else highIcon
                // the fill has risen past the icon, so draw it dark on the fill
                val covered = levelValue * track > trackBottom - iconTop - 2.dp.toPx()
                val tint = if (ui.muted && !ui.dragging) MuteRed else if (covered) Color(0xFF3A3A3E) else Color.White
                // The icon grows from 70% to full size as it fades in.
                val iconScale = 0.3f * iconAlpha + 0.7f
                translate(iconX - half, iconTop) {
                    // When turned, the icon rotates a quarter turn about its own centre.
                    rotate(if (ui.turned) -90f else 0f, pivot = Offset(half, half)) {
                        scale(iconScale, iconScale, pivot = Offset(half, half)) {
                            with(painter) {
                                // The SrcIn tint recolours only the icon's painted pixels.
                                draw(Size(iconSize, iconSize), alpha = iconAlpha, colorFilter = ColorFilter.tint(tint, BlendMode.SrcIn))
                            }
                        }
                    }
                }
            }
        }
    }
}
