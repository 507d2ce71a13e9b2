/*
 * Holds the arguments of one ProgressRow call so that invoking it composes the row again with the
 * same label, fraction and color.
 */
package com.syrilix.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * color stores raw Color bits as a Long.
 */
class ExtraWidgetsKtExternalSyntheticLambda31(
    val label: String,
    val fraction: Float,
    val color: Long,
    val modifier: Modifier,
    val changed: Int,
    val defaults: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Re-runs ProgressRow with the captured arguments.
        ProgressRow(label, fraction, Color(color.toULong()), modifier)
    }
}
