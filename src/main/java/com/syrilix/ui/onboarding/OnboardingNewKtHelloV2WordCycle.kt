package com.syrilix.ui.onboarding

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Advances the shown word every 2.3 seconds, wrapping around the list.
class OnboardingNewKtHelloV2WordCycle(private val words: List<String>, private val idx: MutableIntState) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Runs until the scope is cancelled. An empty list fails on the modulo.
    while (true) { delay(2300); idx.intValue = (idx.intValue + 1) % words.size }
  }
}
