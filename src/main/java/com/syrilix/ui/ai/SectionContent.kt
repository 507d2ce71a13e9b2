package com.syrilix.ui.ai

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import com.syrilix.ui.fx.Section
import com.syrilix.ui.settings.Header
import kotlin.SectionTitle

// Recomposes one of several single-text composables, selected by classId.
internal class SectionContent(
    private val flags: Int,
    private val classId: Int,
    private val text: String,
) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, wild: Int) {
        // 0 selects SearchSuggestions, 1 Section, 2 SectionTitle, and any other value falls back
        // to Header. Each gets the same text, and flags with the low bit set.
        when (this.classId) {
            0 -> {
                SearchSuggestions(text, composer, AnchoredGroupPath.updateChangedFlags(flags or 0x1))
            }

            1 -> {
                Section(text, composer, AnchoredGroupPath.updateChangedFlags(flags or 0x1))
            }

            2 -> {
                SectionTitle(text, composer, AnchoredGroupPath.updateChangedFlags(flags or 0x1))
            }

            else -> {
                Header(text, composer, AnchoredGroupPath.updateChangedFlags(flags or 0x1))
            }
        }
    }

}
