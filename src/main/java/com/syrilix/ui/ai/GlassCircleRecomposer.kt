package com.syrilix.ui.ai

import androidx.compose.runtime.Composable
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
) : @Composable () -> Unit {
    /**
     * flags and defaults are Compose's restart masks; the plain call lets it work them out.
     */
    @Composable
    override fun invoke() {
        GlassCircle(
            glass,
            icon,
            modifier,
            onClick,
            active,
        )
    }

}
