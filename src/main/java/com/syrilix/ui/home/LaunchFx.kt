package com.syrilix.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * State for the icon zoom played when an app is launched from Home and when
 * Home comes back. [p] is the zoom progress; [icon], [from] and [color]
 * describe what is drawn and where the zoom starts.
 */
class LaunchFx {
    /**
     * The icon image being animated, or null when no animation is in
     * progress.
     */
    var icon: ImageBitmap? by mutableStateOf(null, neverEqualPolicy())

    /** On-screen rect the zoom starts at. */
    var from: Rect by mutableStateOf(Rect.Zero, neverEqualPolicy())

    /** Tint color for [icon]. */
    var color: Color by mutableStateOf(Color.Black, neverEqualPolicy())

    /** 0f..1f progress of the zoom. */
    val p = Animatable(0f)

    /** Whether the zoom is currently running in the return direction. */
    var returning: Boolean by mutableStateOf(false, neverEqualPolicy())

    // Per-key color cache.
    internal val colors = HashMap<Any, Color>()

    // Coroutine running the current launch sequence and its flags.
    internal var job: Job? = null
    internal var busy = false
    internal var committed = false
    internal var returnPending = false

    /** Resets the zoom progress to 0f. */
    fun onPause(scope: CoroutineScope) {
        scope.launch {
            p.snapTo(0f)
        }
    }

    /**
     * Jumps the zoom to 0.55f and shrinks it back to 0f with a tween whose
     * duration scales with [speed], then clears [icon] and [returning].
     */
    fun onResume(scope: CoroutineScope) {
        scope.launch {
            p.snapTo(0.55f)
            // At speed 1 this gives 320 ms, at 1.6 it gives 200 ms, and at 0.6 it gives 533 ms.
            val duration = (320 / speed.coerceIn(0.6f, 1.6f)).toInt()
            p.animateTo(0f, tween(duration, easing = FastOutSlowInEasing))
            icon = null
            returning = false
        }
    }

    /**
     * Zooms [p] from 0f to 1f on a spring whose stiffness scales with
     * [speed], and invokes [open] once, either when the zoom reaches its
     * target or, at the latest, when the animation ends.
     */
    fun play(open: () -> Boolean, scope: CoroutineScope) {
        job = scope.launch {
            p.snapTo(0f)
            val launched = Ref.BooleanRef()
            val mult = speed.coerceIn(0.6f, 1.6f)
            // Stiffness grows with the square of the clamped speed, so the spring's period scales
            // with 1/speed. For example, speed 1.6 gives 972.8 and speed 0.6 gives 136.8.
            val stiffness = 380f * mult * mult
            p.animateTo(
                targetValue = 1f,
                animationSpec = spring(dampingRatio = 0.84f, stiffness = stiffness)
            ) {
                // The spring is underdamped (0.84), so the value crosses 1f before it settles, and
                // the first frame at or past the target opens the app. The flag keeps later frames
                // from opening it again.
                if (!launched.element && value >= targetValue) {
                    start(launched, open, scope)
                }
            }
            // This covers a spring that settles without a frame reporting the target, so open
            // still runs exactly once.
            if (!launched.element) {
                start(launched, open, scope)
            }
        }
    }

    companion object {
        // Animation speed multiplier, clamped to 0.6..1.6 where used.
        @JvmField
        @Volatile
        var speed = 1f
    }
}

/**
 * Commits the launch by invoking [open]. If it returns false the zoom is
 * rolled back to 0f and [LaunchFx.icon] is cleared; otherwise a return is
 * armed.
 */
internal fun LaunchFx.start(
    ref: Ref.BooleanRef,
    open: () -> Boolean,
    scope: CoroutineScope
) {
    // The flag is set before open() so that neither the frame callback nor the check after the
    // animation can invoke it again.
    ref.element = true
    committed = true
    val launched = open()
    if (!launched) {
        committed = false
        busy = false
        scope.launch {
            // This animateTo cancels any zoom still running on p, including the one in play.
            p.animateTo(0f, tween(220))
            icon = null
        }
    } else {
        returnPending = true
    }
}
