package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.runtime.updateChangedFlags

import com.syrilix.ui.glass.GlassState

/**
 * Restart lambda that re-invokes PasscodePad with the same captured arguments on recomposition.
 */
class PasscodeLambda5(val text: String, val label: String, val count: Int, val length: Int, val animatable: Animatable<*, *>, val glass: GlassState, val name: String, val onDigit: Function1<Int, Unit>, val onDelete: Function0<Unit>, val onSubmit: Function0<Unit>, val modifier: Modifier, val content: Function2<Composer, Int, Unit>, val changed: Int, val changed2: Int, val defaultFlags: Int) : Function2<Composer, Int, Unit> {
    override operator fun invoke(p1: Composer, p2: Int) {
        val k = p1
        // Setting bit 0 of the first mask follows the Compose restart convention of forcing
        // recomposition.
        PasscodePad(text, label, count, length, animatable, glass, name, onDigit, onDelete, onSubmit, modifier, content, k, updateChangedFlags(changed or 1), updateChangedFlags(changed2), defaultFlags)
    }
}
