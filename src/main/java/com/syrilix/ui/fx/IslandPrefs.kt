package com.syrilix.ui.fx

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.util.sharedPrefs

/**
 * The Dynamic Island's settings live in prefs comet_island: "on" (its service switched on),
 * "island", "placed", "calibrate", the offsets "dx"/"dy" and the scales "w"/"h", and one flag per
 * thing it shows.
 */
private const val ISLAND_PREFS = "comet_island"

fun Context.setBool(key: String, value: Boolean) {
    sharedPrefs(ISLAND_PREFS).edit().putBoolean(key, value).apply()
}

fun Context.setFloat(key: String, value: Float) {
    sharedPrefs(ISLAND_PREFS).edit().putFloat(key, value).apply()
}

/** A labelled switch bound to the island flag [key], [default] until first set. */
@Composable
fun PrefRow(key: String, label: String, default: Boolean) {
    val ctx = LocalContext.current
    var on by remember(key) { mutableStateOf(ctx.sharedPrefs(ISLAND_PREFS).getBoolean(key, default)) }
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), color = Color.White, fontSize = 15.sp)
        Switch(checked = on, onCheckedChange = { ctx.setBool(key, it); on = it },
            colors = SwitchDefaults.colors(checkedTrackColor = Color(0xFF32D74B)))
    }
}
