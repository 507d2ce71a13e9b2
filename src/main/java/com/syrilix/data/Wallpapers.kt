package com.syrilix.data

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.syrilix.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The bundled wallpaper presets and the user's own photo ("custom:<ms>" ids, kept in one file),
 * and applying either to the system's home and lock wallpapers.
 */
object Wallpapers {
    val all = listOf(
        WallpaperItem("a_comet", "Cometa", "Comet", "Astratti", "Abstract", R.drawable.wp_a_comet, "Comet", "CC0"),
        WallpaperItem("a_orbs", "Sfere", "Orbs", "Astratti", "Abstract", R.drawable.wp_a_orbs, "Comet", "CC0"),
        WallpaperItem("d_moonlit", "Chiaro di luna", "Moonlit", "Scuri", "Dark", R.drawable.wp_d_moonlit, "Comet", "CC0"),
        WallpaperItem("m_golden", "Dorato", "Golden", "Minimal", "Minimal", R.drawable.wp_m_golden, "Comet", "CC0"),
    )

    fun byId(id: String?): WallpaperItem? = all.firstOrNull { it.id == id }

    fun isCustom(id: String): Boolean = id.startsWith("custom:")

    /** The photo behind every "custom:" id. */
    fun customFile(ctx: Context): File = File(ctx.filesDir, "wallpaper_custom.jpg")

    /** The photo's version for a "custom:" [id] (its file's mtime), 0 for any other: it changes when the photo is replaced. */
    fun customVersion(ctx: Context, id: String): Long = if (isCustom(id)) customFile(ctx).lastModified() else 0L

    fun loadCustom(ctx: Context): ImageBitmap? =
        runCatching { BitmapFactory.decodeFile(customFile(ctx).path)?.asImageBitmap() }.getOrNull()

    /** Decodes a picked photo, turned upright by its EXIF orientation; null when it can't be read. */
    fun decodeOriented(ctx: Context, uri: Uri): Bitmap? {
        val bmp = ctx.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
        val degrees = runCatching {
            ctx.contentResolver.openInputStream(uri)?.use {
                when (ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                    else -> 0f
                }
            }
        }.getOrNull() ?: 0f
        if (degrees == 0f) return bmp
        return Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, Matrix().apply { postRotate(degrees) }, true)
    }

    /**
     * Sets preset or photo [id] as the system wallpaper of [target]: "home", "lock" or "both". A
     * system that refuses the bitmap (Robolectric's setBitmap throws) leaves the caller running.
     */
    suspend fun applyToSystem(ctx: Context, id: String, target: String = "both") = withContext(Dispatchers.IO) {
        val bmp = if (isCustom(id)) BitmapFactory.decodeFile(customFile(ctx).path)
        else byId(id)?.let { BitmapFactory.decodeResource(ctx.resources, it.res) }
        if (bmp != null) {
            val which = when (target) {
                "home" -> WallpaperManager.FLAG_SYSTEM
                "lock" -> WallpaperManager.FLAG_LOCK
                else -> WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
            }
            runCatching { WallpaperManager.getInstance(ctx).setBitmap(bmp, null, true, which) }
        }
    }
}
