/*
 * Keeps the arguments of one Bar call so that invoking it draws the bar again.
 */
package com.syrilix.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class ExtraWidgetsKtExternalSyntheticLambda30(
    val fraction: Float,
    val changed: Int,
    val color: Long,
    val modifier: Modifier,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // toULong turns the stored Long back into the same Color bits.
        Bar(fraction, Color(color.toULong()), modifier)
    }
}
