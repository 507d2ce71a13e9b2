/*
 * Picks what the island draws for the current mode and emits the "+" tiles that open the tile
 * picker. Only the mode from the target triple is read; the other two parts are ignored.
 */
package com.syrilix.ui.island

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.lock.AddTile
import android.app.PendingIntent
import androidx.compose.ui.geometry.Rect
import java.util.HashMap

/** Content of the island for the current mode. */
@Composable
private fun AnimatedContentScope.InitialContentInvocation(
    target: Triple<IMode, *, *>,
    act: IAct?,
    model: IslandModel,
    geo: IGeo,
    open: (PendingIntent) -> Unit,
) { val (md) = target
    // CALIBRATE is checked first, so calibration shows even when there is no activity.
    if (md == IMode.CALIBRATE) Calibrate() else when {
            // Without an activity, every mode except CALIBRATE falls back to an empty box, so
            // Compact and Expanded always get a non-null act.
            md == IMode.IDLE || act == null -> Box(Modifier.fillMaxSize())
            // Any mode other than CALIBRATE, IDLE and COMPACT gets the expanded view, which is the
            // only one given the open callback.
            md == IMode.COMPACT -> Compact(act, model, geo)
            else -> Expanded(act, model, geo, open)
    }
}

/** `count` "+" tiles, keyed "add", "add1", "add2", ... */
@Composable
internal fun AddTiles(
    count: Int, size: Modifier, glass: GlassState, frost: HashMap<String, Rect>,
    editing: MutableState<Boolean>, picker: MutableState<Boolean>,
) {
    for (i in 0 until count) {
        // For example, i = 0 gives "add" and i = 2 gives "add2". A count of zero or less emits no
        // tiles.
        val key = if (i == 0) "add" else "add$i"
        // A tap leaves edit mode and shows the picker.
        val onAdd = remember { { editing.value = false; picker.value = true } }
        AddTile(size, glass, frost, key, onAdd)
    }
}
