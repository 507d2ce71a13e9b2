/*
 * Shows the quick actions that match a search query as one glass card under a header, in Italian
 * or English depending on isIt. The constructor captures the inputs, and the composable invoke
 * extension on LazyItemScope draws the card inside a lazy list item.
 */
package com.syrilix.ui.search

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syrilix.ui.components.liquidGlassSurface
import dev.liquidglass.compose.LiquidGlassProviderState

// ── Actions: i QuickAction trovati per la query. ──
internal class ActionsItem(
    private val isIt: Boolean,
    private val inner: LiquidGlassProviderState?,
    private val actionHits: List<QuickAction>,
    private val ctx: Context,
    private val onClose: () -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Section(if (isIt) "Azioni" else "Actions")
        // Una card per gruppo di azioni.
        Column(Modifier.fillMaxWidth().liquidGlassSurface(inner, 22.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Each row runs its action with ctx and then calls onClose. runCatching swallows any
            // exception the action throws, so onClose still runs and the search closes even when
            // the action fails.
            actionHits.forEach { Row2(it.icon, label = if (isIt) it.it else it.en, onClick = { runCatching { it.action(ctx) }; onClose() }) }
        }
    }
}
