/*
 * Dispatches one of many unrelated single-argument callbacks chosen by classId. Each branch casts
 * both the argument and the captured value to the types it expects, so pairing a classId with the
 * wrong captured object throws ClassCastException on the first call. The branches fall into a few
 * groups: graphics-layer tweaks, stores of layout coordinates into holders, an illustration drawn
 * per BtKind, a volume-drag handler, and pure LauncherSettings transforms that return a modified
 * copy. Some branches return a value, such as a Boolean, String, Int or settings copy, and the
 * rest return Unit.
 */
package com.syrilix.ui.home

import android.content.Context
import android.content.Intent
import android.service.notification.StatusBarNotification
import androidx.activity.compose.`BackHandlerKt$BackHandler$2$1$invoke$$inlined$onDispose$1`
import androidx.compose.animation.AnimatedContentTransitionScopeImpl
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.node.LayoutNodeDrawScope
import androidx.compose.ui.unit.IntSize
import com.syrilix.ai.CometAssistant
import com.syrilix.ai.CometAssistant.Env
import com.syrilix.data.WeatherData
import com.syrilix.media.CometNotificationListener
import com.syrilix.media.NowPlayingController
import com.syrilix.model.AppInfo
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.components.BoundsHolder
import com.syrilix.ui.control.BtKind
import com.syrilix.ui.control.Gray1
import com.syrilix.ui.control.VolumePanel
import com.syrilix.ui.control.White1
import com.syrilix.ui.control.White2
import com.syrilix.ui.fx.Dust.Source
import com.syrilix.ui.lock.ClockFont
import com.syrilix.ui.lock.LockStyle
import com.syrilix.ui.onboarding.Lang
import com.syrilix.ui.settings.`SettingsScreenKt$SettingsScreen$Quality`
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * classId is fixed at construction, so every call to one instance runs the same branch; captured
 * is the single object that branch works on.
 */
class LaunchFxLambda1(
    private val classId: Int,
    private val captured: Any?,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?) = when (classId) {
        0 -> (p1 as ReusableGraphicsLayerScope).run {
            alpha = (captured as LaunchFx).let {
                // Alpha fades in over the first 0.55 of progress while returning and is capped at
                // 0.9: p = 0.275 gives 0.5 * 0.9 = 0.45, p >= 0.55 gives 0.9, and when not
                // returning it is always 1.
                if (it.returning) (it.p.value / 0.55f).coerceIn(0f, 1f) * 0.9f else 1f
            }
        }

        1 -> (p1 as Boolean).run {
            // The assistant starts listening only for a true argument while it is visible; false
            // or a hidden assistant does nothing.
            if (this && CometAssistant.visible) CometAssistant.listen(captured as Env)
        }

        2 -> (p1 as StatusBarNotification).run {
            // The result is true only when all four checks pass, so any ongoing notification, or
            // one posted from the listener's own package, yields false.
            val flags = notification.flags
            // 0x200 marks a group summary, visibility -1 a secret notification
            !isOngoing && (flags and 0x200) == 0 &&
                packageName != (captured as CometNotificationListener).packageName &&
                notification.visibility != -1
        }

        // This overwrites the holder on every layout pass, so it always holds the latest
        // coordinates.
        3 -> (p1 as LayoutCoordinates).run { (captured as BoundsHolder).coords = this@run }
        // Five label variants are built from the same maxC and minC and passed in this fixed
        // order; the branch returns whatever the captured function picks or builds. For example,
        // maxC 21 and minC 12 make the first argument "H:21° L:12°".
        4 -> (p1 as WeatherData).run {
            val sourceInfo = "H:$maxC° L:$minC°"
            val layoutId = "Max:$maxC° Min:$minC°"
            val annotatedString = "Máx:$maxC° Mín:$minC°"
            with(captured as (String, String, String, String, String) -> String) {
                invoke(
                    sourceInfo,
                    layoutId,
                    annotatedString,
                    "Max:$maxC° Min:$minC°",
                    "H:$maxC° T:$minC°"
                )
            }
        }

        5 -> (p1 as DrawScope).run {
            // Every size below scales from this value. A 200x100 area gives min(200, 115) = 115,
            // so a wide area is limited by its height plus 15%.
            val minDimension = minOf(size.width, size.height * 1.15f)
            val cx = size.width / 2f
            val cy = size.height / 2f
            // soft shadow beneath the device
            val shadowRadius = minDimension * 0.36f
            // The gradient centre sits 0.4 * minDimension below the middle, near the oval drawn
            // next, so the shadow fades outward from under the drawing.
            val spot = Brush.radialGradient(
                listOf(Color.Black.copy(alpha = 0.16f), Color.Transparent),
                Offset(cx, minDimension * 0.4f + cy),
                shadowRadius
            )
            val shadowOffset = minDimension * 0.34f
            val shadowHeight = minDimension * 0.12f
            // The oval's left edge is cx - 0.36m and its width is 0.72m, so it is centred
            // horizontally on cx.
            drawOval(
                spot,
                Offset(cx - shadowRadius, cy + shadowOffset),
                Size(minDimension * 0.72f, shadowHeight),
                1f,
                Fill
            )
            // Each of the four ordinals draws its own shape around (cx, cy); any other ordinal
            // throws.
            when ((captured as BtKind).ordinal) {
                // Ordinal 0 stacks an upper rounded body, an inner recess, two mirrored bud shapes
                // and a lower base of the same size, then adds seam and rim lines and a small dot.
                0 -> {
                    val bodyW = minDimension * 0.62f
                    val bodyH = minDimension * 0.34f
                    val bodyLeft = cx - bodyW / 2f
                    val bodyTop = cy - minDimension * 0.42f
                    val body = Brush.verticalGradient(
                        listOf(White2, White1),
                        bodyTop,
                        bodyTop + bodyH
                    )
                    drawRoundRect(
                        body,
                        Offset(bodyLeft, bodyTop),
                        Size(bodyW, bodyH),
                        CornerRadius(bodyW * 0.2f, bodyW * 0.2f)
                    )
                    val innerTop = minDimension * 0.05f + bodyTop
                    val inner = Brush.verticalGradient(
                        listOf(Color(4292203996L), Color(4293783025L)),
                        innerTop,
                        minDimension * 0.3f + bodyTop
                    )
                    drawRoundRect(
                        inner,
                        Offset(bodyW * 0.08f + bodyLeft, innerTop),
                        Size(bodyW * 0.84f, minDimension * 0.24f),
                        CornerRadius(bodyW * 0.14f, bodyW * 0.14f)
                    )
                    // side -1 and +1 mirror each bud to 0.2 * bodyW left and right of cx.
                    listOf(-1f, 1f).forEach { side ->
                        val budX = side * bodyW * 0.2f + cx
                        val lift = minDimension * 0.03f
                        val budY = cy - lift
                        val stemHalf = minDimension * 0.035f
                        val stem = Brush.horizontalGradient(
                            listOf(White2, White1, White2),
                            budX - stemHalf,
                            budX + stemHalf
                        )
                        drawRoundRect(
                            stem,
                            Offset(budX - stemHalf, budY),
                            Size(minDimension * 0.07f, minDimension * 0.2f),
                            CornerRadius(stemHalf, stemHalf)
                        )
                        drawCircle(
                            Brush.radialGradient(
                                listOf(White1, White2),
                                Offset(budX - minDimension * 0.02f, budY - lift),
                                minDimension * 0.11f
                            ),
                            minDimension * 0.085f,
                            Offset(budX, budY)
                        )
                        val tip = minDimension * 0.06f
                        drawOval(
                            Color(4281084974L),
                            Offset(side * minDimension * 0.01f + budX - lift, budY - tip),
                            Size(tip, stemHalf)
                        )
                    }
                    // The base starts 0.06m below the centre and reuses bodyW and bodyH, so it
                    // lines up under the upper body.
                    val baseTop = minDimension * 0.06f + cy
                    val base = Brush.verticalGradient(
                        listOf(White1, White2, Gray1),
                        baseTop,
                        baseTop + bodyH
                    )
                    drawRoundRect(
                        base,
                        Offset(bodyLeft, baseTop),
                        Size(bodyW, bodyH),
                        CornerRadius(bodyW * 0.22f, bodyW * 0.22f)
                    )
                    // The seam is offset 2 px below the base top, a fixed pixel amount that does
                    // not scale with minDimension.
                    val seamY = baseTop + 2f
                    drawLine(
                        Color.White,
                        Offset(bodyW * 0.12f + bodyLeft, seamY),
                        Offset(bodyW * 0.88f + bodyLeft, seamY),
                        minDimension * 0.01f,
                        StrokeCap.Round
                    )
                    val rimY = minDimension * 0.03f + baseTop
                    drawLine(
                        Gray1.copy(alpha = 0.7f),
                        Offset(bodyW * 0.02f + bodyLeft, rimY),
                        Offset(bodyW * 0.98f + bodyLeft, rimY),
                        minDimension * 0.004f
                    )
                    drawCircle(
                        Color(4281648985L),
                        minDimension * 0.008f,
                        Offset(cx, shadowHeight + baseTop)
                    )
                }

                // Ordinal 1 draws the top half of a circle (start 180°, sweep 180°) as a thick
                // band, a thinner inner arc, and a rounded block at each end.
                1 -> {
                    val radius = minDimension * 0.3f
                    val band = Brush.verticalGradient(
                        listOf(White1, Gray1),
                        cy - radius,
                        cy
                    )
                    drawArc(
                        band,
                        180f,
                        180f,
                        false,
                        Offset(cx - radius, cy - radius * 1.05f),
                        Size(radius * 2f, radius * 2f),
                        style = Stroke(minDimension * 0.055f, cap = StrokeCap.Round)
                    )
                    drawArc(
                        Color(4287532691L).copy(alpha = 0.5f),
                        200f,
                        140f,
                        false,
                        Offset(cx - radius * 0.86f, cy - radius * 0.9f),
                        Size(radius * 1.72f, radius * 1.72f),
                        style = Stroke(minDimension * 0.02f, cap = StrokeCap.Round)
                    )
                    // The blocks sit at cx ± radius, on the ends of the band's arc.
                    listOf(-1f, 1f).forEach { side ->
                        val earX = side * radius + cx
                        val earHalf = minDimension * 0.08f
                        val eyeBrush = Brush.horizontalGradient(
                            listOf(White2, White1, White2),
                            earX - earHalf,
                            earX + earHalf
                        )
                        drawRoundRect(
                            eyeBrush,
                            Offset(earX - earHalf, cy - minDimension * 0.06f),
                            Size(minDimension * 0.16f, minDimension * 0.26f),
                            CornerRadius(minDimension * 0.07f, minDimension * 0.07f)
                        )
                        val padRadius = minDimension * 0.025f
                        // The pad is shifted by side * 0.06m, toward cx on both sides.
                        drawRoundRect(
                            Color(4282006076L),
                            Offset(
                                earX - side * minDimension * 0.06f - padRadius,
                                cy - minDimension * 0.03f
                            ),
                            Size(minDimension * 0.05f, minDimension * 0.2f),
                            CornerRadius(padRadius, padRadius)
                        )
                    }
                }

                // Ordinal 2 draws a tall strip behind a rounded display, a black inset at 84% of
                // the display, a ring at the centre and a small key on the display's right edge.
                2 -> {
                    val pw = minDimension * 0.36f
                    val ph = minDimension * 0.42f
                    drawRoundRect(
                        Color(4281084974L),
                        Offset(cx - pw * 0.36f, cy - minDimension * 0.46f),
                        Size(pw * 0.72f, minDimension * 0.92f),
                        CornerRadius(pw * 0.2f, pw * 0.2f)
                    )
                    val display = Brush.verticalGradient(
                        listOf(Color(4284703590L), Color(4280032286L))
                    )
                    drawRoundRect(
                        display,
                        Offset(cx - pw / 2f, cy - ph / 2f),
                        Size(pw, ph),
                        CornerRadius(pw * 0.3f, pw * 0.3f)
                    )
                    drawRoundRect(
                        Color.Black,
                        Offset(cx - pw * 0.42f, cy - ph * 0.42f),
                        Size(pw * 0.84f, ph * 0.84f),
                        CornerRadius(pw * 0.24f, pw * 0.24f)
                    )
                    drawCircle(
                        Color(4278879487L),
                        minDimension * 0.05f,
                        Offset(cx, cy),
                        style = Stroke(minDimension * 0.012f)
                    )
                    drawRoundRect(
                        Color(4287532691L),
                        Offset(cx + pw / 2f - minDimension * 0.005f, cy - minDimension * 0.04f),
                        Size(minDimension * 0.025f, minDimension * 0.07f),
                        CornerRadius(minDimension * 0.01f, minDimension * 0.01f)
                    )
                }

                // Ordinal 3 draws a pill, with corner radius bh / 2, covered by a grid of faint
                // dots and a small dot near its right end.
                3 -> {
                    val bw = minDimension * 0.7f
                    val bh = minDimension * 0.36f
                    val barBrush = Brush.verticalGradient(
                        listOf(Color(4282927178L), Color(4280032286L)),
                        cy - bh / 2f,
                        cy + bh / 2f
                    )
                    drawRoundRect(
                        barBrush,
                        Offset(cx - bw / 2f, cy - bh / 2f),
                        Size(bw, bh),
                        CornerRadius(bh / 2f, bh / 2f)
                    )
                    // Rows and columns both step by 0.026m under strict less-than bounds. With
                    // minDimension 100, rows run from cy-10.8 to below cy+11.52, giving 9 rows,
                    // and columns from cx-25.2 to below cx+25.9, giving 20 columns, so about 180
                    // dots.
                    var sy = cy - bh * 0.3f
                    while (sy < bh * 0.32f + cy) {
                        var sx = cx - bw * 0.36f
                        while (sx < bw * 0.37f + cx) {
                            drawCircle(
                                Color.White.copy(alpha = 0.18f),
                                minDimension * 0.006f,
                                Offset(sx, sy)
                            )
                            sx += minDimension * 0.026f
                        }
                        sy += minDimension * 0.026f
                    }
                    drawCircle(
                        Color(4278879487L),
                        minDimension * 0.012f,
                        Offset(bw * 0.42f + cx, cy)
                    )
                }

                else -> throw NoWhenBranchMatchedException()
            }
            // The branch returns Unit whatever the drawing calls return.
            Unit
        }

        // The drag fraction is clamped to 0..1 and mapped to a whole stream step. With max 15, f =
        // 0.5 gives 7.5, which rounds to 8, and level becomes 8/15 ≈ 0.53.
        6 -> (p1 as Float).run {
            with(captured as VolumePanel) {
                val f = this@run.coerceIn(0f, 1f)
                ui.dragLevel = f
                // A reported maximum below 1 is treated as 1, so the division by max below cannot
                // divide by zero.
                val max = am.getStreamMaxVolume(stream).let { if (it < 1) 1f else it.toFloat() }
                val target = (f * max).roundToInt()
                // The stream is written only when the step changes or a muted stream must be
                // raised. Dragging within the same step costs no system call unless a non-zero
                // target needs an unmute.
                if (target != am.getStreamVolume(stream) || (target > 0 && isMuted())) {
                    if (target > 0 && isMuted()) unmute()
                    // Any exception from setStreamVolume is swallowed, and tick and the ui fields
                    // below still run.
                    runCatching {
                        am.setStreamVolume(
                            stream,
                            target,
                            0
                        )
                    }
                    tick(false)
                }
                // The ui fields are updated on every call, even when no write happened, so the
                // slider follows the rounded step.
                ui.muted = target == 0
                ui.level = target / max
            }
        }

        7 -> (p1 as LayoutCoordinates).run {
            // The box is computed relative to the root and then dropped; the branch returns Unit.
            findRootCoordinates().localBoundingBoxOf(this, true)
            Unit
        }

        // Only slot 0 of the captured array is written, overwritten on each layout pass.
        8 -> (p1 as LayoutCoordinates).run { (captured as Array<LayoutCoordinates?>)[0] = this@run }
        9 -> (p1 as LayoutCoordinates).run { (captured as Source).coords = this@run }
        // The captured node scope draws its content; the DrawScope argument is only cast, not
        // drawn into.
        10 -> (p1 as DrawScope).run { with(captured as LayoutNodeDrawScope) { drawContent() } }
        // The captured shape clips the layer's content.
        11 -> (p1 as ReusableGraphicsLayerScope).run {
            shape = captured as Shape
            clip = true
        }

        // Only a blank dock is replaced by the captured list joined with commas; otherwise the
        // same settings instance is returned unchanged.
        12 -> (p1 as LauncherSettings).run {
            if (dockPackages.isBlank()) copy(
                dockPackages = (captured as List<*>).joinToString(
                    ","
                )
            ) else this@run
        }

        13 -> (p1 as LauncherSettings).run {
            val style = captured as LockStyle
            // All eleven lock fields are copied from the style in one copy, so the others stay
            // untouched.
            copy(
                lockStretch = style.stretch,
                lockWidgets = style.widgets,
                lockFont = style.font,
                lockLayout = style.layout,
                lockWeight = style.weight,
                lockGlass = style.glass,
                lockColor = style.color,
                lockSlot = style.slot,
                lockDepth = style.depth,
                lockLive = style.live,
                lockBottom = style.bottom
            )
        }

        14 -> (p1 as LauncherSettings).run {
            val packageSet = captured as Set<String>
            // The given packages are added to the hidden set and removed from the dock. A dock
            // emptied this way is stored as "-", which is not blank, so the blank check in case 12
            // leaves it alone.
            val plus = hiddenSet() + packageSet
            val dp = dockList().filterNot { it in packageSet }.joinToString(",")
            copy(dockPackages = dp.ifEmpty { "-" }, hidden = plus.joinToString(","))
        }

        15 -> (p1 as LauncherSettings).run {
            val dp = dockList()
            with(captured as AppInfo) {
                // An app joins the dock only if it is absent and the dock holds fewer than 4
                // entries; it is always removed from hidden. A full dock [a,b,c,d] stays as it is.
                val nextDock = if (packageName !in dp && dp.size < 4) dp + packageName else dp
                val nextHidden = hiddenSet() - packageName
                this@run.copy(dockPackages = nextDock.joinToString(","), hidden = nextHidden.joinToString(","))
            }
        }

        // Any offset resets the captured float to 0; the offset's value is ignored.
        16 -> (p1 as Offset).run { (captured as Ref.FloatRef).element = 0f }

        17 -> (p1 as DisposableEffectScope).run {
            val context = captured as Context
            runCatching {
                // The broadcast is limited to this app's own package and carries on=true; a
                // failure to send is ignored. The returned object is built from 10 and the
                // context.
                context.sendBroadcast(
                    Intent("com.syrilix.ISLAND_CALIBRATE").setPackage(context.packageName).putExtra("on", true)
                )
            }
            `BackHandlerKt$BackHandler$2$1$invoke$$inlined$onDispose$1`(10, context)
        }

        18 -> (p1 as Int).run {
            // Integer division: a size of 100 gives 12 when targetState is true and -10 when it is
            // false.
            when ((captured as AnimatedContentTransitionScopeImpl<*>).targetState as Boolean) {
                true -> this@run / 8
                false -> (-this@run) / 10
            }
        }

        // A width of 0 is stored as 1f, so slot 0 is never zero.
        19 -> (p1 as IntSize).run { (captured as FloatArray)[0] = width.coerceAtLeast(1).toFloat() }
        // Any offset triggers the same haptic type; its coordinates are ignored.
        20 -> (p1 as Offset).run {
            (captured as HapticFeedback).performHapticFeedback(
                HapticFeedbackType(9)
            )
        }

        // The layer stays dimmed to 0.42 until ready is true.
        21 -> (p1 as ReusableGraphicsLayerScope).run { alpha = if ((captured as Lang).ready) 1f else 0.42f }
        22 -> (p1 as DisposableEffectScope).run {
            // The returned object is built from this scope and the captured controller.
            `BackHandlerKt$BackHandler$2$1$invoke$$inlined$onDispose$1`(this, captured as NowPlayingController)
        }

        // Only lockFont changes, and it is set to the font's id.
        23 -> (p1 as LauncherSettings).run { copy(lockFont = (captured as ClockFont).id) }
        else -> (p1 as LauncherSettings).run {
            // This branch handles every classId not matched above, including negative ones.
            val quality = captured as `SettingsScreenKt$SettingsScreen$Quality`
            copy(glass = quality.glass, blur = quality.blur, q = quality.id)
        }
    }
}
