/*
 * Wraps the overlay close call as a no-argument function object, so it can go wherever a () ->
 * Unit callback is expected. Invoking it runs cometAiOverlayClose with the stored keyboard
 * controller and close-state holder.
 */
package com.syrilix.ui.ai

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class CloseAction(
    private val kb: SoftwareKeyboardController?,
    private val latestClose: MutableState<() -> Unit>,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        // Every classId, including values outside 0 to 2, reaches the same close call, so the
        // value does not change the outcome.
        when (this.classId) {
            0 -> {
                cometAiOverlayClose(kb, latestClose)
            }

            1 -> {
                cometAiOverlayClose(kb, latestClose)
            }

            2 -> {
                cometAiOverlayClose(kb, latestClose)
            }

            else -> {
                cometAiOverlayClose(kb, latestClose)
            }
        }
    }

}
