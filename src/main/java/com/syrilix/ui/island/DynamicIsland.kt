/*
 * Draws a floating black capsule in Jetpack Compose whose width, height, corner radius and content
 * follow the activities held in an IslandModel. IslandUi picks the leading activity in a fixed
 * priority order and a display mode, then turns the pixel geometry in model.geo into target sizes.
 * It animates toward those targets with Animatables and reports the touchable window area through
 * onBounds: first enlarged before the shape grows, then shrunk once it settles. Compact and
 * Expanded lay out the content for each activity kind, and the smaller composables (Art, Wave,
 * Battery, Pulse, Padlock, Bar) draw the pieces. timeOf, clock and rememberTick produce the live
 * timer and progress labels, and tr picks a string by the device language.
 */
package com.syrilix.ui.island

import android.app.PendingIntent
import android.os.SystemClock
import android.view.HapticFeedbackConstants
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bluetooth
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.CallEnd
import androidx.compose.material.icons.rounded.Headphones
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.NotificationsOff
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.Phone
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material.icons.rounded.Vibration
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.R
import com.syrilix.media.NowPlayingController
import com.syrilix.media.NowPlayingState
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Shared status colours: Green marks calls, answer buttons and batteries above 20%, Red marks
 * hang-up, low battery and the silent or vibrate ringer, and Grey is used for secondary text.
 */
val Green = Color(0xFF32D74B)
val Red = Color(0xFFFF453A)
val Grey = Color(0xFF8E8E93)

/** Preview of the island over the brand card image. */
@Composable
fun IslandDemo(modifier: Modifier) {
    // The model is remembered, so the LaunchedEffect below, keyed on this same instance, starts
    // once and is cancelled when the demo leaves composition.
    val model = remember { IslandModel() }
    val wallpaper = ImageBitmap.imageResource(R.drawable.cometos_card)
    BoxWithConstraints(modifier) {
        Image(wallpaper, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        // The no-op onBounds fits a preview that has no window to resize, and visible = false
        // stops IslandUi from playing the haptic tick when the capsule grows.
        IslandUi(model, onBounds = { _, _, _ -> }, onNotifAction = {}, visible = false)
    }
    // The demo loops through the island's states for as long as it is shown.
    LaunchedEffect(model) { islandDemoSequence(model, wallpaper) }
}

/** Album art (or a note placeholder) in a rounded square. */
@Composable
fun Art(bitmap: ImageBitmap?, size: Dp, corner: Dp) {
    Box(
        Modifier.size(size).clip(RoundedCornerShape(corner)).background(Color(0xFF2C2C2E)),
        contentAlignment = Alignment.Center,
    ) {
        // With no bitmap, a music-note icon at 60% of the square is drawn on the dark fill.
        if (bitmap != null) {
            Image(bitmap, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            Icon(Icons.Rounded.MusicNote, null, Modifier.size(size * 0.6f), tint = Color.White)
        }
    }
}

/** Caller picture (or a phone placeholder) in a circle. */
@Composable
fun Avatar(bitmap: ImageBitmap?, size: Dp) {
    Box(
        Modifier.size(size).clip(CircleShape).background(Color(0xFF3A3A3C)),
        contentAlignment = Alignment.Center,
    ) {
        // With no bitmap, a phone icon at half the circle's size is shown instead.
        if (bitmap != null) {
            Image(bitmap, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            Icon(Icons.Rounded.Phone, null, Modifier.size(size * 0.5f), tint = Color.White)
        }
    }
}

/**
 * Progress track as two pills: the inner width fraction is clamped to 0..1, so 1.3 fills the track
 * and -0.2 draws nothing instead of overflowing.
 */
@Composable
fun Bar(progress: Float, color: Color) {
    Box(
        Modifier.fillMaxWidth().height(5.dp).clip(RoundedCornerShape(50))
            .background(Color.White.copy(alpha = 0.22f))
    ) {
        Box(
            Modifier.fillMaxWidth(progress.coerceIn(0f, 1f)).fillMaxHeight()
                .clip(RoundedCornerShape(50)).background(color)
        )
    }
}

@Composable
fun Battery(level: Int, modifier: Modifier) {
    // Starts empty and animates to level / 100 over 700 ms whenever level changes, so level 45
    // sweeps the fill from 0 to 0.45 on first show.
    val fill = remember { Animatable(0f) }
    LaunchedEffect(level) { fill.animateTo(level / 100f, tween(700)) }
    Canvas(modifier) {
        // The terminal tip takes 8% of the width and the body the rest, so a 28 by 14 px canvas
        // has a 2.24 px tip and a 25.76 px body.
        val tip = size.width * 0.08f
        val bodyW = size.width - tip
        val stroke = size.height * 0.1f
        val outline = Color.White.copy(alpha = 0.5f)
        drawRoundRect(
            outline, size = Size(bodyW, size.height),
            cornerRadius = CornerRadius(size.height * 0.25f), style = Stroke(stroke),
        )
        drawRoundRect(
            outline, topLeft = Offset(bodyW, size.height * 0.3f),
            size = Size(tip, size.height * 0.4f), cornerRadius = CornerRadius(tip / 2f),
        )
        // An inset of 1.5 strokes keeps the fill inside the outline; the fill width follows the
        // animated value, but the colour reads the raw level, so it turns red at 20 or below at
        // once.
        val inset = stroke * 1.5f
        drawRoundRect(
            if (level <= 20) Red else Green,
            topLeft = Offset(inset, inset),
            size = Size((bodyW - inset * 2) * fill.value, size.height - inset * 2),
            cornerRadius = CornerRadius(size.height * 0.15f),
        )
    }
}

/** Content of the small side bubble that shows the secondary activity. */
@Composable
fun BubbleContent(act: IAct, music: NowPlayingState) {
    Box(Modifier.fillMaxSize().padding(5.dp), contentAlignment = Alignment.Center) {
        // Music and call bubbles draw fixed visuals, while every other kind shows the activity's
        // own icon cropped to a circle, or a note icon without one.
        when (act.kind) {
            IKind.MUSIC -> Wave(music.isPlaying, waveColor(music.tint), Modifier.fillMaxSize(0.8f))
            IKind.CALL -> Icon(Icons.Rounded.Phone, null, Modifier.fillMaxSize(0.7f), tint = Green)
            else -> {
                val icon = act.icon
                if (icon != null) {
                    Image(
                        icon, null, Modifier.fillMaxSize().clip(CircleShape),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    Icon(Icons.Rounded.MusicNote, null, tint = Color.White)
                }
            }
        }
    }
}

/** Blinking dot shown while the island position is being calibrated. */
@Composable
fun Calibrate() {
    // Alpha runs from 0.3 to 1 over 900 ms and back, as RepeatMode.Reverse alternates direction.
    val pulse = rememberInfiniteTransition("cal").animateFloat(
        0.3f, 1f, infiniteRepeatable(tween(900), RepeatMode.Reverse), "p",
    )
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Box(
            Modifier.size(6.dp).graphicsLayer { alpha = pulse.value }
                .clip(CircleShape).background(Color(0xFF0A84FF))
        )
    }
}

@Composable
fun Compact(act: IAct, model: IslandModel, geo: IGeo) {
    // Icon size and side padding come from the capsule's pixel height: with geo.h = 110 px at
    // density 2.75, the icon is 70.4 px (25.6 dp) and the padding 22 px (8 dp).
    val localDensity = LocalDensity.current
    val icon = with(localDensity) { (geo.h * 0.64f).toDp() }
    val pad = with(localDensity) { (geo.h * 0.2f).toDp() }
    Row(
        Modifier.fillMaxSize().padding(horizontal = pad),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        when (act.kind) {
            IKind.MUSIC -> {
                Art(model.music.art, icon, 7.dp)
                // The weighted spacer pushes the trailing item to the right end of the capsule in
                // every branch.
                Spacer(Modifier.weight(1f))
                Wave(
                    model.music.isPlaying, waveColor(model.music.tint),
                    Modifier.size(icon * 1.15f, icon * 0.8f),
                )
            }
            IKind.CALL -> {
                Pulse(Green, icon) {
                    Icon(Icons.Rounded.Phone, null, Modifier.size(icon * 0.55f), tint = Color.White)
                }
                Spacer(Modifier.weight(1f))
                Text(
                    timeOf(act) ?: "", color = Green, fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold, maxLines = 1,
                )
            }
            IKind.LIVE -> {
                Art(act.icon, icon, icon / 2)
                Spacer(Modifier.weight(1f))
                // A live timer or percentage is tinted a quarter of the way toward white; without
                // one, at most 8 characters of the title are shown.
                val time = timeOf(act)
                if (time != null) {
                    Text(
                        time, color = lerp(act.color, Color.White, 0.25f), fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold, maxLines = 1,
                    )
                } else {
                    Text(
                        act.title.take(8), color = Color.White, fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold, maxLines = 1,
                    )
                }
            }
            IKind.CHARGING -> {
                // The level is clamped to 0..100 for both the percent label and the battery
                // drawing.
                val level = act.level.coerceIn(0, 100)
                Text(
                    tr("In carica", "Charging", "Cargando", "\u0417\u0430\u0440\u044f\u0434\u043a\u0430"),
                    color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, maxLines = 1,
                )
                Spacer(Modifier.weight(1f))
                Text(
                    "$level%", color = Green, fontSize = 13.sp,
                    fontWeight = FontWeight.Bold, maxLines = 1,
                )
                Spacer(Modifier.width(5.dp))
                Battery(level, Modifier.size(icon * 1.05f, icon * 0.52f))
            }
            IKind.RINGER -> {
                // Mode 0 is treated as silent and 1 as vibrate; any other value falls through to
                // the ring style.
                val silent = act.mode == 0
                val vibrate = act.mode == 1
                val shake = remember { Animatable(0f) }
                // Keyed on act.since, so each new ringer activity replays the shake: snap to 0,
                // then three swings to +12 and -12 degrees and a return to 0, seven 60 ms steps or
                // about 420 ms.
                LaunchedEffect(act.since) {
                    shake.snapTo(0f)
                    repeat(3) {
                        shake.animateTo(12f, tween(60))
                        shake.animateTo(-12f, tween(60))
                    }
                    shake.animateTo(0f, tween(60))
                }
                // Only the ring mode gets the neutral grey circle; silent and vibrate are shown in
                // red.
                Box(
                    Modifier.size(icon).clip(CircleShape)
                        .background(if (!silent && !vibrate) Color(0xFF3A3A3C) else Red),
                    contentAlignment = Alignment.Center,
                ) {
                    val ringerIcon: ImageVector = when {
                        silent -> Icons.Rounded.NotificationsOff
                        vibrate -> Icons.Rounded.Vibration
                        else -> Icons.Rounded.Notifications
                    }
                    Icon(
                        ringerIcon, null,
                        Modifier.size(icon * 0.62f).graphicsLayer { rotationZ = shake.value },
                        tint = Color.White,
                    )
                }
                Spacer(Modifier.weight(1f))
                val label = when {
                    silent -> tr("Silenzioso", "Silent", "Silencio", "\u0411\u0435\u0437 \u0437\u0432\u0443\u043a\u0430")
                    vibrate -> tr("Vibrazione", "Vibrate", "Vibrar", "\u0412\u0438\u0431\u0440\u0430\u0446\u0438\u044f")
                    else -> tr("Suoneria", "Ring", "Sonido", "\u0417\u0432\u043e\u043d\u043e\u043a")
                }
                Text(
                    label, color = if (!silent && !vibrate) Color.White else Red, fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold, maxLines = 1,
                )
            }
            IKind.UNLOCK -> {
                Padlock(Modifier.size(icon))
                Spacer(Modifier.weight(1f))
                Box(Modifier.size(icon))
            }
            else -> {
                // Fallback for other kinds: the activity icon and up to 10 characters of the app
                // name.
                Art(act.icon, icon, icon / 2)
                Spacer(Modifier.weight(1f))
                Text(act.app.take(10), color = Color.White, fontSize = 12.sp, maxLines = 1)
            }
        }
    }
}

/** Round icon button that shrinks while pressed. */
@Composable
fun CtlButton(icon: ImageVector, size: Dp, onClick: () -> Unit) {
    // The press shrinks the button to 0.85 in 90 ms, tryAwaitRelease suspends until the finger
    // lifts or the gesture is cancelled, and then a spring restores it; onClick runs only for a
    // completed tap.
    val scale = remember { Animatable(1f) }
    val scope = rememberCoroutineScope()
    // The box is 12 dp larger than the icon, leaving a 6 dp touch margin around it inside the
    // clipped circle.
    Box(
        Modifier.size(size + 12.dp)
            .graphicsLayer { scaleX = scale.value; scaleY = scale.value }
            .clip(CircleShape)
            .pointerInput(Unit) {
                detectTapGestures(
                    onPress = {
                        scope.launch { scale.animateTo(0.85f, tween(90)) }
                        tryAwaitRelease()
                        scope.launch { scale.animateTo(1f, spring()) }
                    },
                    onTap = { onClick() },
                )
            },
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, null, Modifier.size(size), tint = Color.White)
    }
}

@Composable
fun Expanded(act: IAct, model: IslandModel, geo: IGeo, onAction: (PendingIntent) -> Unit, controller: NowPlayingController? = null) {
    val localDensity = LocalDensity.current
    // The top padding is 20% of the capsule height, capped at 14 dp worth of pixels, then
    // converted to dp and increased by 10 dp below.
    val topPad = with(localDensity) { (geo.h * 0.2f).coerceAtMost(geo.density * 14).toDp() }
    Column(
        Modifier.fillMaxSize().padding(start = 20.dp, top = topPad + 10.dp, end = 20.dp, bottom = 12.dp)
    ) {
        when (act.kind) {
            IKind.MUSIC -> MusicExpanded(model.music, controller)
            IKind.CALL -> Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
                Avatar(act.icon, 50.dp)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(
                        act.title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis, maxLines = 1,
                    )
                    // The subtitle is the call text when present; otherwise it is the running call
                    // timer, or the localized word for a call.
                    val subtitle = if (act.text.isBlank()) {
                        timeOf(act) ?: tr("Chiamata", "Call", "Llamada", "\u0412\u044b\u0437\u043e\u0432")
                    } else {
                        act.text
                    }
                    Text(
                        subtitle, color = Grey, fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis, maxLines = 1,
                    )
                }
                // At most two actions are drawn. Each label is lowercased with Locale.ROOT and
                // matched by substring: decline words are checked first, so a label matching both
                // lists counts as hang-up. For example, "Answer" gets role 1, a green pulsing
                // button.
                for ((label, intent) in act.actions.take(2)) {
                    val lower = label.lowercase(Locale.ROOT)
                    val declineWords = listOf(
                        "decline", "rifiut", "reject", "hang", "end", "termin", "chiudi", "riagg", "colgar",
                        "rechaz", "\u043e\u0442\u043a\u043b\u043e\u043d", "\u0437\u0430\u0432\u0435\u0440\u0448",
                        "\u0441\u0431\u0440\u043e\u0441", "dismiss", "ignor",
                    )
                    val answerWords = listOf(
                        "answer", "rispond", "accept", "accett", "contest", "\u043e\u0442\u0432\u0435\u0442",
                        "\u043f\u0440\u0438\u043d\u044f\u0442\u044c",
                    )
                    // -1 hangs up, 1 answers, 0 is any other call action
                    val role = when {
                        declineWords.any { lower.contains(it) } -> -1
                        answerWords.any { lower.contains(it) } -> 1
                        else -> 0
                    }
                    Spacer(Modifier.width(10.dp))
                    Pulse(
                        when (role) {
                            -1 -> Red
                            1 -> Green
                            else -> Color(0xFF3A3A3C)
                        },
                        48.dp,
                        pulsing = role == 1,
                    ) {
                        // clickable is applied before padding, so the whole 48 dp circle is
                        // tappable while the icon is drawn 12 dp inside it.
                        Icon(
                            if (role == -1) Icons.Rounded.CallEnd else Icons.Rounded.Call, null,
                            Modifier.fillMaxSize().clickable { onAction(intent) }.padding(12.dp),
                            tint = Color.White,
                        )
                    }
                }
            }
            IKind.LIVE -> {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Art(act.icon, 44.dp, 22.dp)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(
                            act.title, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis, maxLines = 1,
                        )
                        if (act.text.isNotBlank()) {
                            Text(
                                act.text, color = Grey, fontSize = 13.sp,
                                overflow = TextOverflow.Ellipsis, maxLines = 1,
                            )
                        }
                    }
                    val time = timeOf(act)
                    if (time != null) {
                        Text(
                            time, color = lerp(act.color, Color.White, 0.25f), fontSize = 30.sp,
                            fontWeight = FontWeight.Light, maxLines = 1,
                        )
                    }
                }
                // A negative progress means the activity has none, so no bar is shown; timeOf
                // treats negative values the same way.
                if (act.progress >= 0f) {
                    Spacer(Modifier.height(10.dp))
                    Bar(act.progress, lerp(act.color, Color.White, 0.2f))
                }
                if (act.actions.isNotEmpty()) {
                    Spacer(Modifier.height(12.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each action becomes a pill chip that hands its PendingIntent to
                        // onAction.
                        for ((label, intent) in act.actions) {
                            Text(
                                label,
                                Modifier.clip(RoundedCornerShape(50)).background(Color(0xFF2C2C2E))
                                    .clickable { onAction(intent) }
                                    .padding(horizontal = 14.dp, vertical = 8.dp),
                                color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                                maxLines = 1,
                            )
                        }
                    }
                }
            }
            IKind.BT -> Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier.size(44.dp).clip(CircleShape).background(Color(0xFF0A84FF)),
                    contentAlignment = Alignment.Center,
                ) {
                    // A device title containing "watch" in any case gets the Bluetooth icon; every
                    // other title gets headphones.
                    val deviceIcon = if (act.title.contains("watch", ignoreCase = true)) {
                        Icons.Rounded.Bluetooth
                    } else {
                        Icons.Rounded.Headphones
                    }
                    Icon(deviceIcon, null, Modifier.size(24.dp), tint = Color.White)
                }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(
                        act.title, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis, maxLines = 1,
                    )
                    Text(
                        tr("Connesso", "Connected", "Conectado", "\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u043e"),
                        color = Grey, fontSize = 13.sp, maxLines = 1,
                    )
                }
                val level = act.level
                // A negative level means no battery reading, so the percent and battery icon are
                // left out.
                if (level >= 0) {
                    Text("$level%", color = Green, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.width(6.dp))
                    Battery(level, Modifier.size(28.dp, 14.dp))
                }
            }
            else -> Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
                // Notification layout: the icon, a bold title next to a localized "now" label, and
                // the body text over up to two lines, or the app name when the body is blank.
                Art(act.icon, 46.dp, 12.dp)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            act.title, Modifier.weight(1f), color = Color.White, fontSize = 15.sp,
                            fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1,
                        )
                        Text(
                            tr("ora", "now", "ahora", "\u0441\u0435\u0439\u0447\u0430\u0441"),
                            color = Grey, fontSize = 12.sp,
                        )
                    }
                    Text(
                        if (act.text.isBlank()) act.app else act.text,
                        color = Color.White.copy(alpha = 0.78f), fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis, maxLines = 2,
                    )
                }
            }
        }
    }
}

/**
 * Chooses one of four strings from the default locale's language code: "it", "es" and "ru" get
 * their own argument, and every other language gets the English one. The locale is read on each
 * call, so a change shows on the next recomposition.
 */
fun tr(it: String, en: String, es: String, ru: String): String =
    when (Locale.getDefault().language) { "it" -> it; "es" -> es; "ru" -> ru; else -> en }

/** The interactive capsule: sizes, shape and content follow the current activity. */
@Composable
fun IslandUi(
    model: IslandModel,
    onBounds: (Int, Int, Int) -> Unit,
    onNotifAction: (PendingIntent) -> Unit,
    visible: Boolean,
    controller: NowPlayingController? = null,
) {
    // geo holds pixel values: w and h are the idle capsule size, cx its horizontal centre, top its
    // top edge, screenW the screen width and density the pixels per dp.
    val geo = model.geo
    val density = geo.density
    val view = LocalView.current
    val scope = rememberCoroutineScope()

    // Highest-priority activity drives the island.
    val act = model.flash ?: model.call ?: model.live ?: model.musicAct()
    // The next activity that differs from the main one goes into the side bubble.
    val bubble = listOfNotNull(model.call, model.live, model.musicAct())
        .firstOrNull { it.key != act?.key || it.kind != act?.kind }

    // Calibration outranks everything, even with an activity present. Notification and Bluetooth
    // activities always open expanded without a tap, while other kinds expand only when
    // model.expanded is set.
    val mode = when {
        model.calibrating -> IMode.CALIBRATE
        act == null -> IMode.IDLE
        model.expanded -> IMode.EXPANDED
        act.kind == IKind.NOTIF || act.kind == IKind.BT -> IMode.EXPANDED
        else -> IMode.COMPACT
    }

    // An 18 dp margin in pixels, used for the width cap and for padding the reported window
    // bounds.
    val margin = 18 * density
    val maxW = geo.screenW - margin
    // Each side of the idle capsule gains max(1.55·h, 50 dp), capped at screen width minus the
    // margin: at density 3 with h = 100 and w = 300, that is max(155, 150) · 2 + 300 = 610 px,
    // below a 1026 px cap.
    val compactW = min(max(geo.h * 1.55f, 50 * density) * 2 + geo.w, maxW)
    val targetW: Float
    val targetH: Float
    val targetR: Float
    when (mode) {
        IMode.IDLE, IMode.CALIBRATE -> {
            targetW = geo.w
            targetH = geo.h
            targetR = geo.h / 2f
        }
        IMode.COMPACT -> {
            // The unlock capsule adds only 0.9·h on each side, enough for the padlock and its
            // balancing box.
            targetW = if (act?.kind == IKind.UNLOCK) 2 * geo.h * 0.9f + geo.w else compactW
            targetH = geo.h
            targetR = geo.h / 2f
        }
        IMode.EXPANDED -> {
            // The content height for each kind is given in dp and multiplied by density; a live
            // activity with action chips needs 138 instead of 96 for the extra row.
            val contentH = when (act?.kind) {
                IKind.MUSIC -> 196
                IKind.CALL -> 88
                IKind.LIVE -> if (act?.actions.isNullOrEmpty()) 96 else 138
                IKind.BT -> 78
                else -> 84
            } * density
            targetW = maxW
            // The header part (0.2·h + top) is capped at 14 dp before the content is added: at
            // density 3 with h = 100 and top = 30, 50 is capped to 42, so height = 42 + 252 = 294
            // px and radius = min(132, 147) = 132 px.
            targetH = (0.2f * geo.h + geo.top).coerceAtMost(14 * density) + contentH
            targetR = min(44 * density, targetH / 2f)
        }
    }
    // The side bubble appears only in compact mode and only while the island is not hidden.
    val showBubble = bubble != null && mode == IMode.COMPACT && !model.hidden

    // The animations start at the idle size and have no remember keys, so they keep their current
    // values across geometry changes and the effect below animates them toward the new targets.
    val width = remember { Animatable(geo.w) }
    val height = remember { Animatable(geo.h) }
    val radius = remember { Animatable(geo.h / 2f) }
    val bubbleProgress = remember { Animatable(0f) }
    val press = remember { Animatable(0f) }
    val drag = remember { Animatable(0f) }
    val fade = remember { Animatable(1f) }

    // hideIdle hides the capsule only when idle, and calibration always keeps it visible; the fade
    // changes alpha over 250 ms and does not remove it from composition.
    val idleHidden = model.hideIdle && mode == IMode.IDLE
    val hide = !model.calibrating && (model.hidden || idleHidden)
    LaunchedEffect(hide) { fade.animateTo(if (hide) 0f else 1f, tween(250)) }

    // The bubble is a circle as wide as the capsule is tall.
    val bubbleSize = geo.h

    // Reports the touchable window area (left, width, height) around the island and bubble.
    fun bounds(w: Float, h: Float, withBubble: Boolean) {
        // The reported area is symmetric about cx: half the capsule, plus an 8 dp gap and the
        // bubble when one is counted, plus the margin. For example, w = 610 and margin = 54 give
        // half = 359, so with cx = 540 the left edge is 181 and the width 718.
        val half = w / 2f + (if (withBubble) 8 * density + bubbleSize else 0f) + margin
        onBounds((geo.cx - half).toInt(), (half * 2).toInt(), (6 * density + (geo.top + h + margin)).toInt())
    }

    LaunchedEffect(targetW, targetH, targetR, showBubble, geo) {
        // Growth is judged against the current animated values, not the previous targets, so a
        // reversal in mid-animation is classified correctly.
        val growing = targetW > width.value || targetH > height.value
        // Enlarge the window before growing; shrink it only once the island has settled.
        if (growing || (showBubble && bubbleProgress.value < 1f)) {
            // Taking the larger of target and current size keeps both the shape being left and the
            // shape being reached inside the window; the bubble is counted while it is showing or
            // still partly visible.
            bounds(max(targetW, width.value), max(targetH, height.value), showBubble || bubbleProgress.value > 0f)
        }
        // The tick plays only on growth and only for a visible island.
        if (visible && growing) view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        val motion = spring<Float>(dampingRatio = 0.8f, stiffness = Spring.StiffnessMediumLow)
        // coroutineScope waits for all four animations. If a key changes in mid-flight, the effect
        // is cancelled before the final bounds call and the new run reports its own.
        coroutineScope {
            launch { width.animateTo(targetW, motion) }
            launch { height.animateTo(targetH, motion) }
            launch { radius.animateTo(targetR, motion) }
            launch { bubbleProgress.animateTo(if (showBubble) 1f else 0f, motion) }
        }
        // Once settled, the window is shrunk to the exact target size.
        bounds(targetW, targetH, showBubble)
    }

    // Collapse an expanded island after a while without touches.
    LaunchedEffect(model.expanded, model.touched) {
        // model.touched is a key, so any change to it restarts the 5-second countdown; an island
        // that is already collapsed ends the effect at once.
        if (model.expanded) {
            delay(5_000)
            model.expanded = false
        }
    }

    // The window's left edge in screen pixels; subtracting it turns the screen-based cx into
    // window-local offsets.
    val winLeft = model.winLeft.toFloat()

    Box(Modifier.fillMaxSize().graphicsLayer { alpha = fade.value }) {
        // Below 1% progress the bubble is not composed at all, rather than drawn fully
        // transparent.
        if (bubbleProgress.value > 0.01f && bubble != null) {
            // At progress 1, the bubble sits 8 dp right of the capsule's right edge; at lower
            // values it is pulled back left by up to 0.6 bubble diameters. At 0.5, density 3 and a
            // 100 px bubble, that gives 12 px of gap and 30 px of pull.
            val bubbleX = bubbleProgress.value * (8 * density) + (width.value / 2f + geo.cx) - winLeft -
                (1f - bubbleProgress.value) * bubbleSize * 0.6f
            // Tapping the bubble only sets model.expanded; it has no ripple because the indication
            // is null.
            Box(
                Modifier.offset { IntOffset(bubbleX.roundToInt(), geo.top.roundToInt()) }
                    .size(with(LocalDensity.current) { bubbleSize.toDp() })
                    .graphicsLayer {
                        alpha = bubbleProgress.value
                        scaleX = bubbleProgress.value
                        scaleY = bubbleProgress.value
                    }
                    .clip(CircleShape)
                    .background(Color.Black)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) { model.expanded = true },
                contentAlignment = Alignment.Center,
            ) {
                BubbleContent(bubble, model.music)
            }
        }

        val localDensity = LocalDensity.current
        // The shape is rebuilt from the animated radius on each recomposition, so the clip, shadow
        // and border follow the morph.
        val shape = RoundedCornerShape(with(localDensity) { radius.value.toDp() })
        Box(
            Modifier
                .offset { IntOffset((geo.cx - width.value / 2f - winLeft).roundToInt(), geo.top.roundToInt()) }
                .size(
                    with(localDensity) { width.value.toDp() },
                    with(localDensity) { height.value.toDp() },
                )
                .graphicsLayer {
                    // A press shrinks the capsule by up to 4%, and a drag moves it vertically
                    // without changing its layout size.
                    scaleX = 1f - press.value
                    scaleY = 1f - press.value
                    translationY = drag.value
                }
                .then(
                    if (mode == IMode.EXPANDED) {
                        Modifier.shadow(18.dp, shape, ambientColor = Color.Black, spotColor = Color.Black)
                    } else {
                        Modifier
                    }
                )
                .clip(shape)
                .background(if (mode == IMode.CALIBRATE) Color.Black.copy(alpha = 0.55f) else Color.Black)
                .then(
                    if (mode == IMode.CALIBRATE) Modifier.border(2.dp, Color(0xFF0A84FF), shape) else Modifier
                )
                .pointerInput(mode, act?.key) {
                    detectTapGestures(
                        onPress = {
                            scope.launch { press.animateTo(0.04f, tween(90)) }
                            tryAwaitRelease()
                            scope.launch { press.animateTo(0f, spring()) }
                        },
                        onTap = {
                            view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                            when (mode) {
                                IMode.COMPACT -> model.expanded = true
                                // A notification's tap opens it, as its action chips do.
                                IMode.EXPANDED -> if (act?.kind == IKind.NOTIF && act.open != null) onNotifAction(act.open)
                                    else model.expanded = false
                                else -> Unit
                            }
                        },
                    )
                }
                .pointerInput(mode) {
                    // The drag moves the capsule by a third of the finger travel. On release, more
                    // than 12 dp down expands a compact island and more than 12 dp up collapses an
                    // expanded one; at density 3 that takes 108 px of finger travel. The offset is
                    // read before the spring resets it.
                    detectVerticalDragGestures(
                        onDragEnd = {
                            val pulled = drag.value
                            scope.launch { drag.animateTo(0f, spring()) }
                            if (mode == IMode.COMPACT && pulled > 12 * density) model.expanded = true
                            if (mode == IMode.EXPANDED && pulled < -12 * density) model.expanded = false
                        },
                        onVerticalDrag = { change, amount ->
                            change.consume()
                            scope.launch { drag.snapTo(drag.value + amount / 3f) }
                        },
                    )
                },
        ) {
            // Content cross-fades whenever the mode, kind or key changes: the old content fades
            // out in 80 ms and the new fades in over 220 ms after an 80 ms delay. Only state.first
            // chooses the layout.
            AnimatedContent(
                targetState = Triple(mode, act?.kind, act?.key),
                modifier = Modifier.fillMaxSize(),
                transitionSpec = { fadeIn(tween(220, delayMillis = 80)) togetherWith fadeOut(tween(80)) },
                label = "island",
            ) { state ->
                when (state.first) {
                    IMode.CALIBRATE -> Calibrate()
                    IMode.COMPACT -> if (act != null) Compact(act, model, geo)
                    IMode.EXPANDED -> if (act != null) Expanded(act, model, geo, onNotifAction, controller)
                    IMode.IDLE -> Unit
                }
            }
        }
    }
}

@Composable
fun MusicExpanded(state: NowPlayingState, controller: NowPlayingController?) {
    // The tick is used only as a remember key, so the position is recomputed every 400 ms.
    val tick = rememberTick(400L)
    // Extrapolate the playback position from the last reported one.
    val position = remember(state, tick) {
        // While playing with a known base time, position = base + elapsed · speed: a base of 60000
        // ms, 2500 ms elapsed and speed 1.0 give 62500 ms, shown as 1:02.
        var pos = state.basePositionMs
        if (state.isPlaying) {
            val baseTimeMs = state.baseTimeMs
            if (baseTimeMs > 0L) {
                pos += ((SystemClock.elapsedRealtime() - baseTimeMs) * state.speed).toLong()
            }
        }
        pos
    }
    val durationMs = state.durationMs
    // A duration of 0 or less means unknown, so only the lower bound of 0 is applied.
    val shown = position.coerceIn(0L, if (durationMs <= 0L) Long.MAX_VALUE else durationMs)
    val tint = waveColor(state.tint)
    Row(verticalAlignment = Alignment.CenterVertically) {
        Art(state.art, 58.dp, 14.dp)
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(
                state.title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis, maxLines = 1,
            )
            Text(
                state.artist, color = Grey, fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis, maxLines = 1,
            )
        }
        Spacer(Modifier.width(8.dp))
        Wave(state.isPlaying, tint, Modifier.size(30.dp, 24.dp))
    }
    Spacer(Modifier.height(16.dp))
    // The progress row needs a known duration: with 200000 ms total and 62500 shown, the right
    // label reads -2:17.
    if (state.durationMs > 0L) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(clock(shown), color = Grey, fontSize = 11.sp)
            Spacer(Modifier.width(8.dp))
            Box(Modifier.weight(1f)) {
                Bar(shown.toFloat() / state.durationMs, Color.White)
            }
            Spacer(Modifier.width(8.dp))
            Text("-" + clock(state.durationMs - shown), color = Grey, fontSize = 11.sp)
        }
        Spacer(Modifier.height(12.dp))
    } else {
        Spacer(Modifier.height(6.dp))
    }
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null controller, the buttons still animate but trigger nothing.
        CtlButton(Icons.Rounded.SkipPrevious, 34.dp) { controller?.previous() }
        Spacer(Modifier.width(36.dp))
        CtlButton(if (state.isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow, 44.dp) { controller?.togglePlayPause() }
        Spacer(Modifier.width(36.dp))
        CtlButton(Icons.Rounded.SkipNext, 34.dp) { controller?.next() }
    }
}

/** Padlock whose shackle lifts open once shown. */
@Composable
fun Padlock(modifier: Modifier) {
    val open = remember { Animatable(0f) }
    // The shackle lifts once, over 600 ms, on first composition.
    LaunchedEffect(Unit) { open.animateTo(1f, tween(600)) }
    Canvas(modifier) {
        val stroke = size.minDimension * 0.1f
        // The body is 70% wide and centred, running from 45% of the height to the bottom.
        val bodyTop = size.height * 0.45f
        drawRoundRect(
            Color.White, topLeft = Offset(size.width * 0.15f, bodyTop),
            size = Size(size.width * 0.7f, size.height - bodyTop), cornerRadius = CornerRadius(stroke),
        )
        val shackleW = size.width * 0.44f
        // The top-half arc (start 180, sweep 180) is raised by up to 12% of the height as open
        // goes from 0 to 1.
        val lift = size.height * 0.12f * open.value
        drawArc(
            Color.White, 180f, 180f, false,
            topLeft = Offset((size.width - shackleW) / 2f, size.height * 0.12f - lift),
            size = Size(shackleW, shackleW), style = Stroke(stroke),
        )
    }
}

/** Filled circle with an optional expanding ring behind it. */
@Composable
fun Pulse(color: Color, size: Dp, pulsing: Boolean = true, content: @Composable () -> Unit) {
    // Over 1300 ms, linearly, the ring grows from 1 to 1.5 times its size while its alpha falls
    // from 0.5 to 0, then it restarts; the transition keeps running even when pulsing is false.
    val pulse = rememberInfiniteTransition("pulse").animateFloat(
        0f, 1f, infiniteRepeatable(tween(1300, easing = LinearEasing)), "p",
    )
    Box(Modifier.size(size), contentAlignment = Alignment.Center) {
        if (pulsing) {
            Box(
                Modifier.fillMaxSize()
                    .graphicsLayer {
                        scaleX = 1f + pulse.value * 0.5f
                        scaleY = 1f + pulse.value * 0.5f
                        alpha = 0.5f * (1f - pulse.value)
                    }
                    .clip(CircleShape)
                    .background(color)
            )
        }
        Box(
            Modifier.fillMaxSize().clip(CircleShape).background(color),
            contentAlignment = Alignment.Center,
        ) {
            content()
        }
    }
}

/** Animated equalizer bars; they flatten when playback stops. */
@Composable
fun Wave(playing: Boolean, color: Color, modifier: Modifier) {
    // one full turn, 2π
    val phase = rememberInfiniteTransition("wave").animateFloat(
        0f, 6.2831855f, infiniteRepeatable(tween(1100, easing = LinearEasing)), "ph",
    )
    // The starting value matches playing, so a newly shown wave does not animate; later changes
    // ease the bars over 300 ms.
    val amp = remember { Animatable(if (playing) 1f else 0f) }
    LaunchedEffect(playing) { amp.animateTo(if (playing) 1f else 0f, tween(300)) }
    Canvas(modifier) {
        val bars = 4
        // Four bars with three equal gaps fill the width in seven slots, so each bar is width / 7
        // and bar i starts at slot 2i.
        val barW = size.width / (bars * 2 - 1)
        for (i in 0 until bars) {
            // Each bar lags the previous one by 1.3 radians, and its height ranges from 25% of the
            // canvas up to 100% at full amplitude, flattening to 25% when stopped.
            val wave = (sin(phase.value + i * 1.3f) + 1f) / 2f
            val h = size.height * (0.25f + 0.75f * wave * amp.value)
            drawRoundRect(
                color, topLeft = Offset(i * barW * 2, (size.height - h) / 2f),
                size = Size(barW, h), cornerRadius = CornerRadius(barW / 2f),
            )
        }
    }
}

/** Formats a duration as m:ss, or h:mm:ss from one hour on. */
fun clock(ms: Long): String {
    // The absolute value makes an overrun countdown read as positive. For example, 3723000 ms is
    // 3723 s, shown as 1:02:03, and 62500 ms is 62 s, shown as 1:02.
    val total = abs(ms) / 1000L
    val hours = total / 3600
    val minutes = total % 3600 / 60
    val seconds = total % 60
    return if (hours > 0L) {
        "%d:%02d:%02d".format(hours, minutes, seconds)
    } else {
        "%d:%02d".format(minutes, seconds)
    }
}

/** Wall-clock time that refreshes every [intervalMs]. */
@Composable
fun rememberTick(intervalMs: Long = 500L): Long {
    // Starts at the current wall-clock time; reading longValue below subscribes the caller, so it
    // recomposes on every update.
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Restarts only if intervalMs changes, and stops when the caller leaves composition.
    LaunchedEffect(intervalMs) {
        while (true) {
            now.longValue = System.currentTimeMillis()
            delay(intervalMs)
        }
    }
    return now.longValue
}

/** Live time or progress label for an activity, or null when it has none. */
@Composable
fun timeOf(act: IAct): String? {
    val now = rememberTick()
    // A chronometer counts down to whenMs or up from it. A call without one counts up from
    // act.since, and a non-negative progress becomes a truncated percentage, so 0.456 reads "45%".
    return if (act.chrono && act.whenMs > 0L) {
        clock(if (act.down) act.whenMs - now else now - act.whenMs)
    } else if (act.kind == IKind.CALL) {
        clock(now - act.since)
    } else if (act.progress >= 0f) {
        "${(act.progress * 100).toInt()}%"
    } else {
        null
    }
}

/** Lightens colours too dark to read on the black island. */
fun waveColor(color: Color): Color {
    // Luminance uses the 0.299, 0.587 and 0.114 weights. Below 0.45, the colour is blended toward
    // white by 0.6 - luminance: pure blue (0.114) moves 0.486 of the way, and black moves 0.6.
    val luminance = color.red * 0.299f + color.green * 0.587f + color.blue * 0.114f
    return if (luminance < 0.45f) lerp(color, Color.White, 0.45f - luminance + 0.15f) else color
}
