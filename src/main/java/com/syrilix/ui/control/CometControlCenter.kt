/*
 * Builds the pull-down control center sheet: a dimmed full-screen box that fades and slides in
 * with the controller's progress and holds a scrolling column of glass cards, plus an enlarged
 * overlay card for whatever was long-pressed. The spec function maps each control id to a TileSpec
 * holding a label, icon, on-state, colour, animation and tap action. The body calls spec again on
 * every recomposition through tileOf, so tiles follow the polled system state in st and the values
 * keyed on the tick counter. Editing mode lets the pinned list be trimmed and extended through one
 * shared tiles state, and an effect saves each change with setTiles. Every card surface reads its
 * glass from LocalCcGlass, which ControlCenterPanel provides.
 */
package com.syrilix.ui.control

import android.content.Context
import android.content.res.Configuration
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.location.LocationManager
import android.media.AudioManager
import android.nfc.NfcAdapter
import android.os.Build
import android.provider.Settings
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Alarm
import androidx.compose.material.icons.rounded.BatterySaver
import androidx.compose.material.icons.rounded.Bluetooth
import androidx.compose.material.icons.rounded.BrightnessAuto
import androidx.compose.material.icons.rounded.BrightnessLow
import androidx.compose.material.icons.rounded.Calculate
import androidx.compose.material.icons.rounded.Cast
import androidx.compose.material.icons.rounded.DarkMode
import androidx.compose.material.icons.rounded.DoNotDisturbOn
import androidx.compose.material.icons.rounded.FlashlightOff
import androidx.compose.material.icons.rounded.FlashlightOn
import androidx.compose.material.icons.rounded.Flight
import androidx.compose.material.icons.rounded.Layers
import androidx.compose.material.icons.rounded.LocationOn
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Nfc
import androidx.compose.material.icons.rounded.Nightlight
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.OpenInFull
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.PowerSettingsNew
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material.icons.rounded.ScreenRotation
import androidx.compose.material.icons.rounded.Screenshot
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.SignalCellularAlt
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material.icons.rounded.Smartphone
import androidx.compose.material.icons.rounded.Timer
import androidx.compose.material.icons.rounded.Vibration
import androidx.compose.material.icons.rounded.VerticalSplit
import androidx.compose.material.icons.rounded.VolumeDown
import androidx.compose.material.icons.rounded.VolumeUp
import androidx.compose.material.icons.rounded.WbSunny
import androidx.compose.material.icons.rounded.Wifi
import androidx.compose.material.icons.rounded.WifiTethering
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.media.NowPlayingController
import com.syrilix.media.NowPlayingState
import com.syrilix.ui.components.liquidGlassSurface
import com.syrilix.ui.components.tr
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.music.AlbumArt
import com.syrilix.ui.music.RoundIconButton
import com.syrilix.util.sharedPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

/** The glass the control center's cards sample; [ControlCenterPanel] provides it, null uses the shared frost. */
val LocalCcGlass = staticCompositionLocalOf<GlassState?> { null }

/** Every control that can be pinned, in the order the add panel lists them. */
val ALL_TILES = listOf(
    "rotation", "dnd", "ringer", "saver", "location", "nfc", "hotspot", "cast", "dark", "nightlight", "autobright",
    "torch", "camera", "alarm", "timer", "calculator", "screenshot", "lock", "power", "recents", "split",
    "sound", "display", "settings", "wifi", "bluetooth", "airplane", "cellular",
)

/** The controls pinned until the user edits them. */
val DEFAULT_TILES = listOf("rotation", "screenshot", "camera", "calculator", "timer", "lock", "location", "saver")

/** Pinned controls that open something show as square cells; the toggles as round tiles. */
private val SHORTCUTS = setOf("camera", "alarm", "timer", "calculator", "screenshot", "lock", "power", "recents", "split", "sound", "display", "settings", "cast")

/** The card surface of the control center: the provided glass, rounded by [radius]. */
fun Modifier.ccSurface(radius: Dp): Modifier = composed {
    // composed is needed because a composition local can only be read during composition, not in a
    // plain Modifier chain. Cards under ControlCenterPanel get its glass, and others pass null to
    // liquidGlassSurface.
    liquidGlassSurface(LocalCcGlass.current, radius)
}

/**
 * The tile of one control [id]: its label, icon, state and tap action, or null for an unknown id.
 * Toggles the OS keeps to itself open their settings panel and close the sheet.
 */
fun spec(
    locOn: Boolean, nfcOn: Boolean, night: Boolean, st: MutableState<SysState?>, ctx: Context, scope: CoroutineScope,
    ctrl: ControlCenterController, onClosed: () -> Unit, language: String, torch: MutableState<Boolean>,
    cam: CameraManager, camId: String, audio: AudioManager, id: String,
): TileSpec? {
    // May be null when the state read failed, so every toggle below tests it with ?. and == true
    // and shows off until a successful read.
    val s = st.value
    // Passes the five translations to tr with the current language, always in the order English,
    // Italian, Spanish, French, German.
    fun t(en: String, it: String, es: String, fr: String, de: String) = tr(language, en, it, es, fr, de)
    // Each helper builds a new action object, used as the tile's tap lambda, with the same
    // context, scope, controller and close callback. The kind number is handed to the action class
    // unchanged.
    fun launcher(kind: Int): () -> Unit = ControlCenterLauncher(kind, ctx, scope, ctrl, onClosed)
    fun settings(kind: Int): () -> Unit = OpenSettingsAction(ctx, scope, ctrl, onClosed, kind)
    fun global(kind: Int): () -> Unit = GlobalAndCloseAction(ctx, language, scope, ctrl, onClosed, kind)
    // ARGB values kept as Long. Callers wrap a tile's onColor in Color(...) when drawing it.
    val blue = 0xFF0A84FF
    val green = 0xFF30D158
    val orange = 0xFFFF9F0A
    // An id that matches no branch returns null. Callers drop it with listOfNotNull or a null
    // check, so an unknown saved id draws nothing and leaves no gap.
    return when (id) {
        "wifi" -> TileSpec(id, s?.ssid ?: "Wi-Fi", Icons.Rounded.Wifi, s?.wifi == true, blue, Anim.Pulse, settings(1))
        "bluetooth" -> TileSpec(id, "Bluetooth", Icons.Rounded.Bluetooth, s?.bluetooth == true, blue, Anim.Pulse, launcher(0))
        "airplane" -> TileSpec(id, t("Airplane", "Aereo", "Avi\u00f3n", "Avion", "Flugmodus"), Icons.Rounded.Flight, s?.airplane == true, orange, Anim.Fly, launcher(9))
        "cellular" -> TileSpec(id, t("Mobile data", "Dati mobili", "Datos m\u00f3viles", "Donn\u00e9es mobiles", "Mobile Daten"), Icons.Rounded.SignalCellularAlt, s?.cellular == true, green, Anim.Pulse, settings(0))
        "hotspot" -> TileSpec(id, "Hotspot", Icons.Rounded.WifiTethering, false, green, Anim.Pulse, launcher(11))
        "location" -> TileSpec(id, t("Location", "Posizione", "Ubicaci\u00f3n", "Position", "Standort"), Icons.Rounded.LocationOn, locOn, blue, Anim.Pulse, launcher(1))
        "nfc" -> TileSpec(id, "NFC", Icons.Rounded.Nfc, nfcOn, blue, Anim.Pulse, launcher(2))
        "rotation" -> TileSpec(id, t("Auto-rotate", "Rotazione", "Rotaci\u00f3n", "Rotation", "Drehen"), Icons.Rounded.ScreenRotation, s?.autoRotate == true, blue, Anim.Spin, RotationTileAction(ctx, language, st))
        "dnd" -> TileSpec(id, t("Focus", "Full immersion", "Concentraci\u00f3n", "Concentration", "Fokus"), Icons.Rounded.DoNotDisturbOn, s?.dnd == true, 0xFF5E5CE6, Anim.Ring, settings(4))
        "ringer" -> TileSpec(
            id, t("Silent", "Silenzioso", "Silencio", "Silencieux", "Lautlos"),
            if (s == null || s.ringer == AudioManager.RINGER_MODE_NORMAL) Icons.Rounded.Notifications else Icons.Rounded.Vibration,
            s != null && s.ringer != AudioManager.RINGER_MODE_NORMAL, 0xFFFF453A, Anim.Ring,
        ) {
            // Vibrate needs no Do Not Disturb access; silent would.
            runCatching {
                // Flips only between normal and vibrate, so any other mode, such as silent,
                // becomes normal on the next tap. runCatching swallows a refusal from the audio
                // service.
                audio.ringerMode = if (audio.ringerMode == AudioManager.RINGER_MODE_NORMAL) AudioManager.RINGER_MODE_VIBRATE else AudioManager.RINGER_MODE_NORMAL
                // Re-reads the state right after the change, so the tile updates at once instead
                // of waiting for the next poll.
                st.value = readState(ctx)
            }
        }
        "saver" -> TileSpec(id, t("Battery saver", "Risparmio", "Ahorro", "\u00c9conomie", "Energiesparen"), Icons.Rounded.BatterySaver, s?.saver == true, 0xFFFFD60A, Anim.Pulse, launcher(10))
        "cast" -> TileSpec(id, t("Cast", "Trasmetti", "Enviar", "Caster", "Streamen"), Icons.Rounded.Cast, false, blue, Anim.Fly, launcher(4))
        "dark" -> TileSpec(id, t("Dark theme", "Tema scuro", "Tema oscuro", "Th\u00e8me sombre", "Dunkel"), Icons.Rounded.DarkMode, night, 0xFF1C1C1E, Anim.Spin, settings(8))
        "nightlight" -> TileSpec(id, t("Night light", "Luce notturna", "Luz nocturna", "\u00c9clairage nocturne", "Nachtlicht"), Icons.Rounded.Nightlight, false, orange, Anim.Pulse, settings(9))
        "autobright" -> TileSpec(id, t("Auto brightness", "Luminosit\u00e0 auto", "Brillo auto", "Luminosit\u00e9 auto", "Auto-Helligkeit"), Icons.Rounded.BrightnessAuto, autoBrightness(ctx), orange, Anim.Pulse) {
            // Without write-settings permission the tap only asks for it. The mode stays unchanged
            // until the permission is granted and the tile is tapped again.
            if (!Settings.System.canWrite(ctx)) askWriteSettings(ctx, language)
            else runCatching {
                // Writes the opposite of the mode read at tap time, not the on flag captured when
                // this TileSpec was built, which may already be stale.
                Settings.System.putInt(
                    ctx.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    if (autoBrightness(ctx)) Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL else Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                )
                // Storing a new state also changes a key of the remembered auto value in the body,
                // so the brightness tiles recompute it without waiting for the tick.
                st.value = readState(ctx)
            }
        }
        "torch" -> TileSpec(id, t("Torch", "Torcia", "Linterna", "Lampe", "Taschenlampe"), if (torch.value) Icons.Rounded.FlashlightOn else Icons.Rounded.FlashlightOff, torch.value, 0xFFFFD60A, Anim.Pulse) {
            // The tile follows the torch callback, not this call.
            runCatching { cam.setTorchMode(camId, !torch.value) }
        }
        "camera" -> TileSpec(id, t("Camera", "Fotocamera", "C\u00e1mara", "Appareil photo", "Kamera"), Icons.Rounded.PhotoCamera, false, blue, null, launcher(12))
        "alarm" -> TileSpec(id, t("Alarm", "Sveglia", "Alarma", "Alarme", "Wecker"), Icons.Rounded.Alarm, false, orange, Anim.Ring, launcher(13))
        "timer" -> TileSpec(id, "Timer", Icons.Rounded.Timer, false, orange, Anim.Spin, launcher(5))
        "calculator" -> TileSpec(id, t("Calculator", "Calcolatrice", "Calculadora", "Calculatrice", "Rechner"), Icons.Rounded.Calculate, false, orange, null, launcher(14))
        "screenshot" -> TileSpec(id, "Screenshot", Icons.Rounded.Screenshot, false, blue, null, global(0))
        "lock" -> TileSpec(id, t("Lock", "Blocca", "Bloquear", "Verrouiller", "Sperren"), Icons.Rounded.Lock, false, blue, null, global(1))
        "power" -> TileSpec(id, t("Power", "Spegni", "Apagar", "Alimentation", "Ein/Aus"), Icons.Rounded.PowerSettingsNew, false, 0xFFFF453A, null, global(2))
        "recents" -> TileSpec(id, t("Recents", "Recenti", "Recientes", "R\u00e9cents", "Zuletzt"), Icons.Rounded.Layers, false, blue, null, global(3))
        "split" -> TileSpec(id, t("Split screen", "Schermo diviso", "Pantalla dividida", "\u00c9cran partag\u00e9", "Geteilt"), Icons.Rounded.VerticalSplit, false, blue, null, global(4))
        "sound" -> TileSpec(id, t("Sound", "Suoni", "Sonido", "Son", "Ton"), Icons.Rounded.VolumeUp, false, blue, null, launcher(7))
        "display" -> TileSpec(id, t("Display", "Schermo", "Pantalla", "Affichage", "Display"), Icons.Rounded.Smartphone, false, blue, null, launcher(3))
        "settings" -> TileSpec(id, t("Settings", "Impostazioni", "Ajustes", "R\u00e9glages", "Einstellungen"), Icons.Rounded.Settings, false, 0xFF8E8E93, Anim.Spin, launcher(8))
        else -> null
    }
}

/** The same tile lookup, as the auto-brightness button resolves it on every tap. */
fun controlCenterBodySpec(
    locOn: Boolean, nfcOn: Boolean, night: Boolean, st: MutableState<SysState?>, ctx: Context, scope: CoroutineScope,
    ctrl: ControlCenterController, onClosed: () -> Unit, language: String, torch: MutableState<Boolean>,
    cam: CameraManager, camId: String, audio: AudioManager, id: String,
): TileSpec? = spec(locOn, nfcOn, night, st, ctx, scope, ctrl, onClosed, language, torch, cam, camId, audio, id)

/** The control center inside [glass] (the onboarding shows it this way). */
@Composable
fun ControlCenterPanel(
    ctrl: ControlCenterController,
    nowPlaying: NowPlayingController?,
    language: String,
    glass: GlassState,
    onClose: () -> Unit = {},
    modifier: Modifier = Modifier,
    editable: Boolean = true,
) {
    // Provides the glass only to this subtree. A ControlCenterBody composed without this wrapper
    // reads null from LocalCcGlass on every card.
    CompositionLocalProvider(LocalCcGlass provides glass) {
        ControlCenterBody(nowPlaying, language, ctrl, onClose, modifier, editable)
    }
}

/**
 * The control center sheet. It shows as far as [ctrl]'s progress; a tap outside the cards or a
 * drag up closes it (then [onClosed]); a long press toggles editing of the pinned controls
 * ([editable] false keeps them and the note fixed). Long-pressing a slider, the music square or
 * the connectivity square opens its enlarged view.
 */
@Composable
fun ControlCenterBody(
    music: NowPlayingController?,
    language: String,
    ctrl: ControlCenterController,
    onClosed: () -> Unit,
    modifier: Modifier = Modifier,
    editable: Boolean = true,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val haptics = LocalHapticFeedback.current
    // One SystemControls per body composition. It serves the torch callback registration and the
    // volume and brightness fractions read below.
    val controls = remember { SystemControls(ctx) }
    // The first read happens during composition. If it throws, st starts null and the tiles show
    // off until the poll stores a state.
    val st = remember { mutableStateOf<SysState?>(runCatching { readState(ctx) }.getOrNull()) }
    // Handed to pollSystemState with st. The effect and the remembered values keyed on it re-read
    // volume, brightness, location, NFC and auto brightness each time it changes.
    val tick = remember { mutableIntStateOf(0) }
    // Keyed on the music controller, so a new controller cancels the running poll and starts a
    // fresh one.
    LaunchedEffect(music) { pollSystemState(music, ctx, st, tick) }
    // A null controller falls back to a default NowPlayingState, so the music square and card
    // always get a value.
    val np = music?.state?.collectAsState()?.value ?: NowPlayingState()

    // Loaded once per composition. After that the grid, the remove badges and the add panel all
    // change this one state, and the effect after the grid saves it.
    val tiles = remember { mutableStateOf(savedTiles(ctx)) }
    val editing = remember { mutableStateOf(false) }
    // What a long press toggles where editing is off: nothing the sheet reads.
    val fixed = remember { mutableStateOf(false) }
    // big and bigShown are separate states. The overlay below draws bigShown, scaled and faded by
    // bigA, while animateBigOverlay is restarted each time big changes.
    val big = remember { mutableStateOf<String?>(null) }
    val bigShown = remember { mutableStateOf<String?>(null) }
    val bigA = remember { Animatable(0f) }
    // Passed with big to every open action and to openBig.
    val bigCount = remember { mutableIntStateOf(0) }
    LaunchedEffect(big.value) { animateBigOverlay(big, bigShown, bigA) }
    val intro = remember { Animatable(0f) }
    // The key is Unit, so the intro plays once each time the body enters composition.
    LaunchedEffect(Unit) { playIntro(intro) }

    // Looked up once. The torch tiles, the torch slider and the strength query below all use this
    // manager.
    val cam = remember { ctx.getSystemService(Context.CAMERA_SERVICE) as CameraManager }
    // With no torch camera the id is empty. torchMax then stays 1, and the big torch slider
    // receives null through ifEmpty.
    val camId = controls.torchId ?: ""
    // Strength levels are only queried on API 33 and later. An older device, an empty id, a
    // missing characteristic or a failing lookup all give 1, a torch that is only on or off.
    val torchMax = remember(camId) {
        if (camId.isEmpty() || Build.VERSION.SDK_INT < 33) 1
        else runCatching { cam.getCameraCharacteristics(camId).get(CameraCharacteristics.FLASH_INFO_STRENGTH_MAXIMUM_LEVEL) }.getOrNull() ?: 1
    }
    // torch mirrors the system torch through the listener registered below, so tiles show the real
    // state rather than what was last asked for.
    val torch = remember { mutableStateOf(false) }
    // torchLevel and lastTorchStep are shared between TorchTile and the big torch slider, so both
    // show the same level. lastTorchStep starts at -1, before any level is recorded.
    val torchLevel = remember { mutableFloatStateOf(0f) }
    val lastTorchStep = remember { mutableIntStateOf(-1) }
    // Registers the torch callback while controls stays the same. The TorchDisposer built from the
    // same controls and callback is the effect's disposal result, and it runs when the body leaves
    // composition or controls changes.
    DisposableEffect(controls) {
        val cb = TorchModeListener(torch)
        controls.registerTorch(cb)
        TorchDisposer(controls, cb)
    }

    val audio = remember { ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    // Clamped to at least 1, so a stream reporting a maximum of 0 still gives a positive step
    // count.
    val maxVolume = remember { audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1) }
    // volume is the 0..1 fraction the sliders draw. volumeStep is the raw stream index, for
    // example 7 of a maximum of 15, which is about 0.47.
    val volume = remember { mutableFloatStateOf(controls.volumeFraction()) }
    val volumeStep = remember { mutableIntStateOf(audio.getStreamVolume(AudioManager.STREAM_MUSIC)) }
    // Remembered once together with the states it writes, so the small and the big volume sliders
    // share one handler.
    val onVolume = remember { ControlCenterBodyAction(maxVolume, volume, volumeStep, audio, 0) }
    val brightness = remember { mutableFloatStateOf(controls.brightnessFraction()) }
    // Shared with the brightness handler, and false again each time the body is newly composed.
    val asked = remember { mutableStateOf(false) }
    val onBrightness = remember { SetBrightnessAction(ctx, language, brightness, asked, 0) }
    // Changes made elsewhere (keys, the system panel) show up with the poll.
    LaunchedEffect(tick.intValue) {
        // Overwrites the slider values with the system's each tick. A value set from this sheet
        // and one set elsewhere therefore converge at the next poll.
        volume.floatValue = controls.volumeFraction()
        volumeStep.intValue = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        brightness.floatValue = controls.brightnessFraction()
    }
    // Read from the configuration, not from the poll. The Dark theme tile follows the
    // configuration the composition currently has.
    val night = (LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    // Keyed on tick, so location and NFC are re-read after each poll. A missing service or an
    // exception counts as off.
    val locOn = remember(tick.intValue) {
        runCatching { (ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isLocationEnabled }.getOrDefault(false)
    }
    val nfcOn = remember(tick.intValue) { runCatching { NfcAdapter.getDefaultAdapter(ctx)?.isEnabled == true }.getOrDefault(false) }
    // Also keyed on st, so a tile tap that stores a new state refreshes the auto-brightness flag
    // at once.
    val auto = remember(tick.intValue, st.value) { autoBrightness(ctx) }
    // The note lives in the comet_widgets preferences under note. A missing value starts the
    // editor with an empty string.
    val notes = remember { ctx.sharedPrefs("comet_widgets") }
    val note = remember { mutableStateOf(notes.getString("note", "") ?: "") }

    // Builds a fresh spec from the current values on each call. Tiles therefore reflect locOn,
    // nfcOn, night and st as of this recomposition.
    fun tileOf(id: String) = spec(locOn, nfcOn, night, st, ctx, scope, ctrl, onClosed, language, torch, cam, camId, audio, id)
    // Launches closeControlCenter in the body's scope, so every tap handler that calls close
    // returns at once.
    val close: () -> Unit = { scope.launch { closeControlCenter(ctrl, onClosed) } }
    val width = LocalConfiguration.current.screenWidthDp.dp
    // Two squares side by side share the width after 32 dp of padding and a 12 dp gap. For
    // example, a 412 dp screen gives 184 dp each.
    val half = (width - 44.dp) / 2

    Box(
        modifier
            .fillMaxSize()
            .graphicsLayer {
                // Progress is read inside the layer block, so a moving progress only redraws. At
                // 0.5 the sheet is half transparent and lifted 40 dp; at 1 it is opaque and in
                // place.
                val p = ctrl.progress.value
                alpha = p.coerceIn(0f, 1f)
                translationY = -(1f - p.coerceIn(0f, 1f)) * 80.dp.toPx()
            }
            .background(Color.Black.copy(alpha = 0.45f))
            .pointerInput(editable) { detectCloseTaps(big, haptics, if (editable) editing else fixed, close) }
            .pointerInput(editing.value, big.value) { controlCenterBodyDragToClose(editing, big, scope, ctrl, onClosed) },
    ) {
        // The column has its own safe-area padding, scroll and intro layer, so it can scroll
        // independently of the dim backdrop behind it.
        Column(
            Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .graphicsLayer {
                    // intro 0 gives a 0.94 scale and full transparency; 1 gives full size. Alpha
                    // is clamped, but the scale follows the animation value unclamped.
                    val k = intro.value
                    scaleX = 0.94f + 0.06f * k; scaleY = scaleX; alpha = k.coerceIn(0f, 1f)
                    // Anchored at top centre, so the cards grow downward from the status bar
                    // rather than from the middle.
                    transformOrigin = TransformOrigin(0.5f, 0f)
                }
                // Taps between the cards stay inside; a long press toggles editing.
                .pointerInput(editable) {
                    // Passes the inverse of the current flag, so the same gesture enters and
                    // leaves editing, each time with a haptic tick from startEditing.
                    detectTapGestures(onLongPress = {
                        if (editable) startEditing(editing, haptics, !editing.value)
                    })
                },
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // The edit title is translated, but the Control Center title is the same in every
                // language.
                Text(
                    if (editing.value) tr(language, "Edit controls", "Modifica controlli", "Editar controles", "Modifier les commandes", "Steuerelemente bearbeiten")
                    else "Control Center",
                    Modifier.weight(1f).padding(start = 6.dp),
                    color = Color.White.copy(alpha = 0.9f), fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                )
                // The Done button only clears editing. The list is already saved by the effect
                // after every change, so nothing more is written here.
                if (editing.value) {
                    Text(
                        tr(language, "Done", "Fine", "Listo", "OK", "Fertig"),
                        Modifier.clip(RoundedCornerShape(50)).background(Color.White.copy(alpha = 0.16f))
                            .clickable { editing.value = false }.padding(horizontal = 14.dp, vertical = 6.dp),
                        color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Each square takes half the width. listOfNotNull drops any id spec does not know,
                // and the module lays out what remains two per row.
                ConnectivityModule(
                    half, listOfNotNull(tileOf("airplane"), tileOf("cellular"), tileOf("wifi"), tileOf("bluetooth")),
                    onLongPress = OpenBigAction(haptics, big, bigCount, editing, 1),
                )
                // The first action is the module's onEnable, an OpenSettingsAction with kind 7.
                // The second opens the big music card.
                MusicModule(half, np, music, language, OpenSettingsAction(ctx, scope, ctrl, onClosed, 7), OpenBigAction(haptics, big, bigCount, editing, 2))
            }
            // A fixed 150 dp row: a left column with Focus and the torch takes the remaining width
            // beside two 62 dp sliders.
            Row(Modifier.fillMaxWidth().height(150.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Column(Modifier.weight(1f).fillMaxHeight(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // dnd is read from st, so a null state shows the pill as Off.
                    FocusPill(
                        st.value?.dnd == true, tr(language, "Focus", "Full immersion", "Concentraci\u00f3n", "Concentration", "Fokus"),
                        if (st.value?.dnd == true) tr(language, "On", "Attivo", "Activado", "Activ\u00e9", "An") else tr(language, "Off", "Disattivo", "Desactivado", "D\u00e9sactiv\u00e9", "Aus"),
                        OpenSettingsAction(ctx, scope, ctrl, onClosed, 4), OpenBigAction(haptics, big, bigCount, editing, 4),
                        Modifier.weight(1f),
                    )
                    Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Shares the torch, level and last-step states with the big torch card, so
                        // a change in either view shows in the other.
                        TorchTile(cam, torch, language, lastTorchStep, torchLevel, camId, torchMax)
                    }
                }
                // The last argument of each OpenBigAction differs per card: 0 for this slider, 1
                // and 2 for the squares, 3 for volume, 4 for the Focus pill. Moves go through
                // onBrightness, which also gets the asked flag.
                GlassSlider(62.dp, 150.dp, brightness.floatValue, Icons.Rounded.WbSunny, Icons.Rounded.BrightnessLow, Color.White,
                    OpenBigAction(haptics, big, bigCount, editing, 0)) { onBrightness(it) }
                // Volume moves go through the remembered handler, which updates both the fraction
                // and the raw step states.
                GlassSlider(62.dp, 150.dp, volume.floatValue, Icons.Rounded.VolumeUp, Icons.Rounded.VolumeDown, Color.White,
                    OpenBigAction(haptics, big, bigCount, editing, 3)) { onVolume(it) }
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The same tile row appears again inside the enlarged brightness card.
                ThemeAndDisplayTiles(night, ctx, scope, ctrl, onClosed, auto, language, cam, audio, locOn, nfcOn, st, torch, camId)
            }
            // The pinned controls, four to a row.
            val cell = (width - 32.dp - 36.dp) / 4
            // The cell width subtracts 32 dp of padding and three 12 dp gaps before dividing by
            // four. chunked(4) leaves a short last row, for example 10 pinned give rows of 4, 4
            // and 2, left-aligned by spacedBy.
            for (row in tiles.value.chunked(4)) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    for (id in row) {
                        val tile = tileOf(id)
                        // A null spec draws nothing, so an unknown id in the saved list takes no
                        // cell.
                        if (tile != null) {
                        // startEditing is given true here, so a long press on a tile can only
                        // enter editing, never leave it. A non-editable sheet ignores the press
                        // except on the torch.
                        val onLong: () -> Unit = {
                            // Only the torch, outside editing, opens its big view; any other long press edits.
                            if (id == "torch" && !editing.value) openBig(big, editing, bigCount, haptics, "torch")
                            else if (editable) startEditing(editing, haptics, true)
                        }
                        // The Box stacks the remove badge over the cell's top-left corner, the
                        // default alignment.
                        Box {
                            // Membership in SHORTCUTS chooses the look. Both kinds get !editing as
                            // enabled, so taps do nothing while editing but long presses still
                            // fire.
                            if (id in SHORTCUTS) ShortcutCell(cell, tile, !editing.value, tile.action, onLong)
                            else Column(Modifier.width(cell), horizontalAlignment = Alignment.CenterHorizontally) {
                                // The circle is 12 dp smaller than the cell, leaving a margin
                                // inside the column that keeps rows on the cell grid.
                                RoundTile(cell - 12.dp, tile.icon ?: Icons.Rounded.Settings, tile.on, Color(tile.onColor), Color.White.copy(alpha = 0.14f),
                                    tile.anim, !editing.value, tile.action, onLong)
                                Text(tile.label ?: id, color = Color.White.copy(alpha = 0.8f), fontSize = 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            }
                            if (editing.value) {
                                // The badge's click is a RotationTileAction built from this id,
                                // the tiles state and the context. Any change it makes to the list
                                // is saved by the effect below.
                                Box(
                                    Modifier.size(22.dp).clip(CircleShape).background(Color(0xFF8E8E93))
                                        .clickable(onClick = RotationTileAction(id, tiles, ctx))
                                        .semantics { contentDescription = "remove $id" },
                                    contentAlignment = Alignment.Center,
                                ) { Icon(Icons.Rounded.Remove, null, Modifier.size(16.dp), tint = Color.White) }
                            }
                        }
                        }
                    }
                }
            }
            // The add panel changes the list through the same state; every change is saved.
            LaunchedEffect(tiles.value) { setTiles(ctx, tiles, tiles.value) }
            // Shown only while editing. AddControlsPanel gets the same tiles state and the same
            // spec inputs, so an added control appears in the grid at once.
            androidx.compose.animation.AnimatedVisibility(visible = editing.value) {
                AddControlsPanel(tiles, language, locOn, nfcOn, night, st, ctx, scope, ctrl, onClosed, torch, cam, camId, audio, haptics)
            }
            Box(Modifier.fillMaxWidth().height(120.dp).ccSurface(26.dp).padding(14.dp)) {
                // NotesBody receives the preferences, the shared note state and editable, so a
                // sheet that is not editable passes false on to the note as well.
                NotesBody(2, language, null, notes, editable, note)
            }
            // Grip: a tap closes the sheet.
            Box(
                Modifier.align(Alignment.CenterHorizontally).padding(top = 4.dp).size(width = 48.dp, height = 14.dp)
                    .clickable(onClick = close).semantics { contentDescription = "Close" },
                contentAlignment = Alignment.Center,
            ) { Box(Modifier.size(width = 40.dp, height = 5.dp).clip(RoundedCornerShape(50)).background(Color.White.copy(alpha = 0.3f))) }
        }

        // The overlay is drawn after the column, above it, while bigShown is non-null. The
        // backdrop darkens with bigA, up to 35% black.
        val shown = bigShown.value
        if (shown != null) {
            Box(
                Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.35f * bigA.value.coerceIn(0f, 1f))),
                contentAlignment = Alignment.Center,
            ) {
                // An empty tap detector on the card consumes taps inside it, so they never reach
                // the backdrop's close detector.
                Box(
                    Modifier.padding(24.dp).graphicsLayer {
                        // bigA 0 gives an 80% scale and transparency; 1 gives full size and
                        // opacity.
                        val k = bigA.value
                        scaleX = 0.8f + 0.2f * k; scaleY = scaleX; alpha = k.coerceIn(0f, 1f)
                    }.pointerInput(Unit) { detectTapGestures { } },
                ) {
                    // Any name other than the five listed falls to the connectivity card. That
                    // card lists seven connections, in a different order from the square's four,
                    // and gives only Wi-Fi a subtitle, its SSID from st.
                    when (shown) {
                        "bright" -> BigSliderCard(tr(language, "Brightness", "Luminosit\u00e0", "Brillo", "Luminosit\u00e9", "Helligkeit"), brightness.floatValue,
                            Icons.Rounded.WbSunny, Icons.Rounded.BrightnessLow, Color.White, { onBrightness(it) }) {
                            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                                // The same tile row as under the sliders, repeated with a 10 dp
                                // gap inside the brightness card.
                                ThemeAndDisplayTiles(night, ctx, scope, ctrl, onClosed, auto, language, cam, audio, locOn, nfcOn, st, torch, camId)
                            }
                        }
                        "vol" -> BigSliderCard(tr(language, "Volume", "Volume", "Volumen", "Volume", "Lautst\u00e4rke"), volume.floatValue,
                            Icons.Rounded.VolumeUp, Icons.Rounded.VolumeDown, Color.White, { onVolume(it) }) {
                            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                                // The Sound button is never shown lit; it launches kind 7 through
                                // the same launcher class as the Sound tile.
                                BigButton(Icons.Rounded.VolumeUp, tr(language, "Sound", "Suoni", "Sonido", "Son", "Ton"), false, Color(0xFF0A84FF),
                                    ControlCenterLauncher(7, ctx, scope, ctrl, onClosed))
                            }
                        }
                        "torch" -> BigSliderCard(tr(language, "Torch", "Torcia", "Linterna", "Lampe", "Taschenlampe"), torchLevel.floatValue,
                            Icons.Rounded.FlashlightOn, Icons.Rounded.FlashlightOff, Color(0xFFFFD60A),
                            SetTorchAction(cam, camId.ifEmpty { null }, torchMax, torchLevel, lastTorchStep)) {
                            // The torch card's slider drives SetTorchAction with null as the
                            // camera id when no torch was found, plus the level and last-step
                            // states shared with TorchTile.
                            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                                TorchTile(cam, torch, language, lastTorchStep, torchLevel, camId, torchMax)
                            }
                        }
                        "music" -> MusicCard(np, music, language)
                        "focus" -> FocusCard(tr(language, "Do Not Disturb", "Non disturbare", "No molestar", "Ne pas d\u00e9ranger", "Nicht st\u00f6ren"),
                            st.value?.dnd == true, OpenSettingsAction(ctx, scope, ctrl, onClosed, 4))
                        else -> ConnectivityCard(
                            listOfNotNull(tileOf("wifi"), tileOf("bluetooth"), tileOf("cellular"), tileOf("airplane"), tileOf("hotspot"), tileOf("location"), tileOf("nfc"))
                                .map { BigItem(it.icon, it.label ?: it.id, if (it.id == "wifi") st.value?.ssid else null, it.on, it.onColor, it.action) },
                        )
                    }
                }
            }
        }
    }
}

/** Turns editing on (or off) with a tick. */
internal fun startEditing(editing: MutableState<Boolean>, haptics: androidx.compose.ui.hapticfeedback.HapticFeedback, on: Boolean) {
    // The same LongPress feedback type is used for both entering and leaving editing.
    haptics.performHapticFeedback(androidx.compose.ui.hapticfeedback.HapticFeedbackType.LongPress)
    editing.value = on
}

/**
 * A round toggle: filled with [onColor] while [on], glassy [offColor] otherwise. A tap plays the
 * tile's [anim] on the icon; [enabled] false (while editing) ignores taps.
 */
@Composable
fun RoundTile(
    size: Dp, icon: ImageVector, on: Boolean, onColor: Color, offColor: Color, anim: Anim?, enabled: Boolean,
    onClick: () -> Unit, onLongClick: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Rests at 1. Each tap snaps it to 0 and animates it back over 560 ms, and AnimatedLayerAction
    // turns the value into the icon's motion.
    val fx = remember { Animatable(1f) }
    // The fill colour eases between the on and off colours instead of switching at once.
    val bg by animateColorAsState(if (on) onColor else offColor, label = "tile")
    // The pointerInput block is keyed only on enabled. rememberUpdatedState lets it call the
    // newest lambdas without restarting the gesture detector.
    val click by rememberUpdatedState(onClick)
    val long by rememberUpdatedState(onLongClick)
    // 10 dp converted to pixels for the current density and passed to AnimatedLayerAction as its
    // distance.
    val distance = with(LocalDensity.current) { 10.dp.toPx() }
    Box(
        Modifier.size(size).clip(CircleShape).background(bg)
            .pointerInput(enabled) {
                // The long press fires even when disabled, so a tile can start editing or open a
                // big view. Only taps check enabled.
                detectTapGestures(
                    onLongPress = { long() },
                    onTap = {
                        if (enabled) {
                            // Snapping to 0 first restarts the motion on quick repeated taps.
                            // Tiles with a null anim play nothing but still run their action.
                            if (anim != null) scope.launch { fx.snapTo(0f); fx.animateTo(1f, tween(560)) }
                            click()
                        }
                    },
                )
            },
        contentAlignment = Alignment.Center,
    ) {
        // A null anim passes Pulse to the layer, with fx resting at 1. The off state is passed as
        // !on.
        Icon(
            icon, null,
            Modifier.size(size * 0.44f).graphicsLayer(AnimatedLayerAction(fx.value, anim ?: Anim.Pulse, !on, distance)),
            tint = Color.White,
        )
    }
}

/** A square shortcut cell: icon over label; opens what [spec] names. */
@Composable
fun ShortcutCell(size: Dp, spec: TileSpec, enabled: Boolean, onClick: () -> Unit, onLongClick: () -> Unit) {
    // Same gesture rule as RoundTile: the long press always fires, and a tap only fires when
    // enabled.
    val click by rememberUpdatedState(onClick)
    val long by rememberUpdatedState(onLongClick)
    Column(
        Modifier.size(size).clip(RoundedCornerShape(20.dp)).background(Color.White.copy(alpha = 0.12f))
            .pointerInput(enabled) { detectTapGestures(onLongPress = { long() }, onTap = { if (enabled) click() }) }
            .padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // The label doubles as the icon's content description. A spec without an icon shows the
        // settings icon.
        Icon(spec.icon ?: Icons.Rounded.Settings, spec.label, Modifier.size(22.dp), tint = Color.White)
        Spacer(Modifier.height(4.dp))
        Text(spec.label ?: spec.id, color = Color.White.copy(alpha = 0.85f), fontSize = 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** One control in the add panel: icon, label and a plus; disabled once 16 are pinned. */
@Composable
fun AddCell(spec: TileSpec, enabled: Boolean, modifier: Modifier, onClick: () -> Unit) {
    // When disabled, clickable ignores taps and the layer fades the whole row to 40%.
    Row(
        modifier.clip(RoundedCornerShape(16.dp)).background(Color.White.copy(alpha = 0.10f))
            .clickable(enabled = enabled, onClick = onClick)
            .graphicsLayer { alpha = if (enabled) 1f else 0.4f }
            .padding(horizontal = 10.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The circle uses the tile's lit colour, so each entry previews its control switched on.
        Box(Modifier.size(30.dp).clip(CircleShape).background(Color(spec.onColor)), contentAlignment = Alignment.Center) {
            Icon(spec.icon ?: Icons.Rounded.Settings, null, Modifier.size(17.dp), tint = Color.White)
        }
        Spacer(Modifier.width(8.dp))
        Text(spec.label ?: spec.id, Modifier.weight(1f), color = Color.White, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // The plus icon carries "add" with the id as its content description, so each entry can be
        // told apart by accessibility services.
        Icon(Icons.Rounded.Add, "add ${spec.id}", Modifier.size(18.dp), tint = Color.White)
    }
}

/** A wide button in a row: icon over label, lit (white glass, [iconTone] icon) while [glassActive]. */
@Composable
fun RowScope.BigButton(icon: ImageVector, label: String, glassActive: Boolean, iconTone: Color, onClick: () -> Unit) {
    // The lit background animates to 92% white. The icon takes iconTone and the label turns black
    // to stay readable on it.
    val bg by animateColorAsState(if (glassActive) Color.White.copy(alpha = 0.92f) else Color.Transparent, label = "big")
    // weight(1f) shares the row evenly among buttons. The animated background is drawn over the
    // glass surface, inside the same rounded card.
    Column(
        Modifier.weight(1f).height(70.dp).ccSurface(22.dp).background(bg).clickable(onClick = onClick).padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Icon(icon, null, Modifier.size(24.dp), tint = if (glassActive) iconTone else Color.White)
        Spacer(Modifier.height(4.dp))
        Text(label, color = if (glassActive) Color.Black else Color.White.copy(alpha = 0.85f), fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * A tall glass slider: the lower part fills with [color] up to [value]. A drag moves it from
 * where it was (stretching the glass, squeezing at either end), [onChange] hears each move, and a
 * long press runs [onLong].
 */
@Composable
fun GlassSlider(
    width: Dp, height: Dp, value: Float, icon: ImageVector, iconLow: ImageVector, color: Color,
    onLong: () -> Unit, onChange: (Float) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val dragging = remember { mutableStateOf(false) }
    // cur is the value the slider draws. It is seeded from value clamped to 0..1, and
    // glassSliderSync receives value, dragging and cur on each recomposition.
    val cur = remember { mutableFloatStateOf(value.coerceIn(0f, 1f)) }
    glassSliderSync(value, dragging, cur)
    // stretch is signed. At or above 0 the glass scales from its bottom edge, below 0 from its
    // top, and squeeze narrows it when a drag hits an end.
    val stretch = remember { Animatable(0f) }
    val squeeze = remember { Animatable(0f) }
    // Handed only to glassSliderDrag with the stretch animation.
    val change = remember { mutableStateOf(0f) }
    val longPressed = remember { mutableStateOf(false) }
    val report by rememberUpdatedState(onChange)
    val long by rememberUpdatedState(onLong)
    // Reports through a snapshotFlow gated on dragging. A value glassSliderSync writes into cur
    // while no drag runs is never echoed back to onChange.
    LaunchedEffect(Unit) { snapshotFlow { cur.floatValue }.collect { if (dragging.value) report(it) } }
    // The gesture only sets a flag, and this effect calls the newest onLong. The flag is cleared
    // first, so the next long press sets it to true again.
    LaunchedEffect(longPressed.value) { if (longPressed.value) { longPressed.value = false; long() } }
    // True while a drag sits at 0 or 1. The effect runs on each change and plays the squeeze only
    // on the switch to true.
    val atEnd = dragging.value && (cur.floatValue <= 0f || cur.floatValue >= 1f)
    LaunchedEffect(atEnd) { if (atEnd) { squeeze.snapTo(1f); squeezeBounce(squeeze) } }
    val v = cur.floatValue
    // The drag and tap detectors are keyed on Unit and only write remembered states, so they never
    // need restarting.
    Box(
        Modifier.size(width, height)
            .graphicsLayer {
                // The size of stretch drives the scale. At 1 the glass is 5% taller and 4%
                // narrower; with squeeze also at 1, scaleX is 0.93.
                val s = abs(stretch.value)
                transformOrigin = TransformOrigin(0.5f, if (stretch.value >= 0f) 1f else 0f)
                scaleY = 1f + 0.05f * s
                scaleX = 1f - 0.04f * s - 0.03f * squeeze.value
            }
            .ccSurface(26.dp)
            .clip(RoundedCornerShape(26.dp))
            .pointerInput(Unit) { glassSliderDrag(dragging, cur, scope, stretch, change) }
            .pointerInput(Unit) { glassTap(longPressed) },
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The box is aligned to the bottom, so the fill grows upward, for example 0.3 fills the
        // lowest 30%.
        Box(Modifier.fillMaxWidth().fillMaxHeight(v).background(color.copy(alpha = 0.92f)))
        // Below 0.45 the low icon shows. volumeIconTint picks the tint from the same fraction.
        Icon(
            if (v < 0.45f) iconLow else icon, null,
            Modifier.padding(bottom = 14.dp).size(24.dp),
            tint = volumeIconTint(v),
        )
    }
}

/**
 * The enlarged slider: title, percentage (flashing on each step), a wide [GlassSlider], minus and
 * plus buttons that repeat while held, and [content] (related buttons) below.
 */
@Composable
fun BigSliderCard(
    title: String, value: Float, icon: ImageVector, iconLow: ImageVector, color: Color,
    onChange: (Float) -> Unit, content: @Composable () -> Unit,
) {
    val wave = remember { Animatable(0f) }
    val first = remember { mutableStateOf(true) }
    // Rounded to a whole percent, for example 0.456 shows 46%.
    val pct = (value.coerceIn(0f, 1f) * 100).roundToInt()
    // Keyed on pct / 5, so the flash restarts once per five-point band: 42 to 44 does not restart
    // it, 44 to 45 does. first is handed to changeWave each time.
    LaunchedEffect(pct / 5) { changeWave(wave, 420, first) }
    // The step buttons compute from latest, so a held button keeps stepping from the newest value
    // rather than the one captured when the press began.
    val latest by rememberUpdatedState(value)
    val report by rememberUpdatedState(onChange)
    Column(
        Modifier.width(280.dp).ccSurface(34.dp).padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text(title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        // The percent text dims toward 60% alpha as wave rises toward 1.
        Text("$pct%", color = Color.White.copy(alpha = 0.6f + 0.4f * (1f - wave.value)), fontSize = 14.sp)
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(18.dp)) {
            // Each press is a sixteenth of the range, clamped, so from 0.5 minus gives 0.4375, and
            // from 0.03 it stops at 0.
            StepButton(Icons.Rounded.Remove, "$title -") { report((latest - 1f / 16f).coerceIn(0f, 1f)) }
            // The inner slider gets an empty long-press action, so a long press inside the
            // enlarged card opens nothing.
            GlassSlider(110.dp, 260.dp, value, icon, iconLow, color, {}) { report(it) }
            StepButton(Icons.Rounded.Add, "$title +") { report((latest + 1f / 16f).coerceIn(0f, 1f)) }
        }
        content()
    }
}

/** A round button that steps once on touch and keeps stepping, faster, while held. */
@Composable
private fun StepButton(icon: ImageVector, description: String, step: () -> Unit) {
    val pressed = remember { mutableStateOf(false) }
    // Passed as a State rather than a delegate, so repeatWhilePressed can read the newest step on
    // every repeat.
    val current = rememberUpdatedState(step)
    // The background is lighter while pressed, as feedback for the hold.
    Box(
        Modifier.size(44.dp).clip(CircleShape).background(Color.White.copy(alpha = if (pressed.value) 0.28f else 0.14f))
            .pointerInput(Unit) { repeatWhilePressed(pressed, current) }
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) { Icon(icon, null, Modifier.size(22.dp), tint = Color.White) }
}

/** The square of connections: four round tiles; a long press opens the full list. */
@Composable
fun ConnectivityModule(size: Dp, tiles: List<TileSpec>, onLongPress: () -> Unit) {
    // Two cells per row: 28 dp of padding and a 12 dp gap come out of the size, so 184 dp gives 72
    // dp cells.
    val cell = (size - 40.dp) / 2
    // A long press on the square, or on any of its tiles, opens the full list. The tiles stay
    // tappable, because they are passed true as enabled.
    Column(
        Modifier.size(size).ccSurface(26.dp)
            .pointerInput(Unit) { detectTapGestures(onLongPress = { onLongPress() }) }
            .padding(14.dp),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        // Tiles go two per row, so the four the body passes fill a two-by-two grid spread by
        // SpaceBetween.
        for (row in tiles.chunked(2)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                for (t in row) {
                    RoundTile(cell, t.icon ?: Icons.Rounded.Wifi, t.on, Color(t.onColor), Color.White.copy(alpha = 0.14f), t.anim, true, t.action, onLongPress)
                }
            }
        }
    }
}

/** The connections, enlarged: one row each, with the network name under Wi-Fi. */
@Composable
internal fun ConnectivityCard(items: List<BigItem>) {
    Column(Modifier.width(300.dp).ccSurface(34.dp).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        for (item in items) {
            // The whole row is the tap target and runs the item's action.
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).clickable(onClick = item.action).padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    Modifier.size(38.dp).clip(CircleShape).background(if (item.on) Color(item.color) else Color.White.copy(alpha = 0.14f)),
                    contentAlignment = Alignment.Center,
                ) { Icon(item.icon ?: Icons.Rounded.Wifi, null, Modifier.size(20.dp), tint = Color.White) }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(item.title, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                    // Drawn only when sub is non-null; the body sets it for Wi-Fi alone.
                    item.sub?.let { Text(it, color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis) }
                }
            }
        }
    }
}

/** The music square: the Now Playing module, with a button to its enlarged card. */
@Composable
fun MusicModule(size: Dp, np: NowPlayingState, music: NowPlayingController?, language: String, onEnable: () -> Unit, onOpen: () -> Unit) {
    Box(Modifier.size(size)) {
        // Without a controller the square shows a not-playing placeholder on the same glass.
        if (music != null) NowPlayingModule(np, music, onEnable, Modifier.fillMaxSize())
        else Box(Modifier.fillMaxSize().ccSurface(26.dp).padding(14.dp), contentAlignment = Alignment.Center) {
            Text(tr(language, "Not playing", "Nessuna riproduzione", "Sin reproducci\u00f3n", "Aucune lecture", "Keine Wiedergabe"),
                color = Color.White.copy(alpha = 0.7f), fontSize = 13.sp, textAlign = TextAlign.Center)
        }
        // The expand button depends only on np.active, so it can appear over the placeholder too.
        if (np.active) {
            Box(Modifier.align(Alignment.TopEnd).padding(8.dp)) {
                RoundIconButton(Icons.Rounded.OpenInFull, tr(language, "Expand", "Espandi", "Ampliar", "Agrandir", "Vergr\u00f6\u00dfern"), 28.dp, 16.dp, onOpen)
            }
        }
    }
}

/** The enlarged music card: cover, title, artist, a running position bar and the transport. */
@Composable
fun MusicCard(np: NowPlayingState, music: NowPlayingController?, language: String) {
    // now starts at the elapsed-realtime clock. produceState restarts nowTicker whenever np
    // changes.
    val now by produceState(android.os.SystemClock.elapsedRealtime(), np) { nowTicker(np) }
    // The position is extrapolated from the last update. With a base position of 60 000 ms, 5 000
    // ms elapsed since baseTimeMs and speed 1, pos is 65 000 ms; when paused it stays at the base.
    val live = if (np.isPlaying) ((now - np.baseTimeMs) * np.speed).toLong() else 0L
    val pos = (np.basePositionMs + live).coerceAtLeast(0L)
    // A duration of 0 or less leaves the bar empty instead of dividing by zero. Otherwise the
    // fraction is clamped to 0..1.
    val frac = if (np.durationMs > 0) (pos.toFloat() / np.durationMs).coerceIn(0f, 1f) else 0f
    Column(Modifier.width(300.dp).ccSurface(34.dp).padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            AlbumArt(np, Modifier.size(72.dp), 16)
            Spacer(Modifier.width(14.dp))
            // Tapping the title area asks the controller to open the playing app; nothing happens
            // without a controller.
            Column(Modifier.weight(1f).clickable { music?.openSourceApp() }) {
                // An empty title shows the localised not-playing text. The artist line shows as
                // is, even when empty.
                Text(np.title.ifEmpty { tr(language, "Not playing", "Nessuna riproduzione", "Sin reproducci\u00f3n", "Aucune lecture", "Keine Wiedergabe") },
                    color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(np.artist, color = Color.White.copy(alpha = 0.62f), fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        Box(Modifier.fillMaxWidth().height(4.dp).clip(RoundedCornerShape(3.dp)).background(Color.White.copy(alpha = 0.2f))) {
            // The inner box fills the track by frac, for example 0.25 of a 300 dp card's inner
            // width.
            Box(Modifier.fillMaxWidth(frac).fillMaxHeight().background(Color.White))
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
            // Each transport button does nothing when music is null.
            RoundIconButton(Icons.Rounded.SkipPrevious, "Previous", 44.dp, 28.dp) { music?.previous() }
            // The icon follows np.isPlaying, so it changes only when a new state arrives.
            RoundIconButton(if (np.isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow, "Play / pause", 56.dp, 36.dp) { music?.togglePlayPause() }
            RoundIconButton(Icons.Rounded.SkipNext, "Next", 44.dp, 28.dp) { music?.next() }
        }
    }
}

/** The Focus pill: Do Not Disturb's state; a tap opens its settings, a long press the big card. */
@Composable
fun FocusPill(active: Boolean, label: String, subtitle: String, onClick: () -> Unit, onLongClick: () -> Unit, modifier: Modifier = Modifier) {
    // pointerInput is keyed on Unit, so the tap and long press reach the newest lambdas through
    // rememberUpdatedState.
    val click by rememberUpdatedState(onClick)
    val long by rememberUpdatedState(onLongClick)
    Row(
        modifier.fillMaxWidth().ccSurface(26.dp)
            .pointerInput(Unit) { detectTapGestures(onLongPress = { long() }, onTap = { click() }) }
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The circle is indigo while Do Not Disturb is on, and grey glass otherwise.
        Box(Modifier.size(34.dp).clip(CircleShape).background(if (active) Color(0xFF5E5CE6) else Color.White.copy(alpha = 0.14f)), contentAlignment = Alignment.Center) {
            Icon(Icons.Rounded.DoNotDisturbOn, null, Modifier.size(18.dp), tint = Color.White)
        }
        Spacer(Modifier.width(10.dp))
        Column {
            Text(label, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            Text(subtitle, color = Color.White.copy(alpha = 0.6f), fontSize = 11.sp, maxLines = 1)
        }
    }
}

/** The Focus card, enlarged: Do Not Disturb with its state; a tap opens its settings. */
@Composable
fun FocusCard(label: String, active: Boolean, onClick: () -> Unit) {
    // The whole card is one click target. A green dot at the end repeats the active state.
    Row(
        Modifier.width(280.dp).ccSurface(30.dp).clickable(onClick = onClick).padding(18.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(46.dp).clip(CircleShape).background(if (active) Color(0xFF5E5CE6) else Color.White.copy(alpha = 0.14f)), contentAlignment = Alignment.Center) {
            Icon(Icons.Rounded.DoNotDisturbOn, null, Modifier.size(24.dp), tint = Color.White)
        }
        Spacer(Modifier.width(14.dp))
        Text(label, Modifier.weight(1f), color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        Box(Modifier.size(12.dp).clip(CircleShape).background(if (active) Color(0xFF30D158) else Color.White.copy(alpha = 0.25f)))
    }
}
