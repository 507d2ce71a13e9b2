/*
 * Turns a numeric id into one click action: ids 0–28 open a system screen, an app, a web page or
 * send in-app broadcasts, and any other id opens AodActivity. Several ids share an action; for
 * example 9 and 11 both start SHOW_ALARMS directly. Actions take one of three routes:
 * startActivity inside runCatching, the launch helper given a main intent and a second intent or
 * null, or the openSystemSettings and openCalendarApp helpers. Each direct start adds
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an Activity.
 */
package com.syrilix.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.syrilix.aod.AodActivity
import com.syrilix.ui.components.launch
import com.syrilix.ui.components.openCalendarApp

/** Click handler shared by several settings rows; [classId] selects which screen to open. */
class OsPagesKtExternalSyntheticLambda12(
    val context: Context,
    val classId: Int
) : Function0<Unit> {
    override final fun invoke() {
        val context = this.context
        if (this.classId == 0) {
            // runCatching catches any exception from startActivity, such as
            // ActivityNotFoundException, so on a device without this screen the tap does nothing.
            runCatching {
                context.startActivity(
                    Intent("android.settings.INTERNAL_STORAGE_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        } else if (this.classId == 1) {
            // Same storage action as id 0, but sent through launch with the general settings
            // intent as its second argument, not started directly.
            launch(context, Intent("android.settings.INTERNAL_STORAGE_SETTINGS"), Intent("android.settings.SETTINGS"))
        } else if (this.classId == 2) {
            launch(context, Intent("android.intent.action.SHOW_ALARMS"), null)
        } else if (this.classId == 3) {
            // Ids 3, 10 and 13 all use openCalendarApp.
            openCalendarApp(context)
        } else if (this.classId == 4) {
            launch(context, Intent("android.intent.action.SHOW_ALARMS"), null)
        } else if (this.classId == 5) {
            launch(context, Intent("android.speech.action.WEB_SEARCH"), Intent("android.intent.action.WEB_SEARCH"))
        } else if (this.classId == 6) {
            launch(context, Intent("android.speech.action.WEB_SEARCH"), Intent("android.intent.action.WEB_SEARCH"))
        } else if (this.classId == 7) {
            launch(context, Intent("android.intent.action.WEB_SEARCH"), null)
        } else if (this.classId == 8) {
            // Passing null as the second intent gives launch nothing else to use for this id.
            launch(context, Intent("android.settings.SETTINGS"), null)
        } else if (this.classId == 9) {
            runCatching {
                context.startActivity(
                    Intent("android.intent.action.SHOW_ALARMS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        } else if (this.classId == 10) {
            openCalendarApp(context)
        } else if (this.classId == 11) {
            runCatching {
                context.startActivity(
                    Intent("android.intent.action.SHOW_ALARMS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        } else if (this.classId == 12) {
            runCatching {
                context.startActivity(
                    Intent("android.settings.ACCESSIBILITY_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        } else if (this.classId == 13) {
            openCalendarApp(context)
        } else if (this.classId == 14) {
            launch(context, Intent("android.intent.action.POWER_USAGE_SUMMARY"), Intent("android.settings.SETTINGS"))
        } else if (this.classId == 15) {
            runCatching {
                context.startActivity(
                    Intent("android.settings.ACCESSIBILITY_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        } else if (this.classId == 16) {
            // Leaves calibration mode, then shows a demo island event
            runCatching {
                // Both intents are limited to this app's own package by setPackage. Each send has
                // its own runCatching, so a failure on the calibration broadcast still lets the
                // demo event go out.
                context.sendBroadcast(
                    Intent("com.syrilix.ISLAND_CALIBRATE")
                        .setPackage(context.packageName)
                        .putExtra("on", false)
                )
            }
            runCatching {
                context.sendBroadcast(
                    Intent("com.syrilix.ISLAND_EVENT")
                        .setPackage(context.packageName)
                        .putExtra("type", "demo")
                )
            }
        } else if (this.classId == 17) {
            runCatching {
                context.startActivity(
                    Intent("android.intent.action.POWER_USAGE_SUMMARY").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        } else if (this.classId == 18) {
            // Ids 18 and 20 open the same security screen, and ids 19 and 21 open the same display
            // screen.
            openSystemSettings(context, "android.settings.SECURITY_SETTINGS")
        } else if (this.classId == 19) {
            openSystemSettings(context, "android.settings.DISPLAY_SETTINGS")
        } else if (this.classId == 20) {
            openSystemSettings(context, "android.settings.SECURITY_SETTINGS")
        } else if (this.classId == 21) {
            openSystemSettings(context, "android.settings.DISPLAY_SETTINGS")
        } else if (this.classId == 22) {
            // SDK 30 is Android 11, where BIOMETRIC_ENROLL exists. On SDK 29, for example, the
            // action passed is SECURITY_SETTINGS instead.
            openSystemSettings(
                context,
                if (Build.VERSION.SDK_INT >= 30) "android.settings.BIOMETRIC_ENROLL" else "android.settings.SECURITY_SETTINGS"
            )
        } else if (this.classId == 23) {
            runCatching {
                // Any app that handles VIEW for this https URI may open it. If none is installed,
                // the tap is ignored.
                context.startActivity(
                    Intent("android.intent.action.VIEW", Uri.parse("https://app.example/#/privacy"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        } else if (this.classId == 24) {
            runCatching {
                context.startActivity(
                    Intent("android.settings.SECURITY_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        } else if (this.classId == 25) {
            runCatching {
                context.startActivity(
                    Intent("android.settings.SECURITY_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        } else if (this.classId == 26) {
            runCatching {
                context.startActivity(
                    Intent("android.settings.ACCESSIBILITY_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        } else if (this.classId == 27) {
            runCatching {
                // The package URI built from context.packageName points the write-settings screen
                // at this app, so the user lands on its own toggle.
                context.startActivity(
                    Intent(
                        "android.settings.action.MANAGE_WRITE_SETTINGS",
                        Uri.parse("package:" + context.packageName)
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        } else if (this.classId == 28) {
            // Opens the home-app chooser settings. Devices without that screen do nothing, because
            // the exception is caught.
            runCatching {
                context.startActivity(
                    Intent("android.settings.HOME_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        } else {
            // The else branch catches every id outside 0–28, including negatives, so an unknown id
            // opens AodActivity rather than doing nothing.
            runCatching {
                context.startActivity(
                    Intent(context, AodActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }
}
