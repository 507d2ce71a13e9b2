package com.syrilix.ui.ai

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.graphics.vector.ImageVector
import com.syrilix.ui.glass.GlassState

/**
 * Holds every GlassRow argument so the row can be rebuilt. altIcon and onAltClick may be null.
 */
internal class GlassRowRecomposer(
    private val glass: GlassState,
    private val size: Float,
    private val icon: ImageVector,
    private val onIconClick: () -> Unit,
    private val altIcon: ImageVector?,
    private val onAltClick: (() -> Unit)?,
    private val active: Boolean,
    private val content: ComposableLambdaImpl,
    private val flags: Int,
    private val widthOverride: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * Only flags gets its low bit set. widthOverride is passed through unchanged, and the incoming
     * Int is ignored.
     */
    override fun invoke(composer: Composer?, wild: Int) {
        GlassRow(
            glass,
            size,
            icon,
            onIconClick,
            altIcon,
            onAltClick,
            active,
            content,
            composer,
            AnchoredGroupPath.updateChangedFlags(flags or 0x1),
            widthOverride,
        )
    }

}
