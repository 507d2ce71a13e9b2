/*
 * Drives vanish to 1 over 340 ms with FastOutSlowIn easing; the "fade" unlock style runs this
 * instead of the drag slide.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun lockScreenFinishVanishAnim(vanish: Animatable<Float, AnimationVector1D>) {
                vanish.animateTo(1f, tween(340, easing = FastOutSlowInEasing))
            }
