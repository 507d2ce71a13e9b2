/*
 * Packs many small one-argument functions into one Function1 class, where the classId fixed at
 * construction picks the branch that every invoke call runs. Each branch casts arg to the type it
 * needs, so any other type, or null outside branch 14, makes the call fail. Some branches compute
 * a value (hex text, scaled integers, a settings copy, a key, an animation transform). The others
 * act on their argument and return Unit by setting layer properties, drawing, or starting a system
 * settings screen.
 */
package com.syrilix.ui.lock

import android.content.Context
import android.content.Intent

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.syrilix.media.LockNotif
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.drawer.LibraryDrag

/** Shared one-argument lambdas (layer effects, transitions, drawing, settings shortcuts), picked by [classId]. */
class PinLambda(private val classId: Int) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? = when (classId) {
        // Formats two lowercase hex digits, so 10 gives "0a"; negative bytes print as their
        // unsigned value, so -1 gives "ff".
        0 -> String.format("%02x", arg as Byte)
        1 -> arg as Int
        2 -> -(arg as Int)
        3 -> with(arg as GraphicsLayerScope) {
            scaleX = 1.15f
            scaleY = 1.15f
            alpha = 0.97f
        }
        // Hide the original while an app is being dragged out of the library
        4 -> with(arg as GraphicsLayerScope) {
            alpha = if (LibraryDrag.app != null) 0f else 1f
        }
        5 -> with(arg as GraphicsLayerScope) {
            scaleX = 1.15f
            scaleY = 1.15f
            // GraphicsLayerScope is a Density, so toPx converts the dp values for the current
            // screen.
            shadowElevation = 18.dp.toPx()
            shape = RoundedCornerShape(18.dp)
            // Leaving clip off lets the scaled content spill past the rounded shape, which still
            // sets the shadow outline.
            clip = false
        }
        // Integer division truncates toward zero, so 10 gives 3 and -10 gives -3.
        6, 7, 8, 9 -> (arg as Int) / 3
        // copy keeps every other setting and flips only showLabels, returning a new instance.
        10, 11 -> (arg as LauncherSettings).let { it.copy(showLabels = !it.showLabels) }
        12 -> with(arg as GraphicsLayerScope) {
            rotationZ = -18f
        }
        13 -> ContentTransform(
            fadeIn(tween(durationMillis = 240, delayMillis = 90)) +
                scaleIn(tween(durationMillis = 320, delayMillis = 60), initialScale = 0.82f),
            fadeOut(tween(durationMillis = 90)) +
                scaleOut(tween(durationMillis = 140), targetScale = 0.9f),
        )
        // Returns Unit without reading arg.
        14 -> Unit
        15 -> with(arg as DrawScope) {
            // Using the smaller side keeps the ring inside non-square bounds.
            val diameter = size.minDimension
            val radius = diameter / 2f
            val ringColraAlways = Color.White
            val opaifircan = ringColraAlways.copy(alpha = 0.75f)
            val tranisionaifurakai = ringColraAlways.copy(alpha = 0.18f)
            val bottomColor = ringColraAlways.copy(alpha = 0.45f)
            // Insetting by 0.7dp, a bit over half the 1.2dp stroke, keeps the outer ring inside
            // the bounds; its gradient runs top to bottom through alphas 0.75, 0.18 and 0.45.
            drawCircle(
                alpha = 1f,
                brush = Brush.verticalGradient(listOf(
                        opaifircan, tranisionaifurakai, bottomColor)),
                radius = radius - 0.7f.dp.toPx(),
                style = Stroke(width = 1.2f.dp.toPx()))
            // A 9dp stroke centred 6dp in covers the band from 1.5dp to 10.5dp inside the edge as
            // a faint inner glow.
            drawCircle(
                color = ringColraAlways.copy(alpha = 0.1f),
                radius = radius - 6.dp.toPx(),
                style = Stroke(width = 9.dp.toPx()))
        }
        16 -> arg as Long
        17 -> {
            // The branch requires targetState to be a Boolean; any other state type fails the cast
            // inside initialOffsetY.
            val scope = arg as AnimatedContentTransitionScope<*>
            ContentTransform(
                fadeIn(tween(durationMillis = 240, delayMillis = 30)) +
                    slideInVertically(
                        animationSpec = spring(dampingRatio = 0.86f, stiffness = 380f),
                        // A height of 800 slides in from 100 below when entering (true) and from 80 above otherwise.
                        initialOffsetY = { if (scope.targetState as Boolean) it / 8 else (-it) / 10 },
                    ),
                fadeOut(tween(durationMillis = 140)) +
                    scaleOut(tween(durationMillis = 160), targetScale = 0.97f),
            )
        }
        18 -> with(arg as GraphicsLayerScope) {
            // Offscreen renders the layer into its own buffer before it is composited onto the
            // screen.
            compositingStrategy = CompositingStrategy.Offscreen
        }
        19 -> (arg as LockNotif).key
        20, 21, 22, 23 -> (arg as Int) / 2
        // Quarter-circle arc centred on the top-left corner
        24 -> with(arg as DrawScope) {
            // The oval is twice the box and shifted up and left by one box, so its centre is the
            // top-left corner; sweeping from 0° to 90° draws from the top-right corner to the
            // bottom-left corner through the box.
            drawArc(
                color = Color.White,
                startAngle = 0f,
                sweepAngle = 90f,
                useCenter = false,
                topLeft = Offset(-size.width, -size.height),
                size = Size(size.width * 2, size.height * 2),
                style = Stroke(width = 5.dp.toPx(), cap = StrokeCap.Round))
        }
        // Enter and exit both start at once here; the exit is a fade alone, with no scale.
        25 -> ContentTransform(
            fadeIn(tween(durationMillis = 260)) + scaleIn(initialScale = 0.94f),
            fadeOut(tween(durationMillis = 160)),
        )
        26 -> ContentTransform(
            fadeIn(tween(durationMillis = 380)) +
                scaleIn(tween(durationMillis = 420, easing = FastOutSlowInEasing), initialScale = 1.04f),
            fadeOut(tween(durationMillis = 260)) +
                scaleOut(tween(durationMillis = 260), targetScale = 0.97f),
        )
        // The longest of these transitions: the incoming content waits 160ms, and the outgoing
        // content grows to 1.06 while it fades out.
        27 -> ContentTransform(
            fadeIn(tween(durationMillis = 600, delayMillis = 160)) +
                scaleIn(tween(durationMillis = 700, easing = FastOutSlowInEasing), initialScale = 0.9f),
            fadeOut(tween(durationMillis = 320)) +
                scaleOut(tween(durationMillis = 380), targetScale = 1.06f),
        )
        // FLAG_ACTIVITY_NEW_TASK is needed when the Context is not an Activity; the else branch
        // does the same with the sound settings action.
        28 -> (arg as Context).startActivity(
            Intent("android.intent.action.POWER_USAGE_SUMMARY").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        else -> (arg as Context).startActivity(
            Intent("android.settings.SOUND_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
