package com.syrilix.ui.components

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import java.io.File

/** Foto del widget: file privato per slot e un contatore osservabile. */
object WidgetPhoto {
    var stamp by mutableIntStateOf(0)

    /**
     * Slots 0 and 1 share the unsuffixed file, and other slots get widget_photo_N.jpg.
     */
    fun file(ctx: Context, slot: Int): File =
        File(ctx.filesDir, if (slot <= 1) "widget_photo.jpg" else "widget_photo_$slot.jpg")
}
