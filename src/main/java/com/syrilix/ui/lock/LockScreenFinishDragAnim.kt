/*
 * Slides drag to -screenH, one full screen height upward, with FastOutSlowIn easing; the "zoom"
 * unlock style takes 300 ms and any other style 260 ms.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import com.syrilix.model.LauncherSettings

internal suspend fun lockScreenFinishDragAnim(drag: Animatable<Float, AnimationVector1D>, screenH: Float, settings: LauncherSettings) {
                drag.animateTo(-screenH, tween(if (settings.unlockAnim == "zoom") 300 else 260, easing = FastOutSlowInEasing))
            }
