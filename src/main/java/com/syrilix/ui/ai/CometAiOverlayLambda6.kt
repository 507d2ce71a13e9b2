package com.syrilix.ui.ai

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.Animatable
import androidx.compose.material.icons.rounded.CallKt
import androidx.compose.material.icons.rounded.KeyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.syrilix.ai.CometAssistant
import com.syrilix.ui.glass.GlassState

/**
 * Slot content for an animated-visibility block. It draws a glass row with a keyboard icon and a
 * close icon, and remembers both click actions across recompositions.
 */
class CometAiOverlayLambda6(val glass: GlassState, val prog: Animatable<*, *>, val haptics: HapticFeedback, val kb: SoftwareKeyboardController, val latestCloseDelegate: MutableState<*>, val modeDelegate: MutableState<*>, val phase: CometAssistant.Phase, val time: ParcelableSnapshotMutableFloatState, val ctx: Context, val env: CometAssistant.Env, val micPerm: ManagedActivityResultLauncher<*, *>, val isIt: Boolean, val pendingMicDelegate: MutableState<*>
) : (AnimatedVisibilityScope, ComposerImpl, Int) -> Unit {
    override fun invoke(
        scope: AnimatedVisibilityScope,
        impl: ComposerImpl,
        flags: Int,
    ) {
        // Read during composition, so the row recomposes as the animation moves; the Number cast
        // accepts any numeric progress type.
        val s = (prog.value as Number).toFloat()
        // Keyboard icon, built once and cached.
        val i = KeyKt._keyboard ?: ImageVector.Builder(
            "Rounded.Keyboard", 24.dp, 24.dp, 24f, 24f, autoMirror = false
        ).apply {
            addPath(
                pathData = PathParser().parsePathString(
                    "M20,5L4,5c-1.1,0,-1.99,0.9,-1.99,2L2,17c0,1.1,0.9,2,2,2h16c1.1,0,2,-0.9,2,-2L22,7c0,-1.1,-0.9,-2,-2,-2zM11,8h2v2h-2L11,8zM11,11h2v2h-2v-2zM8,8h2v2L8,10L8,8zM8,11h2v2L8,13v-2zM7,13L5,13v-2h2v2zM7,10L5,10L5,8h2v2zM15,17L9,17c-0.55,0,-1,-0.45,-1,-1s0.45,-1,1,-1h6c0.55,0,1,0.45,1,1s-0.45,1,-1,1zM16,13h-2v-2h2v2zM16,10h-2L14,8h2v2zM19,13h-2v-2h2v2zM19,10h-2L17,8h2v2z"
                ).toNodes(), fill = SolidColor(Color.Black)
            )
        }.build().also { KeyKt._keyboard = it }
        // Each remembered action sits in its own replace group; every start must be closed by the
        // end call that follows.
        impl.startReplaceGroup(-2145995687)
        val changedInstance = impl.changedInstance(haptics)
        val g0 = impl.rememberedValue()

        // A new action is built only on first composition (slot still Empty) or when the haptics
        // instance changes; otherwise the stored lambda is reused, so the row sees a stable
        // instance.
        val function0 = if (changedInstance || g0 == androidx.compose.runtime.Composer.Companion.Empty) {
            AiKeyPageHapticActions(haptics, 4, modeDelegate).also {
                impl.updateRememberedValue(it)
            }
        } else g0

        val function: () -> Unit = function0 as Function0<Unit>
        impl.end(false)
        impl.startReplaceGroup(-2145993255)
        // Non-short-circuit `or` makes both changed() calls run every time, keeping the composer's
        // slots aligned.
        val z = impl.changed(kb) or impl.changed(latestCloseDelegate)
        val g = impl.rememberedValue()

        val function2 = if (z || g == androidx.compose.runtime.Composer.Companion.Empty) {
            CometAiOverlayActions(
                kb,
                latestCloseDelegate,
                3
            ).also {
                impl.updateRememberedValue(it)
            }
        } else g

        val function1: () -> Unit = function2 as Function0<Unit>
        impl.end(false)

        // Content lambda is remembered under a fixed key, so its identity survives recomposition.
        val impl1 = ThreadMap_jvmKt.rememberComposableLambda(
            -1356611405,
            CometAiOverlayLambda6Content(phase, time, haptics, kb, ctx, env, micPerm, isIt, pendingMicDelegate),
            impl
        )

        // The keyboard icon pairs with the haptic action and the close icon with the
        // keyboard/close action.
        GlassRow(glass, s, i, function, CallKt.getClose(), function1, false, impl1, impl, 12582912, 64)
    }
}
