package com.syrilix.ui.lock

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.syrilix.media.LockNotif
import com.syrilix.ui.fx.NotifCard
import com.syrilix.ui.glass.GlassState

/** Callable composable lambda */
internal class NotifCardLambda(
    private val notif: LockNotif,
    private val state: GlassState,
    private val isIt: Boolean,
    private val isFirst: Boolean,
    private val extra: Int,
    private val onClear: () -> Unit,
    private val modifier: Modifier,
    private val flags: Int,
    private val changed2: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The incoming changed value is ignored. Only flags gets bit 0x1 set, while changed2 is
     * forwarded exactly as stored.
     */
    override fun invoke(composer: Composer, changed: Int) {
        NotifCard(
            notif,
            state,
            isIt,
            isFirst,
            extra,
            onClear,
            modifier,
            composer,
            flags or 0x1,
            changed2,
        )
    }
}
