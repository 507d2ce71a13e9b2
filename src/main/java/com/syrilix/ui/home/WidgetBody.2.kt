/*
 * Maps a widget id string to the composable that draws it on the home screen. The class is built
 * once with settings, state and callbacks, then called once per widget through invoke with the id,
 * its index and its page. invoke builds a glass modifier only when glass mode is on, and turns off
 * interaction through LocalWidgetsInteractive while in edit mode. It then dispatches on the id:
 * fixed ids go to built-in widgets, while "folder:" and "app:" ids are resolved against settings
 * and the app map. Anything unresolved goes to unknownWidget, which draws only ids carrying the
 * user-widget prefix.
 */
package com.syrilix.ui.home

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.syrilix.data.WeatherState
import com.syrilix.media.NowPlayingController
import com.syrilix.media.NowPlayingState
import com.syrilix.model.AppInfo
import com.syrilix.model.IconStyle
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.components.LocalWidgetsInteractive
import com.syrilix.ui.components.widgetGlass
import dev.liquidglass.compose.LiquidGlassProviderState

/** One widget's content. Returns nothing — draws itself. */
class WidgetBody(
    private val settings: LauncherSettings,
    private val hazeState: LiquidGlassProviderState,
    private val editMode: Boolean,
    private val weatherState: WeatherState,
    private val onRequestWeather: () -> Unit,
    private val suggested: List<String>,
    private val apps: Map<String, AppInfo>,
    private val style: IconStyle,
    private val onLaunch: (AppInfo) -> Unit,
    private val onOpenSearch: () -> Unit,
    private val onOpenFolder: (String) -> Unit,
    private val nowPlaying: NowPlayingState,
    private val musicController: NowPlayingController,
    private val onEnableMusic: () -> Unit,
) {
    /**
     * Called as body(wid, index, page); index reaches only the clock and date widgets, while page
     * also chooses the third widgetGlass argument.
     */
    @Composable
    operator fun invoke(wid: String, index: Int, page: Int) {
        // Glass card wraps the WIDGET (one card around the whole widget). Search is tall.
        val glass: Modifier? = if (settings.glassMode) widgetGlass(
            Modifier,
            hazeState,
            when {
                // Example: "search" on page 0 or 1 gets 100.dp, and any other id on those pages
                // gets 28.dp; every id on page 2 or later, search included, gets 32.dp.
                wid == "search" && page <= 1 -> 100.dp
                page <= 1 -> 28.dp
                else -> 32.dp
            },
            settings.blurRadiusDp.dp,
            settings.widgetClarity,
        ) else null
        val context = LocalContext.current
        // One fill-size modifier shared by every branch as the widget's inner layout.
        val inner = Modifier.fillMaxSize()
        val lang = settings.language
        // Widgets are only live outside edit mode — in edit they're inert.
        CompositionLocalProvider(LocalWidgetsInteractive provides !editMode) {
        // Exact ids are matched first, so only ids outside this list reach the prefix checks
        // below.
        when (wid) {
            "clock" -> ClockWidget(glass, lang, index, page, inner)
            "date" -> DateWidget(glass, lang, index, page, inner)
            "weather" -> WeatherWidget(weatherState, lang, onRequestWeather, glass, inner)
            "suggested" -> {
                // The suggested card is built inline: a label, an 8dp gap, then the dock of
                // suggested entries resolved through apps.
                WidgetCard(glass, inner) {
                    Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
                        SectionLabel(LocalStrings.current.suggested)
                        Spacer(Modifier.height(8.dp))
                        SuggestionsDock(suggested, apps, style, onLaunch)
                    }
                }
            }
            "notes" -> NotesWidget(glass, inner)
            "nowplaying" -> NowPlayingWidget(nowPlaying, musicController, glass, inner, onEnableMusic)
            "portal" -> GlyphField(inner)
            "search" -> SearchBar(onClick = onOpenSearch)
            else -> when {
                wid.startsWith("folder:") -> {
                    val folderId = wid.removePrefix("folder:")
                    // Exact id match in settings.folders; a stale id whose folder no longer exists
                    // falls through to unknownWidget.
                    val f = settings.folders.firstOrNull { it.id == folderId }
                    if (f != null) FolderWidget(f, apps, style, onLaunch, { onOpenFolder(folderId) }, glass, inner)
                    else unknownWidget(wid, inner)
                }
                wid.startsWith("app:") -> {
                    val pkg = wid.removePrefix("app:")
                    // Dock apps get the same smart folders as home screen apps
                    val smart = dockAppSmartFolder(pkg)
                    // A smart folder for the package takes precedence over the single app, and
                    // opening it uses the key "smart:" plus the package, e.g. "app:com.x" opens
                    // "smart:com.x". Without one, the package must be in apps, or the id goes to
                    // unknownWidget.
                    if (smart != null) FolderWidget(smart, apps, style, onLaunch, { onOpenFolder("smart:$pkg") }, glass, inner)
                    else apps[pkg]?.let { AppWidget(it, style, onLaunch, glass, inner) } ?: unknownWidget(wid, inner)
                }
                else -> unknownWidget(wid, inner)
            }
        }
        } // CompositionLocalProvider
    }

    // Dropped user widget → embed its live RemoteViews,
    // wrapped in the same glass card so it sits in the theme.
    @Composable private fun unknownWidget(wid: String, inner: Modifier) {
        // Ids without the user prefix compose nothing, leaving the slot empty.
        if (wid.startsWith(DropZones.USER_PREFIX)) {
            val uw = settings.userWidgets.firstOrNull { it.widgetId == wid }
            // The card receives null rather than the glass modifier built in invoke, and a missing
            // settings entry still shows the view with an empty label.
            WidgetCard(null, inner) { UserWidgetView(wid, uw?.label.orEmpty()) }
        }
    }
}
