package com.syrilix.ui.lock

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.syrilix.media.LockNotif
import com.syrilix.ui.fx.LockNotificationStack
import com.syrilix.ui.glass.GlassState

/** Callable composable lambda */
internal class LockNotificationStackLambda(
    private val state: GlassState,
    private val isIt: Boolean,
    private val onOpen: (LockNotif) -> Unit,
    private val modifier: Modifier,
    private val flags: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The incoming changed value is ignored; the stored flags are passed on with bit 0x1 set,
     * whatever the caller supplied.
     */
    override fun invoke(composer: Composer, changed: Int) {
        LockNotificationStack(
            state,
            isIt,
            onOpen,
            modifier,
            composer,
            flags or 0x1,
        )
    }
}
