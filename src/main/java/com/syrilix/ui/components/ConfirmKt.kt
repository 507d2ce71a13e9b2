/*
 * Renders a modal confirmation dialog for the pending Confirm.request, but only when that
 * request's host matches this composable's host. A one-slot remembered array keeps the last
 * matching request, so both nested AnimatedVisibility blocks still have text to show while they
 * animate out after the request goes away. Back presses, taps on the dimmed scrim and the cancel
 * button all call Confirm.dismiss. The confirm button gives haptic feedback, dismisses, and then
 * runs the request's onYes.
 */
package com.syrilix.ui.components

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Shows the pending confirmation only when its host matches [host]. */
@Composable
fun ConfirmHost(host: String = "home") {
    val haptics = LocalHapticFeedback.current
    // A request aimed at another host reads as null here. For example, a request with host
    // "settings" leaves the default "home" host hidden, so each host only shows its own requests.
    val req = Confirm.request?.takeIf { it.host == host }
    // Keep last non-null so exit animation has content to show.
    val shown = remember { arrayOfNulls<Confirm.Request>(1) }
    // The slot is written only for a non-null request. When req becomes null, last still holds the
    // previous request while visible flips to false.
    if (req != null) shown[0] = req
    val last = shown[0]

    // BackHandler needs a back dispatcher owner from the composition, so it is registered only
    // while a request is shown and an owner is present. Without an owner, back presses are not
    // intercepted.
    if (req != null && LocalOnBackPressedDispatcherOwner.current != null) {
        BackHandler { Confirm.dismiss() }
    }

    // The outer block fades the scrim in and out over 160 ms. The inner block scales the card in
    // with a spring from 0.88 and out towards 0.94.
    AnimatedVisibility(
        visible = req != null,
        enter = fadeIn(tween(160)), exit = fadeOut(tween(160))
    ) {
        // The null indication means the scrim shows no ripple. Any tap outside the card dismisses
        // the dialog.
        Box(
            Modifier.fillMaxSize().background(Color.Black.copy(0.45f))
                .clickable(remember { MutableInteractionSource() }, null) { Confirm.dismiss() },
            contentAlignment = Alignment.Center
        ) {
            // This is null only before any matching request has ever arrived, and then nothing is
            // drawn inside the scrim.
            if (last != null) {
                AnimatedVisibility(
                    visible = req != null,
                    enter = scaleIn(spring(0.75f, 500f), initialScale = 0.88f) + fadeIn(tween(120)),
                    exit = scaleOut(tween(140), targetScale = 0.94f) + fadeOut(tween(120))
                ) {
                    Column(
                        Modifier.padding(horizontal = 32.dp).widthIn(max = 400.dp).fillMaxWidth()
                            .liquidGlassSurface(null, 30.dp, 40.dp, Color(0xFF16161A), 0.86f)
                            .clickable(remember { MutableInteractionSource() }, null) {} // consume taps inside
                            .padding(start = 22.dp, top = 24.dp, end = 22.dp, bottom = 16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(last.title, fontSize = 19.sp, fontWeight = FontWeight.Bold, color = Color.White, textAlign = TextAlign.Center)
                        // A null, empty or whitespace-only message skips both the spacer and the
                        // text.
                        if (!last.message.isNullOrBlank()) {
                            Spacer(Modifier.height(8.dp))
                            Text(last.message, fontSize = 14.sp, color = Color.White.copy(0.65f),
                                textAlign = TextAlign.Center, lineHeight = 19.sp)
                        }
                        Spacer(Modifier.height(20.dp))
                        // Both buttons use weight 1f, so they split the row width equally after
                        // the 10 dp gap.
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            // Cancel
                            Text(last.cancel, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center,
                                color = Color.White, modifier = Modifier.weight(1f).clip(RoundedCornerShape(50))
                                    .background(Color.White.copy(0.12f))
                                    .clickable { Confirm.dismiss() }
                                    .padding(vertical = 13.dp))
                            // Confirm (accent or destructive)
                            Text(last.confirm, fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
                                color = if (last.destructive) Color.White else Color.Black,
                                modifier = Modifier.weight(1f).clip(RoundedCornerShape(50))
                                    .background(if (last.destructive) Color(0xFFFF453A) else Color.White)
                                    .clickable {
                                        // The long-press haptic fires only on confirm, not on
                                        // cancel or dismiss.
                                        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                                        // The dialog is dismissed before the action runs, so it
                                        // closes even when the action throws; that failure is
                                        // logged.
                                        val go = last.onYes; Confirm.dismiss()
                                        // runCatching catches any Throwable thrown by the action
                                        // and logs it under the tag "ConfirmHost", so it does not
                                        // propagate out of the click handler.
                                        runCatching { go() }.onFailure { Log.e("ConfirmHost", "Confirm action failed", it) }
                                    }
                                    .padding(vertical = 13.dp))
                        }
                    }
                }
            }
        }
    }
}
