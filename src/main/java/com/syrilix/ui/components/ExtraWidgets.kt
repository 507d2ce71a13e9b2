/*
 * Provides the home-screen widgets as Compose functions: clocks, date, day progress, notes,
 * search, quick controls, storage/RAM usage, suggested apps and a countdown timer. Most widgets
 * wrap their content in WidgetBox, which draws either a caller-supplied background modifier or a
 * rounded gradient card, and they use widgetTap to launch a system screen through launch, which
 * tries a fallback intent and otherwise ignores failures. LocalWidgetsInteractive is read
 * throughout: when false, taps, text editing and chips do nothing. Time-driven widgets recompose
 * from rememberNow, and notes and timer state persist in the shared "comet_widgets" preferences
 * file.
 */
package com.syrilix.ui.components

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.AlarmClock
import android.provider.Settings
import android.speech.RecognizerIntent
import android.widget.Toast
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bluetooth
import androidx.compose.material.icons.rounded.FlashlightOff
import androidx.compose.material.icons.rounded.FlashlightOn
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.VolumeUp
import androidx.compose.material.icons.rounded.Wifi
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.syrilix.model.AppInfo
import com.syrilix.model.IconStyle
import com.syrilix.ui.fx.rememberBattery
import com.syrilix.ui.lock.clockFont
import com.syrilix.ui.util.rememberWallClock
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.delay

/** Whether widgets react to taps. */
val LocalWidgetsInteractive = compositionLocalOf { true }

/** Picks the string for [lang]; anything unknown falls back to English. */
fun tr(lang: String, en: String, it: String, es: String, fr: String, de: String): String = when (lang) {
    "it" -> it
    "es" -> es
    "fr" -> fr
    "de" -> de
    else -> en
}

/** Capitalizes the first letter with the locale's title case. */
fun String.cap(locale: Locale): String = replaceFirstChar { it.titlecase(locale) }

/** Localized display name of a widget id; unknown ids are returned unchanged. */
fun widgetName(id: String, language: String): String = when (id) {
    "storage" -> tr(language, "Storage & RAM", "Memoria e RAM", "Almacenamiento y RAM", "Stockage et RAM", "Speicher & RAM")
    "progress" -> tr(language, "Day progress", "Avanzamento giornata", "Progreso del d\u00eda", "Progression du jour", "Tagesfortschritt")
    "photo2" -> tr(language, "Photo 2", "Foto 2", "Foto 2", "Photo 2", "Foto 2")
    "photo3" -> tr(language, "Photo 3", "Foto 3", "Foto 3", "Photo 3", "Foto 3")
    "prayer" -> tr(language, "Prayer", "Preghiera", "Oraci\u00f3n", "Pri\u00e8re", "Gebet")
    "search" -> tr(language, "Search", "Ricerca", "B\u00fasqueda", "Recherche", "Suche")
    "controls" -> tr(language, "Quick controls", "Controlli rapidi", "Controles r\u00e1pidos", "Contr\u00f4les rapides", "Schnellzugriff")
    "battery" -> tr(language, "Battery", "Batteria", "Bater\u00eda", "Batterie", "Akku")
    "calendar" -> tr(language, "Calendar", "Calendario", "Calendario", "Calendrier", "Kalender")
    "apps" -> tr(language, "Suggested apps", "App suggerite", "Apps sugeridas", "Apps sugg\u00e9r\u00e9es", "App-Vorschl\u00e4ge")
    "date" -> tr(language, "Date", "Data", "Fecha", "Date", "Datum")
    "moon" -> tr(language, "Moon", "Luna", "Luna", "Lune", "Mond")
    "week" -> tr(language, "Week & month", "Settimana e mese", "Semana y mes", "Semaine et mois", "Woche & Monat")
    "clock" -> tr(language, "Clock", "Orologio", "Reloj", "Horloge", "Uhr")
    "music" -> tr(language, "Now Playing", "In riproduzione", "Reproduciendo", "\u00c0 l'\u00e9coute", "Wiedergabe")
    "notes" -> tr(language, "Notes", "Note", "Notas", "Notes", "Notizen")
    "photo" -> tr(language, "Photo", "Foto", "Foto", "Photo", "Foto")
    "timer" -> "Timer"
    "worldclock" -> tr(language, "World clock", "Orologio mondiale", "Reloj mundial", "Horloge mondiale", "Weltuhr")
    "bigclock" -> tr(language, "Big clock", "Orario grande", "Reloj grande", "Grande horloge", "Gro\u00dfe Uhr")
    "weather" -> tr(language, "Weather", "Meteo", "Tiempo", "M\u00e9t\u00e9o", "Wetter")
    "liquidclock" -> tr(language, "Liquid clock", "Orario liquido", "Reloj l\u00edquido", "Horloge liquide", "Fl\u00fcssige Uhr")
    else -> id
}

/** Starts [intent] as a new task; if that fails, tries [fallback]. */
fun launch(context: Context, intent: Intent, fallback: Intent?) {
    // addFlags changes the passed intent itself, and NEW_TASK is needed because the context may
    // not be an Activity. runCatching turns a missing handler (ActivityNotFoundException) or a
    // security error into a failed Result instead of a crash.
    val result = runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    // The fallback is tried only after a failure. If the fallback also fails, the second
    // runCatching drops that error, so the tap silently does nothing.
    if (result.isFailure && fallback != null) {
        runCatching { context.startActivity(fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }
}

/**
 * Asks the system for the main activity of whichever app declares the calendar category. There is
 * no fallback, so the tap has no effect when no calendar app is installed.
 */
fun openCalendarApp(ctx: Context) {
    launch(ctx, Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR), null)
}

/** Scales down while pressed and runs [onClick]; does nothing when widgets aren't interactive. */
@Composable
fun Modifier.widgetTap(onClick: () -> Unit): Modifier {
    // Returns early without creating the interaction source, so a non-interactive widget gets
    // neither the press animation nor a click handler.
    if (!LocalWidgetsInteractive.current) return this
    val source = remember { MutableInteractionSource() }
    // Pressed is true for as long as the clickable below reports a press on this shared source,
    // which is what drives the shrink.
    val pressed by source.collectIsPressedAsState()
    // A spring with damping 0.55 slightly overshoots on release, so the widget bounces back past
    // 1.0 before settling.
    val scale by animateFloatAsState(
        if (pressed) 0.95f else 1f,
        spring(dampingRatio = 0.55f, stiffness = 600f),
        label = "widgetPress",
    )
    // The scale is applied in a graphics layer, so layout size is unchanged while the widget
    // shrinks to 95 %. Because indication is null, this scale is the only visual press feedback.
    return graphicsLayer { scaleX = scale; scaleY = scale }
        .clickable(interactionSource = source, indication = null, onClick = onClick)
}

/**
 * Default dark card brush, running from a lighter grey at the top to a darker one at the bottom.
 * It is used when the caller supplies no background.
 */
val DarkSolid = Brush.verticalGradient(listOf(Color(0xFF2C2C2E), Color(0xFF1C1C1E)))

/** Live wall clock that advances every [periodMs]; a minute or more uses the shared wall clock. */
@Composable
fun rememberNow(periodMs: Long): LocalDateTime {
    // Periods of one minute or longer share the value of rememberWallClock instead of starting a
    // private loop, so a 60 000 ms request never polls more often than that clock updates.
    if (periodMs >= 60_000L) return rememberWallClock().value
    var now by remember { mutableStateOf(LocalDateTime.now()) }
    // The loop is keyed on periodMs, so a new period cancels the old loop and starts a fresh one.
    // The loop is cancelled when the caller leaves the composition. The first tick runs
    // immediately, so the initial value is refreshed without waiting a period.
    LaunchedEffect(periodMs) { while (true) { now = LocalDateTime.now(); delay(periodMs) } }
    return now
}

/**
 * Applies a caller's background, or the default card, plus padding around content. A non-null
 * background replaces both the clip and the solid brush, so solid is then ignored. Single-row
 * widgets get 28 dp corners and 10 dp vertical padding, while taller ones get 32 dp and 14 dp.
 */
@Composable
fun WidgetBox(
    modifier: Modifier,
    background: Modifier?,
    solid: Brush,
    rows: Int,
    align: Alignment? = Alignment.TopStart,
    padded: Boolean = true,
    content: @Composable () -> Unit,
) {
    // Elvis binds looser than the call chain, so the whole clip-then-background chain is the
    // default used when background is null.
    val shapeShape = background ?: Modifier.clip(RoundedCornerShape(if (rows <= 1) 28.dp else 32.dp))
        .background(solid)
    val padMod: Modifier = if (padded) Modifier.padding(horizontal = 14.dp, vertical = if (rows <= 1) 10.dp else 14.dp) else Modifier
    // Order matters: the caller's modifier (size, tap) comes first, then the shape, then padding,
    // so the padding sits inside the painted card. A null align falls back to TopStart.
    Box(modifier.then(shapeShape).then(padMod), contentAlignment = align ?: Alignment.TopStart) {
        content()
    }
}

/** Analog face with the digital time and date beside it; tap opens the alarms. */
@Composable
fun AnalogClockWidget(language: String, use24h: Boolean, cols: Int, rows: Int, modifier: Modifier, background: Modifier?) {
    val context = LocalContext.current
    // Refreshes every second so the second hand advances once per second.
    val now = rememberNow(1000L)
    val locale = remember(language) { Locale.forLanguageTag(language) }
    // The 12-hour pattern has no AM/PM marker, so 14:05 shows as "2:05".
    val time = now.format(DateTimeFormatter.ofPattern(if (use24h) "HH:mm" else "h:mm", locale))
    val date = now.format(DateTimeFormatter.ofPattern("EEEE d MMMM", locale)).replaceFirstChar { it.titlecase(locale) }
    // Red accent on the default white face, orange when a custom background is used. In the same
    // case lightFace is false, so the face disc is not drawn and hands become white.
    val accent = Color(if (background == null) 0xFFFF3B30 else 0xFFFF9F0A)
    val lightFace = background == null
    WidgetBox(modifier.widgetTap { launch(context, Intent(AlarmClock.ACTION_SHOW_ALARMS), null) }, background, DarkSolid, rows, Alignment.Center) {
        AnalogClockWidgetLambda(rows, cols, now, accent, lightFace, time, date)()
    }
}

@Composable
fun AnalogFace(time: LocalDateTime, modifier: Modifier, accent: Color, lightFace: Boolean) {
    // Hands and tick marks are dark on the white face and white otherwise. Ticks reuse this colour
    // at half opacity.
    val handColor = if (lightFace) Color(0xFF1C1C1E) else Color.White
    Canvas(modifier) {
        val c = center
        val radius = size.minDimension / 2f

        // Draws one hand from the centre; [fraction] is the share of a full turn, 0 at twelve o'clock.
        fun hand(fraction: Double, length: Float, width: Float, color: Color) {
            // Subtracting a quarter turn moves zero to twelve o'clock; since screen y grows
            // downward, angles then run clockwise. Example: 3:30 gives an hour fraction of (3 +
            // 0.5) / 12 ≈ 0.292, angle ≈ 1.833 − 1.571 = 0.262 rad, pointing just below three
            // o'clock.
            val angle = 2 * fraction * PI - PI / 2
            drawLine(color, c, Offset(cos(angle).toFloat() * length + c.x, sin(angle).toFloat() * length + c.y), width, StrokeCap.Round)
        }

        // With a light face the full-radius white disc is painted first so ticks and hands land on
        // top of it.
        if (lightFace) drawCircle(Color.White, radius)
        // Twelve ticks spaced 30° apart; starting at angle 0 (three o'clock) instead of twelve
        // makes no difference because the spacing is even. Each runs from 82 % to 92 % of the
        // radius.
        for (mark in 0 until 12) {
            val angle = mark / 12.0 * 2 * PI
            val inner = radius * 0.82f
            val outer = radius * 0.92f
            drawLine(
                handColor.copy(alpha = 0.5f),
                Offset(cos(angle).toFloat() * inner + c.x, sin(angle).toFloat() * inner + c.y),
                Offset(cos(angle).toFloat() * outer + c.x, sin(angle).toFloat() * outer + c.y),
                radius * 0.03f,
                StrokeCap.Round,
            )
        }
        // The hour hand moves smoothly through the hour by adding minutes as a fraction, and hour
        // % 12 folds 13–23 onto the dial. It is the shortest and thickest hand.
        hand((time.hour % 12 + time.minute / 60.0) / 12.0, radius * 0.5f, radius * 0.08f, handColor)
        hand((time.minute + time.second / 60.0) / 60.0, radius * 0.75f, radius * 0.05f, handColor)
        // Only whole seconds are used, so the second hand jumps once per second in step with the
        // one-second refresh. The accent dot drawn next covers the hands' meeting point.
        hand(time.second / 60.0, radius * 0.85f, radius * 0.025f, accent)
        drawCircle(accent, radius * 0.05f)
    }
}

/** Big clock with battery, device name and greeting; tap opens the alarms. */
@Composable
fun BigClockWidget(
    language: String, use24h: Boolean, fontId: String, weight: Int, shadow: Boolean,
    cols: Int, rows: Int, modifier: Modifier,
) {
    val context = LocalContext.current
    // One-minute refresh is enough here because only hours and minutes are shown.
    val tick = rememberNow(60_000L)
    val locale = remember(language) { Locale.forLanguageTag(language) }
    val time = tick.format(DateTimeFormatter.ofPattern(if (use24h) "HH:mm" else "h:mm", locale))
    val font = remember(fontId) { clockFont(fontId) }

    // The pair is read as (level percent, charging flag); a negative level is treated below as
    // unknown.
    val batt = rememberBattery()
    val level = batt.first
    val charging = batt.second

    val hour = tick.hour
    // Buckets by hour: 5–11 morning, 12–17 hello, 18–22 evening, and 23 plus 0–4 fall to good
    // night. For example, 23:40 gives "good night".
    val greeting = when (hour) {
        in 5..11 -> tr(language, "good morning", "buongiorno", "buenos d\u00edas", "bonjour", "guten Morgen")
        in 12..17 -> tr(language, "hello", "ciao", "hola", "salut", "hallo")
        in 18..22 -> tr(language, "good evening", "buonasera", "buenas tardes", "bonsoir", "guten Abend")
        else -> tr(language, "good night", "buonanotte", "buenas noches", "bonne nuit", "gute Nacht")
    }

    Column(modifier.widgetTap { launch(context, Intent(AlarmClock.ACTION_SHOW_ALARMS), null) }) {
        // The weighted box takes all height left after the bottom row measures, so the clock text
        // fills the remaining space. The scope is passed on so the content can size itself from
        // the constraints.
        BoxWithConstraints(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
            BigClockWidgetLambda(time, font, weight, shadow)(this)
        }

        // Battery, device name and greeting appear only at two rows or more. The day bar below
        // additionally needs at least four columns.
        if (rows >= 2) {
            // Battery level, device name and greeting
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(Modifier.size(18.dp, 9.dp).clip(RoundedCornerShape(2.dp)).background(Color.White.copy(alpha = 0.25f))) {
                    // Unknown levels count as 0, and the fill never drops below 5 % so a sliver
                    // stays visible. For example, 3 % draws as 0.05 and 57 % draws as 0.57. The
                    // fill turns green while charging.
                    Box(
                        Modifier.fillMaxWidth(((if (level < 0) 0 else level) / 100f).coerceIn(0.05f, 1f)).fillMaxHeight()
                            .background(if (charging) Color(0xFF30D158) else Color.White)
                    )
                }
                Spacer(Modifier.width(6.dp))
                Column(Modifier.weight(1f)) {
                    // The percent text is left empty when the level is unknown, keeping the row's
                    // layout stable.
                    Text(if (level >= 0) "$level%" else "", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                    Text(
                        Build.MODEL ?: "", color = Color.White.copy(alpha = 0.8f), fontSize = 11.sp,
                        fontWeight = FontWeight.Medium, overflow = TextOverflow.Ellipsis, maxLines = 1,
                    )
                }
                Text(greeting, color = Color.White, fontSize = 26.sp, fontStyle = FontStyle.Italic, fontFamily = FontFamily.Cursive, maxLines = 1)
            }

            if (cols >= 4) {
                // Day progress bar: minutes elapsed in the day
                Spacer(Modifier.height(6.dp))
                // Only hours and minutes count, so 18:00 gives 1080 / 1440 = 0.75. At 23:59 the
                // fraction is just under 1.
                val minutes = (tick.hour * 60 + tick.minute) / 1440f
                Box(
                    Modifier.padding(horizontal = 10.dp).fillMaxWidth().height(3.dp).clip(RoundedCornerShape(2.dp))
                        .background(Color.White.copy(alpha = 0.18f))
                ) {
                    Box(
                        Modifier.fillMaxWidth(minutes).fillMaxHeight().clip(RoundedCornerShape(2.dp))
                            .background(Color.White.copy(alpha = 0.85f))
                    )
                }
            }
        }
    }
}

/** Torch and shortcuts to the internet, Bluetooth and volume panels. */
@Composable
fun ControlsWidget(language: String, cols: Int, rows: Int, modifier: Modifier, background: Modifier?) {
    val context = LocalContext.current
    // The camera manager and torch id are computed once for this composition and not re-read if
    // the context changes.
    val camera = remember { context.getSystemService(Context.CAMERA_SERVICE) as? CameraManager }
    // Picks the first camera id that reports a flash unit. Any exception from the camera service,
    // or a null manager, leaves torchId null, which disables toggling.
    val torchId = remember {
        runCatching {
            camera?.cameraIdList?.firstOrNull { id ->
                camera.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
            }
        }.getOrNull()
    }
    val torchState = remember { mutableStateOf(false) }
    // The callback is re-registered whenever torchId changes and removed on dispose. Reports for
    // other camera ids are ignored, so torchState mirrors only the chosen flash. The state starts
    // false until a report arrives.
    DisposableEffect(torchId) {
        val callback = object : CameraManager.TorchCallback() {
            override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
                if (cameraId == torchId) torchState.value = enabled
            }
        }
        camera?.registerTorchCallback(callback, null)
        onDispose { camera?.unregisterTorchCallback(callback) }
    }
    // The toggle exists only when both a manager and a flash id are present. It is remembered per
    // camera and reads torchState at click time, so it always inverts the current reported state
    // rather than a value captured at composition.
    val toggleTorch: (() -> Unit)? = if (camera != null && torchId != null) {
        // setTorchMode errors, such as the camera being busy, are swallowed. No state change is
        // reported in that case, so the icon stays as it was.
        remember<() -> Unit>(camera) { { runCatching { camera.setTorchMode(torchId, !torchState.value) } } }
    } else {
        null
    }
    val torchOn = torchState.value

    // Each panel tap tries the system panel action first and falls back to a full settings screen
    // when no activity handles it.
    val openPanel: (String, String) -> Unit = remember(context) {
        { action, fallback -> launch(context, Intent(action), Intent(fallback)) }
    }
    // Without a usable flash, tapping the torch shows a short localized toast instead.
    val onTorch: () -> Unit = remember(toggleTorch, context, language) {
        {
            if (toggleTorch != null) {
                toggleTorch()
            } else {
                Toast.makeText(
                    context,
                    tr(language, "No flashlight", "Nessuna torcia", "Sin linterna", "Pas de lampe", "Keine Taschenlampe"),
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }
    // The list is rebuilt on every composition, but each click lambda is remembered so its
    // identity stays stable. Only the torch carries a live on/off flag; the other three always
    // pass false.
    val controls = listOf(
        Control(
            if (torchOn) Icons.Rounded.FlashlightOn else Icons.Rounded.FlashlightOff,
            tr(language, "Torch", "Torcia", "Linterna", "Lampe", "Taschenlampe"),
            torchOn, Color(0xFFFFD60A), onTorch,
        ),
        Control(
            Icons.Rounded.Wifi, tr(language, "Internet", "Internet", "Internet", "Internet", "Internet"), false, Color(0xFF0A84FF),
            remember(openPanel) { { openPanel(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, Settings.ACTION_WIRELESS_SETTINGS) } },
        ),
        Control(
            Icons.Rounded.Bluetooth, "Bluetooth", false, Color(0xFF0A84FF),
            remember(openPanel) { { openPanel(Settings.ACTION_BLUETOOTH_SETTINGS, Settings.ACTION_SETTINGS) } },
        ),
        Control(
            Icons.Rounded.VolumeUp, tr(language, "Volume", "Volume", "Volumen", "Volume", "Lautst\u00e4rke"), false, Color(0xFF0A84FF),
            remember(openPanel) { { openPanel(Settings.Panel.ACTION_VOLUME, Settings.ACTION_SOUND_SETTINGS) } },
        ),
    )
    // The flag is read here and handed to the content, which receives the controls without going
    // through widgetTap.
    val interactive = LocalWidgetsInteractive.current
    WidgetBox(modifier, background, DarkSolid, rows, Alignment.Center) {
        ControlsWidgetContent(controls, cols, rows, interactive)
    }
}

/** Weekday, day of month and month; tap opens the calendar app. */
@Composable
fun DateWidget(language: String, cols: Int, rows: Int, modifier: Modifier, background: Modifier?) {
    val context = LocalContext.current
    val now = rememberNow(60_000L)
    val locale = remember(language) { Locale.forLanguageTag(language) }

    /** Capitalizes the first letter with the locale's title case. */
    fun cap(s: String): String = s.replaceFirstChar { it.titlecase(locale) }

    // Short forms are used, and trailing dots that some locales add to abbreviations are trimmed
    // before capitalising. For example, French "lun." becomes "Lun" and "janv." becomes "Janv".
    val weekday = cap(now.format(DateTimeFormatter.ofPattern("EEE", locale)).trimEnd('.'))
    val month = cap(now.format(DateTimeFormatter.ofPattern("MMM", locale)).trimEnd('.'))
    // The default card is a new gradient with the same two colours as DarkSolid.
    WidgetBox(
        modifier.widgetTap { openCalendarApp(context) }, background,
        Brush.verticalGradient(listOf(Color(0xFF2C2C2E), Color(0xFF1C1C1E))), rows, Alignment.Center,
    ) {
        DateWidgetContent(rows, cols, weekday, now, month, locale)()
    }
}

/** Sticky note whose text is kept in the widget preferences under "note". */
@Composable
fun NotesWidget(language: String, cols: Int, rows: Int, modifier: Modifier, background: Modifier?) {
    val context = LocalContext.current
    // This is the same preferences file TimerWidget uses. Notes use the "note" key, and the timer
    // uses the "timer_end" and "timer_total" keys.
    val prefs = remember { context.getSharedPreferences("comet_widgets", Context.MODE_PRIVATE) }
    // Loaded once when the widget enters composition. A missing or null value becomes an empty
    // note.
    val note = remember { mutableStateOf(prefs.getString("note", "") ?: "") }
    val interactive = LocalWidgetsInteractive.current
    // Dark text is used on the default amber gradient, and white text on a custom background.
    val gradient = Brush.verticalGradient(listOf(Color(0xFFE5A50A), Color(0xFFB8820A)))
    val textColor = if (background == null) Color(0xFF1C1C1E) else Color.White
    WidgetBox(modifier, background, gradient, rows) {
        Column(Modifier.fillMaxSize()) {
            Text(
                tr(language, "Notes", "Note", "Notas", "Notes", "Notizen"),
                color = textColor.copy(alpha = 0.7f), fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1,
            )
            Spacer(Modifier.height(4.dp))
            if (interactive) {
                // Each keystroke updates the state and queues an asynchronous apply, so the stored
                // note always matches the last edit without blocking input.
                BasicTextField(
                    value = note.value,
                    onValueChange = {
                        note.value = it
                        prefs.edit().putString("note", it).apply()
                    },
                    textStyle = androidx.compose.ui.text.TextStyle(color = textColor, fontSize = 15.sp, fontFamily = FontFamily.Serif),
                    modifier = Modifier.fillMaxSize(),
                )
            } else {
                // The non-interactive view shows the same text read-only, cut with an ellipsis
                // when it overflows.
                Text(note.value, color = textColor, fontSize = 15.sp, fontFamily = FontFamily.Serif, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

/** Progress of the day, week, month and year. */
@Composable
fun ProgressWidget(language: String, cols: Int, rows: Int, modifier: Modifier, background: Modifier?) {
    val now = rememberNow(60_000L)
    val date = now.toLocalDate()
    // Seconds since midnight over 86 400 give the fraction of today. The other three bars add this
    // fraction to whole elapsed days, so they move smoothly within a day.
    val day = LocalTime.from(now).toSecondOfDay() / 86400f
    // ISO weekdays run Monday = 1 to Sunday = 7, so the week starts on Monday. For example,
    // Wednesday at 12:00 gives (3 − 1 + 0.5) / 7 ≈ 0.357.
    val week = (date.dayOfWeek.value - 1 + day) / 7f
    // For example, the 15th at 06:00 in a 30-day month gives (14 + 0.25) / 30 = 0.475. Month and
    // year lengths account for February and leap years.
    val month = (date.dayOfMonth - 1 + day) / date.lengthOfMonth()
    val year = (date.dayOfYear - 1 + day) / date.lengthOfYear()
    val locale = remember(language) { Locale.forLanguageTag(language) }
    // Each bar is a (label, fraction, colour) triple. The month label is the standalone full name,
    // and the year bar's label is just the number.
    val bars = listOf(
        Triple(tr(language, "Today", "Oggi", "Hoy", "Aujourd'hui", "Heute"), day, Color(0xFF30D158)),
        Triple(tr(language, "Week", "Settimana", "Semana", "Semaine", "Woche"), week, Color(0xFF64D2FF)),
        Triple(
            date.month.getDisplayName(TextStyle.FULL_STANDALONE, locale).replaceFirstChar { it.titlecase(locale) },
            month, Color(0xFFFF9F0A),
        ),
        Triple(date.year.toString(), year, Color(0xFFBF5AF2)),
    )
    WidgetBox(modifier, background, Brush.verticalGradient(listOf(Color(0xFF1F3B2A), Color(0xFF14241B))), rows) {
        ProgressWidgetContent(rows, cols, bars)()
    }
}

/**
 * Label on the left, truncated percent on the right, with a bar below. 0.999 reads "99%". The text
 * is not clamped, although the bar is.
 */
@Composable
internal fun ProgressRow(label: String, fraction: Float, color: Color, modifier: Modifier = Modifier) {
    Column(modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth()) {
            Text(label, Modifier.weight(1f), color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            Text("${(100 * fraction).toInt()}%", color = Color.White.copy(alpha = 0.75f), fontSize = 12.sp, textAlign = TextAlign.End)
        }
        Spacer(Modifier.height(5.dp))
        Bar(fraction, color)
    }
}

/**
 * Draws a thin track with a coloured fill whose width is clamped to 0–1, so out-of-range fractions
 * never overflow the track.
 */
@Composable
internal fun Bar(fraction: Float, color: Color, modifier: Modifier = Modifier) {
    Box(modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)).background(Color.White.copy(alpha = 0.16f))) {
        Box(Modifier.fillMaxWidth(fraction.coerceIn(0f, 1f)).fillMaxHeight().clip(RoundedCornerShape(3.dp)).background(color))
    }
}

/**
 * A pill-shaped chip, since a 50 percent corner radius fully rounds the ends. It is clickable only
 * when interactive and, unlike widgetTap, uses the default ripple and no scale.
 */
@Composable
internal fun QuickChip(label: String, modifier: Modifier, onClick: () -> Unit) {
    val interactive = LocalWidgetsInteractive.current
    Box(
        modifier.height(34.dp).clip(RoundedCornerShape(50)).background(Color.White.copy(alpha = 0.1f))
            .then(if (interactive) Modifier.clickable(onClick = onClick) else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, color = Color.White.copy(alpha = 0.9f), fontSize = 13.sp, fontWeight = FontWeight.Medium, maxLines = 1)
    }
}

/** Search bar with a mic button; tap opens search, the mic starts voice input. */
@Composable
fun SearchWidget(language: String, cols: Int, rows: Int, modifier: Modifier, background: Modifier?, onOpen: () -> Unit) {
    val context = LocalContext.current
    val interactive = LocalWidgetsInteractive.current
    val hint = tr(language, "Search apps, contacts, web", "Cerca app, contatti, web", "Buscar apps, contactos, web", "Rechercher apps, contacts, web", "Apps, Kontakte, Web suchen")
    // A single row renders a pill-shaped bar; taller sizes render a card with a hint row and
    // chips.
    if (rows <= 1) {
        Row(
            modifier.widgetTap(onOpen).then(background ?: Modifier.clip(RoundedCornerShape(50)).background(
                Brush.verticalGradient(listOf(Color(0xFF3A3A40), Color(0xFF26262B)))
            )).padding(start = 20.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Rounded.Search, null, tint = Color.White.copy(0.9f), modifier = Modifier.size(22.dp))
            Spacer(Modifier.width(12.dp))
            Text(
                hint, color = Color.White.copy(0.78f), fontSize = 16.sp, modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis, maxLines = 1,
                style = androidx.compose.ui.text.TextStyle(shadow = Shadow(Color.Black.copy(0.25f), blurRadius = 8f)),
            )
            // Mic button in a translucent circle.
            Box(
                Modifier.size(44.dp).clip(CircleShape).background(Color.White.copy(0.12f))
                    .then(if (interactive) Modifier.clickable {
            // A speech intent with no extras; if no recogniser app handles it, the tap does
            // nothing.
            launch(context, Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), null) } else Modifier),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Rounded.Mic, null, tint = Color.White.copy(0.92f), modifier = Modifier.size(21.dp))
            }
        }
    } else {
        // Taps on the card call onOpen, while the chips below take their own taps.
        WidgetBox(modifier.widgetTap(onOpen), background, Brush.verticalGradient(listOf(Color(0xFF3A3A40), Color(0xFF26262B))), rows, Alignment.Center) {
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Rounded.Search, null, tint = Color.White.copy(0.9f), modifier = Modifier.size(22.dp))
                    Spacer(Modifier.width(12.dp))
                    Text(
                        hint, Modifier.weight(1f), color = Color.White.copy(0.78f), fontSize = 15.sp,
                        overflow = TextOverflow.Ellipsis, maxLines = 1,
                    )
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    QuickChip(tr(language, "Voice", "Voce", "Voz", "Voix", "Sprache"), Modifier.weight(1f)) {
                        launch(context, Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), null)
                    }
                    // The Web chip needs three columns or more. It sends a web-search intent with
                    // no query.
                    if (cols >= 3) {
                        QuickChip("Web", Modifier.weight(1f)) { launch(context, Intent(Intent.ACTION_WEB_SEARCH), null) }
                    }
                }
            }
        }
    }
}

/** Storage and RAM usage rings, refreshed on every resume; tap opens storage settings. */
@Composable
fun StorageWidget(language: String, cols: Int, rows: Int, modifier: Modifier, background: Modifier?) {
    val context = LocalContext.current
    // Both readings run once when the widget enters composition and again on every ON_RESUME. They
    // are not polled in between.
    val storage = remember { mutableStateOf(readStorage()) }
    val ram = remember { mutableStateOf(readRam(context)) }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        storage.value = readStorage()
        ram.value = readRam(context)
    }
    val title = tr(language, "Storage", "Memoria", "Almacenamiento", "Stockage", "Speicher")
    WidgetBox(
        modifier.widgetTap { launch(context, Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS), Intent(Settings.ACTION_SETTINGS)) },
        background, Brush.verticalGradient(listOf(Color(0xFF4B49C8), Color(0xFF2C2A8A))), rows, Alignment.Center,
    ) {
        // Each ring gets equal width. The RAM ring is shown only at two columns or more, so a
        // one-column widget shows storage alone.
        Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            UsageRing(storage.value, Color(0xFF64D2FF), title, Modifier.weight(1f).fillMaxHeight())
            if (cols >= 2) {
                UsageRing(ram.value, Color(0xFFFF9F0A), "RAM", Modifier.weight(1f).fillMaxHeight())
            }
        }
    }
}

/**
 * Draws a circular usage gauge with the percent inside, and the label plus used/total gigabytes
 * below it. The gauge box takes the leftover height and stays square from that height.
 */
@Composable
internal fun UsageRing(usage: Usage, accent: Color, label: String, modifier: Modifier) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
        Box(Modifier.weight(1f).aspectRatio(1f, true), contentAlignment = Alignment.Center) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                // The stroke is 10 % of the shorter side. The arc is inset by half a stroke so the
                // line stays inside the canvas: a 100 px box gives a 10 px stroke and a 90 × 90
                // arc at (5, 5).
                val stroke = size.minDimension * 0.1f
                val arcSize = Size(size.width - stroke, size.height - stroke)
                val topLeft = Offset(stroke / 2, stroke / 2)
                drawArc(Color.White.copy(alpha = 0.12f), -90f, 360f, false, topLeft, arcSize, style = Stroke(stroke))
                // Starting at −90° puts zero at twelve o'clock, and the sweep runs clockwise in
                // proportion to frac. The track behind it is a full 360° ring.
                drawArc(accent, -90f, 360f * usage.frac.toFloat(), false, topLeft, arcSize, style = Stroke(stroke, cap = StrokeCap.Round))
            }
            Text(text = "${(usage.frac * 100).toInt()}%", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(text = label, color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp, fontWeight = FontWeight.Medium, maxLines = 1)
        // The numbers are rounded to whole gigabytes using the default locale's format, so 63.7
        // shows as "64".
        Text(text = String.format("%.0f / %.0f GB", usage.usedGb, usage.totalGb), color = Color.White.copy(alpha = 0.55f), fontSize = 11.sp, maxLines = 1)
    }
}

/** Row of suggested app icons; tapping one calls [onLaunch]. */
@Composable
fun SuggestedAppsWidget(
    language: String, cols: Int, rows: Int, modifier: Modifier, background: Modifier?,
    apps: List<AppInfo>, iconStyle: IconStyle, iconShape: String, iconTone: String, onLaunch: (AppInfo) -> Unit,
) {
    val interactive = LocalWidgetsInteractive.current
    val gradient = Brush.verticalGradient(listOf(Color(0xFF2C2C30), Color(0xFF1C1C1E)))
    // Padding is turned off so the app icons can use the whole card.
    WidgetBox(modifier, background, gradient, rows, padded = false) {
        SuggestedAppsWidgetContent(WidgetSize(cols, rows), apps, language, iconShape, iconStyle, iconTone, interactive, onLaunch)
    }
}

/** Countdown timer whose end and length are kept in the widget preferences. */
@Composable
fun TimerWidget(language: String, cols: Int, rows: Int, modifier: Modifier, background: Modifier?) {
    val context = LocalContext.current
    val prefs = remember { context.getSharedPreferences("comet_widgets", Context.MODE_PRIVATE) }
    // End time and total length are read once from preferences. An end of 0 means nothing was
    // stored and the timer is idle.
    val end = remember { mutableLongStateOf(prefs.getLong("timer_end", 0L)) }
    val total = remember { mutableLongStateOf(prefs.getLong("timer_total", 0L)) }
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on end, so a new end restarts the loop. The loop refreshes now every second and exits
    // once now reaches end, so an idle or finished timer stops ticking. With end = 0 it runs once
    // and stops.
    LaunchedEffect(end.longValue) {
        while (true) {
            now.longValue = System.currentTimeMillis()
            if (now.longValue >= end.longValue) break
            delay(1_000L)
        }
    }
    // Running is derived from the two clocks; once now passes end, remaining is clamped to 0 and
    // the label reads "0:00".
    val running = end.longValue > now.longValue
    val remaining = (end.longValue - now.longValue).coerceAtLeast(0L)
    val interactive = LocalWidgetsInteractive.current
    val accent = Color(0xFFFF9F0A)
    // Wider widgets offer six preset values, narrower ones four.
    val presets = if (cols >= 4) listOf(1, 5, 10, 15, 25, 45) else listOf(1, 5, 10, 25)
    // Minutes are not wrapped into hours, and integer division truncates. 125 000 ms gives 2 and
    // 5, so "2:05"; 90 minutes shows "90:00"; 59 999 ms shows "0:59".
    val label = "%d:%02d".format(remaining / 60000, remaining / 1000 % 60)
    WidgetBox(
        modifier.widgetTap { launch(context, Intent(if (running) AlarmClock.ACTION_SHOW_TIMERS else AlarmClock.ACTION_SET_TIMER), null) },
        background, Brush.verticalGradient(listOf(Color(0xFF3A2A12), Color(0xFF1C1C1E))), rows,
    ) {
        // The preferences and the end and total states are passed down along with the computed
        // values.
        TimerWidgetContent(rows, running, accent, label, presets, cols, interactive, context, language, prefs, total, end, remaining)()
    }
}

/**
 * Used memory is total minus available, in decimal gigabytes (bytes / 10⁹). Any failure, including
 * the service cast, yields Usage(0.0, 0.0).
 */
internal fun readRam(context: Context): Usage = runCatching {
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val info = ActivityManager.MemoryInfo()
    am.getMemoryInfo(info)
    Usage((info.totalMem - info.availMem) / 1e9, info.totalMem / 1e9)
}.getOrDefault(Usage(0.0, 0.0))

/**
 * Measures the data partition. Used is total minus the bytes available to apps, so space not
 * available to apps counts as used. Any failure yields Usage(0.0, 0.0).
 */
internal fun readStorage(): Usage = runCatching {
    val data = StatFs(Environment.getDataDirectory().path)
    val total = data.totalBytes.toDouble()
    Usage((total - data.availableBytes) / 1e9, total / 1e9)
}.getOrDefault(Usage(0.0, 0.0))
