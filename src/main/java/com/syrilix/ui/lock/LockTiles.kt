/*
 * Draws the lock-screen widgets and the small glass controls around them in Compose. LockWidget
 * picks what to show from a widget id, reading weather state, the sticky battery broadcast, the
 * step-counter sensor, the next system alarm, today's date, the shared LockStopwatch and the
 * now-playing state. Taps reach LockActions through a pointer detector; LockActions changes the
 * LockStopwatch fields that the stopwatch tile reads back, so the two always share one running
 * time. A steps tap asks for permission, and the answer re-keys the sensor registration. DragTile,
 * LockTile and AddTile record their layout bounds in one caller-owned map under their keys, and
 * drops are reported against those bounds.
 */
package com.syrilix.ui.lock

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.BatteryManager
import android.os.Build
import android.os.SystemClock
import android.provider.AlarmClock
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AcUnit
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Air
import androidx.compose.material.icons.rounded.Alarm
import androidx.compose.material.icons.rounded.BatteryChargingFull
import androidx.compose.material.icons.rounded.BatteryFull
import androidx.compose.material.icons.rounded.CalendarToday
import androidx.compose.material.icons.rounded.Cloud
import androidx.compose.material.icons.rounded.DirectionsWalk
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Thermostat
import androidx.compose.material.icons.rounded.Thunderstorm
import androidx.compose.material.icons.rounded.Timer
import androidx.compose.material.icons.rounded.Umbrella
import androidx.compose.material.icons.rounded.WaterDrop
import androidx.compose.material.icons.rounded.WbSunny
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.syrilix.data.WeatherState
import com.syrilix.media.NowPlayingState
import com.syrilix.ui.fx.paneGlass
import com.syrilix.ui.glass.GlassState
import kotlinx.coroutines.delay
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/** Taps on the lock widgets (see [detectLockTaps]). */
object LockActions {
    /**
     * A tap on widget [id]: the stopwatch starts or stops, the step counter asks for activity
     * access until it has it, the alarm and date widgets open the clock and calendar apps.
     */
    fun tap(id: String, ctx: Context, askSteps: ManagedActivityResultLauncher<String, Boolean>) {
        // Any id not listed here does nothing on tap. Each launch is wrapped in runCatching, so a
        // device with no clock or calendar app to handle the intent does not crash the lock
        // screen. FLAG_ACTIVITY_NEW_TASK is added because ctx is not guaranteed to be an Activity.
        when (id) {
            "stopwatch" -> {
                // elapsedRealtime keeps counting through deep sleep and ignores wall-clock
                // changes, so a stopwatch left running while the screen is off still measures the
                // real time that passed.
                val now = SystemClock.elapsedRealtime()
                // Pausing folds the current run into accumulated. Resuming only sets a new startAt
                // and keeps accumulated. Example: a run from 10_000 to 25_000 adds 15_000, and a
                // later resume at 40_000 counts on from 15 s rather than from 0.
                if (LockStopwatch.running) {
                    LockStopwatch.accumulated += now - LockStopwatch.startAt
                    LockStopwatch.running = false
                } else {
                    LockStopwatch.startAt = now
                    LockStopwatch.running = true
                }
            }
            "steps" -> if (!stepsAllowed(ctx)) runCatching { askSteps.launch(Manifest.permission.ACTIVITY_RECOGNITION) }
            "alarm" -> runCatching { ctx.startActivity(Intent(AlarmClock.ACTION_SHOW_ALARMS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            "date" -> runCatching {
                // The selector intent lets the system pick whichever app claims the calendar
                // category, without naming a package.
                ctx.startActivity(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    /** A long press on widget [id]: the stopwatch stops and goes back to zero. */
    fun longPress(id: String) {
        // All three fields are cleared together, so the stopwatch tile computes 0 ms whether or
        // not it was running. Long presses on other ids are ignored.
        if (id == "stopwatch") {
            LockStopwatch.running = false
            LockStopwatch.startAt = 0L
            LockStopwatch.accumulated = 0L
        }
    }

    /** The step counter needs activity-recognition access from Android 10 on. */
    fun stepsAllowed(ctx: Context): Boolean = Build.VERSION.SDK_INT < 29 ||
        ctx.checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED
}

/** A widget value: [icon] over the [value] and its [label]. */
@Composable
fun Metric(icon: ImageVector, value: String, label: String) {
    // The value line is limited to one line without an ellipsis. Only the label gets the ellipsis.
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
        Icon(icon, null, Modifier.size(18.dp), tint = Color.White)
        Text(value, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
        Text(label, color = Color.White.copy(alpha = 0.7f), fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * One lock-screen widget, [id] out of [ALL_LOCK_WIDGETS], over [glass] (a plain translucent pane
 * without it). An [interactive] widget takes taps ([LockActions]); the media widget calls
 * [onMusic] instead. [clock24h] picks how the alarm time reads.
 */
@Composable
fun LockWidget(
    id: String,
    weather: WeatherState?,
    isIt: Boolean,
    glass: GlassState?,
    modifier: Modifier,
    nowPlaying: NowPlayingState? = null,
    onMusic: () -> Unit = {},
    interactive: Boolean = true,
    clock24h: Boolean = true,
) {
    // Tapping the steps tile launches askSteps. Its result writes stepsGranted, and stepsGranted
    // keys the step sensor effect below, so granting the permission registers the sensor without
    // leaving the screen.
    val ctx = LocalContext.current
    val stepsGranted = remember { mutableStateOf(false) }
    val askSteps = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { stepsGranted.value = it }
    // Without glass state, the tile clips to the same 22 dp corner radius and uses a flat 14%
    // white fill instead of the glass pane.
    val pane = if (glass != null) Modifier.paneGlass(glass, 22.dp, 0.12f)
        else Modifier.clip(RoundedCornerShape(22.dp)).background(Color.White.copy(alpha = 0.14f))
    // Non-interactive tiles, such as previews, get no gesture handling. The music tile uses a
    // plain click. Every other id gets the lock tap detector, keyed on id so that it restarts if
    // the tile shows a different widget.
    val taps = when {
        !interactive -> Modifier
        id == "music" -> Modifier.clickable(onClick = onMusic)
        else -> Modifier.pointerInput(id) { detectLockTaps(id, ctx, askSteps) }
    }
    // The padding comes after the pane and the tap modifier, so the 8 dp inset is still drawn on
    // glass and still takes taps.
    Box(modifier.then(pane).then(taps).padding(8.dp), contentAlignment = Alignment.Center) {
        // Live weather data is used when it is ready. After an error the cached copy is shown.
        // With neither, data is null and every weather tile shows "--".
        val data = (weather as? WeatherState.Ready)?.data ?: (weather as? WeatherState.Error)?.cached
        // Picks the Italian text when isIt is set, otherwise the English one.
        fun t(it: String, en: String) = if (isIt) it else en
        when (id) {
            "weather" -> Metric(weatherIcon(data?.code ?: 0), data?.let { "${it.tempC}°" } ?: "--", data?.city ?: lockWidgetLabel(id, isIt))
            "feels" -> Metric(Icons.Rounded.Thermostat, data?.let { "${it.feelsC}°" } ?: "--", lockWidgetLabel(id, isIt))
            "humidity" -> Metric(Icons.Rounded.WaterDrop, data?.let { "${it.humidity}%" } ?: "--", lockWidgetLabel(id, isIt))
            "wind" -> Metric(Icons.Rounded.Air, data?.let { "${it.windKmh}" } ?: "--", "km/h")
            "rain" -> {
                // The first coming hour with rain, showers or a storm.
                val wet = data?.hourly?.firstOrNull { it.code in 51..67 || it.code in 80..82 || it.code >= 95 }
                // Shows the hour of the first matching forecast entry. With no match, or no data,
                // it shows "--" and the no-rain label.
                Metric(Icons.Rounded.Umbrella, wet?.hour ?: "--", if (wet != null) t("Pioggia", "Rain") else t("Niente pioggia", "No rain"))
            }
            "battery" -> {
                // The level is -1 until the first broadcast is read, and that shows as "--".
                val (level, charging) = rememberLockBattery()
                Metric(if (charging) Icons.Rounded.BatteryChargingFull else Icons.Rounded.BatteryFull,
                    if (level >= 0) "$level%" else "--", lockWidgetLabel(id, isIt))
            }
            "steps" -> {
                // The count starts at 0 each time the tile enters composition and stays 0 until
                // the listener writes to it.
                val steps = remember { mutableIntStateOf(0) }
                // The effect is keyed on the permission result, so a grant tears down the old
                // listener and registers a new one. onDispose unregisters it when the tile leaves
                // the screen.
                DisposableEffect(ctx, stepsGranted.value) {
                    val sm = ctx.getSystemService(SensorManager::class.java)
                    val sensor = sm?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
                    val listener = StepListener(ctx.getSharedPreferences("comet_steps", Context.MODE_PRIVATE), steps)
                    // The sensor is registered only when the device has a step counter and the
                    // permission check passes. Otherwise the tile keeps showing 0.
                    if (sensor != null && LockActions.stepsAllowed(ctx)) sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL)
                    onDispose { sm?.unregisterListener(listener) }
                }
                Metric(Icons.Rounded.DirectionsWalk, "${steps.intValue}", lockWidgetLabel(id, isIt))
            }
            "alarm" -> {
                // The remember call has no keys, so the next alarm is read once when the tile
                // enters composition. An alarm set or cleared afterwards shows only after the tile
                // is recreated.
                val next = remember { ctx.getSystemService(AlarmManager::class.java)?.nextAlarmClock?.triggerTime }
                val text = next?.let {
                    // The trigger time is in epoch milliseconds and is converted in the device's
                    // zone. A 07:05 alarm reads "07:05" in 24-hour mode and "7:05" plus the
                    // locale's AM/PM marker otherwise.
                    DateTimeFormatter.ofPattern(if (clock24h) "HH:mm" else "h:mm a").format(Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()))
                } ?: "--"
                Metric(Icons.Rounded.Alarm, text, lockWidgetLabel(id, isIt))
            }
            "date" -> {
                // The date is read on each recomposition. Nothing here schedules a refresh at
                // midnight.
                val today = LocalDate.now()
                Metric(Icons.Rounded.CalendarToday, "${today.dayOfMonth}",
                    today.dayOfWeek.getDisplayName(TextStyle.SHORT, if (isIt) Locale.ITALIAN else Locale.ENGLISH))
            }
            "stopwatch" -> {
                // tick holds the time the display is drawn against. Because tick is read during
                // composition, each change to it recomposes this tile.
                val tick = remember { mutableLongStateOf(SystemClock.elapsedRealtime()) }
                // The effect restarts whenever LockStopwatch.running changes, so starting,
                // stopping or resetting the stopwatch from LockActions is picked up here.
                LaunchedEffect(LockStopwatch.running) { tickWhileRunning(tick) }
                // While running, the elapsed time is accumulated plus the time since startAt,
                // measured at the last tick. Example: accumulated 15_000, startAt 40_000 and tick
                // 50_000 give 25_000 ms.
                val ms = LockStopwatch.accumulated + if (LockStopwatch.running) tick.longValue - LockStopwatch.startAt else 0L
                // Minutes are not capped at 60. Example: 125_000 ms reads "2:05", and 3_700_000 ms
                // reads "61:40".
                Metric(Icons.Rounded.Timer, "%d:%02d".format(ms / 60_000, ms / 1000 % 60), lockWidgetLabel(id, isIt))
            }
            "music" -> Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
                // A 44 dp rounded square holds the album art, cropped to fill, or a note icon when
                // there is no art.
                Box(Modifier.size(44.dp).clip(RoundedCornerShape(10.dp)).background(Color.White.copy(alpha = 0.18f)),
                    contentAlignment = Alignment.Center) {
                    val art = nowPlaying?.art
                    if (art != null) Image(art, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                    else Icon(Icons.Rounded.MusicNote, null, Modifier.size(22.dp), tint = Color.White)
                }
                Spacer(Modifier.width(10.dp))
                // The weight lets the text column take the remaining width between the art and the
                // play-state icon, so long titles are ellipsized instead of pushing the icon out.
                Column(Modifier.weight(1f)) {
                    // A blank or missing title falls back to the not-playing text. A missing
                    // artist becomes an empty line, which keeps the row height the same.
                    Text(nowPlaying?.title?.takeIf { it.isNotBlank() } ?: t("Niente in riproduzione", "Not playing"),
                        color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(nowPlaying?.artist.orEmpty(), color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp,
                        maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                // The icon only reflects the play state. Taps on the music tile go to onMusic
                // through the whole tile.
                Icon(if (nowPlaying?.isPlaying == true) Icons.Rounded.Pause else Icons.Rounded.PlayArrow, null,
                    Modifier.size(22.dp), tint = Color.White)
            }
            else -> Metric(Icons.Rounded.Add, id, "")
        }
    }
}

/** The name of lock widget [id], as its tile and the widget picker show it. */
fun lockWidgetLabel(id: String, isIt: Boolean): String = when (id) {
    "weather" -> if (isIt) "Meteo" else "Weather"
    "feels" -> if (isIt) "Percepita" else "Feels like"
    "humidity" -> if (isIt) "Umidità" else "Humidity"
    "wind" -> if (isIt) "Vento" else "Wind"
    "rain" -> if (isIt) "Pioggia" else "Rain"
    "battery" -> if (isIt) "Batteria" else "Battery"
    "steps" -> if (isIt) "Passi" else "Steps"
    "alarm" -> if (isIt) "Sveglia" else "Alarm"
    "date" -> if (isIt) "Data" else "Date"
    "stopwatch" -> if (isIt) "Cronometro" else "Stopwatch"
    "music" -> if (isIt) "Musica" else "Music"
    else -> id
}

/** Icon for a WMO weather code. */
private fun weatherIcon(code: Int): ImageVector = when {
    // With no weather data the caller passes code 0, so the sunny icon appears next to "--".
    code == 0 -> Icons.Rounded.WbSunny
    // The ranges here do not overlap, so the order of the checks does not change the result for
    // any code.
    code in 71..77 || code in 85..86 -> Icons.Rounded.AcUnit
    code >= 95 -> Icons.Rounded.Thunderstorm
    code in 51..67 || code in 80..82 -> Icons.Rounded.Umbrella
    else -> Icons.Rounded.Cloud
}

/** Battery level (-1 until read) and whether it charges, read again every half minute. */
@Composable
private fun rememberLockBattery(): Pair<Int, Boolean> {
    val ctx = LocalContext.current
    // produceState is keyed on ctx, and the loop runs until the tile leaves composition, which
    // cancels it at the delay.
    val state by produceState(-1 to false, ctx) {
        while (true) {
            // The battery broadcast is sticky: registering no receiver returns the last one.
            val i = ctx.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val level = i?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
            val scale = i?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
            val status = i?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
            // The level is scaled to a percentage. Example: level 45 with scale 50 gives 90. A
            // missing level or a zero scale gives -1.
            value = (if (level >= 0 && scale > 0) level * 100 / scale else -1) to
                (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL)
            delay(30_000)
        }
    }
    return state
}

/**
 * A tile that can be dragged while [editing]: its bounds are kept in [bounds] under [key], and a
 * drop reports the key, where its centre landed and how far it moved to [onDrop].
 */
@Composable
fun DragTile(
    key: String,
    editing: Boolean,
    bounds: HashMap<String, Rect>,
    onDrop: (String, Offset, Offset) -> Unit,
    modifier: Modifier,
    content: @Composable () -> Unit,
) {
    // Haptics are captured here and handed to the gesture code, which runs outside composition.
    val haptics = LocalHapticFeedback.current
    val held = remember { mutableStateOf(false) }
    val live = remember { mutableStateOf(Offset.Zero) }
    // drop is reassigned on every composition, while the gesture block is keyed only on editing
    // and key. This lets a running drag call the latest onDrop without restarting the gesture.
    val drop = remember { mutableStateOf<((String, Offset, Offset) -> Unit)?>(null) }
    drop.value = onDrop
    val tracker = remember(key) { LockScreenTileBounds(bounds, key, 1) }
    DisposableEffect(key) { LockScreenTileBounds(bounds, key, 0).invoke(this) as DisposableEffectResult }
    // The drag offset and the 1.05 lift are applied in a graphics layer, so moving the tile does
    // not trigger a new layout. zIndex 1 draws the held tile above its neighbours.
    Box(
        modifier
            .onGloballyPositioned { tracker(it) }
            .zIndex(if (held.value) 1f else 0f)
            .graphicsLayer {
                translationX = live.value.x
                translationY = live.value.y
                val s = if (held.value) 1.05f else 1f
                scaleX = s
                scaleY = s
            }
            .pointerInput(editing, key) { dragTileGestures(editing, haptics, held, bounds, key, live, drop) },
    ) { content() }
}

/** A widget of the lock grid: [id] drawn by [LockTileContent] inside a [DragTile] keyed [key]. */
@Composable
fun LockTile(
    key: String,
    id: String,
    weather: WeatherState?,
    isIt: Boolean,
    glass: GlassState,
    modifier: Modifier,
    nowPlaying: NowPlayingState?,
    editing: Boolean,
    bounds: HashMap<String, Rect>,
    onDrop: (String, Offset, Offset) -> Unit,
    onRemove: () -> Unit,
    onTap: () -> Unit,
) {
    // The caller's modifier goes to the tile content, and the drag box is given a bare Modifier.
    // Size and placement therefore apply inside the draggable wrapper.
    DragTile(key, editing, bounds, onDrop, Modifier) {
        LockTileContent(id, weather, isIt, glass, modifier, nowPlaying, onTap, editing, onRemove)
    }
}

/** The "+" tile of a free slot: a drop target kept in [bounds] under [key]; a tap calls [onAdd]. */
@Composable
fun AddTile(size: Modifier, glass: GlassState, bounds: HashMap<String, Rect>, key: String, onAdd: () -> Unit) {
    // The tracker is remembered per key and is fed every layout position, so the "+" slot's bounds
    // stay current as a drop target.
    val tracker = remember(key) { LockScreenTileBounds(bounds, key, 1) }
    // The bounds leave the map with the tile.
    DisposableEffect(key) { `LockScreenKt$AddTile$lambda$323$lambda$322$$inlined$onDispose$1`(bounds, key, 0) }
    // The border is drawn over a fainter glass pane (0.06) than the widget tiles use, which marks
    // the slot as empty.
    Box(
        size.onGloballyPositioned { tracker(it) }
            .paneGlass(glass, 22.dp, 0.06f)
            .border(1.5.dp, Color.White.copy(alpha = 0.45f), RoundedCornerShape(22.dp))
            .clickable(onClick = onAdd),
        contentAlignment = Alignment.Center,
    ) { Icon(Icons.Rounded.Add, "+", Modifier.size(26.dp), tint = Color.White) }
}

/** A glass pill button labelled [text]. */
@Composable
fun GlassPill(state: GlassState, text: String, onClick: () -> Unit) {
    // The click comes before the padding, so the whole pill, padding included, takes the tap.
    Box(
        Modifier.paneGlass(state, 20.dp, 0.2f).clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 9.dp),
        contentAlignment = Alignment.Center,
    ) { Text(text, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold) }
}

/** A round glass button with [icon]; an [active] one is lit white with a dark icon. */
@Composable
fun RoundGlass(state: GlassState, icon: ImageVector, active: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // A 25 dp corner radius on a 50 dp box makes the glass round. An active button paints a white
    // circle over the glass.
    Box(
        modifier.size(50.dp).paneGlass(state, 25.dp, 0.18f)
            .background(if (active) Color.White else Color.Transparent, CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { Icon(icon, null, Modifier.size(24.dp), tint = if (active) Color.Black else Color.White) }
}

/**
 * A choice in a picker: [content] as its preview over [title]; the whole card takes the tap. A
 * card that is not [enabled] is dimmed and ignores it.
 */
@Composable
fun PickerCard(title: String, selected: Boolean, enabled: Boolean, modifier: Modifier, onClick: () -> Unit, content: @Composable () -> Unit) {
    // The alpha on the outer layer dims the preview and the title together. A disabled card's
    // clickable ignores taps but keeps its place in the layout.
    Column(modifier.graphicsLayer { alpha = if (enabled) 1f else 0.4f }.clickable(enabled = enabled, onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally) {
        // A selected card gets a brighter fill and a thicker, near-opaque border. Unselected cards
        // keep a faint 0.5 dp outline.
        Box(
            Modifier.clip(RoundedCornerShape(18.dp))
                .background(Color.White.copy(alpha = if (selected) 0.22f else 0.08f))
                .border(if (selected) 2.dp else 0.5.dp, Color.White.copy(alpha = if (selected) 0.9f else 0.15f), RoundedCornerShape(18.dp))
                .padding(8.dp),
            contentAlignment = Alignment.Center,
        ) { content() }
        // A fixed 6 dp gap separates the preview box from its one-line title.
        Spacer(Modifier.height(6.dp))
        Text(title, color = Color.White, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
