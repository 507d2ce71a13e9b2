package com.syrilix.ui.wallpaper

import android.content.Context
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.view.TextureView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.syrilix.data.Wallpapers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import kotlin.math.max

/**
 * The wallpaper [presetId] (a preset, or the user's photo for "custom:" ids) filling its box.
 * When [live], it follows the phone's tilt and rises into place each time [motion] plays; a preset
 * with a depth map is warped by depth (API 33+, [depth] on) so near things move more than far
 * ones, and a photo that is a motion photo plays its video once per play. [slot] (0 or 1) keeps
 * two wallpapers on screen apart in the warp's shader cache.
 */
@Composable
fun LiveWallpaper(
    presetId: String,
    modifier: Modifier = Modifier,
    live: Boolean = true,
    depth: Boolean = true,
    motion: SceneMotion = remember { SceneMotion() },
    slot: Int = 0,
) {
    val ctx = LocalContext.current
    val item = remember(presetId) { Wallpapers.byId(presetId) }
    val image by produceState<ImageBitmap?>(null, presetId, Wallpapers.customVersion(ctx, presetId)) {
        value = if (item != null) liveWallpaperImage(ctx, item)
        else withContext(Dispatchers.IO) { Wallpapers.loadCustom(ctx) }
    }
    val depthMap by produceState<Bitmap?>(null, item, depth) {
        value = if (depth && item != null && Build.VERSION.SDK_INT >= 33) liveWallpaperDepth(ctx, item) else null
    }
    if (live) {
        DisposableEffect(motion) {
            val manager = ctx.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
            val listener = SceneTiltListener(Ref.ObjectRef(), Ref.FloatRef(), Ref.FloatRef(), motion)
            val sensor = manager?.getDefaultSensor(Sensor.TYPE_GRAVITY)
                ?: manager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            if (sensor != null) runCatching { manager?.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI) }
            SceneTiltDisposable(this, motion, manager, listener)
        }
        LaunchedEffect(presetId) { motion.play() }
    }
    Box(modifier.fillMaxSize().clipToBounds()) {
        val img = image ?: return@Box
        Image(
            img, null,
            Modifier.fillMaxSize().graphicsLayer {
                val shift = if (live) motion.shift(density) else Offset.Zero
                val zoom = if (live) motion.zoom() else 0f
                val d = depthMap
                // Where the image lands in the box under the centre crop of ContentScale.Crop.
                val s = max(size.width / img.width, size.height / img.height)
                val fx = if (d != null && Build.VERSION.SDK_INT >= 33) Warp.effect(
                    slot, d, Offset.Zero,
                    Offset((size.width - img.width * s) / 2f, (size.height - img.height * s) / 2f), s,
                    img.width, img.height, Offset(size.width / 2f, size.height / 2f), shift, zoom,
                ) else null
                renderEffect = fx
                if (fx == null) {
                    // Without depth the whole picture moves, scaled past the edges it travels.
                    val over = if (live) 1.06f + zoom else 1f
                    scaleX = over
                    scaleY = over
                    translationX = shift.x
                    translationY = shift.y
                }
            },
            contentScale = ContentScale.Crop,
        )
        if (live && item == null) MotionPhotoLayer(motion)
    }
}

/** The video of the user's motion photo over the still, played once each time [motion] plays. */
@Composable
private fun MotionPhotoLayer(motion: SceneMotion) {
    val ctx = LocalContext.current
    val file = remember { Wallpapers.customFile(ctx) }
    val hasVideo by produceState(false, file) {
        value = withContext(Dispatchers.IO) { motionPhotoVideoOffset(file) != null }
    }
    if (!hasVideo) return
    val showing = remember { mutableStateOf(false) }
    val holder = remember { arrayOfNulls<Any?>(4) }
    LaunchedEffect(motion.plays) {
        // Wanted now; starts here when the surface is ready, else when it becomes available.
        holder[2] = true
        if ((holder[1] as? TextureView)?.isAvailable == true) motionPhotoLayerStart(holder, file, showing)
    }
    AndroidView(
        factory = { c ->
            TextureView(c).also { v ->
                v.isOpaque = false
                holder[1] = v
                v.surfaceTextureListener = MotionPhotoSurfaceListener(holder, file, showing, v)
            }
        },
        modifier = Modifier.fillMaxSize().graphicsLayer { alpha = if (showing.value) 1f else 0f },
    )
    DisposableEffect(holder) { MotionPhotoDisposable(holder) }
}
