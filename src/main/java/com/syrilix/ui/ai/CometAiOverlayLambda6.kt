package com.syrilix.ui.ai

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Keyboard
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.syrilix.ai.CometAssistant
import com.syrilix.ui.glass.GlassState

/**
 * Slot content for an animated-visibility block. It draws a glass row with a keyboard icon and a
 * close icon, and remembers both click actions across recompositions.
 */
class CometAiOverlayLambda6(val glass: GlassState, val prog: Animatable<Float, AnimationVector1D>, val haptics: HapticFeedback, val kb: SoftwareKeyboardController?, val latestCloseDelegate: MutableState<() -> Unit>, val modeDelegate: MutableState<Mode>, val phase: CometAssistant.Phase, val time: MutableFloatState, val ctx: Context, val env: CometAssistant.Env, val micPerm: ManagedActivityResultLauncher<String, Boolean>, val isIt: Boolean, val pendingMicDelegate: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(
        scope: AnimatedVisibilityScope,
    ) {
        // Read during composition, so the row recomposes as the animation moves.
        val s = prog.value
        // Keyboard icon.
        val i = Icons.Rounded.Keyboard

        // A new action is built only on first composition or when the haptics instance changes;
        // otherwise the stored lambda is reused, so the row sees a stable instance.
        val function: () -> Unit = remember(haptics) {
            {
                // The keyboard button leaves the Island for the Ask layout, which raises the keyboard.
                haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                modeDelegate.value = Mode.Ask
            }
        }
        val function1: () -> Unit = remember(kb, latestCloseDelegate) {
            CloseAction(
                kb,
                latestCloseDelegate,
                3
            )
        }

        // The keyboard icon pairs with the haptic action and the close icon with the
        // keyboard/close action.
        GlassRow(glass, s, i, function, Icons.Rounded.Close, function1, false) {
            CometPhaseRow(phase, time, haptics, kb, ctx, env, micPerm, isIt, pendingMicDelegate).Content()
        }
    }
}
