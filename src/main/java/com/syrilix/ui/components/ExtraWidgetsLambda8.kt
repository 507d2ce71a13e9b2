/*
 * Asks the captured `open` callback to show a system settings screen chosen by classId, passing a
 * primary action string and a second action string.
 */
package com.syrilix.ui.components

import android.os.Build

class ExtraWidgetsLambda8(
    private val open: (String, String) -> Any?,
    private val classId: Int,
) : Function0<Any?> {
    override fun invoke(): Any? =
        when (classId) {
            // On API 29 and later, classId 0 passes a connectivity panel action, and classId 1
            // passes a volume panel action. Below that, they pass the Wi-Fi or sound settings
            // action first, with general settings second.
            0 -> {
                // Settings panels exist from API 29; older versions open the full settings screen.
                if (Build.VERSION.SDK_INT >= 29) {
                    open("android.settings.panel.action.INTERNET_CONNECTIVITY", "android.settings.WIFI_SETTINGS")
                } else {
                    open("android.settings.WIFI_SETTINGS", "android.settings.SETTINGS")
                }
                Unit
            }
            1 -> {
                if (Build.VERSION.SDK_INT >= 29) {
                    open("android.settings.panel.action.VOLUME", "android.settings.SOUND_SETTINGS")
                } else {
                    open("android.settings.SOUND_SETTINGS", "android.settings.SETTINGS")
                }
                Unit
            }
            else -> {
                // This branch has no SDK check, so every Android version gets the same Bluetooth
                // and general-settings pair.
                open("android.settings.BLUETOOTH_SETTINGS", "android.settings.SETTINGS")
                Unit
            }
        }
}
