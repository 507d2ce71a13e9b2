package com.syrilix.ui.home

import androidx.compose.runtime.Composable
import com.syrilix.model.PlacedWidget
import com.syrilix.model.isStack
import com.syrilix.model.stackMembers

// single widget or a stack
fun homeWidgetSlot(
    pw: PlacedWidget, editMode: Boolean,
    widgetBody: @Composable (String, Int, Int) -> Unit
): @Composable (Int, Int) -> Unit = { lw, lh ->
    if (isStack(pw.spec.id))
        WidgetStack(stackMembers(pw.spec.id), editMode) { m -> widgetBody(m, lw, lh) }
    else widgetBody(pw.spec.id, lw, lh)
}
