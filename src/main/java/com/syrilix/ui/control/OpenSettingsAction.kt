/*
 * Maps kind to one or two settings intents and hands them to openAndClose, along with the scope,
 * the controller and the close callback. Where two intents are given, the first is the preferred
 * screen and the second comes after it in the call. Settings panel actions exist only from API 29,
 * so below that level only the full settings screen is passed.
 */
package com.syrilix.ui.control

import android.content.Context
import android.content.Intent
import android.os.Build

import kotlinx.coroutines.CoroutineScope

// Opens the settings screen selected by [kind]; on API 29+ the settings panel is tried first.
class OpenSettingsAction(
    val context: Context,
    val scope: CoroutineScope,
    val controller: ControlCenterController,
    val onClosed: () -> Unit,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // API 29 is Android 10, the first release with settings panel intents; older
                // versions get the roaming screen alone.
                if (Build.VERSION.SDK_INT >= 29) {
                    openAndClose(context, scope, controller, onClosed, Intent("android.settings.panel.action.INTERNET_CONNECTIVITY"), Intent("android.settings.DATA_ROAMING_SETTINGS"))
                } else {
                    openAndClose(context, scope, controller, onClosed, Intent("android.settings.DATA_ROAMING_SETTINGS"))
                }
            }
            // Kind 1 and kind 5 build the same pair of Wi-Fi panel and Wi-Fi settings intents.
            1 -> {
                if (Build.VERSION.SDK_INT >= 29) {
                    openAndClose(context, scope, controller, onClosed, Intent("android.settings.panel.action.WIFI"), Intent("android.settings.WIFI_SETTINGS"))
                } else {
                    openAndClose(context, scope, controller, onClosed, Intent("android.settings.WIFI_SETTINGS"))
                }
            }
            2 -> openAndClose(context, scope, controller, onClosed, Intent("android.settings.WIRELESS_SETTINGS"))
            // Cast settings come first and Bluetooth settings second, and this pair has no API
            // check.
            3 -> openAndClose(context, scope, controller, onClosed, Intent("android.settings.CAST_SETTINGS"), Intent("android.settings.BLUETOOTH_SETTINGS"))
            // Do-not-disturb settings come first, with sound settings as the second intent.
            4 -> openAndClose(context, scope, controller, onClosed, Intent("android.settings.ZEN_MODE_SETTINGS"), Intent("android.settings.SOUND_SETTINGS"))
            5 -> {
                if (Build.VERSION.SDK_INT >= 29) {
                    openAndClose(context, scope, controller, onClosed, Intent("android.settings.panel.action.WIFI"), Intent("android.settings.WIFI_SETTINGS"))
                } else {
                    openAndClose(context, scope, controller, onClosed, Intent("android.settings.WIFI_SETTINGS"))
                }
            }
            // Builds the same intents as kind 0.
            6 -> {
                if (Build.VERSION.SDK_INT >= 29) {
                    openAndClose(context, scope, controller, onClosed, Intent("android.settings.panel.action.INTERNET_CONNECTIVITY"), Intent("android.settings.DATA_ROAMING_SETTINGS"))
                } else {
                    openAndClose(context, scope, controller, onClosed, Intent("android.settings.DATA_ROAMING_SETTINGS"))
                }
            }
            7 -> openAndClose(context, scope, controller, onClosed, Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
            8 -> openAndClose(context, scope, controller, onClosed, Intent("android.settings.DISPLAY_SETTINGS"))
            // Night display comes first, with the general display screen as the second intent.
            9 -> openAndClose(context, scope, controller, onClosed, Intent("android.settings.NIGHT_DISPLAY_SETTINGS"), Intent("android.settings.DISPLAY_SETTINGS"))
            else -> {
                // Any kind outside 0 to 9 lands here, which opens the volume panel on API 29 and
                // up and sound settings otherwise.
                if (Build.VERSION.SDK_INT >= 29) {
                    openAndClose(context, scope, controller, onClosed, Intent("android.settings.panel.action.VOLUME"), Intent("android.settings.SOUND_SETTINGS"))
                } else {
                    openAndClose(context, scope, controller, onClosed, Intent("android.settings.SOUND_SETTINGS"))
                }
            }
        }
    }
}
