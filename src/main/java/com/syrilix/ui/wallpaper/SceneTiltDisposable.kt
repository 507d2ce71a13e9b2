/*
 * Effect cleanup that stops sensor updates for the tilt listener and resets the scene's tilt to
 * zero.
 */
package com.syrilix.ui.wallpaper

import android.hardware.SensorManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.geometry.Offset

internal class SceneTiltDisposable(
    private val `$this$DisposableEffect`: DisposableEffectScope,
    private val motion: SceneMotion,
    private val manager: SensorManager?,
    private val listener: SceneTiltListener
) : DisposableEffectResult {
    override fun dispose() {
        // A null manager or a failing unregister is skipped, so the tilt reset below still runs.
        runCatching { manager?.unregisterListener(listener) }
        motion.tilt = Offset.Zero
    }
}
