/*
 * Click handler whose constructor argument order picks the job: (Context, String, state) toggles
 * system auto-rotate, (String, state, Context) removes a tile by label; each casts the untyped
 * state to the type it expects.
 */
package com.syrilix.ui.control

import android.content.Context
import android.provider.Settings
import androidx.compose.runtime.MutableState

internal class RotationTileAction private constructor(
    private val classId: Int,
    private val context: Context,
    private val label: String,
    private val state: MutableState<*>,
) : () -> Unit {
    constructor(context: Context, label: String, state: MutableState<*>) : this(0, context, label, state)
    constructor(label: String, state: MutableState<*>, context: Context) : this(1, context, label, state)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (classId) {
            0 -> {
                val sysState = state as MutableState<SysState>
                // Without write-settings permission it only calls askWriteSettings, so the toggle
                // waits for a later tap.
                if (!Settings.System.canWrite(context)) askWriteSettings(context, label)
                else runCatching {
                    // Writes the opposite of the cached autoRotate flag, then reloads state so the
                    // tile shows what was stored; any exception from either step is caught and
                    // dropped.
                    Settings.System.putInt(
                        context.contentResolver,
                        Settings.System.ACCELEROMETER_ROTATION,
                        if (sysState.value.autoRotate) 0 else 1,
                    )
                    sysState.value = readState(context)
                }
            }
            // Removes the tile with this label from the tile list.
            else -> {
                val tiles = state as MutableState<List<String>>
                setTiles(context, tiles, tiles.value - label)
            }
        }
    }
}
