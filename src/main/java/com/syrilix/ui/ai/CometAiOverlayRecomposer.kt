/*
 * Stores every argument of CometAiOverlay so the overlay can be called again later from those
 * values. The call goes through a Function2 that receives a Composer and an Int. Each call
 * forwards the captured fields unchanged, together with the supplied composer and two adjusted
 * masks. The object is built once with all fields fixed, so every later invocation redraws the
 * overlay from the same snapshot of query, settings and callbacks.
 */
package com.syrilix.ui.ai

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import com.syrilix.data.SettingsRepository
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.glass.GlassState

internal class CometAiOverlayRecomposer(
    private val voiceMode: Boolean,
    private val micEnabled: Boolean,
    private val query: String,
    private val settings: LauncherSettings,
    private val settingsRepo: SettingsRepository,
    private val suggestions: List<TypewriterLine>,
    private val hint: String,
    private val glass: GlassState,
    private val onQueryChange: (String) -> Unit,
    private val onSubmit: (String) -> Unit,
    private val onClose: () -> Unit,
    private val flags: Int,
    private val widthOverride: Int,
    private val classId: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * The incoming Int is not read; both masks come from fields captured at construction, so
     * repeated calls pass identical values.
     */
    override fun invoke(composer: Composer?, wild: Int) {
        // Both branches make the same call, so classId has no effect on what is drawn.
        when (this.classId) {
            0 -> {
                // flags gets its lowest bit set before the update, so 4 becomes 5 and 5 stays 5.
                // widthOverride is passed through the same update without that bit.
                CometAiOverlay(
                    voiceMode,
                    micEnabled,
                    query,
                    settings,
                    settingsRepo,
                    suggestions,
                    hint,
                    glass,
                    onQueryChange,
                    onSubmit,
                    onClose,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(flags or 0x1),
                    AnchoredGroupPath.updateChangedFlags(widthOverride),
                )
            }

            else -> {
                CometAiOverlay(
                    voiceMode,
                    micEnabled,
                    query,
                    settings,
                    settingsRepo,
                    suggestions,
                    hint,
                    glass,
                    onQueryChange,
                    onSubmit,
                    onClose,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(flags or 0x1),
                    AnchoredGroupPath.updateChangedFlags(widthOverride),
                )
            }
        }
    }

}
