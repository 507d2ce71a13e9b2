/*
 * Compose effect cleanup that releases the motion photo layer kept in the shared holder array.
 */
package com.syrilix.ui.wallpaper

import androidx.compose.runtime.DisposableEffectResult

internal class MotionPhotoDisposable(
    private val holder: Array<Any?>
) : DisposableEffectResult {
    override fun dispose() { motionPhotoLayerRelease(
        /* holder = */ holder
    ) }
}
