/*
 * Renders the body of the large music widget in one of two forms, chosen by the hasAccess flag of
 * the now-playing state. Without access, the whole padded area is one tap target that calls
 * onEnableAccess and shows a centred note icon with a localized prompt. With access, the state,
 * language and controller go unchanged to UpdateSheet3Content, which draws the player inside an 18
 * dp inset.
 */
package com.syrilix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.media.NowPlayingController
import com.syrilix.media.NowPlayingState
import com.syrilix.update.UpdateSheet3Content

@Composable
internal fun MusicBigWidgetContent(
    state: NowPlayingState,
    onEnableAccess: () -> Unit,
    language: String,
    controller: NowPlayingController
) {
    // In this branch the controller goes unused, and the only action offered is the onEnableAccess
    // callback.
    if (!state.hasAccess) {
        // widgetTap comes before padding, so taps land anywhere in the widget, including the 20 dp
        // margin.
        Column(
            modifier = Modifier.fillMaxSize().widgetTap(onEnableAccess).padding(20.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(Icons.Rounded.MusicNote, null, tint = Color.White, modifier = Modifier.size(44.dp))
            Spacer(Modifier.height(10.dp))
            // tr receives the language and five versions of the prompt, in the order English,
            // Italian, Spanish, French, German.
            Text(tr(language, "Tap to show your music here", "Tocca per vedere qui la tua musica", "Toca para ver tu música", "Touchez pour voir votre musique", "Tippen, um Musik zu zeigen"), color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        }
    } else {
        // The padding modifier is applied to the box itself, so its content is laid out within the
        // area left after the 18 dp inset.
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize().padding(18.dp)
        ) {
            UpdateSheet3Content(
                state = state,
                language = language,
                controller = controller
            )
        }
    }
}
