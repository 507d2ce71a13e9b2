package com.syrilix.ui.ai

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

internal class ConsentCardRecomposer(
    private val accepted: Boolean,
    private val size: Float,
    private val onAccept: () -> Unit,
    private val onDecline: () -> Unit,
    private val flags: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * Ignores the incoming Int and passes the captured flags with the low bit always set.
     */
    override fun invoke(composer: Composer?, wild: Int) {
        ConsentCard_uFdPcIQ(
            accepted,
            size,
            onAccept,
            onDecline,
            composer,
            AnchoredGroupPath.updateChangedFlags(flags or 0x1),
        )
    }

}
