package com.syrilix.ui.lock

import androidx.compose.runtime.Composable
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
) : @Composable () -> Unit {
    /**
     * flags and changed2 are Compose's restart masks; the plain call lets it work them out.
     */
    @Composable
    override fun invoke() {
        NotifCard(
            notif,
            state,
            isIt,
            isFirst,
            extra,
            onClear,
            modifier,
        )
    }
}
