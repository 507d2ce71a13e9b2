/*
 * Builds pieces for a volume-key control page: a round button that repeats its action while held,
 * a one-line English or Italian description of an automatic key position, a screen-size lookup,
 * and a check on whether ControlCenterService is switched on. The button runs its own pointer loop
 * and ticker coroutine. The helpers only read system settings or display data.
 */
package com.syrilix.ui.control

import android.content.Context
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.syrilix.data.VolumeKeys
import java.util.Locale
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Round button that calls onStep repeatedly while held, faster the longer it is held.
@Composable
private fun RepeatButton(glyph: ImageVector, enabled: Boolean, onStep: () -> Unit) {
    // Keeps the long-lived pointer coroutine calling the newest onStep without restarting the
    // gesture loop when the lambda changes.
    val current by rememberUpdatedState(onStep)
    var pressed by remember { mutableStateOf(false) }
    val scale by animateFloatAsState(if (pressed) 0.88f else 1f, spring(dampingRatio = 0.5f, stiffness = 700f), label = "rb")
    Box(
        Modifier.size(40.dp).graphicsLayer {
            scaleX = scale; scaleY = scale; alpha = if (enabled) 1f else 0.4f
        }.clip(CircleShape).background(Color.White.copy(alpha = if (pressed) 0.24f else 0.12f))
            .pointerInput(enabled) {
                // The block restarts whenever enabled changes, so clearing pressed here drops a
                // press left over from the cancelled gesture.
                pressed = false
                if (!enabled) return@pointerInput
                coroutineScope {
                    while (true) {
                        awaitPointerEventScope { while (!awaitPointerEvent().changes.any { it.pressed }) Unit }
                        pressed = true
                        var step = 0L; var held = true
                        // The first step fires at once, then each gap is chosen by step count:
                        // calls land at 0, 420, 840, 1260 and 1680 ms, then every 200 ms until
                        // 2480 ms, then every 100 ms.
                        val ticker = launch { while (held) { current(); delay(if (step < 4) 420 else if (step < 8) 200 else 100); step++ } }
                        awaitPointerEventScope { while (awaitPointerEvent().changes.any { it.pressed }) Unit }
                        // Clearing held stops the loop, and cancelling also ends a pending delay
                        // so no extra step fires after release.
                        held = false; ticker.cancel(); pressed = false
                    }
                }
            },
        contentAlignment = Alignment.Center,
    ) { Icon(glyph, null, Modifier.size(24.dp), tint = Color.White) }
}

/**
 * Locale.ROOT keeps a dot as the decimal mark, so 0.125f becomes "12.5%".
 */
private fun pct(f: Float) = String.format(Locale.ROOT, "%.1f%%", f * 100f)

/**
 * A true `it` picks Italian. Any side other than "left" reads as right. For example SYSTEM, name
 * X, left, 0.3 and not customised, in English, gives "Read from the phone (X) · left, 30.0%".
 */
internal fun sourceLine(it: Boolean, auto: VolumeKeys.Spot, customised: Boolean): String {
    val side = if (auto.side == "left") (if (it) "sinistra" else "left") else (if (it) "destra" else "right")
    val pos = "$side, ${pct(auto.pos)}"
    val cause = when (auto.source) {
        VolumeKeys.Source.SYSTEM -> if (it) "letta dal telefono (${auto.name})" else "read from the phone (${auto.name})"
        VolumeKeys.Source.MODEL -> if (it) "per ${auto.name}" else "for ${auto.name}"
        VolumeKeys.Source.BRAND -> if (it) "tipica della marca (${auto.name})" else "usual for the brand (${auto.name})"
        else -> if (it) "stimata: regolala tu" else "estimated: fine-tune it"
    }
    // A customised position labels the automatic suggestion. Otherwise the cause leads,
    // capitalised.
    return if (customised) "${if (it) "Automatica: " else "Automatic: "}$cause · $pos"
    else "${cause.replaceFirstChar(Char::uppercaseChar)} · $pos"
}

private fun realSize(ctx: Context): android.graphics.Point {
    val p = android.graphics.Point()
    try {
        val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as android.view.WindowManager
        // getRealSize counts the system bars. Any failure is ignored and left to the fallback
        // below.
        @Suppress("DEPRECATION") wm.defaultDisplay.getRealSize(p)
    } catch (e: Throwable) {}
    // A zero or negative size falls back to displayMetrics.
    if (p.x <= 0 || p.y <= 0) ctx.resources.displayMetrics.let { p.set(it.widthPixels, it.heightPixels) }
    return p
}

/**
 * This is true only when accessibility is on and the enabled-services list names this app's
 * ControlCenterService. Any exception gives false.
 */
fun controlCenterOn(ctx: Context): Boolean = try {
    val on = android.provider.Settings.Secure.getInt(ctx.contentResolver, android.provider.Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1
    val enabled = android.provider.Settings.Secure.getString(
        ctx.contentResolver, android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
    )
    val me = android.content.ComponentName(ctx, ControlCenterService::class.java)
    // A null list gives false. Trimming tolerates spaces around the colon-separated entries.
    on && enabled?.split(':')?.any { android.content.ComponentName.unflattenFromString(it.trim()) == me } == true
} catch (e: Throwable) { false }
