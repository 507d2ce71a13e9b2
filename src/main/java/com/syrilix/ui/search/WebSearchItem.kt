/*
 * Renders, inside a lazy list, a "Web" section with one glass-surfaced row that shows the current
 * query and, when tapped, passes a web-search intent for it to go together with onClose.
 */
package com.syrilix.ui.search

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Language
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syrilix.ui.components.liquidGlassSurface
import dev.liquidglass.compose.LiquidGlassProviderState

@Composable
internal fun LazyItemScope.WebSearchItem(
    isIt: Boolean,
    inner: LiquidGlassProviderState, ctx: Context,
    q: MutableState<String>,
    onClose: () -> Unit,
) {
    // isIt selects the Italian labels
    val it = isIt
    Section("Web")
    Column(
        Modifier.fillMaxWidth().liquidGlassSurface(
            inner,
            22.dp,
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row2(
            Icons.Rounded.Language,
            if (it) "Cerca \"${q.value}\"" else "Search \"${q.value}\"",
            if (it) "sul web" else "on the web",
            remember(ctx, onClose) { {
                // ACTION_WEB_SEARCH carries the search text in the SearchManager.QUERY extra,
                // where Android web-search handlers look for it.
                val i = Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, q.value)
                go(onClose, ctx, i)
            } },
        )
    }
}
