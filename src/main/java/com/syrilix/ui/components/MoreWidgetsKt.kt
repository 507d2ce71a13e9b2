/*
 * Builds Compose widgets for the moon phase, a user-picked photo, the current week and a clock for
 * several time zones, plus label helpers for moon phases and city names. Each widget reads the
 * time through rememberNow, derives its content from java.time values, and draws inside WidgetBox
 * or a clipped Box whose modifier handles taps. MoonWidget computes a phase fraction in 0..1 from
 * the epoch and hands it to MoonWidgetLambda. MoonDisc and moonName take a phase on the same 0..1
 * scale. Zone strings from settings are parsed into ZoneId values and labelled through cityName.
 * Taps open the calendar, the alarms screen or the image picker.
 */
package com.syrilix.ui.components

import android.content.Intent
import android.provider.AlarmClock
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.Duration
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.TemporalAdjusters
import java.time.temporal.WeekFields
import java.util.Locale
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlinx.coroutines.launch

// Gradiente scuro comune ai widget.
val Solid = Brush.verticalGradient(listOf(Color(0xFF2C2C2E), Color(0xFF1C1C1E)))

/** Nome localizzato della fase lunare: la fase 0..1 del ciclo
 *  (novilunio→novilunio) arrotondata a una delle 8 fasi. */
internal fun moonName(phase: Double, language: String): String =
    when ((phase * 8.0 + 0.5).toInt() % 8) {
        // Adding 0.5 before truncating rounds to the nearest eighth, and % 8 folds the top back to
        // 0. Phase 0.3 gives 2.9, so case 2, while 0.97 gives 8.26, so 8 % 8 = 0 and the new-moon
        // strings. Every case passes its five strings in the same order: English, Italian,
        // Spanish, French, German.
        0 -> tr(language, "New Moon", "Luna nuova", "Luna nueva", "Nouvelle lune", "Neumond")
        1 -> tr(language, "Waxing Crescent", "Luna crescente", "Creciente", "Premier croissant", "Zunehmende Sichel")
        2 -> tr(language, "First Quarter", "Primo quarto", "Cuarto creciente", "Premier quartier", "Erstes Viertel")
        3 -> tr(language, "Waxing Gibbous", "Gibbosa crescente", "Gibosa creciente", "Gibbeuse croissante", "Zunehmender Mond")
        4 -> tr(language, "Full Moon", "Luna piena", "Luna llena", "Pleine lune", "Vollmond")
        5 -> tr(language, "Waning Gibbous", "Gibbosa calante", "Gibosa menguante", "Gibbeuse d\u00e9croissante", "Abnehmender Mond")
        6 -> tr(language, "Last Quarter", "Ultimo quarto", "Cuarto menguante", "Dernier quartier", "Letztes Viertel")
        else -> tr(language, "Waning Crescent", "Luna calante", "Menguante", "Dernier croissant", "Abnehmende Sichel")
    }

/**
 * Disco lunare con fase reale: la metà illuminata si sposta a seconda di
 * quanto è piena la luna (corrispondenza terminatore).
 */
@Composable
fun MoonDisc(phase: Double, modifier: Modifier) {
    // All geometry uses minDimension, so on a non-square canvas the disc fills the top-left square
    // of that side.
    Canvas(modifier) {
        val center = Offset(size.minDimension / 2f, size.minDimension / 2f)
        val r = size.minDimension / 2f
        val clip = Path().apply { addOval(Rect(center - Offset(r, r), Size(r * 2, r * 2))) }
        // Clipping to the disc's oval keeps both the dark fill and the lit path inside the circle.
        clipPath(clip) {
            drawCircle(Color(0xFF15171C), r, center) // lato oscuro
            // a sets the terminator's half-width: rx = |cos a|·r equals r at new and full moon and
            // 0 at the quarters. For example, phase 0.25 gives a = π/2 and rx = 0, a straight
            // terminator.
            val a = (0.5 - phase) * 2 * Math.PI
            val rx = abs(cos(a).toFloat()) * r
            val path = Path().apply {
                moveTo(center.x, center.y - r)
                // The outer arc starts at the top (-90°). While waxing, +180° sweeps down the
                // right edge. After full, -180° sweeps down the left edge, so the lit limb
                // switches sides at phase 0.5.
                arcTo(Rect(center - Offset(r, r), Size(r * 2, r * 2)), -90f, if (phase <= 0.5) 180f else -180f, false)
                // The return arc follows an ellipse of half-width rx from the bottom back to the
                // top, and its sweep direction decides crescent or gibbous. At phase 0.1, a = 0.8π
                // and cos < 0, so the conditions differ and -180° returns through the right,
                // leaving a thin right crescent. At phase 0.4, cos > 0 and +180° bulges left into
                // a gibbous shape.
                if ((phase <= 0.5) == (cos(a) >= 0)) arcTo(Rect(center - Offset(rx, r), Size(rx * 2, r * 2)), 90f, 180f, false)
                else arcTo(Rect(center - Offset(rx, r), Size(rx * 2, r * 2)), 90f, -180f, false)
                // close joins the end of the ellipse arc back to the starting top point.
                close()
            }
            drawPath(path, Color(0xFFF3EED4)) // lato illuminato
        }
    }
}

@Composable
fun MoonWidget(language: String, cols: Int, rows: Int, modifier: Modifier, sizeModifier: Modifier) {
    val now = rememberNow(10 * 60_000L)
    // Keyed on now, so the timestamp is re-read whenever rememberNow yields a new value; the phase
    // itself comes from ZonedDateTime.now().
    val moon = remember(now) { ZonedDateTime.now() }
    val synodicMonth = 29.530588853
    val epochRef = 947182440.0 // ~jan 2000
    val sec = moon.toEpochSecond().toDouble()
    // Kotlin's % keeps the sign of the dividend, so instants before epochRef give a negative
    // remainder, which the next line shifts into 0..1.
    var phase = ((sec - epochRef) / (synodicMonth * 86400.0)) % 1.0
    if (phase < 0) phase += 1.0

    // Phase 0 gives 0%, phase 0.25 gives (1 - 0)/2·100 = 50%, and phase 0.5 gives 100%.
    val illuminated = ((1 - cos(2 * Math.PI * phase)) / 2 * 100).toInt()
    // Giorni al prossimo plenilunio e novilunio
    val daysToFull = ((((0.5 - phase) + 1) % 1.0) * synodicMonth).toInt()
    // Both counts truncate to whole days. For daysToFull, adding 1 before % 1.0 keeps the fraction
    // positive: phase 0.75 gives 0.75·29.53 ≈ 22 days, and phase 0.25 gives 7. For daysToNew,
    // phase 0.25 gives 22, and phase exactly 0 gives 1.0 % 1.0 = 0.
    val daysToNew = ((((1.0 - phase) + 0) % 1.0) * synodicMonth).toInt()

    val bgBrush = Brush.verticalGradient(listOf(Color(0xFF0E1426), Color(0xFF05070D)))

    WidgetBox(modifier, sizeModifier, bgBrush, rows, null, false) {
        // MoonWidgetLambda returns a composable function, which the trailing () invokes as the
        // WidgetBox content.
        MoonWidgetLambda(cols, phase, language, illuminated, rows, daysToFull, daysToNew)()
    }
}

/** Foto scelta dall'utente; un tocco apre il selettore di immagini. */
@Composable
fun PhotoWidget(
    language: String,
    cols: Int,
    rows: Int,
    modifier: Modifier,
    sizeModifier: Modifier,
    slot: Int = 1
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val interactive = LocalWidgetsInteractive.current
    // The MutableState is kept as its own value so loadPhoto can write into it, while bitmap reads
    // the same state. A write from loadPhoto therefore recomposes this widget.
    val photoState = remember { mutableStateOf<ImageBitmap?>(null) }; var bitmap by photoState
    // Ricarica la foto ogni volta che quella salvata cambia.
    LaunchedEffect(WidgetPhoto.stamp) { loadPhoto(context, slot, photoState) }
    // PickVisualMedia returns null when the user leaves without choosing, so nothing is saved
    // then. The save runs in a coroutine from scope, which Compose cancels when this widget leaves
    // composition.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch { updatePhotoSlot(context, uri, slot) }
    }
    val corner = if (rows <= 1) 28.dp else 32.dp
    val pick = { launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }

    // Copying the delegated bitmap into a local val lets the null check smart-cast it for Image.
    val photo = bitmap
    if (photo != null) {
        // The same RoundedCornerShape is used for the clip and the border, so the gradient border
        // follows the clipped corners. Taps open the picker only while interactive is true.
        Box(
            modifier
                .widgetTap { if (interactive) pick() }
                .clip(RoundedCornerShape(corner))
                .border(
                    0.8.dp,
                    Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.45f), Color.White.copy(alpha = 0.08f))),
                    RoundedCornerShape(corner)
                )
        ) {
            Image(photo, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            // Riflesso leggero in alto sopra la foto.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Brush.verticalGradient(0f to Color.White.copy(alpha = 0.1f), 0.35f to Color.Transparent))
            )
        }
    } else {
        // Without a photo, the empty state is shown instead, and tapping it opens the same picker
        // under the same interactive check.
        WidgetBox(modifier.widgetTap { if (interactive) pick() }, sizeModifier, Solid, rows, Alignment.Center) {
            EmptyPhotoState(rows, language)
        }
    }
}

/** Settimana corrente a partire dal primo giorno della settimana della lingua. */
@Composable
fun WeekWidget(
    language: String,
    accent: Color,
    cols: Int,
    rows: Int,
    modifier: Modifier,
    sizeModifier: Modifier
) {
    val context = LocalContext.current
    // Only the date is kept, so a day change shows once now delivers a value on the new date.
    val today = rememberNow(60_000L).toLocalDate()
    val locale = remember(language) { Locale.forLanguageTag(language) }
    val firstDay = remember(locale) { WeekFields.of(locale).firstDayOfWeek }

    // Iniziale maiuscola secondo la lingua.
    fun cap(s: String) = s.replaceFirstChar { it.titlecase(locale) }

    WidgetBox(
        modifier.widgetTap {
            // runCatching discards the exception when no app answers the calendar selector, so the
            // tap then does nothing. FLAG_ACTIVITY_NEW_TASK lets the start work when the context
            // is not an Activity.
            runCatching {
                context.startActivity(
                    Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        },
        sizeModifier, Solid, rows, null, false
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // "LLLL" gives the standalone full month name, and cap capitalises its first letter
            // using the widget's locale.
            Text(
                cap(today.format(DateTimeFormatter.ofPattern("LLLL", locale))),
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // previousOrSame steps back to the locale's first weekday, or stays put when today
                // already is that day. With firstDay Monday and today a Wednesday, start is two
                // days earlier and the loop shows Monday through Sunday.
                val start = today.with(TemporalAdjusters.previousOrSame(firstDay))
                for (k in 0 until 7) {
                    val day = start.plusDays(k.toLong())
                    // isToday drives the accent circle, black digits and heavier weights for
                    // exactly one of the seven cells.
                    val isToday = day == today
                    // weight(1f) gives each day an equal seventh of the row width.
                    Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                        // With four or more columns, SHORT names such as "Mon" fit; narrower
                        // widgets use NARROW single letters.
                        Text(
                            cap(day.dayOfWeek.getDisplayName(if (cols >= 4) TextStyle.SHORT else TextStyle.NARROW, locale)),
                            color = Color.White.copy(alpha = if (isToday) 0.95f else 0.4f),
                            fontSize = 8.sp,
                            fontWeight = if (isToday) FontWeight.ExtraBold else FontWeight.Medium,
                            maxLines = 1
                        )
                        Spacer(Modifier.height(2.dp))
                        Box(
                            modifier = Modifier
                                .size(if (rows >= 2) 22.dp else 16.dp)
                                .background(if (isToday) accent else Color.Transparent, shape = CircleShape),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = day.dayOfMonth.toString(),
                                color = if (isToday) Color.Black else Color.White.copy(alpha = 0.6f),
                                fontSize = 9.sp,
                                fontWeight = if (isToday) FontWeight.ExtraBold else FontWeight.SemiBold,
                                maxLines = 1
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * World Clock — ora delle zone scelte nelle impostazioni, con il giorno
 * relativo e lo scarto dal fuso locale quando c'è spazio.
 */
@Composable
fun WorldClockWidget(
    language: String,
    use24h: Boolean,
    cities: String,
    cols: Int,
    rows: Int,
    modifier: Modifier,
    sizeModifier: Modifier
) {
    val context = LocalContext.current
    // Sui formati grandi si aggiorna ogni secondo, altrimenti ogni 30 s.
    val now = rememberNow(if (cols >= 4 && rows >= 2) 1_000L else 30_000L)

    // Zone da config (IANA separati da virgola), al massimo 3.
    val zones = remember(cities) {
        // Each entry is trimmed and parsed; ids that ZoneId.of rejects become null and are
        // dropped, and only the first three valid zones are kept. "Europe/Rome, Bad/Zone
        // ,Asia/Tokyo" yields Rome and Tokyo. When nothing parses, the three default zones are
        // used.
        cities.split(',').mapNotNull { runCatching { ZoneId.of(it.trim()) }.getOrNull() }
            .take(3).ifEmpty { listOf(ZoneId.of("Europe/London"), ZoneId.of("America/New_York"), ZoneId.of("Asia/Tokyo")) }
    }
    // Remembered without a key, so the system zone is read once for the life of this composition.
    val localZone = remember { ZoneId.systemDefault() }
    val fmtTime = remember(use24h) {
        // "h:mm" has no AM/PM marker, so in 12-hour mode 03:05 and 15:05 both read 3:05.
        DateTimeFormatter.ofPattern(if (use24h) "HH:mm" else "h:mm")
    }
    // ORA dell'utente, ancorata al suo fuso.
    val nowLocal = ZonedDateTime.now(localZone)

    // Giorno relativo e scarto orario di una zona rispetto al fuso locale.
    fun offsetLabel(zone: ZoneId): String {
        val there = ZonedDateTime.now(zone)
        // The offset gap goes from seconds to whole minutes to hours. Local +01:00 against Tokyo
        // +09:00 gives 28800 s, 480 min, 8.0 h; against Kolkata +05:30 it gives 4.5.
        val hours = Duration.ofSeconds((there.offset.totalSeconds - nowLocal.offset.totalSeconds).toLong())
            .toMinutes() / 60.0
        // Compares calendar dates in the two zones, so the label changes at either midnight.
        val day = when {
            there.toLocalDate().isAfter(nowLocal.toLocalDate()) ->
                tr(language, "Tomorrow", "Domani", "Ma\u00f1ana", "Demain", "Morgen")
            there.toLocalDate().isBefore(nowLocal.toLocalDate()) ->
                tr(language, "Yesterday", "Ieri", "Ayer", "Hier", "Gestern")
            else -> tr(language, "Today", "Oggi", "Hoy", "Aujourd'hui", "Heute")
        }
        // Whole hours print without decimals and others with one decimal. Locale.US keeps the
        // decimal point, so 4.5 never prints as 4,5.
        val num = if (hours == floor(hours)) hours.toInt().toString() else String.format(Locale.US, "%.1f", hours)
        // Positive gaps get an explicit "+", negative ones already carry "-" from num, and a zero
        // gap shows the day alone. Examples: "Tomorrow, +8h", "Today, -5h", "Today".
        return if (hours != 0.0) day + ", " + (if (hours > 0.0) "+" else "") + num + "h" else day
    }

    WidgetBox(
        modifier.then(
            Modifier.widgetTap {
                runCatching {
                    context.startActivity(Intent(AlarmClock.ACTION_SHOW_ALARMS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
        ),
        sizeModifier, Solid, rows, null, false
    ) {
        // big repeats the condition that picks the one-second refresh, so the seconds text appears
        // only when the clock ticks every second.
        val big = cols >= 4 && rows >= 2
        Column(verticalArrangement = Arrangement.spacedBy(if (rows >= 2) 6.dp else 3.dp)) {
            // Every row converts the same nowLocal instant, so all zones show one moment.
            zones.forEach { zone ->
                val t = fmtTime.format(nowLocal.withZoneSameInstant(zone))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(
                            cityName(zone.id, language),
                            color = Color.White.copy(alpha = 0.7f),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1
                        )
                        // The day and offset line is shown only when the widget has at least two
                        // rows.
                        if (rows >= 2) {
                            Text(
                                offsetLabel(zone),
                                color = Color.White.copy(alpha = 0.4f),
                                fontSize = 9.sp,
                                maxLines = 1
                            )
                        }
                    }
                    Text(
                        t,
                        color = Color.White,
                        fontSize = (if (big) 22 else 15).sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                    // The seconds value is taken from now, not from nowLocal.
                    if (big) {
                        // Secondi solo sul formato grande, che ticchetta ogni secondo.
                        Text(
                            ":" + now.second.toString().padStart(2, '0'),
                            color = Color.White.copy(alpha = 0.5f),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
}

/**
 * Maps sixteen known zone ids to display names. Other ids fall back to the last path segment with
 * underscores turned into spaces, so "America/Argentina/Buenos_Aires" becomes "Buenos Aires" and
 * an id without a slash is returned unchanged. Every id in WORLD_CITY_PRESETS is among the
 * sixteen, so worldPresetLabel never reaches the fallback.
 */
fun cityName(zone: String, language: String): String {
    // Only the exact tag "it" selects the Italian names; "it-IT" or any other value gets the
    // English ones.
    val it = language == "it"
    return when (zone) {
        "Europe/Rome" -> if (it) "Roma" else "Rome"
        "Europe/London" -> if (it) "Londra" else "London"
        "Europe/Paris" -> if (it) "Parigi" else "Paris"
        "Europe/Berlin" -> if (it) "Berlino" else "Berlin"
        "Europe/Madrid" -> "Madrid"
        "Europe/Moscow" -> if (it) "Mosca" else "Moscow"
        "America/New_York" -> "New York"
        "America/Los_Angeles" -> "Los Angeles"
        "America/Sao_Paulo" -> "São Paulo"
        "Asia/Tokyo" -> "Tokyo"
        "Asia/Shanghai" -> if (it) "Pechino" else "Beijing"
        "Asia/Dubai" -> "Dubai"
        "Asia/Singapore" -> "Singapore"
        "Asia/Seoul" -> if (it) "Seul" else "Seoul"
        "Asia/Kolkata" -> if (it) "Nuova Delhi" else "New Delhi"
        "Australia/Sydney" -> "Sydney"
        else -> zone.substringAfterLast('/').replace('_', ' ')
    }
}

/** Combinazioni tipiche di 3 zone per il picker World Clock (presets). */
internal val WORLD_CITY_PRESETS = listOf(
    "Europe/London,America/New_York,Asia/Tokyo",
    "America/Los_Angeles,America/New_York,Europe/London",
    "Europe/Paris,Asia/Dubai,Australia/Sydney",
    "Europe/Rome,Europe/Moscow,Asia/Shanghai",
    "America/Sao_Paulo,Europe/Madrid,Asia/Singapore",
    "Asia/Seoul,Asia/Kolkata,Europe/Berlin",
)

/** Etichetta leggibile di un preset: "London · New York · Tokyo". */
internal fun worldPresetLabel(preset: String, language: String): String =
    preset.split(',').joinToString(" · ") { cityName(it, language) }
