/*
 * Draws the assistant overlay in Compose and ties it to the shared CometAssistant object, whose
 * phase, level, messages and visible flag these functions read and set. CometAiOverlay builds an
 * Env from the settings, the app list and the playing track. It hands that Env to the open, focus,
 * animation and auto-close effects, then lays out a dimmed backdrop with either the consent card
 * or the answer sheet plus the Island or the input row. cometAiOverlayClose is what the backdrop,
 * the back gesture and the consent decline use to close. The smaller composables draw the glass
 * buttons, answer text, thinking indicators, search suggestions and consent text.
 */
package com.syrilix.ui.ai

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.syrilix.ai.AiActions
import com.syrilix.ai.CometAssistant
import com.syrilix.ai.CometAssistant.Phase
import com.syrilix.data.SettingsRepository
import com.syrilix.media.NowPlayingController
import com.syrilix.model.AppInfo
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.control.SystemControls
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.glass.cometGlass
import com.syrilix.ui.theme.CometBrand
import kotlin.math.sin
import kotlinx.coroutines.launch

/** The assistant's accent: the Comet brand gradient. */
val aiGradient: Brush
    get() = CometBrand.gradient

/**
 * The assistant over the current screen. Opened by the host with [visible]; [startVoice] starts
 * on the listening Island, [initialQuery] asks a question at once (search's "ask AI"). Until the
 * user consents (aiConsent) only the consent card shows. [apps] is the launcher's app list for
 * open_app, [nowPlaying] its media controller, [onComet] opens one of the launcher's own screens
 * (false when the host has no such screen) and [onClose] hides the overlay.
 */
@Composable
fun CometAiOverlay(
    visible: Boolean,
    startVoice: Boolean,
    initialQuery: String?,
    settings: LauncherSettings,
    settingsRepo: SettingsRepository,
    apps: List<AppInfo>,
    glass: GlassState,
    nowPlaying: NowPlayingController?,
    onComet: (String) -> Boolean,
    onClose: () -> Unit,
) {
    val ctx = LocalContext.current
    val haptics = LocalHapticFeedback.current
    val kb = LocalSoftwareKeyboardController.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    val focus = remember { FocusRequester() }
    val screenH = LocalConfiguration.current.screenHeightDp.dp
    val isIt = settings.language == "it"
    // The state from here on survives recomposition and is passed as holders, so the helper
    // functions can write it.
    val input = remember { mutableStateOf("") }
    val modeState = remember { mutableStateOf(Mode.Ask) }
    // Set just before a microphone request and read and cleared by that request's result.
    val pendingMic = remember { mutableStateOf(false) }
    val liked = remember { mutableStateOf(0) }
    val sheetDrag = remember { mutableFloatStateOf(0f) }
    // time is advanced by the loop below only while the assistant is busy, and it feeds the sine
    // phase of ThinkingDots. voice copies CometAssistant.level on each composition.
    val time = remember { mutableFloatStateOf(0f) }
    val voice = remember { mutableFloatStateOf(0f) }
    // Open progress from 0 to 1. The overlay leaves composition only when visible is false and
    // prog is back at 0, so the close animation can finish first.
    val prog = remember { Animatable(0f) }
    // Long-lived actions close through the newest host callback.
    val latestClose = remember { mutableStateOf(onClose) }
    // Reassigned on every composition. Closes started from Env callbacks or coroutines set up
    // earlier therefore still call the current onClose, not the one from the first composition.
    latestClose.value = onClose
    // Does the same for onComet, which the AiActions callback reaches through comet.
    val comet by rememberUpdatedState(onComet)
    // Lets the permission result, which is registered before env exists, reach the current Env.
    val envState = remember { mutableStateOf<CometAssistant.Env?>(null) }
    val micPerm = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        // Listening starts once the permission the mic asked for is granted, if still open.
        val wanted = pendingMic.value
        pendingMic.value = false
        // Listening starts only when all three hold: this request came from the mic, the user
        // granted it, and the assistant is still shown. A grant after closing does nothing,
        // because closing clears CometAssistant.visible.
        if (wanted && granted && CometAssistant.visible) envState.value?.let { CometAssistant.listen(it) }
    }
    // Covers the other runtime permissions the actions ask for. The result is ignored, so nothing
    // is retried here after a grant.
    val perm = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }
    // collectAsState recomposes the overlay when the track changes; the value is null without a
    // controller.
    val playing = nowPlaying?.state?.collectAsState()?.value
    // The Env is rebuilt only when one of these keys changes, so a new title or artist gives the
    // assistant the current song. ctx, scope and both launchers are captured from the composition
    // that built it.
    val env = remember(settings.language, settings.aiVoiceLang, settings.aiVoiceReplies, settings.aiKey, apps, playing?.title, playing?.artist) {
        // A voice language of "auto" follows the app language. The playing text exists only while
        // playback is active and joins the non-blank parts. "Song" with artist "Band" gives "Song
        // - Band", and a blank artist gives just "Song".
        CometAssistant.Env(
            ctx = ctx,
            lang = settings.language,
            voiceTag = CometAssistant.localeTag(if (settings.aiVoiceLang == "auto") settings.language else settings.aiVoiceLang),
            voiceReplies = settings.aiVoiceReplies,
            key = settings.aiKey,
            nowPlaying = playing?.takeIf { it.active }?.let { listOf(it.title, it.artist).filter { s -> s.isNotBlank() }.joinToString(" - ") },
            actions = AiActions(ctx, apps, settings.language, settings.aiKey, nowPlaying) { comet(it) },
            // Leaving for another app closes the overlay just after the app starts.
            onLeave = { scope.launch { closeAfterDelay(kb, latestClose) } },
            onNeedPermission = { p ->
                when (p) {
                    // The mic request goes through micPerm, so listening can start from its
                    // result.
                    Manifest.permission.RECORD_AUDIO -> { pendingMic.value = true; micPerm.launch(p) }
                    // WRITE_SETTINGS cannot be asked for with the runtime dialog, so
                    // SystemControls asks for it instead.
                    Manifest.permission.WRITE_SETTINGS -> SystemControls(ctx).requestWriteSettings()
                    else -> perm.launch(p)
                }
            },
        )
    }
    envState.value = env

    // Also keyed on consent, so accepting the consent card runs the open logic again without
    // reopening. Hiding clears the shared visible flag before anything else runs.
    LaunchedEffect(visible, settings.aiConsent) {
        if (!visible) CometAssistant.visible = false
        applyOverlayOpen(visible, startVoice, initialQuery, settings, env, input, modeState, haptics, kb, ctx, micPerm, pendingMic)
    }
    // Also keyed on the mode and on consent, so switching between Island and Ask, or accepting
    // consent, runs it again.
    LaunchedEffect(visible, modeState.value, settings.aiConsent) { focusAfterDelay(visible, settings, initialQuery, kb, modeState, focus) }
    // A change of visible cancels the running animation and starts the next one.
    LaunchedEffect(visible) { animateCometAiOverlay(prog, visible) }
    val phase = CometAssistant.phase
    voice.floatValue = CometAssistant.level
    // Doubles the loop speed while thinking. rememberUpdatedState lets the running loop see the
    // new speed without a restart. The loop below is keyed on a boolean, so a change from
    // Listening to Thinking keeps it running; only entering or leaving Idle restarts it.
    val speed = rememberUpdatedState(if (phase == Phase.Thinking) 2f else 1f)
    // The clock behind the thinking dots runs only while the assistant is busy.
    LaunchedEffect(phase != Phase.Idle) { if (phase != Phase.Idle) runVoiceLevelLoop(time, voice, speed) }

    if (!visible && prog.value == 0f) return
    // The answer is the last message only when the user did not write it. While the user's newest
    // question is unanswered there is no answer, and the sheet hides.
    val answer = CometAssistant.messages.lastOrNull()?.takeIf { !it.fromUser }
    // The question is the message before the answer, kept only when there is an answer and that
    // message is the user's. [user Q, reply A] gives question Q and answer A. [A1, A2] gives
    // answer A2 and no question, and a single reply gives no question because index -1 is out of
    // range.
    val question = CometAssistant.messages.getOrNull(CometAssistant.messages.size - 2)?.takeIf { answer != null && it.fromUser }
    val island = modeState.value == Mode.Island
    LaunchedEffect(answer?.id) { resetLikeAndDrag(liked, sheetDrag) }
    // Runs again as the answer stops pending or the phase moves. island is read when the effect
    // starts, so a mode change alone does not restart it.
    LaunchedEffect(answer?.id, answer?.pending, phase) { autoCloseAfterAnswer(answer, phase, island, kb, latestClose) }
    // Back is caught only while visible, so during the close animation back goes to the host.
    BackHandler(visible) { cometAiOverlayClose(kb, latestClose) }

    Box(Modifier.fillMaxSize()) {
        // A full-screen scrim that fades with prog and closes the overlay on any tap. The null
        // indication draws no ripple.
        Box(
            Modifier.matchParentSize()
                .graphicsLayer { alpha = prog.value.coerceIn(0f, 1f) }
                .background(Color.Black.copy(alpha = 0.45f))
                .clickable(remember { MutableInteractionSource() }, null) { cometAiOverlayClose(kb, latestClose) },
        )
        // imePadding keeps the input row and the sheet above the keyboard.
        Column(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth().imePadding().navigationBarsPadding()
                .padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Until consent is stored nothing else shows. Accepting writes aiConsent through the
            // repository, and the effects keyed on settings.aiConsent then run again.
            if (!settings.aiConsent) {
                ConsentCard(isIt, 440.dp, onAccept = {
                    scope.launch { settingsRepo.update { it.copy(aiConsent = true) } }
                }, onDecline = { cometAiOverlayClose(kb, latestClose) })
            } else {
                AnimatedVisibility(answer != null) {
                    AnswerActionsContent(answer, island, glass, kb, latestClose, sheetDrag, screenH, question, settings, scope, settingsRepo, isIt, env, clipboard, haptics, liked)(this)
                }
                // The Island and the input row show one at a time, and both animate, so during a
                // switch one fades in as the other fades out.
                AnimatedVisibility(island) {
                    CometAiOverlayLambda6(glass, prog, haptics, kb, latestClose, modeState, phase, time, ctx, env, micPerm, isIt, pendingMic)(this)
                }
                AnimatedVisibility(!island) {
                    CometAiOverlayLambda7(glass, prog, phase, haptics, kb, ctx, env, micPerm, pendingMic, input, focus, isIt)(this)
                }
            }
        }
    }
}

/** Closes the overlay: keyboard down, listening and speech stopped, then the host's close. */
internal fun cometAiOverlayClose(kb: SoftwareKeyboardController?, latestClose: MutableState<() -> Unit>) {
    // Listening and speech stop before the host's close, so nothing keeps listening or talking
    // once the overlay is gone. Clearing visible stops a late microphone grant from starting to
    // listen.
    kb?.hide()
    CometAssistant.cancelListening()
    CometAssistant.stopSpeaking()
    CometAssistant.visible = false
    latestClose.value()
}

/**
 * The mic button: stops while listening; otherwise listens, asking for the microphone first when
 * it isn't granted (listening then starts from the permission result).
 */
internal fun cometAiOverlayMic(
    haptics: HapticFeedback,
    kb: SoftwareKeyboardController?,
    ctx: Context,
    env: CometAssistant.Env,
    micPerm: ManagedActivityResultLauncher<String, Boolean>,
    pendingMic: MutableState<Boolean>,
) {
    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
    kb?.hide()
    // A tap while listening cancels rather than starting again.
    if (CometAssistant.phase == Phase.Listening) {
        CometAssistant.cancelListening()
        return
    }
    // With the microphone granted, listening starts at once. Otherwise the flag lets the
    // permission result in CometAiOverlay start it.
    if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
        CometAssistant.listen(env)
    } else {
        pendingMic.value = true
        micPerm.launch(Manifest.permission.RECORD_AUDIO)
    }
}

/** Drag the answer sheet down to close it. */
internal suspend fun PointerInputScope.answerDragHandler(
    sheetDrag: MutableFloatState,
    kb: SoftwareKeyboardController?,
    latestClose: MutableState<() -> Unit>,
) = CometSheetDragGestures(sheetDrag, kb, latestClose).run(this)

/**
 * The overlay's bottom row: a glass button, the [content] pill and an optional second button,
 * highlighted when [active]. [size] is the open animation's progress (it overshoots 1).
 */
@Composable
fun GlassRow(
    glass: GlassState,
    size: Float,
    icon: ImageVector,
    onIconClick: () -> Unit,
    altIcon: ImageVector?,
    onAltClick: (() -> Unit)?,
    active: Boolean = false,
    content: @Composable () -> Unit,
) {
    // size drives fade, scale and slide together. At 0 the row is transparent, at 85% scale and
    // 48dp lower; at 1 it is opaque, full size and in place. An overshoot to 1.1 scales it to
    // 101.5% and lifts it 4.8dp, while alpha stays capped at 1.
    Row(
        Modifier.fillMaxWidth().padding(vertical = 6.dp).graphicsLayer {
            alpha = size.coerceIn(0f, 1f)
            scaleX = 0.85f + 0.15f * size
            scaleY = 0.85f + 0.15f * size
            translationY = (1f - size) * 48.dp.toPx()
        },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GlassCircle(glass, icon, onClick = onIconClick)
        Spacer(Modifier.width(8.dp))
        Box(
            Modifier.weight(1f).height(56.dp).cometGlass(
                state = glass, shape = RoundedCornerShape(28.dp), blurRadius = 16f, glare = 1f,
                tintColor = Color(0xFF0B0B0F), tintAlpha = 0.3f, elevated = true,
            ),
            contentAlignment = Alignment.CenterStart,
        ) { content() }
        // The second button appears only when both its icon and its handler are given.
        if (altIcon != null && onAltClick != null) {
            Spacer(Modifier.width(8.dp))
            GlassCircle(glass, altIcon, onClick = onAltClick, active = active)
        }
    }
}

/** A round glass button; [active] fills it with the assistant's gradient. */
@Composable
fun GlassCircle(glass: GlassState, icon: ImageVector, modifier: Modifier = Modifier, onClick: () -> Unit, active: Boolean = false) {
    // clip comes after the glass, so the gradient and the click ripple stay inside the circle. The
    // transparent brush lets both states go through the same background call.
    Box(
        modifier.size(56.dp).cometGlass(
            state = glass, shape = CircleShape, blurRadius = 16f, glare = 1f,
            tintColor = Color(0xFF0B0B0F), tintAlpha = 0.3f, elevated = true,
        ).clip(CircleShape).background(if (active) aiGradient else Brush.linearGradient(listOf(Color.Transparent, Color.Transparent)))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The vector's name serves as the accessibility label.
        Icon(icon, icon.name, tint = Color.White, modifier = Modifier.size(26.dp))
    }
}

/** A small round button of the answer sheet; [active] marks a chosen rating. */
@Composable
fun SheetButton(icon: ImageVector, active: Boolean = false, onClick: () -> Unit) {
    // Inactive buttons get a flat 10% white fill, drawn as a two-stop brush of one color so both
    // states use a Brush.
    Box(
        Modifier.size(40.dp).clip(CircleShape)
            .background(if (active) aiGradient else Brush.linearGradient(listOf(Color.White.copy(0.1f), Color.White.copy(0.1f))))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, icon.name, tint = Color.White, modifier = Modifier.size(20.dp))
    }
}

/** One answer: its text typed out (or the thinking line), the steps it took, and its sources. */
@Composable
fun AiCard(msg: CometAssistant.Msg, isIt: Boolean) {
    val ctx = LocalContext.current
    Column(Modifier.fillMaxWidth()) {
        // The shimmer line replaces the text only while the answer is pending and still empty.
        // Once text arrives it is typed out, in a warm color for errors.
        if (msg.pending && msg.text.isBlank()) ThinkingLine(true)
        else TypewriterLine(msg, if (msg.error) Color(0xFFFFA08A) else Color.White)
        if (msg.chips.isNotEmpty()) {
            Spacer(Modifier.height(10.dp))
            // Chips scroll sideways instead of wrapping. Steps with ok false are drawn dimmer: a
            // 6% fill and 45% content, against 14% and 90%.
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                for (chip in msg.chips) {
                    Row(
                        Modifier.clip(RoundedCornerShape(50)).background(Color.White.copy(if (chip.ok) 0.14f else 0.06f))
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(chip.icon, null, tint = Color.White.copy(if (chip.ok) 0.9f else 0.45f), modifier = Modifier.size(16.dp))
                        Spacer(Modifier.width(6.dp))
                        Text(chip.label, color = Color.White.copy(if (chip.ok) 0.9f else 0.45f), fontSize = 13.sp, maxLines = 1)
                    }
                }
            }
        }
        if (msg.sources.isNotEmpty()) {
            SectionTitle(if (isIt) "Fonti" else "Sources")
            for (url in msg.sources) {
                // Each source shows its host name, or the whole string when Uri finds no host.
                // NEW_TASK lets the start work from a non-Activity context, and runCatching
                // swallows a failure to start, such as no app to open the link.
                Text(
                    Uri.parse(url).host ?: url, color = Color(0xFF9FC2FF), fontSize = 14.sp, maxLines = 1,
                    modifier = Modifier.padding(vertical = 3.dp).clickable {
                        runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                    },
                )
            }
        }
        // Shown only when the message carries suggestions HTML that is not blank.
        msg.suggestionsHtml?.takeIf { it.isNotBlank() }?.let { SearchSuggestions(it) }
    }
}

/** Types the message out once; a message already revealed shows whole at once. */
@Composable
fun TypewriterLine(m: CometAssistant.Msg, color: Color) {
    // Keyed on the message id, so each new message starts its own count. A message already
    // revealed starts at its full length and is not typed again.
    val shown = remember(m.id) { Animatable(if (m.revealed) m.text.length.toFloat() else 0f) }
    // Runs again whenever the text changes, such as when a pending answer grows.
    LaunchedEffect(m.text) { revealText(m.text, shown, m) }
    // The count is truncated to an int, so 12.7 shows 12 characters.
    Text(m.text.take(shown.value.toInt()), color = color, fontSize = 19.sp, lineHeight = 26.sp)
}

/** Three dots that pulse one after another with [time]. */
@Composable
fun ThinkingDots(time: MutableFloatState) {
    Row(horizontalArrangement = Arrangement.spacedBy(5.dp)) {
        for (i in 0 until 3) {
            Box(
                Modifier.size(8.dp).graphicsLayer {
                    // Each dot trails the one before it by 0.8 radians. The sine term maps -1..1
                    // to 0..1, so alpha swings between 0.35 and 1. At time 0 the first dot sits at
                    // 0.675.
                    alpha = 0.35f + 0.65f * (0.5f + 0.5f * sin(time.floatValue * 6f - i * 0.8f))
                }.clip(CircleShape).background(Color.White),
            )
        }
    }
}

/** A thin line that shimmers while [active], in place of an answer still being written. */
@Composable
fun ThinkingLine(active: Boolean) {
    // The highlight stop sweeps from left to right every 1.1 s and then jumps back to the start.
    val shift = if (active) rememberInfiniteTransition(label = "thinking")
        .animateFloat(0f, 1f, infiniteRepeatable(tween(1100), RepeatMode.Restart), label = "shift").value else 0f
    // When not active, all three stops are 12% white and the line is flat.
    Box(
        Modifier.fillMaxWidth().padding(vertical = 12.dp).height(4.dp).clip(RoundedCornerShape(50)).background(
            Brush.horizontalGradient(
                0f to Color.White.copy(0.12f),
                shift to Color.White.copy(if (active) 0.6f else 0.12f),
                1f to Color.White.copy(0.12f),
            ),
        ),
    )
}

/** A small caption above a group of the answer sheet. */
@Composable
fun SectionTitle(text: String) {
    // Captions are upper-cased here, so callers pass normal case.
    Text(
        text.uppercase(), color = Color.White.copy(alpha = 0.55f), fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.8.sp, modifier = Modifier.padding(top = 12.dp, bottom = 4.dp),
    )
}

/** Google's search-suggestions chip for a web look-up; its links open in the browser. */
@Composable
fun SearchSuggestions(html: String) {
    // factory builds the WebView once, with a transparent background so the sheet shows through,
    // and hands link handling to SearchSuggestionsWebViewClient. update loads html with no base
    // URL.
    AndroidView(
        factory = { c -> WebView(c).apply { webViewClient = SearchSuggestionsWebViewClient(c); setBackgroundColor(0) } },
        update = { it.loadDataWithBaseURL(null, html, "text/html", "utf-8", null) },
        modifier = Modifier.fillMaxWidth().heightIn(min = 44.dp).padding(top = 8.dp),
    )
}

/**
 * Asked before the first question: what leaves the phone, and where it goes. [width] caps the
 * card on wide screens.
 */
@Composable
fun ConsentCard(italian: Boolean, width: Dp, onAccept: () -> Unit, onDecline: () -> Unit) {
    // The empty clickable takes taps on the card, so they do not fall through to the scrim behind
    // it, which would close the overlay.
    Column(
        Modifier.widthIn(max = width).fillMaxWidth().clip(RoundedCornerShape(30.dp)).background(Color(0xF01C1C1E))
            .clickable(remember { MutableInteractionSource() }, null) {}.padding(20.dp),
    ) {
        Text("Comet AI", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text(
            if (italian) "Le tue domande, con data, batteria, meteo e ciò che stai ascoltando, vanno al server di Comet (o a Gemini di Google, se hai messo una tua chiave) per avere una risposta. Le azioni, come aprire app o impostare timer, avvengono su questo telefono."
            else "Your questions, with the date, battery, weather and what's playing, go to the Comet server (or to Google's Gemini, if you added your own key) to be answered. Actions like opening apps or setting timers run on this phone.",
            color = Color.White.copy(alpha = 0.75f), fontSize = 15.sp, lineHeight = 20.sp,
        )
        Spacer(Modifier.height(16.dp))
        // Both buttons take equal width through weight(1f). From CometAiOverlay, decline closes
        // the overlay and accept stores consent.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(
                if (italian) "Non ora" else "Not now", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f).clip(RoundedCornerShape(50)).background(Color.White.copy(alpha = 0.12f))
                    .clickable(onClick = onDecline).padding(vertical = 13.dp),
                textAlign = androidx.compose.ui.text.style.TextAlign.Center,
            )
            Text(
                if (italian) "Continua" else "Continue", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f).clip(RoundedCornerShape(50)).background(aiGradient)
                    .clickable(onClick = onAccept).padding(vertical = 13.dp),
                textAlign = androidx.compose.ui.text.style.TextAlign.Center,
            )
        }
    }
}
