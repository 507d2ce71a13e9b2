package com.syrilix.ui.ai

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

internal class ConsentCardRecomposer(
    private val accepted: Boolean,
    private val size: Dp,
    private val onAccept: () -> Unit,
    private val onDecline: () -> Unit,
    private val flags: Int,
) : @Composable () -> Unit {
    /**
     * flags is Compose's restart mask; the plain call lets it work it out.
     */
    @Composable
    override fun invoke() {
        ConsentCard(
            accepted,
            size,
            onAccept,
            onDecline,
        )
    }

}
