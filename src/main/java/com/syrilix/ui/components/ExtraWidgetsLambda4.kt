/*
 * Holds the arguments of one SearchWidget call and replays them when invoked as a composable
 * lambda.
 */
package com.syrilix.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class ExtraWidgetsLambda4(
    private val text: String,
    private val first: Int,
    private val second: Int,
    private val modifier: Modifier,
    private val fieldModifier: Modifier,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val classId: Int,
) : @Composable () -> Unit {
    /**
     * Both classId branches make the same SearchWidget call, so the result does not depend on
     * classId.
     */
    @Composable
    override fun invoke() {
        when (classId) {
            0 -> {
                // Arguments are passed by position. Swapping `first` and `second`, or the two
                // modifiers, would still compile but would hand each value to the other's
                // parameter.
                SearchWidget(
                    text,
                    first,
                    second,
                    modifier,
                    fieldModifier,
                    onClick,
                )
            }
            else -> {
                SearchWidget(
                    text,
                    first,
                    second,
                    modifier,
                    fieldModifier,
                    onClick,
                )
            }
        }
    }
}
