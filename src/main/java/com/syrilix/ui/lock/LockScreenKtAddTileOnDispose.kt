/*
 * Removes the entry under a stored key from the given bounds map when Compose disposes the effect
 * that returned this object; dispose does the same removal for every `$r8$classId` value.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.DisposableEffectResult
import java.util.HashMap

class `LockScreenKt$AddTile$lambda$323$lambda$322$$inlined$onDispose$1`(hashMap: HashMap<String, *>, str: String, i: Int) : DisposableEffectResult {
    @JvmField
    val `$r8$classId`: Int = i

    @JvmField
    val `$bounds$inlined`: HashMap<String, *> = hashMap

    @JvmField
    val `$key$inlined`: String = str

    override fun dispose() {
        when (`$r8$classId`) {
            0 -> {
                `$bounds$inlined`.remove(`$key$inlined`)
            }
            else -> {
                `$bounds$inlined`.remove(`$key$inlined`)
            }
        }
    }
}
