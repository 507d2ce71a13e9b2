package com.syrilix.ui.ai

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.Animatable
import androidx.compose.material.icons.rounded.AddKt
import androidx.compose.material.icons.rounded.MicKt
import androidx.compose.material.icons.rounded.SmsKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.syrilix.ai.CometAssistant
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.home.HomeScreenMicAction

/**
 * Slot content: the row's leading icon is stop or mic depending on the phase, the trailing icon is
 * an up-arrow, and a send-style action is enabled only when the input is not blank.
 */
class CometAiOverlayLambda7(val glass: GlassState, val prog: Animatable<*, *>, val phase: CometAssistant.Phase, val haptics: HapticFeedback, val kb: SoftwareKeyboardController, val ctx: Context, val env: CometAssistant.Env, val micPerm: ManagedActivityResultLauncher<*, *>, val pendingMicDelegate: MutableState<*>, val inputDelegate: MutableState<*>, val focus: FocusRequester, val isIt: Boolean
) : (AnimatedVisibilityScope, ComposerImpl, Int) -> Unit {
    override fun invoke(
        scope: AnimatedVisibilityScope,
        impl: ComposerImpl,
        flags: Int,
    ) {
        val s = (prog.value as Number).toFloat()
        // Stop icon while listening, otherwise the mic icon.
        val i = if (phase == CometAssistant.Phase.Listening)
            SmsKt._stop ?: ImageVector.Builder(
                "Rounded.Stop", 24.dp, 24.dp, 24f, 24f, autoMirror = false
            ).apply {
                addPath(
                    pathData = PathParser().parsePathString(
                        "M8,6h8c1.1,0,2,0.9,2,2v8c0,1.1,-0.9,2,-2,2H8c-1.1,0,-2,-0.9,-2,-2V8c0,-1.1,0.9,-2,2,-2z"
                    ).toNodes(), fill = SolidColor(Color.Black)
                )
            }.build().also { SmsKt._stop = it }
        else MicKt.getMic()
        impl.startReplaceGroup(-2145928777)
        // All five keys are checked with `or` so each changed() call consumes its slot, even after
        // an earlier key has already changed.
        val changed = impl.changedInstance(haptics) or impl.changed(kb) or impl.changedInstance(
            ctx
        ) or impl.changedInstance(env) or impl.changedInstance(micPerm)
        val g = impl.rememberedValue()

        // The mic action is rebuilt only on first composition or when one of the keyed inputs
        // changes.
        val function = if (changed || g == androidx.compose.runtime.Composer.Companion.Empty
        ) {
            HomeScreenMicAction(
                haptics,
                kb,
                ctx,
                env,
                micPerm,
                pendingMicDelegate
            ).also { impl.updateRememberedValue(it) }
        } else g

        val function1 : () -> Unit = function as Function0<Unit>
        impl.end(false)

        val i1 = AddKt._arrowUpward ?: ImageVector.Builder(
            "Rounded.ArrowUpward", 24.dp, 24.dp, 24f, 24f, autoMirror = false
        ).apply {
            addPath(
                pathData = PathParser().parsePathString(
                    "M13,19V7.83l4.88,4.88c0.39,0.39 1.03,0.39 1.42,0c0.39,-0.39 0.39,-1.02 0,-1.41l-6.59,-6.59c-0.39,-0.39 -1.02,-0.39 -1.41,0l-6.6,6.58c-0.39,0.39 -0.39,1.02 0,1.41c0.39,0.39 1.02,0.39 1.41,0L11,7.83V19c0,0.55 0.45,1 1,1s1,-0.45 1,-1z"
                ).toNodes(), fill = SolidColor(Color.Black)
            )
        }.build().also { AddKt._arrowUpward = it }
        impl.startReplaceGroup(-2145926216)
        // inputDelegate is not a key; the action keeps the same delegate and reads its value when
        // it runs.
        val changed1 = impl.changed(kb) or impl.changedInstance(env)
        val g1 = impl.rememberedValue()

        val function2 = if (changed1 || g1 == androidx.compose.runtime.Composer.Companion.Empty
        ) {
            AiKeyPageInputActions(kb, env, inputDelegate, 4).also {
                impl.updateRememberedValue(it)
            }
        } else g1

        val function3 = function2 as Function0<Unit>
        impl.end(false)

        // Recomputed on every recomposition, so the flag follows typed text; empty or
        // whitespace-only input gives false.
        val isNotBlank = !(inputDelegate.value as String).isBlank()


        val impl1 = ThreadMap_jvmKt.rememberComposableLambda(
            996246836,
            CometAiOverlayLambda7Content(phase, kb, env, focus, inputDelegate, isIt, 0),
            impl
        )

        GlassRow(glass, s, i, function1, i1, function3, isNotBlank, impl1, impl, 12582912, 0)
    }
}
