/*
 * Click handler that starts a coroutine animation on a shared Animatable and calls onClick. Kinds
 * 0 to 2 behave the same: they shrink to 0.92, return to 1 in sequence, and fire onClick at once
 * without waiting. Any other kind animates to 0 and calls onClick only after that animation
 * finishes.
 */
package com.syrilix.ui.settings

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OsPagesLambda30 : Function0<Unit> {
    override operator fun invoke() {
        when (kind) {
            0 -> {
                scope.launch {
                    animatable.animateTo(0.92f)
                    animatable.animateTo(1f)
                }
                // Runs as soon as launch returns, while the press animation is still under way.
                onClick()
            }

            1 -> {
                scope.launch {
                    animatable.animateTo(0.92f)
                    animatable.animateTo(1f)
                }
                onClick()
            }

            2 -> {
                scope.launch {
                    animatable.animateTo(0.92f)
                    animatable.animateTo(1f)
                }
                onClick()
            }

            else -> {
                // The callback runs inside the coroutine, once the animation is done
                scope.launch {
                    animatable.animateTo(0f)
                    // Sits after animateTo inside the coroutine, so if the animation is cancelled,
                    // this call is skipped.
                    onClick()
                }
            }
        }
    }

    /**
     * This overload always selects the fade-out branch.
     */
    constructor(
        scope: CoroutineScope,
        animatable: Animatable<Float, AnimationVector1D>,
        onClick: () -> Unit
    ) {
        this.kind = 3
        this.scope = scope
        this.animatable = animatable
        this.onClick = onClick
    }

    constructor(
        scope: CoroutineScope,
        onClick: () -> Unit,
        animatable: Animatable<Float, AnimationVector1D>,
        kind: Int
    ) {
        // Values 0 to 2 give the press-and-release behaviour, and any other value falls through to
        // the fade-out branch.
        this.kind = kind
        this.scope = scope
        this.onClick = onClick
        this.animatable = animatable
    }

    private var kind = 0
    private val scope: CoroutineScope
    private val animatable: Animatable<Float, AnimationVector1D>
    private val onClick: () -> Unit
}
