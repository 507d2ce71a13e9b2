package com.syrilix.ui.components

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

/**
 * Holds every SearchWidget argument so the call can be repeated unchanged with a new composer.
 */
class ExtraWidgetsLambda4(
    private val text: String,
    private val first: Int,
    private val second: Int,
    private val modifier: Modifier,
    private val fieldModifier: Modifier,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val classId: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * Both classId branches make the same SearchWidget call, so the result does not depend on
     * classId. p2 must be an Int or the cast throws. Only the stored changed flags, with bit 0
     * set, reach the call.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? =
        when (classId) {
            0 -> {
                val s = p1 as ComposerImpl
                run {
                    (p2 as Int)
                    SearchWidget(
                        text,
                        first,
                        second,
                        modifier,
                        fieldModifier,
                        onClick,
                        s,
                        AnchoredGroupPath.updateChangedFlags(changed or 1),
                    )
                    Unit
                }
            }
            else -> {
                val s = p1 as ComposerImpl
                run {
                    (p2 as Int)
                    SearchWidget(
                        text,
                        first,
                        second,
                        modifier,
                        fieldModifier,
                        onClick,
                        s,
                        AnchoredGroupPath.updateChangedFlags(changed or 1),
                    )
                    Unit
                }
            }
        }
}
