package com.syrilix.ui.island

import android.app.PendingIntent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap

/** One live activity shown in the pill. */
data class IAct(
    val kind: IKind,
    val key: String,                       // unique id
    val title: String = "",
    val text: String = "",
    val app: String = "",
    val pkg: String = "",                  // sender package
    val icon: ImageBitmap? = null,
    val whenMs: Long = 0L,
    val chrono: Boolean = false,
    val down: Boolean = false,
    val progress: Float = -1f,             // 0..1, -1 = none
    val color: Color = Color.White,
    val open: PendingIntent? = null,
    val actions: List<Pair<String, PendingIntent>> = emptyList(), // (label, intent)
    val level: Int = -1,                   // -1 = none
    val mode: Int = 0,
    val since: Long = System.currentTimeMillis(),
)
