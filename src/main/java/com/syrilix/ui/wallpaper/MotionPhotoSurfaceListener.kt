/*
 * Connects TextureView surface callbacks to the motion photo layer functions, which all share one
 * holder array. Playback starts when the surface becomes available, resizes refit the view to the
 * file, and destruction releases the holder.
 */
package com.syrilix.ui.wallpaper

import android.graphics.SurfaceTexture
import android.view.TextureView
import androidx.compose.runtime.MutableState
import java.io.File

internal class MotionPhotoSurfaceListener(
    private val holder: Array<Any?>,
    private val file: File,
    private val showing: MutableState<Boolean>,
    private val view: TextureView
) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Start runs only when holder slot 2 equals Boolean true; null or any other value skips
        // it.
        if (holder[2] == true) motionPhotoLayerStart(
            /* holder = */ holder,
            /* file = */ file,
            /* showing = */ showing
        )
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) { motionPhotoLayerFit(
        /* file = */ file,
        /* view = */ view
    ) }
    /**
     * Returning true lets the TextureView release the SurfaceTexture itself after this call.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean { motionPhotoLayerRelease(
        /* holder = */ holder
    ); return true }
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) { }
}
