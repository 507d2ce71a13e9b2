package com.syrilix.ui.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Intestazione degli sfondi inclusi nella griglia. */
internal fun ChooseSheetText(isIt: Boolean): @Composable LazyGridItemScope.() -> Unit = {
    Text(text = if (isIt) "Sfondi Comet" else "Comet wallpapers", color = Color.White.copy(alpha = 0.6f), fontSize = 15.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(start = 4.dp, top = 10.dp))
}

/** Messaggio mostrato quando la ricerca non trova nulla. */
private fun NoResultsText(isIt: Boolean): @Composable LazyItemScope.() -> Unit = {
    Text(text = if (isIt) "Nessun risultato" else "No results", color = SubText, fontSize = 16.sp, modifier = Modifier.fillMaxWidth().padding(top = 40.dp), textAlign = TextAlign.Center)
}
