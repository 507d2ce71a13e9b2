/*
 * Keeps every argument of one LockScreen call together with its two change masks. When called with
 * a Composer and an Int, it composes LockScreen again with the same values, which is the
 * two-argument shape Compose uses for a restart lambda.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.ImageBitmap

import com.syrilix.data.WeatherState
import com.syrilix.media.NowPlayingController
import com.syrilix.media.NowPlayingState
import com.syrilix.model.LauncherSettings

/** Restarts [LockScreen] with the arguments it was first composed with. */
class LockScreenLambda33(
    val settings: LauncherSettings,
    val weather: WeatherState,
    val wallpaper: ImageBitmap,
    val onConfirmPrompt: Function1<*, *>,
    val onSwipeUp: Function0<*>,
    val onSwipeUpWithPriv: Function1<*, *>,
    val onCameraRequest: Function2<*, *, *>,
    val onCameraRequestWithPriv: Function0<*>,
    val onFlashlightRequest: Function1<*, *>,
    val onFlashlightRequestWithPriv: Function2<*, *, *>,
    val nowPlayingState: NowPlayingState,
    val nowPlayingController: NowPlayingController,
    val changed: Int,
    val changed1: Int,
) : (Any?, Any?) -> Any? {

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val composer = obj as Composer
        // The Int is only cast and otherwise ignored.
        obj2 as Int
        // The lowest bit of the first mask is set before it goes through updateChangedFlags, while
        // the second mask enters updateChangedFlags as stored.
        val updatedChanged = updateChangedFlags(changed or 1)
        val updatedChanged1 = updateChangedFlags(changed1)
        val state = nowPlayingState
        val controller = nowPlayingController
        // Arguments follow the stored order, with the Composer and the updated masks last.
        LockScreen(
            settings,
            weather,
            wallpaper,
            onConfirmPrompt,
            onSwipeUp,
            onSwipeUpWithPriv,
            onCameraRequest,
            onCameraRequestWithPriv,
            onFlashlightRequest,
            onFlashlightRequestWithPriv,
            state,
            controller,
            composer,
            updatedChanged,
            updatedChanged1,
        )
        return Unit
    }
}
