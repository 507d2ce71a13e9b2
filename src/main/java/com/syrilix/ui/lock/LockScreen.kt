package com.syrilix.ui.lock

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.FlashlightOn
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.data.SettingsRepository
import com.syrilix.data.Wallpapers
import com.syrilix.data.WeatherState
import com.syrilix.media.LockNotif
import com.syrilix.media.NowPlayingController
import com.syrilix.media.NowPlayingState
import com.syrilix.model.LOCK_THEMES
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.settings.applyLookTo
import com.syrilix.ui.components.Confirm
import com.syrilix.ui.components.ConfirmHost
import com.syrilix.ui.control.ControlCenterBody
import com.syrilix.ui.control.ControlCenterController
import com.syrilix.ui.control.SystemControls
import com.syrilix.ui.home.controlCenterPull
import com.syrilix.ui.fx.DustOverlay
import com.syrilix.ui.fx.LockNotificationStack
import com.syrilix.ui.fx.MusicMiniPlayer
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.glass.glassSource
import com.syrilix.ui.island.AddTiles
import com.syrilix.ui.theme.parseAccent
import com.syrilix.ui.wallpaper.depthSubjectForeground
import java.time.LocalDateTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/** Every widget the lock screen can hold, in the order the picker lists them. */
val ALL_LOCK_WIDGETS: List<String> =
    listOf("weather", "feels", "humidity", "wind", "rain", "battery", "steps", "alarm", "date", "stopwatch", "music")

/** Widget slots [id] takes in the four-slot lock grid: the media widget spans two. */
fun slotsOf(id: String): Int = if (id == "music") 2 else 1

/** Slots that [ids] take together. */
fun usedSlots(ids: List<String>): Int = ids.sumOf { slotsOf(it) }

/**
 * Drops the edit-mode drafts back to what [settings] hold (widgets, bottom widget, stretch, font,
 * glass, colour, slot, layout, weight) and closes the style sheet ([editItem]) and edit mode
 * ([settingsOpen]).
 */
internal fun cancelEdit(
    settings: LauncherSettings,
    widgets: MutableState<List<String>>,
    bottom: MutableState<String>,
    stretch: MutableFloatState,
    font: MutableState<String>,
    glass: MutableState<Boolean>,
    color: MutableState<String>,
    slot: MutableState<String>,
    layout: MutableState<String>,
    weight: MutableIntState,
    editItem: MutableState<Boolean>,
    settingsOpen: MutableState<Boolean>,
) {
    widgets.value = settings.lockWidgets.split(',').filter { it.isNotBlank() }
    bottom.value = settings.lockBottomWidget
    stretch.floatValue = settings.lockClockStretch
    font.value = settings.lockClockFont
    glass.value = settings.lockClockGlass
    color.value = settings.lockClockColor
    slot.value = settings.lockClockSlot
    layout.value = settings.lockLayout
    weight.intValue = settings.lockClockWeight
    editItem.value = false
    settingsOpen.value = false
}

/**
 * The lock screen over the home screen, shown while settings.lockEnabled is on: from the start
 * (the first settings read with it on locks), and again after each screen-off, when AodReceiver
 * calls [LockState.lock]. Unlocking clears [LockState.locked]. It shows settings.lockWallpaper
 * when one is set, the home wallpaper otherwise. [onSaveStyle] stores what the edit mode saves.
 */
@Composable
fun LockOverlay(
    settings: LauncherSettings,
    weather: WeatherState,
    nowPlaying: NowPlayingState,
    controller: NowPlayingController,
    onSaveStyle: (LockStyle) -> Unit,
) {
    // Relock on screen off follows the setting.
    SideEffect { LockState.enabled = settings.lockEnabled }
    val started = rememberSaveable { mutableStateOf(false) }
    LaunchedEffect(settings) {
        // Only the first settings read from the store count (the defaults before them say
        // nothing): the lock is on at the start, not the moment it is switched on.
        if (!started.value && SettingsRepository.last != null) {
            started.value = true
            if (settings.lockEnabled) LockState.lock()
        }
    }
    val locked by LockState.locked.collectAsState()
    // The lock screen's own wallpaper (lockWallpaper, a preset or the custom photo), else the home one.
    val ctx = LocalContext.current
    val lockWall = settings.lockWallpaper.ifBlank { settings.wallpaperPreset }
    val wallpaper = remember(lockWall, Wallpapers.customVersion(ctx, lockWall)) {
        when {
            lockWall.isBlank() -> null
            Wallpapers.isCustom(lockWall) -> Wallpapers.loadCustom(ctx)
            else -> Wallpapers.byId(lockWall)?.let { runCatching { ImageBitmap.imageResource(ctx.resources, it.res) }.getOrNull() }
        }
    }
    if (settings.lockEnabled && locked == true) {
        LockScreen(settings, weather, wallpaper, onSaveStyle,
            onUnlock = { LockState._locked.value = false }, onUnlocking = {}, nowPlaying, controller)
    }
}

/**
 * The lock screen: [wallpaper] with the clock, widgets, notifications and music panel; swiped up
 * it unlocks, through the PIN pad when a PIN is set ([PinDigitHandler]) or the fingerprint ring
 * with the system biometric prompt ([LockScreenUnlockRequest]). [onUnlocking] runs as the unlock
 * starts, [onUnlock] once it has played out. Its edit mode (entered by a long press or through [LockState.editOnShow])
 * moves, adds and removes widgets, styles the clock, sets the PIN and the lock wallpaper, and saves
 * with [onSaveStyle]. The torch and the camera are at hand at the bottom.
 */
@Composable
fun LockScreen(
    settings: LauncherSettings,
    weather: WeatherState,
    wallpaper: ImageBitmap?,
    onSaveStyle: (LockStyle) -> Unit,
    onUnlock: () -> Unit,
    onUnlocking: () -> Unit,
    nowPlaying: NowPlayingState,
    controller: NowPlayingController,
) {
    val ctx = LocalContext.current
    val haptics = LocalHapticFeedback.current
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    val isIt = settings.language == "it"
    val hasPin = settings.lockPinHash.isNotEmpty() && settings.lockPinLength > 0
    val lockGlassBg = remember { GlassState() }
    val bounds = remember { HashMap<String, Rect>() }

    val drag = remember { Animatable(0f) }
    val dragLive = remember { mutableFloatStateOf(0f) }
    val padIn = remember { Animatable(0f) }
    val shake = remember { Animatable(0f) }
    val vanish = remember { Animatable(0f) }
    val reveal = remember { Animatable(0f) }
    val musicAnim = remember { Animatable(0f) }
    val fpNudge = remember { mutableIntStateOf(0) }
    val stage = remember { mutableStateOf(Stage.Lock) }
    val pin = remember { mutableStateOf("") }
    val pendingNotif = remember { mutableStateOf<LockNotif?>(null) }
    val torch = remember { mutableStateOf(false) }
    val musicOpen = remember { mutableStateOf(false) }
    val musicFrom = remember { mutableStateOf(Offset.Zero) }
    val editing = remember { mutableStateOf(false) }
    val stylePanel = remember { mutableStateOf(false) }
    val picker = remember { mutableStateOf(false) }
    val gallery = remember { mutableStateOf(false) }
    val pinSetup = remember { mutableStateOf(false) }
    // The control center, pulled down from its trigger on the top edge (no editing while locked).
    val cc = remember { ControlCenterController() }
    val showControl = remember { mutableStateOf(false) }

    // Edit-mode drafts, loaded from the settings while not editing.
    val widgets = remember { mutableStateOf(emptyList<String>()) }
    val bottom = remember { mutableStateOf("") }
    val stretch = remember { mutableFloatStateOf(1f) }
    val fontId = remember { mutableStateOf("") }
    val glassClock = remember { mutableStateOf(false) }
    val colorHex = remember { mutableStateOf("#FFFFFF") }
    val slot = remember { mutableStateOf("top") }
    val layout = remember { mutableStateOf("ios") }
    val weightNow = remember { mutableIntStateOf(560) }
    val musicShown = remember { mutableStateOf(false) }
    val clearClock = remember { mutableStateOf(false) }
    val colonNow = remember { mutableStateOf(false) }
    // The depth effect: the near subject of a wallpaper with a depth map, drawn over the clock
    // (clipped to where clockAt lies on the lock face) and under the rest of the face.
    val subject by produceState<ImageBitmap?>(null, settings.lockDepth, settings.lockWallpaper, settings.wallpaperPreset) {
        val item = Wallpapers.byId(settings.lockWallpaper.ifBlank { settings.wallpaperPreset })
        value = if (settings.lockDepth && item != null) depthSubjectForeground(ctx, item) else null
    }
    val face = remember { arrayOfNulls<LayoutCoordinates>(1) }
    val clockNow by produceState(LocalDateTime.now()) {
        while (true) {
            delay(60_000L - System.currentTimeMillis() % 60_000L)
            value = LocalDateTime.now()
        }
    }
    val clockAt = remember { mutableStateOf<LayoutCoordinates?>(null, neverEqualPolicy()) }
    LaunchedEffect(settings) {
        if (!editing.value && !picker.value) {
            cancelEdit(settings, widgets, bottom, stretch, fontId, glassClock, colorHex, slot, layout, weightNow, stylePanel, editing)
        }
        clearClock.value = settings.lockClockClear
        colonNow.value = settings.lockClockColon
    }
    LaunchedEffect(Unit) { lockScreenEditOnShow(editing) }
    LaunchedEffect(editing.value) { lockScreenEditingMusicClose(editing, musicOpen) }
    LaunchedEffect(musicOpen.value) { musicShown.value = musicOpen.value; animateLockMusic(musicAnim, musicOpen) }
    LaunchedEffect(nowPlaying.active) { stopLockMusicIfIdle(nowPlaying, musicOpen) }
    DisposableEffect(Unit) { LockScreenLambda35(scope, padIn, drag, shake, vanish, pin, stage, musicOpen, ctx).invoke(this) }

    // Confirmations asked on the lock screen (removing a widget) show here.
    DisposableEffect(Unit) {
        val host = Confirm.currentHost
        Confirm.currentHost = "lock"
        onDispose { Confirm.currentHost = host }
    }

    val back = LockScreenLambda36(gallery, stylePanel, picker, editing, settings, widgets, bottom, stretch, fontId,
        glassClock, colorHex, slot, layout, weightNow, stage, scope, drag, padIn, pin, pendingNotif)
    BackHandler(gallery.value || stylePanel.value || picker.value || editing.value || stage.value == Stage.Pin) { back() }

    BoxWithConstraints(Modifier.fillMaxSize().background(Color.Black)
        .controlCenterPull(ctx, scope, cc, showControl, !editing.value && stage.value == Stage.Lock && !showControl.value)) {
        val screenH = constraints.maxHeight.toFloat()
        val screenW = constraints.maxWidth.toFloat()
        val onMusicTap = LockScreenCenterState(bounds, screenW, screenH, musicFrom, musicOpen)
        val unlockRequest = LockScreenUnlockRequest(hasPin, ctx, isIt, scope, haptics, onUnlocking, settings, reveal,
            onUnlock, padIn, vanish, drag, screenH, torch, pendingNotif, stage, pin)
        val onOpenNotif = LockScreenNotifTap(haptics, hasPin, pendingNotif, scope, stage, pin, padIn, drag, screenH,
            onUnlocking, settings, reveal, ctx, onUnlock, vanish, torch)
        val onWidgetDrop = LockScreenLambda37(bounds, haptics, bottom, widgets)
        val onClockDrop = LockScreenLambda38(screenW, haptics, slot)
        val time = clockNow.format(DateTimeFormatter.ofPattern(if (settings.clock24h) "HH:mm" else "h:mm"))
        val alignInt = when (settings.lockClockAlign) { "start", "left" -> -1; "end", "right" -> 1; else -> 0 }

        // ── The lock face: swiped up (or faded) away to unlock ──
        Box(
            Modifier.fillMaxSize()
                .graphicsLayer(LockScreenLayerTransform(drag, screenH, vanish, dragLive))
                .pointerInput(editing.value, stage.value, hasPin, settings) {
                    lockScreenVerticalDragGesture(editing, stage, drag, scope, dragLive, screenH, hasPin, settings, pin,
                        padIn, fpNudge, haptics, onUnlocking, reveal, ctx, onUnlock, vanish, torch, pendingNotif)
                }
                .pointerInput(editing.value) { lockScreenTapGesture(editing, haptics, musicOpen, stylePanel, gallery) }
                .onGloballyPositioned { face[0] = it },
        ) {
            if (wallpaper != null) {
                Image(wallpaper, null, Modifier.fillMaxSize().glassSource(lockGlassBg), contentScale = ContentScale.Crop)
            }
            Column(
                Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(horizontal = 20.dp)
                    .then(if (editing.value) Modifier.verticalScroll(rememberScrollState()) else Modifier),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                if (editing.value) {
                    Row(Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                        val cancel = `LockScreenKt$$ExternalSyntheticLambda7`(settings, widgets, bottom, stretch, fontId,
                            glassClock, colorHex, slot, layout, weightNow, stylePanel, editing)
                        val save = `LockScreenKt$$ExternalSyntheticLambda7`(onSaveStyle, stretch, widgets, bottom, fontId,
                            weightNow, glassClock, colorHex, slot, layout, editing, stylePanel)
                        GlassPill(lockGlassBg, if (isIt) "Annulla" else "Cancel") { cancel() }
                        GlassPill(lockGlassBg, if (isIt) "Codice" else "Passcode") { pinSetup.value = true }
                        GlassPill(lockGlassBg, if (isIt) "Sfondo" else "Wallpaper") { gallery.value = true }
                        GlassPill(lockGlassBg, if (isIt) "Fine" else "Done") { save() }
                    }
                    Row(Modifier.fillMaxWidth().padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        val pick = LockScreenPickLambda(layout, slot, 0)
                        LOCK_THEMES.forEach { theme ->
                            PickerCard(if (isIt) theme.nameIt else theme.nameEn, layout.value == theme.layout, true,
                                Modifier.weight(1f), { pick(theme.layout) }) {
                                StretchClock("12", clockFont(theme.font), theme.stretch.coerceAtMost(2f), weight = theme.weight, sizeSp = 18f)
                            }
                        }
                    }
                }
                val date = clockNow
                Text(
                    date.dayOfWeek.getDisplayName(TextStyle.FULL, if (isIt) Locale.ITALIAN else Locale.ENGLISH) + " " + date.dayOfMonth,
                    Modifier.padding(top = 18.dp), color = parseAccent(settings.lockClockColor).copy(alpha = settings.lockClockAlpha),
                    fontSize = 17.sp, fontWeight = FontWeight.SemiBold,
                )
                val clock: @Composable (Modifier) -> Unit = { m ->
                    Box(m.graphicsLayer { alpha = settings.lockClockAlpha; translationY = settings.lockClockDy * density.density }
                        .onGloballyPositioned { clockAt.value = it }) {
                        ClockContent(bounds, onClockDrop, editing, settings, stylePanel, time, stretch.floatValue,
                            if (layout.value == "ios") alignInt else -1, lockGlassBg, haptics, stretch, fontId, colorHex, slot,
                            weightNow, glassClock, musicShown, clearClock, colonNow)
                    }
                }
                val grid = LockScreenGridBlock(musicAnim, 12.dp, ArrayList(widgets.value), 4 - usedSlots(widgets.value),
                    weather, isIt, lockGlassBg, 76.dp, nowPlaying, bounds, onWidgetDrop, widgets, onMusicTap, editing,
                    { n, m -> AddTiles(n, m, lockGlassBg, bounds, editing, picker) })
                when (slot.value) {
                    "left" -> Row(verticalAlignment = Alignment.CenterVertically) { clock(Modifier.weight(1f)); grid() }
                    "right" -> Row(verticalAlignment = Alignment.CenterVertically) { grid(); clock(Modifier.weight(1f)) }
                    else -> { clock(Modifier.fillMaxWidth()); grid() }
                }
                Spacer(Modifier.height(16.dp))
                if (!editing.value) LockNotificationStack(lockGlassBg, isIt, onOpenNotif, Modifier.fillMaxWidth())
                Spacer(Modifier.weight(1f))
                if (bottom.value.isNotBlank()) {
                    val tracker = remember { LockScreenBoundsTracker(bounds, 1) }
                    DisposableEffect(Unit) { LockScreenBoundsTracker(bounds, 0).invoke(this) as androidx.compose.runtime.DisposableEffectResult }
                    Box(Modifier.fillMaxWidth().onGloballyPositioned { tracker(it) }) {
                        LockScreenContent(0, bottom.value, weather, nowPlaying, isIt)()
                    }
                }
                Row(Modifier.fillMaxWidth().padding(vertical = 14.dp), verticalAlignment = Alignment.CenterVertically) {
                    RoundGlass(lockGlassBg, Icons.Rounded.FlashlightOn, torch.value, {
                        torch.value = !torch.value
                        SystemControls(ctx).setTorch(torch.value)
                    }, Modifier.semantics { contentDescription = if (isIt) "Torcia" else "Torch" })
                    Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                        if (settings.lockFingerprint && !editing.value) {
                            FingerprintRing(lockGlassBg, settings.fingerprintAnim, Modifier, fpNudge.intValue, unlockRequest)
                        } else if (!editing.value) {
                            Text(if (isIt) "Scorri in su per sbloccare" else "Swipe up to unlock",
                                color = Color.White.copy(alpha = 0.75f), fontSize = 14.sp)
                        }
                    }
                    // The camera opens over the lock when a PIN keeps it; without one it also unlocks.
                    RoundGlass(lockGlassBg, Icons.Rounded.PhotoCamera, false, LockScreenQuickAction(haptics, hasPin, onUnlock, ctx),
                        Modifier.semantics { contentDescription = if (isIt) "Fotocamera" else "Camera" })
                }
            }
            subject?.let {
                if (wallpaper != null) Image(it, null, Modifier.fillMaxSize().drawWithContent {
                    val r = clockAt.value?.let { c -> face[0]?.localBoundingBoxOf(c) } ?: return@drawWithContent
                    clipRect(r.left, r.top, r.right, r.bottom) { this@drawWithContent.drawContent() }
                }, contentScale = ContentScale.Crop)
            }
            // ── The music panel grows out of the music tile ──
            if (musicAnim.value > 0.01f || musicOpen.value) {
                MusicMiniPlayer(nowPlaying, controller, { musicOpen.value = false },
                    Modifier.align(Alignment.Center).padding(20.dp).graphicsLayer {
                        val t = musicAnim.value.coerceIn(0f, 1f)
                        alpha = t
                        scaleX = 0.6f + 0.4f * t
                        scaleY = 0.6f + 0.4f * t
                        translationX = (musicFrom.value.x - screenW / 2f) * (1f - t)
                        translationY = (musicFrom.value.y - screenH / 2f) * (1f - t)
                    })
            }
        }

        // Dismissed notifications crumble over the lock face.
        DustOverlay(Modifier.fillMaxSize())

        // ── The PIN pad, over a blurred copy of the wallpaper ──
        if (stage.value == Stage.Pin || padIn.value > 0f) {
            Box(Modifier.fillMaxSize().graphicsLayer { alpha = padIn.value.coerceIn(0f, 1f) }) {
                if (wallpaper != null) {
                    Image(wallpaper, null, Modifier.fillMaxSize().blur(28.dp).graphicsLayer { alpha = 1f - reveal.value },
                        contentScale = ContentScale.Crop)
                }
                Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.35f * (1f - reveal.value))))
                val onDigit = remember(settings, screenH) {
                    PinDigitHandler(settings, haptics, scope, pin, onUnlocking, reveal, ctx, onUnlock, padIn, vanish, drag,
                        screenH, torch, pendingNotif, density, shake)
                }
                PasscodePad(
                    title = if (isIt) "Inserisci il codice" else "Enter passcode",
                    subtitle = pendingNotif.value?.app ?: if (isIt) "per sbloccare" else "to unlock",
                    dotCount = settings.lockPinLength,
                    filledDots = pin.value.length,
                    shake = shake,
                    state = lockGlassBg,
                    cancelLabel = if (isIt) "Annulla" else "Cancel",
                    onDigit = onDigit,
                    onDelete = { pin.value = pin.value.dropLast(1) },
                    onCancel = CancelPinAction(scope, drag, padIn, stage, pin, pendingNotif),
                    modifier = Modifier.graphicsLayer { PasscodeLambda(padIn, 1).invoke(this) },
                )
            }
        }

        // ── Edit-mode sheets ──
        AnimatedVisibility(stylePanel.value, Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically { it } + fadeIn(), exit = slideOutVertically { it } + fadeOut()) {
            ClockStyleSheet(fontId.value, { fontId.value = it }, lockGlassBg, isIt, colorHex.value, { colorHex.value = it },
                slot.value, { slot.value = it }, glassClock.value, { glassClock.value = it }, weightNow.intValue,
                { weightNow.intValue = it }, LOCK_CLOCK_COLORS, stretch.floatValue, { stretch.floatValue = it },
                { stylePanel.value = false }, Modifier.padding(12.dp).navigationBarsPadding())
        }
        AnimatedVisibility(picker.value, Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically { it } + fadeIn(), exit = slideOutVertically { it } + fadeOut()) {
            WidgetPicker(widgets, weather, isIt, lockGlassBg) { picker.value = false; editing.value = true }
        }
        // The lock wallpaper, stored as lockWallpaper (or, picked for home too, as the preset) and
        // set as the system's through applyLookTo.
        val wallpaperContent = LockScreenWallpaperContent(hasPin, settings.lockWallpaper.ifBlank { settings.wallpaperPreset }, isIt, settings,
                { id -> scope.launch { applyLookTo(ctx, id, "lock") } },
                { id, target -> scope.launch { applyLookTo(ctx, id, target) } }, gallery, editing)
        AnimatedVisibility(gallery.value, Modifier.fillMaxSize(), enter = fadeIn(), exit = fadeOut()) { wallpaperContent(this) }
        ConfirmHost("lock")
        if (pinSetup.value) {
            Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.85f))) {
                PinSetup(isIt, lockGlassBg, { pinSetup.value = false })
            }
        }
        if (showControl.value) ControlCenterBody(controller, settings.language, cc, { showControl.value = false }, editable = false)
    }
}

/** The widgets not yet on the lock screen; one that fits in the free slots is added to [widgets] and [onClose] runs. */
@Composable
private fun WidgetPicker(widgets: MutableState<List<String>>, weather: WeatherState, isIt: Boolean, glass: GlassState, onClose: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(12.dp).navigationBarsPadding()
.background(Color.Black.copy(alpha = 0.6f), androidx.compose.foundation.shape.RoundedCornerShape(30.dp))
        .padding(18.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(if (isIt) "Aggiungi un widget" else "Add a widget", Modifier.weight(1f), color = Color.White,
                fontSize = 18.sp, fontWeight = FontWeight.Bold)
            GlassPill(glass, if (isIt) "Chiudi" else "Close", onClose)
        }
        Spacer(Modifier.height(12.dp))
        ALL_LOCK_WIDGETS.filterNot { it in widgets.value }.chunked(4).forEach { row ->
            Row(Modifier.fillMaxWidth().padding(bottom = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { id ->
                    val fits = usedSlots(widgets.value) + slotsOf(id) <= 4
                    PickerCard(lockWidgetLabel(id, isIt), false, fits, Modifier.weight(1f), {
                        widgets.value = widgets.value + id
                        onClose()
                    }) { LockWidget(id, weather, isIt, null, Modifier.size(64.dp), interactive = false) }
                }
                repeat(4 - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}
