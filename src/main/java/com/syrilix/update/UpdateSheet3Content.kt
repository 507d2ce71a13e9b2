/*
 * Renders a compact now-playing card from a NowPlayingState snapshot and sends button taps to
 * NowPlayingController. The composable only reads the state. Playback changes go through the
 * controller, and their result arrives as the next state the caller passes in. The card shows
 * cover art or a placeholder note, a title or a translated "not playing" line, an optional artist,
 * and, only for an active session, a row of three controls.
 */
package com.syrilix.update

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.media.NowPlayingController
import com.syrilix.media.NowPlayingState
import com.syrilix.ui.components.tr

/**
 * The music card's player: cover art, title and artist, and previous / play-pause / next, which
 * act on the chosen media session through [controller]. With nothing playing it says so.
 */
@Composable
fun UpdateSheet3Content(state: NowPlayingState, language: String, controller: NowPlayingController) {
    Column(verticalArrangement = Arrangement.Center) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The tinted square sits behind the art and shows around the placeholder icon. It uses
            // 25% of the state's tint.
            Box(
                Modifier.size(44.dp).clip(RoundedCornerShape(10.dp)).background(state.tint.copy(alpha = 0.25f)),
                contentAlignment = Alignment.Center,
            ) {
                val art = state.art
                // With no art, a 22 dp music note is centred in the 44 dp square instead.
                if (art != null) Image(art, null, Modifier.size(44.dp), contentScale = ContentScale.Crop)
                else Icon(Icons.Rounded.MusicNote, null, Modifier.size(22.dp), tint = Color.White)
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text the width left after the art and spacer, so long titles
            // ellipsize on one line instead of pushing the row wider.
            Column(Modifier.weight(1f)) {
                // A blank title, including one that is only spaces, is replaced by the line tr
                // picks for the language from the five given translations.
                Text(
                    state.title.ifBlank { tr(language, "Not playing", "Nessuna riproduzione", "Sin reproducción", "Aucune lecture", "Keine Wiedergabe") },
                    color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
                // The artist line is left out when blank, so the title stands alone.
                if (state.artist.isNotBlank()) {
                    Text(state.artist, color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
        }
        // When the state is not active, the control row is not composed at all, leaving only art
        // and text.
        if (state.active) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                Control(Icons.Rounded.SkipPrevious) { controller.previous() }
                // The icon follows isPlaying (Pause while playing, PlayArrow otherwise), but the
                // tap always calls togglePlayPause and lets the controller decide.
                Control(if (state.isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow) { controller.togglePlayPause() }
                Control(Icons.Rounded.SkipNext) { controller.next() }
            }
        }
    }
}

@Composable
private fun Control(icon: ImageVector, onClick: () -> Unit) {
    // RoundedCornerShape(50) means 50 percent corners, which gives a circle. The clip comes before
    // clickable, so the touch ripple is round too.
    Icon(icon, null, Modifier.size(36.dp).clip(RoundedCornerShape(50)).clickable(onClick = onClick), tint = Color.White)
}
