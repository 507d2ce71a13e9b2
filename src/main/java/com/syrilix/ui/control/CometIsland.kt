/*
 * Draws a black pill pinned to the top centre whose size, corner radius and contents follow the
 * current mode of a CometIsland controller. IslandUi reads ctl.mode, asks ctl.sizeFor for a target
 * width and height, springs toward them, and uses AnimatedContent to pick one content composable
 * per mode. Most compact modes go through Wings, which puts content either side of a gap sized
 * from ctl.holeDp. Taps on the pill go to ctl.onTap, while inner buttons call answer or decline on
 * the island, or previous, togglePlayPause and next on the NowPlayingController. The music and
 * call views poll SystemClock.elapsedRealtime in loops so their time readouts advance between
 * state changes.
 */
package com.syrilix.ui.control

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.CallEnd
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.NotificationsOff
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material.icons.rounded.Vibration
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val IslandBlack = Color(0xFF000000)

/** Root island composable. */
@Composable
fun IslandUi(ctl: CometIsland, music: com.syrilix.media.NowPlayingController) {
    // The same mode value feeds both the target size and the content switch below, so the shape
    // and the content change in the same recomposition.
    val mode = ctl.mode
    // sizeFor's two numbers are taken as width then height and turned into dp by the springs
    // below.
    val (targetW, targetH) = ctl.sizeFor(mode)

    // Width and height follow the mode's target size through springs.
    val w by androidx.compose.animation.core.animateDpAsState(
        targetW.dp,
        androidx.compose.animation.core.spring(dampingRatio = 0.78f, stiffness = 300f),
        label = "iw"
    )
    // Height uses a slightly higher damping ratio than width (0.82 against 0.78) at the same
    // stiffness, so it overshoots a little less when the pill grows or shrinks.
    val h by androidx.compose.animation.core.animateDpAsState(
        targetH.dp,
        androidx.compose.animation.core.spring(dampingRatio = 0.82f, stiffness = 300f),
        label = "ih"
    )
    // Corner radius is half the height, capped at 34dp.
    val hCap = minOf(h / 2, 34.dp)

    // Passing this source with a null indication to clickable gives the whole pill a tap handler
    // with no press ripple.
    val iInt = remember { androidx.compose.foundation.interaction.MutableInteractionSource() }

    // The full-size outer box only positions the pill, so changes in width grow evenly from the
    // centre and changes in height extend downward.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        // Clip comes before background so the black fill takes the rounded shape; with hCap a 36dp
        // tall pill gets 18dp corners (fully round ends), while a 200dp tall view stays at 34dp.
        // In the transition the old content fades out within 90ms, and the new one only starts
        // fading in at 140ms, so the two never overlap while the size springs run.
        Box(
            modifier = Modifier
                .size(width = w, height = h)
                .clip(RoundedCornerShape(hCap))
                .background(IslandBlack)
                .clickable(iInt, null) { ctl.onTap() },
            contentAlignment = Alignment.TopStart
        ) {
            // Content fades and scales in on mode change.
            androidx.compose.animation.AnimatedContent(
                targetState = mode,
                transitionSpec = {
                    (fadeIn(tween(240, delayMillis = 140)) + scaleIn(tween(320, delayMillis = 120), initialScale = 0.92f))
                        .togetherWith(fadeOut(tween(90)))
                },
                contentAlignment = Alignment.Center,
                label = "island"
            ) { m ->
                when (m) {
                    is CometIsland.Mode.Ringer -> RingerContent(ctl, m.mode)
                    is CometIsland.Mode.Charging -> Wings(ctl, left = { AnimatedChargeDot() }, right = { ChargingContent(m) })
                    // Torch carries no data, so both wings are fixed decorations.
                    CometIsland.Mode.Torch -> Wings(ctl, left = { TorchDot() }, right = { TorchRays() })
                    // Compact and open music views read the same controller state; only the
                    // compact one needs the island for its hole gap.
                    CometIsland.Mode.Music -> MusicCompact(ctl, music)
                    CometIsland.Mode.MusicOpen -> MusicOpen(music)
                    is CometIsland.Mode.InCall -> InCallCompact(ctl, m.since)
                    is CometIsland.Mode.Ringing -> RingingContent(ctl, m.number)
                    // Idle draws nothing, leaving a plain black pill at whatever size sizeFor
                    // gives for Idle.
                    CometIsland.Mode.Idle -> Box(Modifier.fillMaxSize())
                }
            }
        }
    }
}

/** Wings: content on either side of the transparent camera hole. */
@Composable
private fun Wings(
    island: CometIsland,
    left: @Composable () -> Unit,
    right: @Composable () -> Unit
) {
    // The two weighted boxes share the width left after padding and the gap equally, which keeps
    // the gap centred; for example holeDp = 24 gives a 38dp gap.
    Row(
        Modifier.fillMaxSize().padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Left content hugs the start edge and right content the end edge, keeping both as far
        // from the hole as the pill allows.
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) { left() }
        Spacer(Modifier.width((island.holeDp + 14f).dp))   // keep the camera hole clear
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) { right() }
    }
}

/**
 * Lays out a leading slot, an 8dp gap, a one-line label that takes all remaining width, and a
 * trailing slot at the end.
 */
@Composable
private fun CompactRow(head: @Composable () -> Unit, label: String, color: Color, trail: @Composable () -> Unit) {
    Row(Modifier.fillMaxSize().padding(horizontal = 14.dp), verticalAlignment = Alignment.CenterVertically) {
        head(); Spacer(Modifier.width(8.dp))
        Text(label, color = color, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, modifier = Modifier.weight(1f))
        trail()
    }
}

@Composable
private fun RingerContent(island: CometIsland, mode: Int) {
    // Mode 0 is treated as silent and 1 as vibrate; any other value falls through to the ringing
    // style.
    val silent = mode == 0; val vib = mode == 1
    // Linear progress from 0 to 1; the wobble fades out as it approaches 1.
    val prog = remember { androidx.compose.animation.core.Animatable(0f) }
    // Keying on mode restarts the wobble each time the ringer mode changes: progress snaps back to
    // 0 and then runs linearly to 1 over 900ms.
    androidx.compose.runtime.LaunchedEffect(mode) { prog.snapTo(0f); prog.animateTo(1f, tween(900, easing = LinearEasing)) }
    // The icon and the label share this colour, so both switch together with the mode.
    val col = when { silent -> Color(0xFFFF453A); vib -> Color(0xFFFF9F0A); else -> Color.White }
    Wings(island, left = {
        Icon(
            when { silent -> Icons.Rounded.NotificationsOff; vib -> Icons.Rounded.Vibration; else -> Icons.Rounded.Notifications },
            null, tint = col,
            modifier = Modifier.size(17.dp).graphicsLayer {
                // d falls from 1 to 0 as progress runs, so the motion dies out. Vibrate shakes
                // sideways about 9.5 cycles (60 rad) with a peak of 3dp turned into pixels by
                // density; the other modes swing the bell about a pivot near its top, about 3.2
                // cycles, with up to 24 degrees, e.g. at most 12 degrees halfway through.
                val d = 1f - prog.value; val a = prog.value
                if (vib) translationX = kotlin.math.sin(a * 60f) * 3f * d * density
                else { transformOrigin = TransformOrigin(0.5f, 0.1f); rotationZ = kotlin.math.sin(a * 20f) * 24f * d }
            }
        )
    }, right = {
        Text(island.ringerLabel(mode), color = col, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Clip, softWrap = false, maxLines = 1)
    })
}

// Equaliser bars: while playing, each bar follows a phase-shifted sine.
@Composable
private fun Equalizer(color: Color, playing: Boolean, count: Int = 4, height: Dp = 16.dp) {
    // t runs from 0 to 1 every 900ms and restarts; multiplying by 6.283 (about 2π) below makes one
    // full sine cycle per period, so the restart shows no jump.
    val t by rememberInfiniteTransition(label = "eq").animateFloat(0f, 1f,
        androidx.compose.animation.core.infiniteRepeatable(tween(900, easing = LinearEasing), RepeatMode.Restart),
        label = "eqp")
    Row(Modifier.height(height), horizontalArrangement = Arrangement.spacedBy(3.dp), verticalAlignment = Alignment.CenterVertically) {
        for (i in 0 until count) {
            // Each bar is offset 1.3 rad from the last so they move out of step. While playing,
            // the height fraction stays between 0.35 and 1 (with height 16dp, bars range from
            // 5.6dp to 16dp); when paused every bar sits still at 0.25 of the height.
            val base = if (playing) {
                val phase = t * 6.283f + i * 1.3f
                val s = (kotlin.math.sin(phase) + 1f) / 2f
                s * 0.65f + 0.35f
            } else 0.25f
            Box(Modifier.width(3.dp).height(base * height).clip(RoundedCornerShape(2.dp)).background(color))
        }
    }
}

@Composable
private fun MusicCompact(island: CometIsland, controller: com.syrilix.media.NowPlayingController) {
    // collectAsState recomposes this view on each new state the controller emits.
    val np by controller.state.collectAsState()
    // A pure white tint from the controller is replaced with a fixed lavender for the equaliser
    // bars.
    Wings(island, left = {
        Box(Modifier.size(20.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFF2C2C2E)), contentAlignment = Alignment.Center) {
            // Art is copied to a local because np is a delegated property, which Kotlin cannot
            // smart-cast to non-null.
            val art = np.art
            if (art != null) Image(art, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            else Icon(Icons.Rounded.MusicNote, null, Modifier.size(12.dp), tint = Color.White)
        }
    }, right = {
        Equalizer(np.tint.let { if (it == Color.White) Color(0xFFB9A8FF) else it }, np.isPlaying, count = 4, height = 13.dp)
    })
}

@Composable
private fun MusicOpen(controller: com.syrilix.media.NowPlayingController) {
    val np by controller.state.collectAsState()

    // Ticks every 500 ms so the progress bar advances between state updates.
    val now = remember { androidx.compose.runtime.mutableLongStateOf(android.os.SystemClock.elapsedRealtime()) }
    // This loop lasts as long as MusicOpen stays composed; leaving the composition cancels the
    // effect and ends it.
    androidx.compose.runtime.LaunchedEffect(Unit) {
        while (true) { now.longValue = android.os.SystemClock.elapsedRealtime(); kotlinx.coroutines.delay(500) }
    }
    // While playing, the position is extrapolated from the last known base. E.g. basePositionMs
    // 60000, 3000ms elapsed since baseTimeMs at speed 1.0 gives 63000; with durationMs 180000 frac
    // is 0.35.
    val live = if (np.isPlaying) ((now.longValue - np.baseTimeMs) * np.speed).toLong() else 0L
    // The clamp keeps the position at zero or above if the computed elapsed time is negative.
    val pos = (np.basePositionMs + live).coerceAtLeast(0L)
    // A zero or negative duration shows an empty bar, and positions past the end fill the bar at
    // most.
    val frac = if (np.durationMs > 0) (pos.toFloat() / np.durationMs).coerceIn(0f, 1f) else 0f

    Column(Modifier.fillMaxSize().padding(start = 16.dp, top = 30.dp, end = 16.dp, bottom = 10.dp),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(46.dp).clip(RoundedCornerShape(12.dp)).background(Color(0xFF2C2C2E)), contentAlignment = Alignment.Center) {
                val art = np.art
                if (art != null) Image(art, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                else Icon(Icons.Rounded.MusicNote, null, Modifier.size(26.dp), tint = Color.White)
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(np.title, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
                Text(np.artist, color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
            }
            // 5-bar equaliser at the end of the title row.
            Equalizer(np.tint.let { if (it == Color.White) Color(0xFFB9A8FF) else it }, np.isPlaying, count = 5, height = 16.dp)
        }
        // Progress bar.
        Spacer(Modifier.height(10.dp))
        Box(Modifier.fillMaxWidth().height(4.dp).clip(RoundedCornerShape(3.dp)).background(Color.White.copy(alpha = 0.20f))) {
            // The white fill spans frac of the track width, drawn over the dimmed 20% white track.
            Box(Modifier.fillMaxWidth(frac).height(4.dp).clip(RoundedCornerShape(3.dp)).background(Color.White))
        }
        // The weighted spacer pushes the transport buttons to the bottom of the expanded pill.
        Spacer(Modifier.weight(1f))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
            // Each button is clipped to a circle before clickable so its press ripple is round.
            Icon(Icons.Rounded.SkipPrevious, null, tint = Color.White, modifier = Modifier.size(30.dp).clip(CircleShape).clickable { controller.previous() })
            Icon(
                if (np.isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow, null, tint = Color.White,
                modifier = Modifier.size(36.dp).clip(CircleShape).clickable { controller.togglePlayPause() }
            )
            Icon(Icons.Rounded.SkipNext, null, tint = Color.White, modifier = Modifier.size(30.dp).clip(CircleShape).clickable { controller.next() })
        }
    }
}

@Composable
private fun InCallCompact(island: CometIsland, since: Long) {
    // Ticks once per second, which is enough for a seconds-resolution timer.
    val now = remember { androidx.compose.runtime.mutableLongStateOf(android.os.SystemClock.elapsedRealtime()) }
    androidx.compose.runtime.LaunchedEffect(Unit) {
        while (true) { now.longValue = android.os.SystemClock.elapsedRealtime(); kotlinx.coroutines.delay(1000) }
    }
    // since is compared against elapsedRealtime, and the result is clamped to zero or above.
    val sec = ((now.longValue - since) / 1000).coerceAtLeast(0)
    Wings(island, left = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Rounded.Call, null, tint = Color(0xFF30D158), modifier = Modifier.size(14.dp))
            Spacer(Modifier.width(4.dp))
            // Minutes are not wrapped into hours: 125s shows 2:05 and 3725s shows 62:05.
            Text("%d:%02d".format(sec / 60, sec % 60), color = Color(0xFF30D158), fontSize = 12.sp, fontWeight = FontWeight.SemiBold, softWrap = false, maxLines = 1)
        }
    }, right = { InCallDot() })
}

@Composable
private fun RingingContent(island: CometIsland, number: String?) {
    // Pulsing scale for the answer button.
    val pulse by rememberInfiniteTransition(label = "ring").animateFloat(1f, 1.12f,
        androidx.compose.animation.core.infiniteRepeatable(tween(600), RepeatMode.Reverse),
        label = "rp")
    Row(Modifier.fillMaxSize().padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(44.dp).clip(CircleShape).background(Color(0xFF3A3A3C)), contentAlignment = Alignment.Center) {
            Icon(Icons.Rounded.Person, null, modifier = Modifier.size(26.dp), tint = Color.White)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(island.label("incoming"), color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp)
            // A null number falls back to the island's "unknown" label.
            Text(number ?: island.label("unknown"), color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
        }
        // Decline / answer buttons.
        Box(Modifier.size(42.dp).clip(CircleShape).background(Color(0xFFFF453A)).clickable { island.decline() }, contentAlignment = Alignment.Center) {
            Icon(Icons.Rounded.CallEnd, null, tint = Color.White, modifier = Modifier.size(26.dp))
        }
        Spacer(Modifier.width(12.dp))
        // The answer button grows to 1.12x and back every 600ms; because the scale is applied in
        // graphicsLayer, layout keeps it at 42dp and the neighbouring items do not shift.
        Box(Modifier.size(42.dp).graphicsLayer { val s = pulse; scaleX = s; scaleY = s }
            .clip(CircleShape).background(Color(0xFF30D158)).clickable {
                island.answer()
            }, contentAlignment = Alignment.Center) {
            Icon(Icons.Rounded.Call, null, tint = Color.White, modifier = Modifier.size(26.dp))
        }
    }
}
