package com.syrilix.ui.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Alarm
import androidx.compose.material.icons.rounded.BatteryFull
import androidx.compose.material.icons.rounded.CalendarToday
import androidx.compose.material.icons.rounded.Cloud
import androidx.compose.material.icons.rounded.DirectionsWalk
import androidx.compose.material.icons.rounded.FlashlightOn
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material.icons.rounded.Thermostat
import androidx.compose.material.icons.rounded.WaterDrop
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.R
import com.syrilix.data.Wallpapers
import com.syrilix.model.LockTheme
import com.syrilix.ui.lock.clockFont
import com.syrilix.ui.lock.StretchClock
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** A little phone with a lock-screen preview. */
@Composable
fun PhoneMock(theme: LockTheme, italian: Boolean, modifier: Modifier) {
    val locale = if (italian) Locale.ITALIAN else Locale.ENGLISH
    // The time is captured once and kept across recompositions, so the preview never ticks. The
    // date line, the clock and the calendar tile all read this same instant.
    val now = remember { LocalDateTime.now() }
    // The format gives something like "5 Mar Wed" in English, with month and weekday names taken
    // from the chosen locale.
    val dateStr = now.format(DateTimeFormatter.ofPattern("d MMM EEE", locale))
    // The corner radii shrink by each padding so the layers stay concentric: 44dp minus 4dp gives
    // 40dp, and 40dp minus 3dp gives 37dp. The aspect ratio derives width from height, so a
    // 400dp-tall mock is 188dp wide.
    Box(
        modifier
            .aspectRatio(0.47f, matchHeightConstraintsFirst = true)
            .shadow(26.dp, RoundedCornerShape(44.dp), ambientColor = Color(0x662A4A80), spotColor = Color(0x662A4A80))
            .clip(RoundedCornerShape(44.dp))
            .background(Brush.verticalGradient(listOf(Color(0xFFE9EDF2), Color(0xFFBFC6D0))))
            .padding(4.dp)
            .clip(RoundedCornerShape(40.dp))
            .background(Color.Black)
            .padding(3.dp)
            .clip(RoundedCornerShape(37.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        val wp = Wallpapers.byId(theme.wallpaper)
        // An id that Wallpapers does not resolve falls back to this drawable instead of leaving
        // the screen blank.
        Image(painterResource(wp?.res ?: R.drawable.wp_a_orbs), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        // This darkens the top and bottom edges so the white status text and buttons stay readable
        // over bright wallpapers.
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Black.copy(0.25f), Color.Transparent, Color.Black.copy(0.2f)))))

        // status bar
        Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            // HH gives a 24-hour clock whatever the language flag is.
            Text(now.format(DateTimeFormatter.ofPattern("HH:mm")), color = Color.White, fontSize = 9.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            Box(Modifier.size(14.dp, 7.dp).clip(RoundedCornerShape(2.dp)).background(Color.White))
        }
        // camera hole
        Box(Modifier.align(Alignment.TopCenter).padding(top = 8.dp).size(42.dp, 12.dp).clip(RoundedCornerShape(50)).background(Color.Black))

        // The 34dp top inset keeps the clock below the status row and below the camera cutout,
        // which ends at 20dp.
        Column(
            Modifier.fillMaxSize().padding(horizontal = 12.dp).padding(top = 34.dp),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            val font = clockFont(theme.font)
            val time = now.format(DateTimeFormatter.ofPattern("HH:mm"))
            // small date line shown above the clock in the coloros and column layouts
            val dateLine: @Composable () -> Unit = {
                Text(dateStr, color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
            }
            // Any layout id other than "coloros" or "column" gets the centered layout.
            when (theme.layout) {
                "coloros" -> {
                    dateLine()
                    Spacer(Modifier.height(4.dp))
                    // Tile values here and below are fixed sample data, not device readings.
                    StretchClock(time, font, theme.stretch, null, theme.weight, true, Color.White, sizeSp = 40f)
                    Spacer(Modifier.height(8.dp))
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        MiniTile(Icons.Rounded.Alarm, "09:40"); MiniTile(Icons.Rounded.Cloud, "14°")
                    }
                }
                "column" -> {
                    dateLine()
                    Spacer(Modifier.height(4.dp))
                    Row(verticalAlignment = Alignment.Top) {
                        // The weight gives the clock whatever width the tile column leaves over.
                        Box(Modifier.weight(1f)) { StretchClock(time, font, theme.stretch, null, theme.weight, true, Color.White, sizeSp = 30f, textAlign = -1) }
                        Spacer(Modifier.width(5.dp))
                        Column(verticalArrangement = Arrangement.spacedBy(5.dp), horizontalAlignment = Alignment.Start) {
                            MiniTile(Icons.Rounded.BatteryFull, "80%"); MiniTile(Icons.Rounded.DirectionsWalk, "2400")
                            MiniTile(Icons.Rounded.Thermostat, "21°"); MiniTile(Icons.Rounded.Alarm, "06:45")
                        }
                    }
                }
                else -> {
                    // The first letter is title-cased because some locales, such as Italian,
                    // format weekday names in lowercase.
                    androidx.compose.material3.Text(now.format(DateTimeFormatter.ofPattern("EEEE d MMMM", locale)).replaceFirstChar { it.titlecase(locale) },
                        Modifier.align(Alignment.CenterHorizontally),
                        color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(2.dp))
                    // This layout always passes a stretch of 1f and does not use theme.stretch.
                    StretchClock(time, font, 1f, null, theme.weight, true, Color.White, sizeSp = 44f)
                    Spacer(Modifier.height(6.dp))
                    Row(Modifier.align(Alignment.CenterHorizontally), horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.Top) {
                        MiniTile(Icons.Rounded.BatteryFull, "80%")
                        MiniTile(Icons.Rounded.WaterDrop, "59%")
                        // This tile shows the real day of the month from the captured instant.
                        MiniTile(Icons.Rounded.CalendarToday, now.dayOfMonth.toString())
                        MiniTile(Icons.Rounded.Alarm, "06:45")
                    }
                }
            }
        }
        // floating buttons
        Row(Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 18.dp),
            horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top
        ) {
            listOf(Icons.Rounded.FlashlightOn, Icons.Rounded.PhotoCamera).forEach { ic ->
                Box(Modifier.size(28.dp).clip(CircleShape).background(Color.White.copy(0.18f))
                    .border(0.6.dp, Color.White.copy(0.4f), CircleShape), contentAlignment = Alignment.Center) {
                    Icon(ic, null, Modifier.size(14.dp), tint = Color.White)
                }
            }
        }
        // home indicator
        Box(Modifier.align(Alignment.BottomCenter).padding(bottom = 6.dp).size(50.dp, 3.dp).clip(RoundedCornerShape(50)).background(Color.White))
    }
}
