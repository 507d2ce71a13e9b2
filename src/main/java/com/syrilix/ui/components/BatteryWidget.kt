package com.syrilix.ui.components

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.fx.rememberBattery

/** Battery level as a ring with the percentage; green while charging, red at 20% or less. */
@Composable
fun BatteryWidget(language: String, cols: Int, rows: Int, modifier: Modifier, background: Modifier?) {
    val (level, charging) = rememberBattery()
    val accent = when {
        charging -> Color(0xFF30D158)
        level in 0..20 -> Color(0xFFFF453A)
        else -> Color.White
    }
    WidgetBox(modifier, background, DarkSolid, rows, Alignment.Center) {
        Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.fillMaxHeight().aspectRatio(1f), contentAlignment = Alignment.Center) {
                Canvas(Modifier.fillMaxSize()) {
                    val stroke = size.minDimension * 0.1f
                    drawArc(Color.White.copy(alpha = 0.15f), 0f, 360f, false, style = Stroke(stroke))
                    // An unknown level (-1) draws the empty track only.
                    drawArc(accent, -90f, 360f * level.coerceIn(0, 100) / 100f, false, style = Stroke(stroke, cap = StrokeCap.Round))
                }
                if (charging) Icon(Icons.Rounded.Bolt, null, tint = accent)
                else Text(if (level >= 0) "$level" else "", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
            if (cols >= 2) {
                Column {
                    Text(if (level >= 0) "$level%" else "", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Light, maxLines = 1)
                    Text(
                        if (charging) tr(language, "Charging", "In carica", "Cargando", "En charge", "L\u00e4dt")
                        else widgetName("battery", language),
                        color = Color.White.copy(alpha = 0.7f), fontSize = 13.sp, maxLines = 1,
                    )
                }
            }
        }
    }
}

/** Opens the battery usage screen, or the settings when it is missing. */
fun openBatterySettings(context: Context) {
    launch(context, Intent(Intent.ACTION_POWER_USAGE_SUMMARY), Intent(Settings.ACTION_SETTINGS))
}
