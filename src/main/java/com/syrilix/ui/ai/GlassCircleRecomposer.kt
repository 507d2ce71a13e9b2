package com.syrilix.ui.ai

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.syrilix.ui.glass.GlassState

internal class GlassCircleRecomposer(
    private val glass: GlassState,
    private val icon: ImageVector,
    private val modifier: Modifier,
    private val onClick: () -> Unit,
    private val active: Boolean,
    private val flags: Int,
    private val defaults: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * The low bit is set on flags only. defaults goes through as stored, and the incoming Int is
     * never read.
     */
    override fun invoke(composer: Composer?, wild: Int) {
        GlassCircle(
            glass,
            icon,
            modifier,
            onClick,
            active,
            composer,
            AnchoredGroupPath.updateChangedFlags(flags or 0x1),
            defaults,
        )
    }

}
