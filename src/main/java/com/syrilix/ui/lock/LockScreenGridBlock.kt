package com.syrilix.ui.lock

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

internal class LockScreenGridBlock(
    private val musicAnim: androidx.compose.animation.core.Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    private val gap: androidx.compose.ui.unit.Dp,
    private val rowWidgets: ArrayList<String>,
    private val freeSlots: Int,
    private val weather: com.syrilix.data.WeatherState?,
    private val isIt: Boolean,
    private val lockGlassBg: com.syrilix.ui.glass.GlassState,
    private val sideTile: androidx.compose.ui.unit.Dp,
    private val nowPlaying: com.syrilix.media.NowPlayingState?,
    private val bounds: java.util.HashMap<String, androidx.compose.ui.geometry.Rect>,
    private val onWidgetDrop: (String, androidx.compose.ui.geometry.Offset, androidx.compose.ui.geometry.Offset) -> Unit,
    private val widgetsDelegate: androidx.compose.runtime.MutableState<List<String>>,
    private val onMusicTap: () -> Unit,
    private val editingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val addTiles: @androidx.compose.runtime.Composable (Int, androidx.compose.ui.Modifier) -> Unit,
) : @androidx.compose.runtime.Composable () -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke() {
        
    // iOS-ГЛУБИНА: пока панель музыки раскрыта — сетка плавно
    // сдвигается и чуть проваливается «назад» (scaleY 0.93, alpha 0.6) —
    // словно музыка вырастает поверх виджетов; при закрытии плавно
    // возвращается по тому же easing (graphicsLayer читает musicAnim
    // прямо в фазе отрисовки — здесь нет проглоченной рекомпозиции).
    Column(modifier = Modifier
        .padding(top = 10.dp)
        .graphicsLayer {
            // t runs from 0 (closed) to 1 (open); translationY is in pixels, not dp, so the shift
            // looks smaller on denser screens.
            val t = musicAnim.value
            translationY = -36f * t
            scaleY = 1f - 0.07f * t
            alpha = 1f - 0.4f * t
        },
        verticalArrangement = Arrangement.spacedBy(gap)) {
        // группировка: каждый медиа-виджет (2 слота) — отдельной строкой,
        // слотовые виджеты группируются по 2
        val rows = ArrayList<List<String>>()
        // Order is kept: a waiting single is flushed before any two-slot widget. For example [a,
        // M, b, c, d] with M two-slot gives rows [a], [M], [b, c], [d].
        var pending = ArrayList<String>()
        for (id in rowWidgets) {
            if (slotsOf(id) == 2) {
                if (pending.isNotEmpty()) { rows.add(pending.toList()); pending = ArrayList() }
                rows.add(listOf(id))
            } else {
                pending.add(id)
                if (pending.size == 2) { rows.add(pending.toList()); pending = ArrayList() }
            }
        }
        // An odd single left at the end gets a row of its own.
        if (pending.isNotEmpty()) rows.add(pending.toList())
        for (row in rows) {
            Row(horizontalArrangement = Arrangement.spacedBy(gap), verticalAlignment = Alignment.Top) {
                for (wid in row) {
                    val twoCol = slotsOf(wid) == 2
                    // A two-slot tile spans two tiles plus the gap between them, so it lines up
                    // with a pair row. For example, 80dp tiles with a 12dp gap give 172dp.
                    val w = if (twoCol) sideTile * 2 + gap else sideTile
                    // Removing asks first; the confirmed removal takes wid out of the widget list.
                    LockTile(wid, wid, weather, isIt, lockGlassBg, Modifier.size(w, sideTile),
                        nowPlaying, editingDelegate.value, bounds, onWidgetDrop,
                        onRemove = LockScreenRemoveWidgetPrompt(isIt, wid, @Suppress("UNCHECKED_CAST") (widgetsDelegate as androidx.compose.runtime.MutableState<Any?>), 0),
                        onTap = onMusicTap)
                }
            }
        }
        // свободные слоты: «+» только в режиме редактирования и только
        // пока свободные слоты есть (не больше двух в строке)
        if (editingDelegate.value && freeSlots > 0) {
            Row(horizontalArrangement = Arrangement.spacedBy(gap), verticalAlignment = Alignment.Top) {
                // No more than two "+" tiles are shown, however many slots are free.
                addTiles(minOf(freeSlots, 2), Modifier.size(sideTile))
            }
        }
    }
    }

}
