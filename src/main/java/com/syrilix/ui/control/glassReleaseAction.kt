/*
 * Builds a gesture-end callback that clears the dragging flag at once, then launches the springy
 * stretch release in the given scope without waiting for it.
 */
package com.syrilix.ui.control

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch

fun glassReleaseAction(scope: kotlinx.coroutines.CoroutineScope, dragging: MutableState<Boolean>, stretch: Animatable<Float, AnimationVector1D>): () -> Unit = {
        dragging.value = false
        scope.launch { glassRelease(stretch) }
    }
