/*
 * Composes the overlay's text-input row. It reads the animation progress and picks the left icon
 * from the assistant phase. The left action goes to cometAiOverlayMic, and the right action sends
 * the typed text and then clears it. GlassRow gets both actions, the progress value and a flag
 * that is true only when the input is not blank, and its body is CometAiOverlayLambda.
 */
package com.syrilix.ui.ai

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowUpward
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.syrilix.ai.CometAssistant
import com.syrilix.ui.glass.GlassState

class CometAiOverlayLambda7(val glass: GlassState, val prog: Animatable<Float, AnimationVector1D>, val phase: CometAssistant.Phase, val haptics: HapticFeedback, val kb: SoftwareKeyboardController?, val ctx: Context, val env: CometAssistant.Env, val micPerm: ManagedActivityResultLauncher<String, Boolean>, val pendingMicDelegate: MutableState<Boolean>, val inputDelegate: MutableState<String>, val focus: FocusRequester, val isIt: Boolean
) {
    @Composable
    operator fun invoke(
        scope: AnimatedVisibilityScope,
    ) {
        val s = prog.value
        // Stop icon while listening, otherwise the mic icon.
        val i = if (phase == CometAssistant.Phase.Listening)
            Icons.Rounded.Stop
        else Icons.Rounded.Mic
        // The action is rebuilt only when one of these five keys changes, so GlassRow sees the
        // same lambda across recompositions.
        val function1: () -> Unit = remember(haptics, kb, ctx, env, micPerm) {
            {
                cometAiOverlayMic(
                    haptics,
                    kb,
                    ctx,
                    env,
                    micPerm,
                    pendingMicDelegate
                )
            }
        }

        val i1 = Icons.Rounded.ArrowUpward
        // The lambda is remembered, but inputDelegate.value is read when it is clicked, so the
        // current text is sent.
        val function3: () -> Unit = remember(kb, env) {
            {
                kb?.hide()
                CometAssistant.ask(inputDelegate.value, env, false)
                // ask has already been handed the string, so clearing the field afterwards does
                // not change what was sent.
                inputDelegate.value = ""
            }
        }

        // Whitespace-only input such as "  " gives false here.
        val isNotBlank = !inputDelegate.value.isBlank()

        GlassRow(glass, s, i, function1, i1, function3, isNotBlank) {
            CometAiOverlayLambda(phase, kb, env, focus, inputDelegate, isIt, 0)()
        }
    }
}
