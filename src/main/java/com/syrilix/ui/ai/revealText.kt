package com.syrilix.ui.ai

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import com.syrilix.ai.CometAssistant

// Animates the shown character count up to the full text, then marks the message revealed.
internal suspend fun revealText(
    full: String,
    shownChars: Animatable<Float, AnimationVector1D>,
    m: CometAssistant.Msg,
) {
    val grew = (full.length.toFloat() - shownChars.value).coerceAtLeast(0f)
    // 9 ms per new character, clamped to 120–1300 ms. For example, 50 new characters take 450 ms.
    if (grew > 0f) shownChars.animateTo(
        full.length.toFloat(),
        tween((grew * 9).toInt().coerceIn(120, 1300), easing = LinearEasing),
    ) else shownChars.snapTo(full.length.toFloat())
    m.revealed = true
}
