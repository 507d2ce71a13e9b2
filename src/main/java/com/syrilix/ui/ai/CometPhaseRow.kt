/*
 * Shows the assistant's one-line status and lets a tap on that text start voice input. Content
 * reads the partial transcript and hint from CometAssistant and picks Italian or English wording
 * from isIt. While the phase is Thinking, ThinkingDots, driven by the shared time state, appear
 * before the text. A tap starts listening only in Idle: with RECORD_AUDIO already granted it calls
 * CometAssistant.listen(env) at once; otherwise it sets the shared pendingMic flag and asks for
 * the permission through the caller's launcher, which handles the result.
 */
package com.syrilix.ui.ai

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.syrilix.ai.CometAssistant
import com.syrilix.ai.CometAssistant.Env
import com.syrilix.ai.CometAssistant.Phase

internal class CometPhaseRow(
    private val phase: Phase,
    private val time: MutableFloatState,
    private val haptics: HapticFeedback,
    private val kb: SoftwareKeyboardController?,
    private val ctx: Context,
    private val env: Env,
    private val micPerm: ManagedActivityResultLauncher<String, Boolean>,
    private val isIt: Boolean,
    private val pendingMic: MutableState<Boolean>
) {
    /* ── Status line; tapping the text starts voice input. */
    @Composable
    fun Content() {
        val messages = CometAssistant.messages
        val partial = CometAssistant.partial
        val hint = CometAssistant.hint
        Row(modifier = Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            if (phase == Phase.Thinking) {
                ThinkingDots(time)
                Spacer(Modifier.width(12.dp))
            }
            // Priority runs Thinking, then a non-blank partial transcript, then the hint (Idle
            // only), then the listening prompt. For example, Idle with a blank partial and a
            // non-null hint shows the hint at 14 sp, while a non-blank partial hides the hint and
            // uses 18 sp.
            val status = when {
                phase == Phase.Thinking -> if (isIt) "Sto pensando" else "Thinking"
                partial.isNotBlank() -> partial
                hint != null && phase == Phase.Idle -> hint
                else -> if (isIt) "Ti ascolto…" else "I'm listening…"
            }
            // - Font 18 sp (14 sp per l'hint); shadow nero ~0.40 + blur 10 px.
            Text(status,
                color = Color.White.copy(alpha = 0.92f),
                style = androidx.compose.ui.text.TextStyle(
                    shadow = androidx.compose.ui.graphics.Shadow(
                        color = Color.Black.copy(alpha = 0.40f),
                        blurRadius = 10f
                    )
                ),
                fontSize = if (hint != null && partial.isBlank() && phase == Phase.Idle) 14.sp else 18.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                modifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = remember(phase, haptics, kb, ctx, env, micPerm) {
                        {
                            // The click lambda is remembered with phase and the other captured
                            // values as keys, so a phase change builds a new lambda rather than
                            // keeping one that tests the old phase.
                            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                            // Haptics and hiding the keyboard run on every tap, before the phase
                            // check, so they happen even when no listening starts.
                            kb?.hide()
                            // In any phase other than Idle the tap does nothing more.
                            if (phase == Phase.Idle) {
                                if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO)
                                    == PackageManager.PERMISSION_GRANTED
                                ) {
                                    CometAssistant.listen(env)
                                } else {
                                    // Resume listening once the permission result arrives
                                    pendingMic.value = true
                                    // pendingMic is set before launch so it is already true by the
                                    // time the Boolean result reaches the caller's callback.
                                    micPerm.launch(Manifest.permission.RECORD_AUDIO)
                                }
                            }
                        }
                    }
                ))
        }
    }
}
