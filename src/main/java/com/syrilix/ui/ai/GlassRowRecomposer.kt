/*
 * Holds every GlassRow argument, including the composable content slot, and calls GlassRow again
 * with them when invoked as a composable lambda. This lets the row be redrawn from stored values.
 */
package com.syrilix.ui.ai

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import com.syrilix.ui.glass.GlassState

internal class GlassRowRecomposer(
    private val glass: GlassState,
    private val size: Float,
    private val icon: ImageVector,
    private val onIconClick: () -> Unit,
    private val altIcon: ImageVector?,
    private val onAltClick: (() -> Unit)?,
    private val active: Boolean,
    private val content: @Composable () -> Unit,
    private val flags: Int,
    private val widthOverride: Int,
) : @Composable () -> Unit {
    /**
     * flags and widthOverride (the defaults mask) are Compose's; the plain call lets it work them out.
     */
    @Composable
    override fun invoke() {
        // altIcon and onAltClick are forwarded as received. A null pair reaches GlassRow
        // unchanged, and the stored content lambda is passed on without being called here.
        GlassRow(
            glass,
            size,
            icon,
            onIconClick,
            altIcon,
            onAltClick,
            active,
            content,
        )
    }

}
