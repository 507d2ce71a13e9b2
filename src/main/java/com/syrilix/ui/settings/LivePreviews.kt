/*
 * Renders two 170dp rounded preview cards for settings screens, each drawn over the current
 * wallpaper preset. The first shows date, search and moon widgets as glass panels at a given
 * opacity and the configured blur radius. The wallpaper layer is the glass source, and all three
 * widget glass modifiers read from the same provider state. The second shows the lock-screen clock
 * with the chosen font, stretch, weight and color, faded by the given alpha.
 */
package com.syrilix.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.syrilix.model.LauncherSettings
import com.syrilix.ui.components.DateWidget
import com.syrilix.ui.components.MoonWidget
import com.syrilix.ui.components.SearchWidget
import com.syrilix.ui.components.WallpaperLayer
import com.syrilix.ui.components.widgetGlass
import com.syrilix.ui.glass.glassSource
import com.syrilix.ui.lock.StretchClock
import com.syrilix.ui.lock.clockFont
import com.syrilix.ui.theme.parseAccent

import dev.liquidglass.compose.LiquidGlassProviderState

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

@Composable
fun WidgetClarityPreview(settings: LauncherSettings, alpha: Float) {
    // Remembered so one provider instance lasts across recompositions and is shared by the
    // wallpaper source and every widget that reads it.
    val glassState = remember {
        LiquidGlassProviderState()
    }
    Box(
        Modifier
            .fillMaxWidth()
            .height(170.dp)
            .clip(RoundedCornerShape(22.dp)),
        contentAlignment = Alignment.TopStart,
    ) {
        // The wallpaper publishes its backdrop for the glass on top of it.
        WallpaperLayer(settings.wallpaperPreset, Modifier.fillMaxSize().glassSource(glassState))
        Row(Modifier
            .fillMaxSize()
            .padding(14.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // Each widget gets the same glass state, blur radius and alpha, with a different
            // corner size per widget.
            DateWidget(
                settings.language, 2, 2, Modifier.size(140.dp),
                Modifier.widgetGlass(glassState, 32.dp, settings.blurRadiusDp.dp, alpha),
            )
            // Weight 1f gives this column whatever width is left after the 140dp date widget and
            // the 12dp gap.
            Column(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                SearchWidget(
                    settings.language, 4, 1, Modifier
                        .fillMaxWidth()
                        .height(60.dp), Modifier.widgetGlass(glassState, 100.dp, settings.blurRadiusDp.dp, alpha),
                ) {}
                MoonWidget(
                    settings.language, 4, 1, Modifier
                        .fillMaxWidth()
                        .height(60.dp), Modifier.widgetGlass(glassState, 28.dp, settings.blurRadiusDp.dp, alpha),
                )
            }
        }
    }
}

@Composable
fun ClockAlphaPreview(settings: LauncherSettings, alpha: Float) {
    // The time is formatted once, on the first composition, as 24-hour "HH:mm", so the preview
    // does not advance while shown.
    val timeText = remember {
        LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))
    }
    Box(
        Modifier
            .fillMaxWidth()
            .height(170.dp)
            .clip(RoundedCornerShape(22.dp)),
        contentAlignment = Alignment.Center,
    ) {
        WallpaperLayer(settings.wallpaperPreset, Modifier.fillMaxSize())
        StretchClock(
            timeText,
            clockFont(settings.lockClockFont),
            settings.lockClockStretch.coerceIn(0.8f, 1.6f),
            Modifier.padding(horizontal = 24.dp),
            settings.lockClockWeight,
            false,
            parseAccent(settings.lockClockColor).copy(alpha = alpha.coerceIn(0.15f, 1f)),
            70f,
        )
    }
}
