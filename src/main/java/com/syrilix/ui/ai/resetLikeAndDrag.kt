/*
 * Returns the like state and the sheet drag offset to zero in one call.
 */
package com.syrilix.ui.ai

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal fun resetLikeAndDrag(
    liked: MutableState<Int>,
    sheetDrag: MutableFloatState,
) {
    liked.value = 0; sheetDrag.floatValue = 0f
}
