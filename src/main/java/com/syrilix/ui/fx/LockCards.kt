/*
 * Draws the lock screen's notification cards, their collapsed or expanded stack, and the music
 * panel. A card's sideways offset lives in an Animatable. Drag callbacks launch coroutines that
 * move it, and graphicsLayer reads it, so the card slides and fades without recomposing. When the
 * drag ends, the measured width, the offset and the release velocity go to NotifCardDragEnd. The
 * stack reads LockNotifs.list, hides keys found in Crumble.gone, and renders nothing when no cards
 * remain. Otherwise AnimatedContent swaps the content built by LockNotificationStackContent each
 * time the expanded flag flips.
 */
package com.syrilix.ui.fx

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.media.LockNotif
import com.syrilix.media.LockNotifs
import com.syrilix.media.NowPlayingController
import com.syrilix.media.NowPlayingState
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.island.MusicExpanded
import com.syrilix.ui.lock.Crumble
import com.syrilix.ui.lock.LockNotificationStackCleanup
import com.syrilix.ui.lock.LockNotificationStackContent
import com.syrilix.ui.lock.LockNotificationsDragSnap
import com.syrilix.ui.lock.NotifCardDragEnd
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.abs
import kotlinx.coroutines.launch

/**
 * A lock-screen notification card over [state]: app, time, title and, on the [isFirst] card, its
 * text; [extra] counts the cards stacked behind. A tap calls [onClear]; a clearable card is swiped
 * sideways to dismiss it ([NotifCardDragEnd]), crumbling into dust ([dustSource]).
 */
@Composable
fun NotifCard(
    notif: LockNotif,
    state: GlassState,
    isIt: Boolean,
    isFirst: Boolean,
    extra: Int,
    onClear: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Gesture callbacks cannot suspend, so every animation they start is launched in this scope.
    val scope = rememberCoroutineScope()
    // Keyed on notif.key, so a different notification composed in this slot starts at offset 0
    // instead of inheriting the previous card's offset.
    val dx = remember(notif.key) { Animatable(0f) }
    // This plain holder is written by onSizeChanged without triggering recomposition.
    // graphicsLayer reads it, and NotifCardDragEnd receives it. It holds 0 until the card is
    // measured, which is why the alpha below divides by at least 1.
    val wBox = remember { FloatArray(1) }
    // The tracker is reset at each drag start, fed on every move, and read once at drag end to get
    // the horizontal fling velocity.
    val velocity = remember { VelocityTracker() }
    Box(
        modifier.fillMaxWidth()
            .onSizeChanged { wBox[0] = it.width.toFloat() }
            .graphicsLayer {
                // Example of the fade: on a 400 px card pushed to -200 px, alpha is 1 - 0.5 × 0.6
                // = 0.7. Reading dx.value inside the layer block updates only the layer as the
                // value animates.
                translationX = dx.value
                // Fades as it is pushed away, down to 40% at a full width.
                alpha = 1f - (abs(dx.value) / wBox[0].coerceAtLeast(1f)).coerceIn(0f, 1f) * 0.6f
            }
            .dustSource("n_${notif.key}", always = true)
            .paneGlass(state, 22.dp, 0.16f)
            .pointerInput(notif.key, notif.clearable) {
                // The pointerInput keys restart detection when the card's key or clearability
                // changes. A non-clearable card gets no drag detector, so only the tap works. Each
                // move is consumed before the snap coroutine is launched.
                if (notif.clearable) detectHorizontalDragGestures(
                    onDragStart = { velocity.resetTracking() },
                    onHorizontalDrag = { change, d ->
                        velocity.addPosition(change.uptimeMillis, change.position)
                        change.consume()
                        scope.launch { LockNotificationsDragSnap(dx, d)() }
                    },
                    onDragEnd = {
                        val v = velocity.calculateVelocity().x
                        scope.launch { NotifCardDragEnd(wBox, dx, notif)(v) }
                    },
                    onDragCancel = { scope.launch { dx.animateTo(0f) } },
                )
            }
            .clickable(onClick = onClear)
            .padding(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(36.dp).clip(RoundedCornerShape(9.dp)).background(Color.White.copy(alpha = 0.18f)),
                contentAlignment = Alignment.Center) {
                // This is copied to a local val so the null check smart-casts it for Image.
                val icon = notif.icon
                if (icon != null) Image(icon, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                else Icon(Icons.Rounded.Notifications, null, Modifier.size(20.dp), tint = Color.White)
            }
            Spacer(Modifier.width(12.dp))
            // The weight gives this column all the width the icon and the badge leave over.
            Column(Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The app name takes the row's spare width and ellipsizes, so the time text
                    // always keeps its full width.
                    Text(notif.app, Modifier.weight(1f), color = Color.White.copy(alpha = 0.75f), fontSize = 12.sp,
                        maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(whenText(notif.time, isIt), color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp)
                }
                Text(notif.title, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Only the first card shows the body text, at most two lines, and only when the
                // text is not blank.
                if (isFirst && notif.text.isNotBlank()) Text(notif.text, color = Color.White.copy(alpha = 0.85f),
                    fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
            // The badge appears only when cards are stacked behind this one.
            if (extra > 0) {
                Spacer(Modifier.width(8.dp))
                Text("+$extra", Modifier.clip(CircleShape).background(Color.White.copy(alpha = 0.2f))
                    .padding(horizontal = 8.dp, vertical = 3.dp), color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/** "now" under a minute, "N min" under an hour, else the clock time of [time]. */
private fun whenText(time: Long, isIt: Boolean): String {
    // Integer division floors the minutes. For example, 150 s ago gives 2 and "2 min", and 3 600 s
    // or more gives 60 and the HH:mm clock time in the system zone. A time in the future gives a
    // negative count, which shows as "now" or "ora".
    val ago = (System.currentTimeMillis() - time) / 60_000L
    return when {
        ago < 1 -> if (isIt) "ora" else "now"
        ago < 60 -> "$ago min"
        else -> DateTimeFormatter.ofPattern("HH:mm").format(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()))
    }
}

/**
 * The lock screen's notifications ([LockNotifs]): a stack of the newest three that opens into a
 * list with a Clear action; [onOpen] opens one. Nothing is shown while there are none.
 */
@Composable
fun LockNotificationStack(state: GlassState, isIt: Boolean, onOpen: (LockNotif) -> Unit, modifier: Modifier) {
    val haptics = LocalHapticFeedback.current
    val scope = rememberCoroutineScope()
    val expanded = remember { mutableStateOf(false) }
    val clearing = remember { mutableStateOf(false) }
    // The list is read on every recomposition. The LaunchedEffect below restarts only when the
    // list compares unequal to the previous one.
    val all = LockNotifs.list
    LaunchedEffect(all) { LockNotificationStackCleanup(all)() }
    // Cards that crumbled stay hidden until the listener drops them.
    val list = all.filterNot { it.key in Crumble.gone }
    if (list.isEmpty()) return
    // target is the expanded flag this content is drawn for, so the outgoing and incoming states
    // can animate at the same time.
    AnimatedContent(expanded.value, modifier, label = "notifs") { target ->
        val content = LockNotificationStackContent(list, state, isIt, onOpen, expanded, haptics, scope, clearing)
        with(content) { invoke(target) }
    }
}

/** The lock screen's music panel: the media session's [MusicExpanded] controls in a dark card, closed with [onClose]. */
@Composable
fun MusicMiniPlayer(state: NowPlayingState, controller: NowPlayingController, onClose: () -> Unit, modifier: Modifier) {
    // The clip comes before the background, so the dark fill takes the 32 dp rounded shape.
    Column(modifier.fillMaxWidth().clip(RoundedCornerShape(32.dp)).background(Color.Black.copy(alpha = 0.55f))
        .padding(start = 20.dp, top = 12.dp, end = 20.dp, bottom = 16.dp)) {
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
            // The pill gets a null label, so only the icon identifies the close action.
            HeaderPill(Icons.Rounded.ExpandMore, null, onClose)
        }
        // A tap on the panel area asks the controller to open the playing app.
        Box(Modifier.fillMaxWidth().clickable { controller.openSourceApp() }) {
            Column { MusicExpanded(state, controller) }
        }
    }
}
