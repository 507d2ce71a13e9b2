/*
 * Packs every argument PasscodePad needs into one object, so the pad can later be rendered as a
 * plain composable with no parameters.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.syrilix.ui.glass.GlassState

class PasscodeLambda5(val text: String, val label: String, val count: Int, val length: Int, val animatable: Animatable<Float, AnimationVector1D>, val glass: GlassState, val name: String, val onDigit: Function1<Int, Unit>, val onDelete: Function0<Unit>, val onSubmit: Function0<Unit>, val modifier: Modifier, val content: @Composable () -> Unit, val changed: Int, val changed2: Int, val defaultFlags: Int) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // Each invocation renders PasscodePad with the captured values; changed, changed2 and
        // defaultFlags are stored but not forwarded.
        PasscodePad(text, label, count, length, animatable, glass, name, onDigit, onDelete, onSubmit, modifier, content)
    }
}
