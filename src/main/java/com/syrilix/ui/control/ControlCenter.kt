/*
 * Builds a full-screen control panel from a SystemControls object, a NowPlayingState and a
 * NowPlayingController. ControlCenter reads system values into remembered state when it is created
 * and again on every resume. It listens for torch changes through a callback that is registered
 * for as long as the panel is in composition. Taps on the tiles call the matching open or set
 * method on controls. The private tiles, the slider and NowPlayingModule only draw what they are
 * given and pass user input back through their lambdas. Brightness writes depend on a permission
 * flag, and a second flag limits how often that permission is requested.
 */
package com.syrilix.ui.control

import android.hardware.camera2.CameraManager
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Alarm
import androidx.compose.material.icons.rounded.BatteryFull
import androidx.compose.material.icons.rounded.Bluetooth
import androidx.compose.material.icons.rounded.Calculate
import androidx.compose.material.icons.rounded.Contacts
import androidx.compose.material.icons.rounded.DateRange
import androidx.compose.material.icons.rounded.Flight
import androidx.compose.material.icons.rounded.FlashlightOn
import androidx.compose.material.icons.rounded.LocationOn
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.ScreenRotation
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.SignalCellularAlt
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material.icons.rounded.VolumeUp
import androidx.compose.material.icons.rounded.WbSunny
import androidx.compose.material.icons.rounded.Wifi
import androidx.compose.material.icons.rounded.WifiTethering
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.syrilix.media.NowPlayingController
import com.syrilix.media.NowPlayingState
import com.syrilix.ui.components.glassSurface
import com.syrilix.ui.music.AlbumArt
import com.syrilix.ui.music.RoundIconButton
import com.syrilix.ui.theme.LocalAccent
import com.syrilix.ui.theme.CometDeepNavy
import com.syrilix.ui.theme.CometInk
import com.syrilix.ui.util.onVerticalSwipe
import com.syrilix.ui.util.tapHighlight

/**
 * Control Center panel for this device's system controls (SystemControls).
 *
 * Toggles show live state where it can be read; taps open the matching
 * Android settings screen or app.
 */
@Composable
fun ControlCenter(
    controls: SystemControls,
    nowPlaying: NowPlayingState,
    music: NowPlayingController,
    onEnableMusic: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The theme accent is read once here and used by the top glow drawn behind the panel.
    val accent = LocalAccent.current

    // --- Live system state (refreshed on resume). -----------------------------
    var connectivity by remember { mutableStateOf(controls.readConnectivity()) }
    // Starts false and is never read from controls directly; only the torch callback below changes
    // it.
    var torch by remember { mutableStateOf(false) }
    // Brightness and volume are kept as 0..1 fractions. VerticalGlassSlider clamps them again
    // before drawing, so an out-of-range reading still draws a fill between empty and full.
    var brightness by remember { mutableFloatStateOf(controls.brightnessFraction()) }
    var volume by remember { mutableFloatStateOf(controls.volumeFraction()) }
    // Decides whether brightness drags write through setBrightness or lead to a permission
    // request. The flag changes only on resume, not at the moment access is granted.
    var canWrite by remember { mutableStateOf(controls.canWriteSettings()) }
    // Guards requestWriteSettings so that one gesture asks at most once. Only the resume handler
    // clears it again.
    var writeRequested by remember { mutableStateOf(false) }

    // Re-read system state whenever the panel becomes active again.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // All four values are read again because the user may have changed them in the settings
        // screens that these tiles open.
        connectivity = controls.readConnectivity()
        brightness = controls.brightnessFraction()
        volume = controls.volumeFraction()
        canWrite = controls.canWriteSettings()
        // Cleared so that, after coming back from a settings screen, the next brightness drag may
        // ask for write access again if it is still missing.
        writeRequested = false
    }

    // Keep the torch tile in sync with the system torch state.
    DisposableEffect(Unit) {
        // This callback is the only writer of torch. The tile therefore shows whatever the system
        // reports, including changes made outside this panel.
        val cb = object : CameraManager.TorchCallback() {
            override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
                torch = enabled
            }
        }
        // Registration happens once per composition (keyed on Unit), and onDispose removes this
        // same cb, so no callback outlives the panel.
        controls.registerTorch(cb)
        onDispose { controls.unregisterTorch(cb) }
    }

    // The outer box fills the screen and dismisses the panel on any tap that reaches it or on an
    // upward swipe. The accent glow is a radial gradient centred at 85% of the width on the top
    // edge, with a radius of 95% of the width.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(CometDeepNavy.copy(0.96f), CometInk.copy(0.985f)),
                ),
            )
            .drawBehind {
                // Soft dynamic accent glow at the panel top.
                drawRect(
                    brush = Brush.radialGradient(
                        listOf(accent.copy(alpha = 0.20f), Color.Transparent),
                        center = Offset(size.width * 0.85f, 0f),
                        radius = size.width * 0.95f,
                    ),
                )
            }
            .pointerInput(Unit) { detectTapGestures { onDismiss() } }
            .onVerticalSwipe(up = onDismiss),
        contentAlignment = Alignment.TopStart,
    ) {
        // The content column scrolls and is inset from the status and navigation bars. Its own tap
        // detector catches taps on the content, so only taps that land outside it reach the outer
        // onDismiss handler.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 18.dp, vertical = 14.dp)
                .pointerInput(Unit) { detectTapGestures { /* consume */ } },
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Plain header text with no click handling of its own.
            Text(
                text = "Control Center",
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(start = 6.dp, bottom = 2.dp),
            )

            // -- Top hero: connectivity grid + Now Playing ---------------------
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // weight(1f) together with aspectRatio(1f) makes this grid and NowPlayingModule
                // two equal squares whose height matches their width. SpaceBetween pushes the two
                // toggle rows to the top and bottom edges.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(1f)
                        .glassSurface(
                            cornerRadius = 22.dp,
                            tintAlpha = 0.12f,
                            borderAlpha = 0.14f,
                            shadowElevation = true,
                        )
                        .padding(14.dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Connectivity toggles show the state read into connectivity, but tapping
                        // one calls an open method on controls rather than switching the radio
                        // here.
                        CircleToggle(
                            icon = Icons.Rounded.Flight,
                            label = "Airplane",
                            active = connectivity.airplane,
                            modifier = Modifier.weight(1f),
                        ) { controls.openAirplane() }
                        CircleToggle(
                            icon = Icons.Rounded.Wifi,
                            label = "Wi-Fi",
                            active = connectivity.wifi,
                            modifier = Modifier.weight(1f),
                        ) { controls.openWifi() }
                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                    ) {
                        CircleToggle(
                            icon = Icons.Rounded.Bluetooth,
                            label = "Bluetooth",
                            active = connectivity.bluetooth,
                            modifier = Modifier.weight(1f),
                        ) { controls.openBluetooth() }
                        // Mobile data state is not read here, so the tile is
                        // always inactive and opens the mobile network settings.
                        CircleToggle(
                            icon = Icons.Rounded.SignalCellularAlt,
                            label = "Mobile",
                            active = false,
                            modifier = Modifier.weight(1f),
                        ) { controls.openMobileNetwork() }
                    }
                }

                // Given the same square sizing as the grid, so both halves of the top row line up
                // exactly.
                NowPlayingModule(
                    state = nowPlaying,
                    controller = music,
                    onEnable = onEnableMusic,
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(1f),
                )
            }

            // -- Lower: brightness + volume and utility tiles ------------------
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(128.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Brightness rectangle.
                VerticalGlassSlider(
                    value = brightness,
                    icon = Icons.Rounded.WbSunny,
                    onChange = {
                        brightness = it
                        if (canWrite) {
                            // Called on every drag move while write access is held, so system
                            // brightness follows the finger live.
                            controls.setBrightness(it)
                        } else if (!writeRequested) {
                            // Set before the request because onChange fires on every drag move.
                            // Without this flag, each move while the permission is missing would
                            // call requestWriteSettings again. The flag is reset on resume, so a
                            // gesture asks at most once until the user comes back.
                            writeRequested = true
                            // Asks for write access while brightness itself is still updated
                            // locally, so the fill moves even though nothing is written to the
                            // system.
                            controls.requestWriteSettings()
                        }
                    },
                    onCommit = {
                        if (canWrite) {
                            // Reads the brightness state variable, which onChange has just set.
                            // For example, a tap at 30% of the height from the top sets brightness
                            // to 0.7 in onChange, and then commit writes 0.7 again.
                            controls.setBrightness(brightness)
                        } else if (!writeRequested) {
                            // Like onChange, this path requests write access only if nothing has
                            // asked for it yet.
                            writeRequested = true
                            // During a tap without access, onChange has already set
                            // writeRequested, so this branch is skipped and the request is made
                            // once, not twice.
                            controls.requestWriteSettings()
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                )
                // Volume rectangle.
                VerticalGlassSlider(
                    value = volume,
                    icon = Icons.Rounded.VolumeUp,
                    onChange = {
                        volume = it
                        controls.setVolumeFraction(it)
                    },
                    onCommit = {},
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                )

                // Utility grid: torch, camera, alarm, settings (2x2).
                Column(
                    modifier = Modifier
                        .weight(2f)
                        .fillMaxHeight()
                        .glassSurface(
                            cornerRadius = 22.dp,
                            tintAlpha = 0.12f,
                            borderAlpha = 0.14f,
                            shadowElevation = true,
                        )
                        .padding(10.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Both rows take weight 1 of the column, so together they split the fixed
                    // 128dp row height minus padding and the 8dp gap.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.Top,
                    ) {
                        ShortcutTile(
                            icon = Icons.Rounded.FlashlightOn,
                            label = "Torch",
                            active = torch,
                            modifier = Modifier.weight(1f),
                        ) {
                            // On a device without a torch the tap does nothing, and the tile stays
                            // inactive.
                            if (controls.hasTorch) {
                                // torch is not flipped locally here; the tile changes only when
                                // the callback reports the new mode.
                                controls.setTorch(!torch)
                            }
                        }
                        ShortcutTile(
                            icon = Icons.Rounded.PhotoCamera,
                            label = "Camera",
                            active = false,
                            modifier = Modifier.weight(1f),
                        ) { controls.openCamera() }
                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.Top,
                    ) {
                        ShortcutTile(
                            icon = Icons.Rounded.Alarm,
                            label = "Alarm",
                            active = false,
                            modifier = Modifier.weight(1f),
                        ) { controls.openAlarms() }
                        ShortcutTile(
                            icon = Icons.Rounded.Settings,
                            label = "Settings",
                            active = false,
                            modifier = Modifier.weight(1f),
                        ) { controls.openSystemSettings() }
                    }
                }
            }

            // -- App shortcut rows --------------------------------------------
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Positional arguments follow the order icon, label, active, modifier. Each tile
                // in these rows is inactive and just opens a screen.
                ShortcutTile(Icons.Rounded.Calculate, "Calc", false, Modifier.weight(1f)) {
                    controls.openCalculator()
                }
                ShortcutTile(Icons.Rounded.DateRange, "Calendar", false, Modifier.weight(1f)) {
                    controls.openCalendar()
                }
                ShortcutTile(Icons.Rounded.Contacts, "Contacts", false, Modifier.weight(1f)) {
                    controls.openContacts()
                }
                ShortcutTile(Icons.Rounded.LocationOn, "Location", false, Modifier.weight(1f)) {
                    controls.openLocationSettings()
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                ShortcutTile(Icons.Rounded.BatteryFull, "Battery", false, Modifier.weight(1f)) {
                    controls.openBatterySettings()
                }
                ShortcutTile(Icons.Rounded.WifiTethering, "Hotspot", false, Modifier.weight(1f)) {
                    controls.openHotspot()
                }
                ShortcutTile(Icons.Rounded.Notifications, "Notify", false, Modifier.weight(1f)) {
                    controls.openNotificationSettings()
                }
                ShortcutTile(Icons.Rounded.ScreenRotation, "Display", false, Modifier.weight(1f)) {
                    controls.openDisplaySettings()
                }
            }

            // Shown while write access is missing. It disappears only after a resume re-reads
            // canWrite.
            if (!canWrite) {
                Text(
                    "Drag brightness once to allow system brightness control.",
                    color = Color.White.copy(alpha = 0.42f),
                    fontSize = 11.sp,
                    modifier = Modifier.padding(start = 6.dp),
                )
            }

            // Grip pill to signal it pulls up.
            Box(
                modifier = Modifier
                    .padding(top = 6.dp)
                    .align(Alignment.CenterHorizontally)
                    .size(width = 40.dp, height = 5.dp)
                    .clip(RoundedCornerShape(50))
                    .background(Color.White.copy(alpha = 0.25f))
                    .clickable { onDismiss() },
            )
        }
    }
}

/** A round connectivity tile: translucent when off, accent-filled when on. */
@Composable
private fun CircleToggle(
    icon: ImageVector,
    label: String,
    active: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Same accent source as the panel, so an active toggle matches the glow colour.
    val accent = LocalAccent.current
    // Animates between the accent and a faint white whenever active changes. Because the value is
    // delegated, the background recomposes during the animation.
    val bg by animateColorAsState(
        if (active) accent else Color.White.copy(alpha = 0.12f),
        label = "toggleBg",
    )
    // aspectRatio(1f) with a 50% corner radius turns the weighted box into a circle as wide as its
    // share of the row.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(50))
            .background(bg)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The icon takes 44% of the circle's size, so it scales with the tile. The label is used
        // only as the content description and is not drawn.
        Icon(
            icon,
            contentDescription = label,
            tint = Color.White,
            modifier = Modifier.fillMaxSize(0.44f),
        )
    }
}

/** A small rounded-square shortcut tile with an icon and a caption. */
@Composable
private fun ShortcutTile(
    icon: ImageVector,
    label: String,
    active: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Works like CircleToggle, but the inactive background is slightly fainter and the shape is a
    // rounded square.
    val accent = LocalAccent.current
    val bg by animateColorAsState(
        if (active) accent else Color.White.copy(alpha = 0.10f),
        label = "tileBg",
    )
    // fillMaxHeight makes the tile take its row's height: 54dp in the app shortcut rows, or half
    // of the utility grid.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .clip(RoundedCornerShape(20.dp))
            .background(bg)
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // The label doubles as the icon's content description and as the visible caption below it.
        Icon(icon, contentDescription = label, tint = Color.White, modifier = Modifier.size(22.dp))
        Spacer(Modifier.height(4.dp))
        // maxLines = 1 keeps the caption on one line, which is why the labels here are short
        // words.
        Text(label, color = Color.White.copy(alpha = 0.85f), fontSize = 10.sp, maxLines = 1)
    }
}

/** Square Now Playing module with a cover thumbnail + transport controls. */
@Composable
internal fun NowPlayingModule(
    state: NowPlayingState,
    controller: NowPlayingController,
    onEnable: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Used only to clip the inactive placeholder. The glass surface itself is given its own corner
    // radius of 22dp.
    val shape = RoundedCornerShape(30.dp)
    // When playing, the glass is tinted with state.tint at a stronger alpha. Otherwise it uses
    // plain white at a lighter alpha.
    val base = modifier.glassSurface(
        cornerRadius = 22.dp,
        tintAlpha = if (state.active) 0.22f else 0.14f,
        borderAlpha = 0.18f,
        shadowElevation = true,
        dynamicTint = if (state.active) state.tint else Color.White,
    )
    // This branch is taken whenever nothing is active, whether or not access has been granted. The
    // text and the tap behaviour then depend on hasAccess.
    if (!state.active) {
        // The tap handler calls onEnable only when access is missing. With access but nothing
        // playing, a tap does nothing.
        Column(
            modifier = base
                .clip(shape)
                .tapHighlight { if (!state.hasAccess) onEnable() }
                .padding(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Icon(
                Icons.Rounded.MusicNote,
                contentDescription = null,
                tint = Color.White.copy(alpha = 0.7f),
                modifier = Modifier.size(30.dp),
            )
            Spacer(Modifier.height(8.dp))
            // Picks between two messages. With access, the second hint line below is left out.
            Text(
                if (state.hasAccess) "Not playing" else "Enable Now Playing",
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
            if (!state.hasAccess) {
                Text(
                    "Tap to allow access",
                    color = Color.White.copy(alpha = 0.5f),
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
        // The early return keeps the playing layout below from being drawn for an inactive state.
        return
    }
    // SpaceBetween spreads art, text and controls over the full square height set by the caller.
    Column(
        modifier = base.padding(14.dp),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Cover thumbnail at 40dp, drawn from the same state that gives the title and artist.
            AlbumArt(state, Modifier.size(40.dp), 12)
        }
        Column(horizontalAlignment = Alignment.Start) {
            // Title and artist are each cut to one line with an ellipsis, so long metadata cannot
            // push the transport row out of the square.
            Text(
                state.title,
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                state.artist,
                color = Color.White.copy(alpha = 0.62f),
                fontSize = 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each button calls the controller directly. What is shown changes only when a new
            // nowPlaying state comes back from the caller.
            RoundIconButton(Icons.Rounded.SkipPrevious, "Previous", 34.dp, 22.dp) { controller.previous() }
            // The icon follows state.isPlaying, so it shows the action a tap will take rather than
            // the current mode.
            RoundIconButton(
                if (state.isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                "Play / pause",
                34.dp,
                26.dp,
            ) { controller.togglePlayPause() }
            RoundIconButton(Icons.Rounded.SkipNext, "Next", 34.dp, 22.dp) { controller.next() }
        }
    }
}

/**
 * A vertical glass slider (used for brightness/volume). A translucent rounded
 * rectangle whose lower portion fills proportionally with near-opaque white.
 * Tap or drag to set the value.
 */
@Composable
private fun VerticalGlassSlider(
    value: Float,
    icon: ImageVector,
    onChange: (Float) -> Unit,
    onCommit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The latest callbacks, so the gesture handlers never go stale.
    val currentOnChange by rememberUpdatedState(onChange)
    // The pointerInput blocks are keyed on Unit and are never restarted. Without these wrappers
    // they would keep calling the lambdas from the first composition.
    val currentOnCommit by rememberUpdatedState(onCommit)
    // The value is clamped for drawing only. The callbacks still receive their own clamped result
    // worked out from the touch position.
    val v = value.coerceIn(0f, 1f)
    // The same shape is used for both the clip and the border, so the outline follows the rounded
    // corners.
    val shape = RoundedCornerShape(28.dp)
    // Separate pointerInput blocks keyed on Unit, so a value change never
    // restarts a running gesture.
    Box(
        modifier = modifier
            .clip(shape)
            .background(Color.White.copy(alpha = 0.11f))
            .border(0.6.dp, Color.White.copy(alpha = 0.16f), shape)
            .pointerInput(Unit) {
                // Tap-to-set.
                detectTapGestures { o -> currentOnChange(1f - (o.y / size.height).coerceIn(0f, 1f)); currentOnCommit() }
            }
            .pointerInput(Unit) {
                // Drag-to-set (vertical only).
                detectVerticalDragGestures(
                    onDragStart = { o -> currentOnChange(1f - (o.y / size.height).coerceIn(0f, 1f)) },
                    onDragEnd = { currentOnCommit() },
                    onDragCancel = { currentOnCommit() },
                ) { change, _ ->
                    currentOnChange(1f - (change.position.y / size.height).coerceIn(0f, 1f))
                    // Each handled move is marked as consumed. As a result, the column's
                    // verticalScroll, which skips consumed movement, does not also scroll the
                    // panel during a slider drag. Touch positions map to values as 1 − y/height,
                    // clamped. On a 200px slider, y = 50 gives 0.75, and a finger above the top
                    // gives 1.
                    change.consume()
                }
            },
        contentAlignment = Alignment.BottomCenter,
    ) {
        // Filled portion.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(v)
                .background(Color.White.copy(alpha = 0.92f)),
        )
        // The icon is tinted dark once the fill exceeds 16% of the height and stays light below
        // that, so it remains readable against the filled or empty area.
        Icon(
            icon,
            contentDescription = null,
            tint = if (v > 0.16f) Color(0xFF0B1020) else Color.White.copy(alpha = 0.85f),
            modifier = Modifier
                .padding(bottom = 14.dp)
                .size(24.dp),
        )
    }
}
