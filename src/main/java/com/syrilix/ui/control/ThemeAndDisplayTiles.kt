/*
 * Lays out three tiles in a row: dark theme, auto brightness and night light. The dark-theme and
 * night-light tiles open settings through OpenSettingsAction with different numeric arguments. The
 * auto tile hands off to autoBrightnessTileAction, which is why this function takes camera, audio,
 * torch and state parameters it never reads itself.
 */
package com.syrilix.ui.control

import android.content.Context
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BrightnessAuto
import androidx.compose.material.icons.rounded.DarkMode
import androidx.compose.material.icons.rounded.Nightlight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.syrilix.ui.components.tr
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun RowScope.ThemeAndDisplayTiles(night: Boolean, ctx: Context, scope: CoroutineScope, ctrl: ControlCenterController, onClosed: () -> Unit, auto: Boolean, language: String, cam: CameraManager, audio: AudioManager, locOn: Boolean, nfcOn: Boolean, st: MutableState<SysState?>, torch: MutableState<Boolean>, camId: String) {
    // Highlighted while night is true, but a click opens settings instead of toggling the flag.
    BigButton(
        icon = Icons.Rounded.DarkMode,
        label = tr(language, "Dark theme", "Tema scuro", "Tema oscuro", "Thème sombre", "Dunkel"),
        glassActive = night,
        iconTone = Color(0xFF1C1C1E),
        onClick = OpenSettingsAction(ctx, scope, ctrl, onClosed, 8),
    )
    BigButton(
        icon = Icons.Rounded.BrightnessAuto,
        label = tr(language, "Auto", "Automatica", "Auto", "Auto", "Auto"),
        glassActive = auto,
        iconTone = Color(0xFFFF9F0A),
        onClick = autoBrightnessTileAction(locOn, nfcOn, night, st, ctx, scope, ctrl, onClosed, language, torch, cam, camId, audio),
    )
    // glassActive is fixed to false, so this tile never shows as active whatever the state.
    BigButton(
        icon = Icons.Rounded.Nightlight,
        label = tr(language, "Night light", "Luce notturna", "Luz nocturna", "Éclairage nocturne", "Nachtlicht"),
        glassActive = false,
        iconTone = Color(0xFFFF9F0A),
        onClick = OpenSettingsAction(ctx, scope, ctrl, onClosed, 9),
    )
}
