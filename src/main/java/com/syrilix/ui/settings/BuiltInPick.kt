/*
 * Wraps a fixed index as a no-argument callback that passes it to onBuiltIn.
 */
package com.syrilix.ui.settings

internal class BuiltInPick(private val i: Int, private val onBuiltIn: (Int) -> Unit) : Function0<Unit> {
    override fun invoke() {
        onBuiltIn(i)
    }
}
