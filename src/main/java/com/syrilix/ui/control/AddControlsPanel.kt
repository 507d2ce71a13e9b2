/*
 * Lists every id in ALL_TILES that is not in tiles, two per row, and appends the tapped id to the
 * end of tiles. The header shows how many are pinned out of 16, or a full notice once 16 are
 * pinned. Each cell's look and behaviour comes from spec, which is handed all the system handles
 * and state the panel receives. Tapping a cell gives haptic feedback and replaces tiles.value, so
 * the cell drops out of the list on the next composition.
 */
package com.syrilix.ui.control

import android.content.Context
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.components.tr
import kotlinx.coroutines.CoroutineScope

/** The "add controls" panel: lists every control that is not pinned yet, two per row. */
@Composable
fun AnimatedVisibilityScope.AddControlsPanel(
    tiles: MutableState<List<String>>,
    language: String,
    locOn: Boolean,
    nfcOn: Boolean,
    night: Boolean,
    st: MutableState<SysState?>,
    ctx: Context,
    scope: CoroutineScope,
    ctrl: ControlCenterController,
    onClosed: () -> Unit,
    torch: MutableState<Boolean>,
    cam: CameraManager,
    camId: String,
    audio: AudioManager,
    haptics: HapticFeedback,
) {
    // Keeps ALL_TILES order. For example, 5 ids with 2 pinned leave 3 missing, which gives one row
    // of 2 and one row of 1.
    val missing = ALL_TILES.filter { it !in tiles.value }
    Column(
        Modifier.fillMaxWidth()
            .padding(top = 6.dp)
            .ccSurface(30.dp)
            .pointerInput(Unit) {
                // taps inside the panel itself do nothing
                detectTapGestures(onTap = {})
            }
            .padding(16.dp),
    ) {
        Text(
            tr(language, "Add controls", "Aggiungi controlli", "A\u00f1adir controles",
                "Ajouter des commandes", "Steuerelemente hinzuf\u00fcgen"),
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
        )
        // At 16 or more pinned the hint switches to the full notice; otherwise it reads the tap
        // hint plus a counter such as "  ·  5/16".
        Text(
            if (tiles.value.size >= 16) {
                tr(language, "Full: remove one to add another", "Pieno: togline uno per aggiungerne altri",
                    "Lleno: quita uno", "Plein : retirez-en un", "Voll: erst einen entfernen")
            } else {
                tr(language, "Tap a control to add it", "Tocca un controllo per aggiungerlo",
                    "Toca para a\u00f1adir", "Touchez pour ajouter", "Zum Hinzuf\u00fcgen tippen") +
                    "  \u00b7  " + tiles.value.size + "/16"
            },
            modifier = Modifier.padding(top = 2.dp, bottom = 12.dp),
            color = Color.White.copy(alpha = 0.6f),
            fontSize = 12.sp,
        )
        // Empty only when every id in ALL_TILES is already pinned; the loop below then draws no
        // rows, so this text stands alone.
        if (missing.isEmpty()) {
            Text(
                tr(language, "All controls are already in", "Ci sono gi\u00e0 tutti",
                    "Ya est\u00e1n todos", "Tout est d\u00e9j\u00e0 l\u00e0", "Alle sind schon da"),
                color = Color.White.copy(alpha = 0.5f),
                fontSize = 13.sp,
            )
        }
        for (row in missing.chunked(2)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                for (id in row) {
                    // A null spec draws no cell for this id; in a pair the other cell is then the
                    // only weighted child and fills the whole row.
                    val spec = spec(locOn, nfcOn, night, st, ctx, scope, ctrl, onClosed, language, torch, cam, camId,
                        audio, id)
                    if (spec != null) {
                        // Cells stay visible but can add only while fewer than 16 are pinned; the
                        // new list is assigned rather than mutated so the state change triggers
                        // recomposition.
                        AddCell(spec, tiles.value.size < 16, Modifier.weight(1f)) {
                            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                            tiles.value = tiles.value + id
                        }
                    }
                }
                // keep a lone cell at half width
                if (row.size == 1) {
                    Spacer(Modifier.weight(1f))
                }
            }
            // Added after every row, including the last.
            Spacer(Modifier.height(10.dp))
        }
    }
}
