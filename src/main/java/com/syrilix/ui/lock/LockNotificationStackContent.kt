/*
 * Renders the lock-screen notification area in one of two shapes, chosen by the AnimatedContent
 * target state: a collapsed pile of at most three cards layered by depth, or a header with a
 * scrolling list. Shared MutableState flags link the parts. A tap on the pile sets expanded, and
 * the collapse pill clears it. The Clear pill sets clearing and then launches clearNotifs in the
 * given scope. clearNotifs resets clearing when it finishes and may collapse the view again.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.UnfoldLess
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.media.LockNotif
import com.syrilix.media.LockNotifs
import com.syrilix.ui.fx.HeaderPill
import com.syrilix.ui.fx.NotifCard
import com.syrilix.ui.glass.GlassState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** AnimatedContent content bridge hosted inside an @Composable boundary */
internal class LockNotificationStackContent(
    private val list: List<LockNotif>,
    private val glass: GlassState,
    private val isIt: Boolean,
    private val onOpen: (LockNotif) -> Unit,
    private val expanded: MutableState<Boolean>,
    private val haptics: HapticFeedback,
    private val scope: CoroutineScope,
    private val clearing: MutableState<Boolean>,
) {
    /**
     * The AnimatedContentScope receiver lets this serve as AnimatedContent's content lambda; a
     * false targetState draws the pile and true draws the expanded list.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(targetState: Boolean) {
        if (!targetState) {
            // ── Collapsed stack: the first card on top, the next ones behind it ──
            Box(Modifier.fillMaxWidth().padding(bottom = 20.dp), contentAlignment = Alignment.TopCenter) {
                val show = list.take(3)
                // Cards are emitted back to front, so with three cards the order is 2, 1, 0;
                // zIndex 10 - i also keeps card 0 (zIndex 10) above card 2 (zIndex 8).
                for (i in show.indices.reversed()) {
                    val n = show[i]
                    // Keying on the notification key ties each card's animation state to its
                    // notification, so when the list shifts a card keeps its state instead of
                    // inheriting another card's.
                    key(n.key) {
                        // off springs toward the card's current index, so when the front card
                        // leaves, the next one glides from depth 1 to 0 rather than jumping.
                        val off by animateFloatAsState(i.toFloat(),
                            spring(0.78f, 420f), label = "depth")
                        // Because it is remembered inside key, each notification gets its own
                        // fade-in that starts at 0 only when that key first enters composition;
                        // LaunchedEffect(Unit) runs it once per keyed card.
                        val enter = remember { Animatable(0f) }
                        LaunchedEffect(Unit) { enter.animateTo(1f, tween(240)) }
                        Box(
                            Modifier
                                .zIndex((10 - i).toFloat())
                                .graphicsLayer {
                                    // push deeper cards back and down, fade new cards in
                                    translationY = off * 10.dp.toPx()
                                    // Worked example: at depth 2 a card sits 20 dp lower and is
                                    // scaled to 0.90 of full size.
                                    scaleX = 1f - off * 0.05f
                                    scaleY = 1f - off * 0.05f
                                    alpha = enter.value
                                },
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // Only the front card shows a hidden count: with 5 listed it shows 4.
                            // Tapping the pile expands it when more than one notification exists,
                            // and otherwise opens the single notification.
                            NotifCard(
                                notif = n,
                                state = glass,
                                isIt = isIt,
                                isFirst = i == 0,
                                extra = if (i == 0 && list.size > 1) list.size - 1 else 0,
                                onClear = { if (list.size > 1) expanded.value = true else onOpen(n) },
                            )
                        }
                    }
                }
            }
        } else {
            // ── EXPANDED LIST with header ──
            Column(Modifier.fillMaxWidth(), Arrangement.Top, Alignment.Start) {
                Row(Modifier.fillMaxWidth().padding(bottom = 4.dp),
                    Arrangement.Start,
                    Alignment.CenterVertically) {
                    Text(if (isIt) "Notifiche" else "Notifications", Modifier.weight(1f)
                        .padding(start = 6.dp, end = 8.dp),
                        color = Color.White,
                        fontSize = 21.sp, fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
                    // The Clear pill appears only when at least one notification is clearable.
                    // clearing is set before the coroutine starts, so the flag is already true
                    // while the dismissals run.
                    if (list.any { it.clearable }) {
                        HeaderPill(Icons.Rounded.Close, if (isIt) "Cancella" else "Clear") {
                            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                            clearing.value = true
                            scope.launch { clearNotifs(clearing, expanded) }
                        }
                        Spacer(Modifier.width(8.dp))
                    }
                    HeaderPill(Icons.Rounded.UnfoldLess, null) { expanded.value = false }
                }
                // Offscreen compositing makes the DstIn gradient mask only the list's own pixels,
                // not whatever is drawn beneath it.
                LazyColumn(Modifier.fillMaxWidth()
                    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                    .drawWithContent {
                        drawContent()
                        // fade the list out at its top and bottom edges
                        val h = size.height
                        // This skips the mask at zero height to avoid dividing by it, and the
                        // stops are clamped to 0..1. Worked example: with h equal to 200 dp, the
                        // list is fully opaque from 0.07 to 0.87 of its height.
                        if (h > 0f) {
                            drawRect(
                                Brush.verticalGradient(
                                    0f to Color.Transparent,
                                    (14.dp.toPx() / h).coerceIn(0f, 1f) to Color.Black,
                                    (1f - 26.dp.toPx() / h).coerceIn(0f, 1f) to Color.Black,
                                    1f to Color.Transparent,
                                ),
                                blendMode = BlendMode.DstIn,
                            )
                        }
                    },
                    contentPadding = PaddingValues(top = 10.dp, bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(list) { n ->
                        NotifCard(
                            notif = n,
                            state = glass,
                            isIt = isIt,
                            isFirst = true,
                            extra = 0,
                            onClear = { onOpen(n) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Dismisses every clearable notification in LockNotifs.list as a staggered cascade, joins all
 * child jobs, and then resets clearing.
 */
internal suspend fun CoroutineScope.clearNotifs(
    clearing: MutableState<Boolean>,
    expanded: MutableState<Boolean>,
) {
    val victims = LockNotifs.list.filter { it.clearable }
    // Dismiss clearable notifications in reverse order, staggered by 85 ms each
    val ordered = if (victims.size > 1) victims.reversed() else victims.toList()
    // Each child coroutine starts idx × 85 ms late, so three victims begin at 0, 85 and 170 ms.
    // When Crumble.blow returns true, the child waits another 140 ms before dismissing.
    ordered.mapIndexed { idx, n ->
        launch {
            delay(idx * 85L)
            if (Crumble.blow(n)) delay(140)
            LockNotifs.dismiss(n)
        }
    }.forEach { it.join() }
    clearing.value = false
    // With one or no notifications left, the view returns to the pile, where a lone card opens
    // directly on tap.
    if (LockNotifs.list.size <= 1) expanded.value = false
}
