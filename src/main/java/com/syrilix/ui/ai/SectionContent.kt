package com.syrilix.ui.ai

import androidx.compose.runtime.Composable
import com.syrilix.ui.search.Section
import com.syrilix.ui.settings.Header

// Recomposes one of several single-text composables, selected by classId.
internal class SectionContent(
    private val flags: Int,
    private val classId: Int,
    private val text: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // 0 selects SearchSuggestions, 1 Section, 2 SectionTitle, and any other value falls back
        // to Header. Each gets the same text.
        when (this.classId) {
            0 -> {
                SearchSuggestions(text)
            }

            1 -> {
                Section(text)
            }

            2 -> {
                SectionTitle(text)
            }

            else -> {
                Header(text)
            }
        }
    }

}
