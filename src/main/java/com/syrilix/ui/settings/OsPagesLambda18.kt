/*
 * Serves as one single-argument function whose `kind` picks the behaviour: drawing onto a
 * DrawScope, starting a system screen from a Context, adjusting a graphics layer, returning a
 * changed copy of LauncherSettings, or turning a Float into a label. Each branch casts `p` to the
 * type it expects, so a caller must pair each kind with the matching argument type or the cast
 * throws ClassCastException. Settings kinds return a new LauncherSettings and label kinds return a
 * String. Draw, launch and layer kinds return whatever their last call or block yields.
 */
package com.syrilix.ui.settings

import android.content.Context
import android.content.Intent
import android.graphics.RenderEffect
import android.graphics.Shader
import android.net.Uri
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asComposeRenderEffect
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.syrilix.model.LauncherSettings
import com.syrilix.ui.components.launch

// One class serves several single-argument lambdas of the settings pages; kind picks the body.
class OsPagesLambda18(private val kind: Int) : Function1<Any?, Any> {
    override fun invoke(p: Any?): Any {
        return when (kind) {
            0 -> with(p as DrawScope) {
                // Draws an open ring that sweeps 270 degrees and leaves a 90-degree gap, with
                // rounded ends and a 2dp stroke. With no topLeft or size given, it spans the whole
                // draw area.
                drawArc(
                    color = SubText,
                    startAngle = 0f,
                    sweepAngle = 270f,
                    useCenter = false,
                    style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round)
                )
            }
            // launch adds FLAG_ACTIVITY_NEW_TASK, because the Context may not be an Activity. With
            // no handler app the start fails and the tap is ignored.
            1 -> launch(p as Context, Intent("android.intent.action.SENDTO", Uri.parse("smsto:")), null)
            2 -> launch(p as Context, Intent("android.intent.action.DIAL"), null)
            3 -> launch(p as Context, Intent("android.settings.SETTINGS"), null)
            // This action is Settings.Panel.ACTION_WIFI, added in API 29, and it opens a panel
            // over the current screen.
            4 -> launch(p as Context, Intent("android.settings.panel.action.WIFI"), null)
            5 -> launch(p as Context, Intent("android.settings.BLUETOOTH_SETTINGS"), null)
            6 -> launch(p as Context, Intent("android.intent.action.SET_ALARM"), null)
            7 -> launch(p as Context, Intent("android.intent.action.SET_TIMER"), null)
            8 -> launch(p as Context, Intent("android.settings.DISPLAY_SETTINGS"), null)
            // 0.55 alpha dims the whole layer, children included. The explicit Unit gives the
            // block a value for the Any return.
            9 -> { val g = p as GraphicsLayerScope; g.alpha = 0.55f; Unit }
            10 -> { val s = p as LauncherSettings; s.copy(iconTintHue = -1f) }
            11 -> with(p as DrawScope) {
                val width = size.width
                val height = size.height
                // Diagonal sheen from the top-left corner
                drawRect(
                    brush = Brush.linearGradient(
                        listOf(Color.White.copy(alpha = 0.12f), Color.Transparent),
                        start = Offset(0f, 0f),
                        end = Offset(width * 0.6f, height * 0.6f)
                    )
                )
                val corner = 42.dp.toPx()
                // With no start or end given, the gradient covers the full height. It is brightest
                // at the top (0.45), fades to 0.06 in the middle and rises to 0.18 at the bottom
                // edge.
                val rim = Brush.verticalGradient(
                    listOf(
                        Color.White.copy(alpha = 0.45f),
                        Color.White.copy(alpha = 0.06f),
                        Color.White.copy(alpha = 0.18f)
                    )
                )
                // Hairline rim, inset by half the stroke width
                drawRoundRect(
                    brush = rim,
                    topLeft = Offset(0.5.dp.toPx(), 0.5.dp.toPx()),
                    size = Size(width - 1.dp.toPx(), height - 1.dp.toPx()),
                    cornerRadius = CornerRadius(corner, corner),
                    style = Stroke(width = 1.dp.toPx())
                )
            }
            // Applies a fixed preset of three fields and keeps every other setting as it was.
            12 -> { val s = p as LauncherSettings; s.copy(accentColorHex = "#3B82F6", iconStyle = "liquid_glass", iconShape = "squircle") }
            // Flips the flag, so applying the lambda twice gives back the original value.
            13 -> { val s = p as LauncherSettings; s.copy(showLabels = !s.showLabels) }
            14 -> { val s = p as LauncherSettings; s.copy(debugLog = false) }
            15 -> { val s = p as LauncherSettings; s.copy(realBlur = true) }
            16 -> {
                val g = p as GraphicsLayerScope
                // The blur radius is 24 pixels on each axis. DECAL treats pixels outside the layer
                // bounds as transparent, so the edges blur into nothing instead of smearing the
                // border pixels outward.
                g.renderEffect = RenderEffect.createBlurEffect(24f, 24f, Shader.TileMode.DECAL).asComposeRenderEffect()
                Unit
            }
            17 -> { val s = p as LauncherSettings; s.copy(vaultEnabled = false, vaultPin = "") }
            18 -> { val o = p as Opt; o.id }
            // Turns a 0..1 fraction into a percentage; toInt truncates toward zero, so 0.555f
            // gives "55%", not "56%".
            19 -> "${((p as Float) * 100).toInt()}%"
            20 -> "${((p as Float) * 100).toInt()}%"
            21 -> "${((p as Float) * 100).toInt()}%"
            // Truncates the value, so 12.9f shows as "12 dp".
            22 -> "${(p as Float).toInt()} dp"
            23 -> "${(p as Float).toInt()} dp"
            24 -> "${((p as Float) * 100).toInt()}%"
            25 -> "${(p as Float).toInt()} dp"
            26 -> "${((p as Float) * 100).toInt()}%"
            27 -> "${(p as Float).toInt()} dp"
            28 -> with(p as ContentDrawScope) {
                // Content is drawn first so that the DstIn rectangle that follows masks pixels
                // that are already there.
                drawContent()
                // Fade the content out towards the bottom edge
                drawRect(
                    brush = Brush.verticalGradient(
                        0f to Color.Black,
                        0.72f to Color.Black,
                        1f to Color.Transparent
                    ),
                    blendMode = BlendMode.DstIn
                )
            }
            else -> { val s = p as LauncherSettings; s.copy(glassOpacity = 0.12f, blurRadiusDp = 12f, quality = "medium") }
        }
    }
}
