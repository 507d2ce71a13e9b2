/*
 * Renders one home-screen widget chosen by its id string, passing each kind the shared size, fill
 * and glass modifiers plus only the data and callbacks it needs. A WidgetBody is built with every
 * input up front and is itself a composable lambda, so a caller can hold it and invoke it later
 * inside composition. Edit mode reaches the child widgets through a composition local rather than
 * as a parameter. Tap actions for battery, calendar, folders and app launches are set up here; an
 * unknown id renders nothing.
 */
package com.syrilix.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import com.syrilix.data.WeatherState
import com.syrilix.media.NowPlayingController
import com.syrilix.media.NowPlayingState
import com.syrilix.model.AppInfo
import com.syrilix.model.HomeFolder
import com.syrilix.model.IconStyle
import com.syrilix.model.LauncherSettings
import com.syrilix.model.folders
import com.syrilix.model.uses24h
import com.syrilix.ui.appwidget.HostedAppWidget
import com.syrilix.ui.components.AnalogClockWidget
import com.syrilix.ui.components.BigClockWidget
import com.syrilix.ui.components.ControlsWidget
import com.syrilix.ui.components.DateWidget
import com.syrilix.ui.components.LiquidClockWidget
import com.syrilix.ui.components.LocalWidgetsInteractive
import com.syrilix.ui.components.MusicBigWidgetContent

import com.syrilix.ui.components.MoonWidget
import com.syrilix.ui.components.NotesWidget
import com.syrilix.ui.components.PhotoWidget
import com.syrilix.ui.components.PrayerWidget
import com.syrilix.ui.components.ProgressWidget
import com.syrilix.ui.components.SearchWidget
import com.syrilix.ui.components.StorageWidget
import com.syrilix.ui.components.SuggestedAppsWidget
import com.syrilix.ui.components.TimerWidget
import com.syrilix.ui.components.WeekWidget
import com.syrilix.ui.components.WorldClockWidget
import com.syrilix.ui.components.BatteryWidget
import com.syrilix.ui.components.CalendarWidget
import com.syrilix.ui.components.WeatherWidget
import com.syrilix.ui.components.openBatterySettings
import com.syrilix.ui.components.openCalendarApp
import com.syrilix.ui.components.widgetTap
import com.syrilix.ui.theme.parseAccent

internal class WidgetBody(
    private val wid: String,
    private val weatherState: WeatherState,
    private val lang: String,
    private val width: Int,
    private val height: Int,
    private val onRequestWeather: () -> Unit,
    private val fill: Modifier,
    private val glassMod: Modifier?,
    private val context: android.content.Context,
    private val settings: LauncherSettings,
    private val suggested: List<String>,
    private val apps: Map<String, AppInfo>,
    private val style: IconStyle,
    private val onLaunch: (AppInfo) -> Unit,
    private val onOpenSearch: () -> Unit,
    private val onOpenFolder: (String) -> Unit,
    private val nowPlaying: NowPlayingState,
    private val musicController: NowPlayingController,
    private val onEnableMusic: () -> Unit,
    private val editMode: Boolean,
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        // Widgets are only live outside edit mode — in edit they're inert.
        CompositionLocalProvider(LocalWidgetsInteractive provides !editMode) {
        // Branches are tried top to bottom and the first match wins; the prefix branches take
        // every id starting with "folder_" or "aw_", and an id that matches no branch draws
        // nothing inside the provider.
        when {
            wid == "search" -> SearchWidget(lang, width, height, fill, glassMod, onOpenSearch)
            wid == "apps" -> {
                // one row of four, or up to two rows when the widget is wide enough
                val cap = if (width >= 4) 4 * height.coerceAtMost(2) else 4
                // Suggested entries come first in their given order, skipping names not found in
                // apps, followed by all apps sorted by lowercase label; distinctBy keeps the first
                // copy of each package, so a suggested app is not repeated in the alphabetical
                // tail.
                val picks = (suggested.mapNotNull { apps[it] } + apps.values.sortedBy { it.label.lowercase() })
                    .distinctBy { it.packageName }.take(cap)
                val shape = settings.iconShape
                val tone = settings.iconTone
                val onPick = { app: AppInfo -> onLaunch(app) }
                SuggestedAppsWidget(lang, width, height, fill, glassMod, picks, style, shape, tone, onPick)
            }
            wid.startsWith("folder_") -> {
                // The whole id, prefix included, is compared against the folder ids from settings;
                // if none matches, this branch draws nothing.
                val folder = folders(settings).firstOrNull { it.id == wid }
                if (folder != null) {
                    val shape = settings.iconShape
                    val tone = settings.iconTone
                    val launch: (AppInfo) -> Unit = { app -> onLaunch(app) }
                    // Tapping the folder sends only its id to onOpenFolder.
                    val open: () -> Unit = { folderTapped(onOpenFolder, folder) }
                    FolderWidget(folder, apps, width, height, style, shape, tone, fill, launch, open)
                }
            }
            wid == "battery" -> {
                val tap = { openBatterySettings(context) }
                // The tap handler is attached to the fill modifier, while the glass modifier stays
                // separate.
                BatteryWidget(lang, width, height, fill.widgetTap(tap), glassMod)
            }
            wid == "weather" -> WeatherWidget(weatherState, lang, width, height, onRequestWeather, fill, glassMod)
            wid == "calendar" -> {
                val tap = { openCalendarApp(context) }
                CalendarWidget(lang, width, height, fill.widgetTap(tap), glassMod)
            }
            wid == "date" -> DateWidget(lang, width, height, fill, glassMod)
            wid == "clock" -> AnalogClockWidget(lang, settings.uses24h(LocalContext.current), width, height, fill, glassMod)
            // This widget gets the glassMode flag instead of glassMod, and its opacity comes from
            // settings clamped to 0.15..1, so 0.05 becomes 0.15 and 1.4 becomes 1.
            wid == "bigclock" -> BigClockWidget(lang, settings.uses24h(LocalContext.current), settings.lockClockFont, settings.lockClockWeight, settings.glassMode, width, height,
                fill.graphicsLayer { alpha = settings.lockClockAlpha.coerceIn(0.15f, 1f) })
            // When glassMod is null, these widgets receive an empty Modifier instead of null.
            wid == "worldclock" -> WorldClockWidget(lang, settings.uses24h(LocalContext.current), settings.worldCities, width, height, fill, glassMod ?: Modifier)
            wid == "photo" -> PhotoWidget(lang, width, height, fill, glassMod ?: Modifier)
            wid == "notes" -> NotesWidget(lang, width, height, fill, glassMod)
            wid == "liquidclock" -> LiquidClockWidget(lang, settings.uses24h(LocalContext.current), width, height, fill)
            wid == "week" -> WeekWidget(lang, parseAccent(settings.accentColorHex), width, height, fill, glassMod ?: Modifier)
            wid == "moon" -> MoonWidget(lang, width, height, fill, glassMod ?: Modifier)
            // This widget ignores width, height and fill. It is centred in a full-size box on the
            // glass card, which is left off when glass mode is off.
            wid == "music" -> Box(Modifier.fillMaxSize().then(glassMod ?: Modifier), contentAlignment = Alignment.Center) {
                MusicBigWidgetContent(nowPlaying, onEnableMusic, lang, musicController)
            }
            wid == "storage" -> StorageWidget(lang, width, height, fill, glassMod)
            wid == "progress" -> ProgressWidget(lang, width, height, fill, glassMod)
            wid == "timer" -> TimerWidget(lang, width, height, fill, glassMod)
            wid == "controls" -> ControlsWidget(lang, width, height, fill, glassMod)
            wid == "prayer" -> PrayerWidget(lang, width, height, fill, glassMod)
            // An app's own widget, hosted by AppWidgetStore; usable only outside edit mode.
            wid.startsWith("aw_") -> HostedAppWidget(wid, !editMode, lang == "it", fill, null)
        }
        } // CompositionLocalProvider
    }
}

/**
 * Kept outside the class so the lambda built in the folder branch only forwards the folder's id.
 */
private fun folderTapped(onOpenFolder: (String) -> Unit, folder: HomeFolder) {
    onOpenFolder(folder.id)
}
