package com.syrilix.ui.components

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import com.syrilix.ui.fx.setBool

/**
 * Variant 0 refreshes the storage and RAM readings; any other variant toggles the stored
 * "on" flag and, when it was switched on while the service is not enabled yet, opens the
 * accessibility settings.
 */
class ExtraWidgetsKtExternalSyntheticLambda12(
    val context: Context,
    val primaryState: MutableState<Any?>,
    val secondaryState: MutableState<Any?>,
    val classId: Int,
) : Function0<Unit> {

    /**
     * Variant 0 fills the two states with the storage and RAM readings; the other variant treats
     * both states as Booleans.
     */
    override fun invoke() {
        when (classId) {
            0 -> {
                primaryState.value = readStorage()
                secondaryState.value = readRam(context)
            }
            else -> {
                // Both states must hold a Boolean here; a null or other value makes these casts
                // throw.
                secondaryState.value = !(secondaryState.value as Boolean)
                // The new value is saved before the settings screen opens.
                context.setBool("on", secondaryState.value as Boolean)
                // The settings screen opens only when the flag was just turned on and the primary
                // flag is false.
                if (secondaryState.value as Boolean && !(primaryState.value as Boolean)) {
                    runCatching {
                        context.startActivity(Intent("android.settings.ACCESSIBILITY_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                }
            }
        }
    }
}
