/*
 * Holds a wallpaper scene's animated state: a live progress value, a device tilt and a play
 * counter. play() snaps progress to 0 and then eases it back to 1 over 2.4 s. shift() and zoom()
 * read that progress on each call to derive a rise that settles and an extra zoom.
 */
package com.syrilix.ui.wallpaper

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

class SceneMotion {
    val live = Animatable(
        initialValue = 1f
    )
    var tilt by mutableStateOf(
        value = Offset.Zero
    )
    var plays by mutableIntStateOf(
        value = 0
    )
    suspend fun play() {
        plays++
        live.snapTo(targetValue = 0f)
        live.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = 2400,
                easing = CubicBezierEasing(0.16f, 0.84f, 0.3f, 1f)
            )
        )
    }

    // Parallax offset in px: tilt plus a rise that settles as [live] reaches 1.
    fun shift(density: Float): Offset {
        // t is 1 just after the snap and 0 at rest; at density 2 and live 0.5, the rise adds 0.5 ×
        // 26 × 2 = 26 px to y.
        val t = 1f - live.value
        return Offset(
            x = tilt.x * 16f * density,
            y = tilt.y * 12f * density + t * 26f * density
        )
    }

    fun zoom(): Float {
        // Runs from 0.07 just after a snap down to 0 at rest, e.g. 0.035 at live 0.5.
        return (1f - live.value) * 0.07f
    }
}
