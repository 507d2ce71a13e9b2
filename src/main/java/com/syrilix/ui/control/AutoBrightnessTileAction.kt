/*
 * Turns the auto-brightness tile's click into a lambda that looks up the "autobright" spec and
 * runs its action.
 */
package com.syrilix.ui.control

import android.content.Context
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal fun autoBrightnessTileAction(locOn: Boolean, nfcOn: Boolean, night: Boolean, st: MutableState<SysState?>, ctx: Context, scope: CoroutineScope, ctrl: ControlCenterController, onClosed: () -> Unit, language: String, torch: MutableState<Boolean>, cam: CameraManager, camId: String, audio: AudioManager): () -> Unit {
    // The spec is built when the tap happens, not when the lambda is made, so it sees current
    // state; a null spec or action does nothing.
    return { controlCenterBodySpec(locOn, nfcOn, night, st, ctx, scope, ctrl, onClosed, language, torch, cam, camId, audio, "autobright")?.action?.invoke() }
}
