package com.syrilix.ui.control

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import com.syrilix.ui.theme.CometTheme

/** Content of the view built by [BluetoothPopup.show]: the themed [BtSheet], closed through [popup]. */
internal fun btSheetContent(
    name: String,
    battery: Int,
    kind: BtKind,
    isIt: Boolean,
    view: ComposeView,
    popup: BluetoothPopup
): @Composable () -> Unit = {
    CometTheme {
        // Remembered per view and popup so recompositions pass BtSheet the same lambda, which
        // dismisses this exact view.
        val onDismiss = remember(view, popup) { { popup.dismiss(view) } }
        BtSheet(name, battery, kind, isIt, onDismiss)
    }
}
