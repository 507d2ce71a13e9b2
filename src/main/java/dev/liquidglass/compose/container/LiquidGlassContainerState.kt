/*
 * Builds a LiquidGlassContainerState inside composition from the given provider state and a
 * composition-scoped coroutine scope, keeping one instance until the provider state changes.
 */
package dev.liquidglass.compose.container

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.liquidglass.compose.LiquidGlassProviderState

@Composable
fun rememberLiquidGlassContainerState(
    providerState: LiquidGlassProviderState,
): LiquidGlassContainerState {
    val coroutineScope = rememberCoroutineScope()
    // Keyed only on providerState, because rememberCoroutineScope returns the same scope across
    // recompositions.
    return remember(providerState) {
        LiquidGlassContainerState(
            providerState = providerState,
            coroutineScope = coroutineScope,
        )
    }
}
