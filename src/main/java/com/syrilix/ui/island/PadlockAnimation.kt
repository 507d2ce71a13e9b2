package com.syrilix.ui.island

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.delay

private suspend fun padlockPop(o: Animatable<Float, AnimationVector1D>) { delay(180)    // short pause, then the padlock springs to 1 (the spring wobbles a touch)
    // A damping ratio of 0.45 is below 1, so the value overshoots 1 before settling.
    o.animateTo(1f, spring(stiffness = 260f, dampingRatio = 0.45f)) }
