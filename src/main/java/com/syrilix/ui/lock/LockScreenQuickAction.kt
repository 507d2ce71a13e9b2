/*
 * Holds three lock-screen shortcuts behind one no-argument callback, chosen by constructor. Each
 * constructor packs its own arguments into the shared subject, flag and payload fields, which
 * invoke casts back according to kind. Kind 0 opens the camera, kind 1 flips automatic brightness
 * or asks for write permission, and kind 2 asks before deleting a look.
 */
package com.syrilix.ui.lock

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.syrilix.ui.components.Confirm
import com.syrilix.ui.control.askWriteSettings
import com.syrilix.ui.control.readState
import com.syrilix.ui.settings.WallpaperGalleryDeleteLook
import kotlinx.coroutines.CoroutineScope

/** Lock-screen shortcuts: camera (kind 0), auto brightness (kind 1) and deleting a look (kind 2). */
class LockScreenQuickAction private constructor(
    private val kind: Int,
    private val context: Context,
    private val subject: Any?,
    private val flag: Boolean,
    private val payload: Any?
) : () -> Unit {

    /**
     * Kind 1: message goes to subject, autoBrightnessOn to flag, state to payload.
     */
    constructor(context: Context, state: MutableState<Any?>, message: String, autoBrightnessOn: Boolean) :
        this(1, context, message, autoBrightnessOn, state)

    /**
     * Kind 0: feedback goes to subject, keepLocked to flag, onLeave to payload.
     */
    constructor(feedback: HapticFeedback, keepLocked: Boolean, onLeave: () -> Unit, context: Context) :
        this(0, context, feedback, keepLocked, onLeave)

    /**
     * Kind 2: lookId goes to subject, italian to flag, scope to payload.
     */
    constructor(italian: Boolean, lookId: String, context: Context, scope: CoroutineScope) :
        this(2, context, lookId, italian, scope)

    override fun invoke() {
        when (kind) {
            0 -> {
                (subject as HapticFeedback).performHapticFeedback(HapticFeedbackType(0))
                // A failure to start the camera, for example when no app handles the intent, is
                // swallowed and the shortcut still continues.
                runCatching {
                    context.startActivity(
                        Intent("android.media.action.STILL_IMAGE_CAMERA").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
                // onLeave runs only when keepLocked is false.
                if (!flag) {
                    (payload as Function0<*>).invoke()
                }
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val state = payload as MutableState<Any?>
                // Without write-settings permission nothing changes; the user is only asked, with
                // subject as the message.
                if (!Settings.System.canWrite(context)) {
                    askWriteSettings(context, subject as String)
                } else {
                    runCatching {
                        // 1 turns automatic brightness on, 0 turns it off.
                        Settings.System.putInt(context.contentResolver, "screen_brightness_mode", if (flag) 0 else 1)
                        // State is read back from the system instead of being set from the flag,
                        // so it reflects the value actually stored.
                        state.value = readState(context)
                    }
                }
            }
            else -> {
                // The delete action is only built here; it runs through the confirm dialog, in the
                // captured scope.
                val deleteLook = WallpaperGalleryDeleteLook(subject as String, context, payload as CoroutineScope, 0)
                Confirm.ask(flag, "Eliminare questo look?", "Delete this look?", "Lo sfondo in uso non cambia.",
                    "The wallpaper in use does not change.", "Elimina", "Delete", deleteLook)
            }
        }
    }
}
