package com.syrilix.ui.lock

import androidx.compose.runtime.Composable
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
) : @Composable () -> Unit {
    /**
     * flags is Compose's restart mask; the plain call lets it work it out.
     */
    @Composable
    override fun invoke() {
        LockNotificationStack(
            state,
            isIt,
            onOpen,
            modifier,
        )
    }
}
