/*
 * Draws a side-by-side choice between two home layouts, each a tappable card holding a miniature
 * home preview and a caption. Each card's id ("all" or "minimal") is compared with mode to decide
 * its highlight, and a tap hands that id to onPick, so the highlight only follows once the caller
 * supplies the new mode. Both previews draw the same background image, then sketch either an icon
 * grid or a single wide bar above a shared bottom row of four slots. Captions go through localizer
 * with Italian and English wording.
 */
package com.syrilix.ui.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.R

internal class LayoutStepPickerLambda(
    private val localizer: (String, String) -> String,
    private val mode: String,
    private val onPick: (String) -> Unit,
) {
    /**
     * Emits one Row filling the available width; the two cards split it equally through
     * weight(1f), with 14.dp between them.
     */
    @Composable
    @JvmName("invoke")
    operator fun invoke(){
    Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // List order is the left-to-right card order; the ids are the values sent to
                    // onPick and also select which preview sketch is drawn.
                    val cards = listOf(
                        "all" to localizer("Griglia Comet", "Comet grid"),
                        "minimal" to localizer("Minimal", "Minimal"),
                    )
                    // At most one card is selected because the ids differ; if mode matches neither
                    // id, both cards draw unselected.
                    cards.forEach { (id, caption) ->
                        val selected = mode == id
                        // Selection raises the shadow from 6.dp to 16.dp and adds a 3.dp blue
                        // outline over the thin white border. clickable comes before padding, so
                        // the 12.dp padding is inside the touch target and the whole card
                        // responds.
                        Column(
                            Modifier
                                .weight(1f)
                                .shadow(
                                    if (selected) 16.dp else 6.dp,
                                    RoundedCornerShape(28.dp),
                                    spotColor = Color(0x333D8BFF),
                                    ambientColor = Color(0x333D8BFF),
                                )
                                .clip(RoundedCornerShape(28.dp))
                                .background(CardBg)
                                .border(1.dp, Color.White.copy(alpha = 0.18f),
                                    RoundedCornerShape(24.dp))
                                .border(if (selected) 3.dp else 0.dp,
                                    if (selected) Blue else Color.Transparent,
                                    RoundedCornerShape(28.dp))
                                .clickable { onPick(id) }
                                .padding(12.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // Home mini in scala vera, in proporzione schermo (0,56).
                            Box(
                                Modifier.fillMaxWidth().aspectRatio(0.56f)
                                    .clip(RoundedCornerShape(20.dp)),
                                contentAlignment = Alignment.TopStart,
                            ) {
                                // matchParentSize with Crop scales the image to cover the 0.56
                                // frame without distortion, trimming what overflows; for example a
                                // preview 150.dp wide is about 268.dp tall, and the image is
                                // scaled to fill that height.
                                Image(
                                    painterResource(R.drawable.wp_a_orbs),
                                    null,
                                    Modifier.matchParentSize(),
                                    contentScale = ContentScale.Crop,
                                )
                                // Declared after the Image, so Box draws this sketch on top of it;
                                // items sit 8.dp apart inside 10.dp of padding.
                                Column(
                                    Modifier.fillMaxSize().padding(10.dp),
                                    verticalArrangement = Arrangement.spacedBy(8.dp),
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    // Any id other than "all" falls through to the minimal sketch.
                                    if (id == "all") {
                                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp),
                                            verticalAlignment = Alignment.Top) {
                                            // weight(1f) together with aspectRatio(1f) makes each
                                            // of the two tiles a square half the row width minus
                                            // the 6.dp gap.
                                            repeat(2) {
                                                Box(
                                                    Modifier.weight(1f).aspectRatio(1f)
                                                        .clip(RoundedCornerShape(10.dp))
                                                        .background(Color.White.copy(alpha = 0.35f)))
                                            }
                                        }
                                        // Three rows of four smaller squares, more opaque than the
                                        // two large tiles, sketch the icon grid under them.
                                        repeat(3) {
                                            Row(horizontalArrangement = Arrangement.spacedBy(6.dp),
                                                verticalAlignment = Alignment.Top) {
                                                repeat(4) {
                                                    Box(
                                                        Modifier.weight(1f).aspectRatio(1f)
                                                            .clip(RoundedCornerShape(6.dp))
                                                            .background(Color.White.copy(alpha = 0.55f)))
                                                }
                                            }
                                        }
                                    } else {
                                        // Minimal sketch: a 20.dp gap then one 36.dp tall bar
                                        // across the full width.
                                        Spacer(Modifier.height(20.dp))
                                        Box(
                                            Modifier.fillMaxWidth().height(36.dp)
                                                .clip(RoundedCornerShape(10.dp))
                                                .background(Color.White.copy(alpha = 0.3f)))
                                    }
                                    // The weighted spacer takes all leftover height, so the bottom
                                    // row sits at the preview's foot whichever sketch is above it.
                                    Spacer(Modifier.weight(1f))
                                    // Drawn for both ids, so the two previews differ only in their
                                    // upper part.
                                    Row(
                                        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                                            .background(Color.White.copy(alpha = 0.3f)).padding(6.dp),
                                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                                        verticalAlignment = Alignment.Top,
                                    ) {
                                        // Four equal squares share the row's width after the 6.dp
                                        // padding and three 6.dp gaps.
                                        repeat(4) {
                                            Box(
                                                Modifier.weight(1f).aspectRatio(1f)
                                                    .clip(RoundedCornerShape(6.dp))
                                                    .background(Color.White.copy(alpha = 0.7f)))
                                        }
                                    }
                                }
                            }
                            // The gap separates the preview from the caption, which is centred by
                            // the card Column's horizontal alignment.
                            Spacer(Modifier.height(10.dp))
                            // Caption text is the localizer result paired with this card's id.
                            Text(caption, color = SetupInk, fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold)
                        }
                    }
                }
    }
}
