package com.syrilix.ui.island

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Animate the island to the target render values.
 */
suspend fun CoroutineScope.animateIsland(
    targetWidth: Float,
    width: Animatable<Float, AnimationVector1D>,
    targetHeight: Float,
    height: Animatable<Float, AnimationVector1D>,
    bubbleOn: Boolean,
    bubble: Animatable<Float, AnimationVector1D>,
    haptics: Boolean,
    d: Float,
    bubbleW: Float,
    margin: Float,
    geometry: IGeo,
    onBounds: (Float, Float, Boolean) -> Unit,
    view: View,
    radius: Animatable<Float, AnimationVector1D>,
    targetRadius: Float,
) {
    // While the pane grows, report bounds covering the larger of target and current size.
    // Include the bubble prefix.
    val growingX = targetWidth > width.value + 0.5f
    val growingY = targetHeight > height.value + 0.5f
    // The bubble counts while on or still fading out above 0.01.
    val bubblePrefix = bubbleOn || bubble.value > 0.01f
    // Bounds widen before growth so touches on the growing area register; shrinking keeps the
    // larger bounds until the final call.
    if (growingX || growingY || (bubbleOn && bubble.value < 1f)) {
        islandUiBounds(
            d,
            bubbleW,
            margin,
            geometry,
            onBounds,
            maxOf(targetWidth, width.value),
            maxOf(targetHeight, height.value),
            bubblePrefix,
        )
    }
    // One pulse on each animated grow
    if (haptics && (targetWidth > width.value || targetHeight > height.value)) {
        // A haptics failure is caught so it cannot stop the animation.
        runCatching {
            view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        }
    }
    // One spring spec drives width, height and radius in parallel inside coroutineScope.
    val expanding = targetHeight > height.value + 1f || targetWidth > width.value + 1f
    val spec = spring<Float>(
        if (expanding) 0.64f else 0.8f,
        if (expanding) 280f else 420f,
    )
    // This waits for all four animations, so the exact bounds are reported only afterwards.
    coroutineScope {
        launch { width.animateTo(targetWidth, spec) }
        launch { height.animateTo(targetHeight, spec) }
        launch { radius.animateTo(targetRadius, spec) }
        launch {
            bubble.animateTo(
                if (bubbleOn) 1f else 0f, spring(0.58f, 260f)
            )
        }
    }
    // Restore exact touch bounds after animation.
    islandUiBounds(d, bubbleW, margin, geometry, onBounds, targetWidth, targetHeight, bubbleOn)
}
