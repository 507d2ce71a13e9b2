/*
 * Holds the arguments of one composable call and replays them when the Compose runtime invokes it
 * with a composer, so that call can be restarted. The private primary constructor packs the
 * arguments into untyped slots. Each public constructor fixes the kind and which argument goes
 * into which slot, so the casts in invoke line up with it. The call is rebuilt from stored fields
 * only; the changed value passed to invoke is not read.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import com.syrilix.media.NowPlayingController
import com.syrilix.media.NowPlayingState
import com.syrilix.ui.control.ControlCenterBody
import com.syrilix.ui.control.ControlCenterController
import com.syrilix.ui.fx.MusicMiniPlayer

// Restarts one of three composables; kind tells which one
class LockScreenComposeAction private constructor(
    private val kind: Int,
    private val text: String,
    private val flag: Boolean,
    private val first: Any,
    private val second: Any,
    private val modifier: Modifier,
    private val content: Any,
    private val changedBits: Int,
) : (Composer, Int) -> Unit {

    /**
     * Kind 0: first holds the tile map and second holds the drop callback that takes three floats.
     */
    constructor(
        text: String,
        flag: Boolean,
        tiles: HashMap<String, Rect>,
        onDrop: (Float, Float, Float) -> Unit,
        modifier: Modifier,
        content: ComposableLambdaImpl,
        changedBits: Int,
    ) : this(0, text, flag, tiles, onDrop, modifier, content, changedBits)

    /**
     * Kind 1: the close callback goes into content, not second, which holds the control center
     * controller.
     */
    constructor(
        controller: NowPlayingController,
        text: String,
        controlCenter: ControlCenterController,
        onClose: () -> Unit,
        modifier: Modifier,
        flag: Boolean,
        changedBits: Int,
    ) : this(1, text, flag, controller, controlCenter, modifier, onClose, changedBits)

    /**
     * Kind 2: the state goes into first, the controller into second and the click callback into
     * content.
     */
    constructor(
        state: NowPlayingState,
        controller: NowPlayingController,
        onClick: () -> Unit,
        modifier: Modifier,
        text: String,
        flag: Boolean,
        changedBits: Int,
    ) : this(2, text, flag, state, controller, modifier, onClick, changedBits)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // Sets the lowest bit of the stored changed flags, which Compose reads as a forced
        // recomposition, and passes the result through updateChangedFlags.
        val flags = updateChangedFlags(changedBits or 1)
        when (kind) {
            0 -> DragTile(
                text,
                flag,
                first as HashMap<String, Rect>,
                second as (Float, Float, Float) -> Unit,
                modifier,
                content as ComposableLambdaImpl,
                composer,
                flags
            )
            1 -> ControlCenterBody(
                first as NowPlayingController,
                text,
                second as ControlCenterController,
                content as () -> Unit,
                modifier,
                flag,
                composer,
                flags
            )
            else -> MusicMiniPlayer(
                first as NowPlayingState,
                second as NowPlayingController,
                content as () -> Unit,
                modifier,
                text,
                flag,
                composer,
                flags
            )
        }
    }
}
