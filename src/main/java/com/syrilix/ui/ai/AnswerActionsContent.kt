/*
 * Draws the action sheet for one assistant answer: a dragged glass card holding a grab handle, the
 * question bubble with a voice-reply toggle, the scrollable answer and a row of actions. All
 * inputs come in through the constructor, and invoke composes nothing while answer is null. Shared
 * state moves through the mutable holders: sheetDrag shifts the whole card on each layer pass and
 * goes with keyboard and latestClose to the drag handler, while liked stores the thumb rating. The
 * voice toggle saves a changed copy of settings through settingsRepo, so its icon changes only
 * when a new instance receives the saved settings.
 */
package com.syrilix.ui.ai

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.ThumbDown
import androidx.compose.material.icons.rounded.ThumbUp
import androidx.compose.material.icons.rounded.VolumeOff
import androidx.compose.material.icons.rounded.VolumeUp
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ai.CometAssistant.Env
import com.syrilix.ai.CometAssistant.Msg
import com.syrilix.data.SettingsRepository
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.glass.cometGlass
import com.syrilix.ui.glass.GlassState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each value is fixed for the life of the instance. Only the MutableState and MutableFloatState
 * fields carry changes into later compositions; answer, question and settings are read exactly as
 * passed.
 */
class AnswerActionsContent(
    private val answer: Msg?,
    private val voiceMode: Boolean,
    private val glass: GlassState,
    private val keyboard: SoftwareKeyboardController?,
    private val latestClose: MutableState<() -> Unit>,
    private val sheetDrag: MutableFloatState,
    private val screenH: Dp,
    private val question: Msg?,
    private val settings: LauncherSettings,
    private val scope: CoroutineScope,
    private val settingsRepo: SettingsRepository,
    private val isIt: Boolean,
    private val env: Env,
    private val clipboard: ClipboardManager,
    private val haptics: HapticFeedback,
    private val liked: MutableState<Int>,
) {
    @Composable
    operator fun invoke(visibilityScope: AnimatedVisibilityScope) {
        // Copying answer into a local gives the click lambdas below a non-null message to capture.
        val a = answer
        if (a != null) {
            // Modifier order matters here. graphicsLayer comes before cometGlass and the
            // gradients, so the glass moves with the drag offset. clickable and pointerInput sit
            // before the inner padding, so touches land anywhere on the card. The bottom padding
            // is outside the glass: 10dp normally and 0dp in voice mode.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = if (voiceMode) 0.dp else 10.dp)
                    .graphicsLayer { translationY = sheetDrag.floatValue }
                    .cometGlass(
                        state = glass,
                        shape = RoundedCornerShape(38.dp),
                        blurRadius = 16f,
                        glare = 1.0f,
                        tintColor = Color(0xFF0B0B0F),
                        tintAlpha = 0.34f,
                        elevated = true,
                    )
                    .drawBehind {
                        // A vertical sheen over the glass fades from 8% white through 2.5% white
                        // to 10% black.
                        drawRect(
                            Brush.verticalGradient(
                                listOf(
                                    Color.White.copy(0.08f),
                                    Color.White.copy(0.025f),
                                    Color.Black.copy(0.10f),
                                ),
                            )
                        )
                        // A diagonal blue tint runs from the top edge at 18% of the width to the
                        // bottom-right corner. On a 400px-wide card it starts at x = 72.
                        drawRect(
                            Brush.linearGradient(
                                listOf(Color(0xFF11192A).copy(0.22f), Color.Transparent),
                                start = Offset(size.width * 0.18f, 0f),
                                end = Offset(size.width, size.height),
                            )
                        )
                    }
                    // Swallows taps so they don't fall through the sheet.
                    .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = {})
                    // Vertical drags move the sheet through sheetDrag.
                    .pointerInput(Unit) {
                        // With Unit as the key, this block starts once and keeps the sheetDrag,
                        // keyboard and latestClose it first captured. Because latestClose is a
                        // MutableState, the close action can change without restarting the block.
                        answerDragHandler(sheetDrag, keyboard, latestClose)
                    }
                    .padding(start = 18.dp, top = 10.dp, end = 14.dp, bottom = 14.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Grab handle: a centred 40×5dp bar whose circle clip rounds its ends.
                Box(
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .size(width = 40.dp, height = 5.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(0.32f), RectangleShape)
                )
                Spacer(Modifier.height(10.dp))
                // Arrangement.End pushes the content to the right. The bubble's weight(1f, false)
                // lets it shrink to make room for the toggle without stretching, so a short
                // question stays beside the button.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With no question, the row holds only the voice toggle at the right edge.
                    question?.let { q ->
                        Text(
                            q.text,
                            modifier = Modifier.weight(1f, false)
                                .clip(RoundedCornerShape(26.dp))
                                .background(Color(0xFF3B5B9A).copy(0.55f), RectangleShape)
                                .border(0.6.dp, Color.White.copy(0.14f), RoundedCornerShape(26.dp))
                                .padding(horizontal = 18.dp, vertical = 11.dp),
                            color = Color.White,
                            fontSize = 17.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3
                        )
                        Spacer(Modifier.width(10.dp))
                    }
                    // The icon shows the flag from the settings passed in, not any value saved
                    // since.
                    val vol = if (settings.aiVoiceReplies) Icons.Rounded.VolumeUp else Icons.Rounded.VolumeOff
                    // The save runs in scope rather than inside the click handler. It stores
                    // settings with only aiVoiceReplies inverted.
                    SheetButton(vol, onClick = {
                        scope.launch {
                            settingsRepo.save(
                                settings.copy(aiVoiceReplies = !settings.aiVoiceReplies)
                            )
                        }
                    })
                }
                Spacer(Modifier.height(14.dp))
                // The answer area is capped at 40% of screenH and scrolls beyond that. With an
                // 800dp screen, answers taller than 320dp scroll.
                Box(
                    Modifier
                        .heightIn(max = screenH * 0.4f)
                        .verticalScroll(rememberScrollState())
                ) {
                    // AiCard receives the same non-null answer plus isIt.
                    AiCard(a, isIt)
                }
                Spacer(Modifier.height(12.dp))
                Row(
                    Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This button reads the answer aloud whatever aiVoiceReplies holds. The avatar
                    // is fetched from env at each click.
                    SheetButton(
                        icon = Icons.Rounded.VolumeUp,
                        onClick = { env.currentAvatar().speak(a.text) })
                    Spacer(Modifier.width(8.dp))
                    // Copies the plain answer text and gives a long-press haptic as confirmation.
                    SheetButton(
                        icon = Icons.Rounded.ContentCopy, onClick = {
                            clipboard.setText(AnnotatedString(a.text))
                            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                        })
                    Spacer(Modifier.width(8.dp))
                    // Regeneration is handed entirely to env; this sheet keeps showing the current
                    // answer until it is recomposed with a new one.
                    SheetButton(
                        icon = Icons.Rounded.Refresh, onClick = {
                            env.regenerate()
                        })
                    // The weighted spacer takes the leftover width and pushes both thumbs to the
                    // right edge.
                    Spacer(Modifier.weight(1f))
                    // liked holds 1 for a thumbs up and -1 for a thumbs down, and any other value
                    // shows neither as active. Tapping the active thumb sets the same value again,
                    // so a rating can be switched but not cleared here.
                    SheetButton(
                        icon = Icons.Rounded.ThumbUp,
                        active = liked.value == 1,
                        onClick = { liked.value = 1 })
                    Spacer(Modifier.width(8.dp))
                    // Sets liked to -1, which turns the thumbs-up button inactive on the next
                    // composition.
                    SheetButton(
                        icon = Icons.Rounded.ThumbDown,
                        active = liked.value == -1,
                        onClick = { liked.value = -1 })
                }
            }
        }
    }
}
