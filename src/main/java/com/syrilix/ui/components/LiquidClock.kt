/*
 * Shows the current time as a tappable clock widget, with a minute-aligned ticker supplying the
 * time. The time is formatted by language and 12/24-hour setting, sized to fit the box and drawn
 * as digit shapes by BubbleDigits. When HomeGlass.state is non-null, the same digit outline also
 * clips a frosted layer beneath the drawing. Tapping opens the system alarm list.
 */
package com.syrilix.ui.components

import android.content.Intent
import android.provider.AlarmClock
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import com.syrilix.ui.glass.WallpaperFrostHelper
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.delay

@Composable
fun LiquidClockWidget(
    language: String,
    use24Hour: Boolean,
    @Suppress("UNUSED_PARAMETER") unused1: Int,
    @Suppress("UNUSED_PARAMETER") unused2: Int,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val now = rememberLiquidNow()
    val locale = remember(language) { Locale.forLanguageTag(language) }
    // The 12-hour pattern has no AM/PM marker, so 15:07 shows as "3:07".
    val text = now.format(DateTimeFormatter.ofPattern(if (use24Hour) "HH:mm" else "h:mm", locale))
    val density = LocalDensity.current.density
    val state = HomeGlass.state

    // Opens the system alarm list; failures to start it are ignored.
    val onTap = remember(context) {
        {
            runCatching {
                context.startActivity(
                    Intent(AlarmClock.ACTION_SHOW_ALARMS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            // Makes the lambda return Unit instead of the Result from runCatching.
            Unit
        }
    }

    BoxWithConstraints(
        modifier = modifier
            .widgetTap(
                onTap,
            )
            .fillMaxSize(),
    ) {
        val widthPx = constraints.maxWidth.toFloat()
        val heightPx = constraints.maxHeight.toFloat()
        // The size is the smaller of 86% of the height and the size at which the text spans 76% of
        // the width. For example, a 400x100 box with a measure of 2.5 gives min(86, 121.6) = 86.
        val textSize =
            min(heightPx * 0.86f, widthPx * 0.76f / BubbleDigits.measure(text, 1f))
        val baseline = (heightPx - textSize) / 2f
        // The cached outline is rebuilt only when the minute text or the box size changes, and it
        // shares the baseline used for drawing so the clip and the digits line up.
        val lens = remember(text, widthPx, heightPx) {
            PathShape(BubbleDigits.outline(text, widthPx / 2f, baseline, textSize).asComposePath())
        }
        if (state != null) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(lens)
                    .then(WallpaperFrostHelper.frost(Color.White.copy(alpha = 0.14f))),
            )
        }
        Canvas(modifier = Modifier.fillMaxSize()) {
            BubbleDigits.draw(
                drawContext.canvas.nativeCanvas, text, size.width / 2f, baseline, textSize,
                density, glass = state != null,
            )
        }
    }
}

@Composable
private fun rememberLiquidNow(): LocalDateTime {
    val now = remember { mutableStateOf(LocalDateTime.now()) }
    // Keyed on Unit, the loop starts once and is cancelled when the widget leaves composition.
    LaunchedEffect(Unit) {
        while (true) {
            now.value = LocalDateTime.now()
            // Sleeps until 30 ms past the next wall-clock minute, so the update lands just after
            // the rollover. For example, at 45000 ms into the minute it waits 15030 ms.
            delay(60_030L - System.currentTimeMillis() % 60_000L)
        }
    }
    return now.value
}
