/*
 * Packages every argument of homePagesContent into an object that can be invoked later with a
 * Composer and an Int, so the call can be repeated with the same captured values. Its only state
 * is its constructor fields, which are fixed at creation. Each invoke forwards them in declared
 * order, followed by the composer and changedBits that the caller supplies.
 */
package com.syrilix.ui.home

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import com.syrilix.data.WeatherState
import com.syrilix.media.NowPlayingController
import com.syrilix.media.NowPlayingState
import com.syrilix.model.IconStyle
import com.syrilix.model.LauncherSettings

import dev.liquidglass.compose.LiquidGlassProviderState

class HomePagesContentLambda(
    private val controller: HomeDragController,
    private val map: Map<String, AppInfo>,
    private val style: IconStyle,
    private val settings: LauncherSettings,
    private val isEditing: Boolean,
    private val pageIndexState: State<Int>,
    private val selectedIds: Set<String>,
    private val onMove: (String) -> Unit,
    private val onDrop: (String) -> Unit,
    private val onReorder: (Int, Int) -> Unit,
    private val nowPlayingState: NowPlayingState,
    private val nowPlayingController: NowPlayingController,
    private val onNowPlayingClick: () -> Unit,
    private val weatherState: WeatherState,
    private val onWeatherClick: () -> Unit,
    private val onAppClick: (String) -> Unit,
    private val onAppLongClick: (AppInfo) -> Unit,
    private val onWidgetResize: (String, Int) -> Unit,
    private val glassState: LiquidGlassProviderState,
    private val pages: List<HomePage>,
    private val onAddPage: () -> Unit,
    private val onPageChange: (Int) -> Unit,
    private val modifier: Modifier,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int,
    private val changed3: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * Implementing Function2 lets any holder of a (Composer?, Int) -> Unit run this object
     * directly. A null composer is passed on as it is.
     */
    override fun invoke(composer: Composer?, changedBits: Int) {
        // The four changed values come from construction time and pass through untouched, while
        // changedBits is the per-call value. Many neighbouring parameters share a type, such as
        // the Int values and several lambdas, so swapping two positions here would still compile
        // but would feed the wrong argument.
        homePagesContent(
            controller,
            map,
            style,
            settings,
            isEditing,
            pageIndexState,
            selectedIds,
            onMove,
            onDrop,
            onReorder,
            nowPlayingState,
            nowPlayingController,
            onNowPlayingClick,
            weatherState,
            onWeatherClick,
            onAppClick,
            onAppLongClick,
            onWidgetResize,
            glassState,
            pages,
            onAddPage,
            onPageChange,
            modifier,
            changed,
            changed1,
            changed2,
            changed3,
            composer,
            changedBits
        )
    }
}
