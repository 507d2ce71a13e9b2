/*
 * Maps a numeric classId to a system screen and opens it: invoke picks one or two intents and
 * hands them, with the context, scope, controller and onClose callback, to openAndClose. Because
 * the class is itself a () -> Unit, an instance can be passed wherever a no-argument click handler
 * is expected, and each call reruns the same choice. Several branches check the SDK level so that
 * Settings.Panel actions, which need API 29, are only built on devices that have them, and older
 * devices get the full settings screen instead. Any classId outside 0 to 13 falls through to the
 * calculator.
 */
package com.syrilix.ui.control

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.AlarmClock
import android.provider.Settings
import kotlinx.coroutines.CoroutineScope

/**
 * classId is fixed at construction, so one instance always selects the same branch, and the other
 * fields are only forwarded.
 */
internal class ControlCenterLauncher(
    private val classId: Int,
    private val context: Context,
    private val scope: CoroutineScope,
    private val controller: ControlCenterController,
    private val onClose: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // In branches with two intents, the more specific one comes first and a wider settings
        // screen second.
        when (classId) {
            0 -> openAndClose(
                context,
                scope,
                controller,
                onClose,
                Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
            )
            1 -> openAndClose(
                context,
                scope,
                controller,
                onClose,
                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            )
            // Panel actions exist from API 29, so the NFC panel is only offered there; for
            // example, API 28 goes straight to NFC settings.
            2 -> if (Build.VERSION.SDK_INT >= 29) {
                openAndClose(
                    context,
                    scope,
                    controller,
                    onClose,
                    Intent(Settings.Panel.ACTION_NFC),
                    Intent(Settings.ACTION_NFC_SETTINGS)
                )
            } else {
                openAndClose(
                    context,
                    scope,
                    controller,
                    onClose,
                    Intent(Settings.ACTION_NFC_SETTINGS)
                )
            }
            3 -> openAndClose(
                context,
                scope,
                controller,
                onClose,
                Intent(Settings.ACTION_DISPLAY_SETTINGS)
            )
            4 -> openAndClose(
                context,
                scope,
                controller,
                onClose,
                Intent(Settings.ACTION_CAST_SETTINGS)
            )
            // Raw action strings for the timer and alarm screens, with the timer first.
            5 -> openAndClose(
                context,
                scope,
                controller,
                onClose,
                Intent("android.intent.action.SET_TIMER"),
                Intent("android.intent.action.SHOW_ALARMS")
            )
            6 -> if (Build.VERSION.SDK_INT >= 29) {
                openAndClose(
                    context,
                    scope,
                    controller,
                    onClose,
                    Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY),
                    Intent(Settings.ACTION_WIRELESS_SETTINGS)
                )
            } else {
                openAndClose(
                    context,
                    scope,
                    controller,
                    onClose,
                    Intent(Settings.ACTION_WIRELESS_SETTINGS)
                )
            }
            7 -> if (Build.VERSION.SDK_INT >= 29) {
                openAndClose(
                    context,
                    scope,
                    controller,
                    onClose,
                    Intent(Settings.Panel.ACTION_VOLUME),
                    Intent(Settings.ACTION_SOUND_SETTINGS)
                )
            } else {
                openAndClose(
                    context,
                    scope,
                    controller,
                    onClose,
                    Intent(Settings.ACTION_SOUND_SETTINGS)
                )
            }
            8 -> openAndClose(
                context,
                scope,
                controller,
                onClose,
                Intent(Settings.ACTION_SETTINGS)
            )
            9 -> openAndClose(
                context,
                scope,
                controller,
                onClose,
                Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS)
            )
            // Battery saver settings first, with the main settings screen as the second intent.
            10 -> openAndClose(
                context,
                scope,
                controller,
                onClose,
                Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS),
                Intent(Settings.ACTION_SETTINGS)
            )
            11 -> {
                // An explicit component in the system Settings package rather than an action, so
                // it depends on that activity existing; wireless settings is passed second.
                val primary = Intent().setClassName(
                    "com.android.settings",
                    "com.android.settings.TetherSettings"
                )
                openAndClose(context, scope, controller, onClose, primary, Intent(Settings.ACTION_WIRELESS_SETTINGS))
            }
            // Opens the still-image camera mode, with no second intent.
            12 -> openAndClose(
                context,
                scope,
                controller,
                onClose,
                Intent(android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
            )
            13 -> {
                openAndClose(context, scope, controller, onClose, Intent(AlarmClock.ACTION_SHOW_ALARMS))
            }
            else -> openAndClose(
                context,
                scope,
                controller,
                onClose,
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR)
            )
        }
    }
}
