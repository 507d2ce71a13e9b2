/*
 * Draws a language chooser as one rounded card with a row for each entry of LANGS, followed by a
 * centred note under the card. Each row shows the language name and one trailing marker: a "coming
 * soon" badge when the entry is unavailable, a filled check circle when Lang.code equals mode, or
 * an empty ring otherwise. Only available rows react to taps, and the check moves only after the
 * caller recomposes with a new mode. Both visible texts go through localizer, which is passed the
 * Italian and the English wording.
 */
package com.syrilix.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Renders the language list. mode is compared with Lang.code to place the check mark, and onPick
 * receives the whole Lang.
 */
internal class LayoutStepLanguageLambda(
    private val localizer: (String, String) -> String,
    private val onPick: (Lang) -> Unit,
    private val mode: String,
) {
    /**
     * Emits the card Column, a Spacer and the note as siblings with no wrapper of its own, so
     * their placement depends on the layout this is called from.
     */
    @Composable
    @JvmName("invoke")
    operator fun invoke(){
    // Lingua: è un elenco con radio.
        Column(
            Modifier.fillMaxWidth()
                .shadow(12.dp, RoundedCornerShape(28.dp),
                    spotColor = Color(0x223D8BFF),
                    ambientColor = Color(0x223D8BFF))
                .clip(RoundedCornerShape(28.dp))
                .background(CardBg)
                .border(1.dp, Color.White.copy(alpha = 0.18f),
                    RoundedCornerShape(24.dp)),
        ) {
            // Reading LANGS once keeps the divider test below tied to the same list being
            // iterated.
            val langs = LANGS
            // Unavailable rows get no clickable modifier, so they show no ripple and ignore taps,
            // and graphicsLayer halves their alpha so the name and badge dim together.
            langs.forEachIndexed { index, lang ->
                Row(
                    Modifier.fillMaxWidth()
                        .then(if (lang.available) Modifier.clickable { onPick(lang) }
                            else Modifier)
                        .padding(horizontal = 22.dp, vertical = 17.dp)
                        .graphicsLayer { alpha = if (lang.available) 1f else 0.5f },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the name all width left after the marker or badge, which
                    // pushes the marker to the row's end.
                    Text(lang.name, Modifier.weight(1f), color = SetupInk,
                        fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                    // Availability is tested before the code match, so an unavailable language
                    // shows the badge even if its code equals mode.
                    if (!lang.available) {
                        Text(localizer("In arrivo", "Coming soon"),
                            Modifier.clip(RoundedCornerShape(50)).background(CardBg)
                                .padding(horizontal = 10.dp, vertical = 4.dp),
                            color = SetupSub, fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold)
                    } else if (lang.code == mode) {
                        // Selected marker: a 28.dp blue circle with an 18.dp white check centred
                        // in it and no content description.
                        Box(Modifier.size(28.dp).clip(CircleShape)
                            .background(Blue), contentAlignment = Alignment.Center) {
                            Icon(Icons.Rounded.Check, null, Modifier.size(18.dp),
                                tint = Color.White)
                        }
                    } else {
                        // The empty ring has the same 28.dp size as the selected marker, so rows
                        // keep their height when the selection moves.
                        Box(Modifier.size(28.dp).clip(CircleShape)
                            .border(2.dp, Color(0xFFCAD6E8), CircleShape))
                    }
                }
                // Dividers go only between rows: with three languages, indices 0 and 1 get one and
                // index 2 does not, and a single entry gets none.
                if (index != langs.size - 1) {
                    // Starting after 22.dp matches the row's horizontal padding, so the line
                    // begins under the names rather than at the card edge.
                    Box(Modifier.fillMaxWidth().padding(start = 22.dp).height(0.6.dp)
                        .background(Color(0x22FFFFFF)))
                }
            }
        }
        Spacer(Modifier.height(14.dp))
        Text(localizer("Per ora Comet parla italiano e inglese. Spagnolo, francese e tedesco " +
            "arrivano con i prossimi aggiornamenti.",
            "For now Comet speaks Italian and English. Spanish, French and German " +
                "come with the next updates."),
            Modifier.padding(horizontal = 8.dp), color = SetupSub, fontSize = 14.sp,
            textAlign = TextAlign.Center, lineHeight = 19.sp)
    }
}
