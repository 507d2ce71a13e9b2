/*
 * Springs the music panel's open fraction toward 1f when musicOpen is set, otherwise toward 0f.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Музыка: пружинно раскрывает (1f) или сворачивает (0f) панель по musicOpen */
 suspend fun CoroutineScope.animateLockMusic(musicAnim: Animatable<Float, AnimationVector1D>, musicOpen: MutableState<Boolean>) {
 // musicOpen is read once per call, so each toggle needs a fresh call.
 musicAnim.animateTo(if (musicOpen.value) 1f else 0f, spring (dampingRatio = 0.86f, stiffness = 230f)) }
