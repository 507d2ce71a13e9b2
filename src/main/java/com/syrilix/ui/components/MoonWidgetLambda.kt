/*
 * Builds the moon widget's Compose content from values fixed at construction. `invoke` picks a
 * layout from `width` and adds extra lines only when `height` is large enough. The disc comes from
 * `MoonDisc` given the phase, and the name from `moonName`. Other text goes through `tr` with the
 * language plus five phrasings, in English, Italian, Spanish, French and German order.
 */
package com.syrilix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Moon widget content: wide widgets show the disc beside the text, narrow ones stack them.
class MoonWidgetLambda(
    private val width: Int,
    private val phase: Double,
    private val language: String,
    private val illumination: Int,
    private val height: Int,
    private val daysToFull: Int,
    private val daysToNew: Int,
) {
    /**
     * The operator lets an instance be called like a composable function, as in
     * `MoonWidgetLambda(...)()`. It reads only constructor values, so recomposing the same
     * instance yields the same tree.
     */
    @Composable
    operator fun invoke() {
        // A width of 4 or more selects the side-by-side row, and 3 or less selects the stacked
        // column. For example, width 4 gives the row and width 3 gives the column.
        if (width >= 4) {
            Row(
                modifier = Modifier.fillMaxSize().padding(horizontal = 18.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The disc takes 92% of the row's height inside the padding. `aspectRatio(1f)`
                // then sets its width equal to that height, so it stays square rather than
                // stretching across the row.
                MoonDisc(
                    phase,
                    Modifier.fillMaxHeight(0.92f).aspectRatio(1f)
                )
                Spacer(Modifier.width(18.dp))
                // `weight(1f)` hands this column whatever width is left after the disc and the
                // 18dp spacer, so long text cannot squeeze the disc.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = moonName(phase, language),
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1
                    )
                    // The illumination number is inserted unchanged into every phrasing, so 73
                    // becomes "73% illuminated" in English. No range check is applied here.
                    Text(
                        text = tr(
                            language, "$illumination% illuminated",
                            "$illumination% illuminata",
                            "$illumination% iluminada",
                            "$illumination% éclairée",
                            "$illumination% beleuchtet"
                        ),
                        color = Color.White.copy(alpha = 0.7f),
                        fontSize = 13.sp
                    )
                    // A height of 1 shows only the name and illumination. Height 2 or more adds
                    // both countdown lines.
                    if (height >= 2) {
                        Spacer(
                            modifier = Modifier.height(10.dp)
                        )
                        // Both countdowns always appear together, even when one of them is 0, such
                        // as "Full moon in 0 d".
                        Text(
                            text = tr(
                                language,
                                "Full moon in $daysToFull d",
                                "Luna piena tra $daysToFull g",
                                "Llena en $daysToFull d",
                                "Pleine lune dans $daysToFull j",
                                "Vollmond in $daysToFull T"
                            ),
                            color = Color.White.copy(alpha = 0.6f),
                            fontSize = 12.sp
                        )
                        Text(
                            text = tr(
                                language,
                                "New moon in $daysToNew d",
                                "Luna nuova tra $daysToNew g",
                                "Nueva en $daysToNew d",
                                "Nouvelle lune dans $daysToNew j",
                                "Neumond in $daysToNew T"
                            ),
                            color = Color.White.copy(alpha = 0.6f),
                            fontSize = 12.sp
                        )
                    }
                }
            }
        } else {
            Column(
                modifier = Modifier.fillMaxSize().padding(12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // `weight(1f)` gives the disc the height left after the text below it, and
                // `aspectRatio(1f)` keeps it square. When no text follows, the disc gets the whole
                // padded column.
                MoonDisc(
                    phase,
                    Modifier.weight(1f).aspectRatio(1f)
                )
                // At height 1 the narrow layout shows only the disc, with no name or percentage.
                if (height >= 2) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = moonName(phase, language),
                        color = Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // The percentage is shown bare, without `tr`, because the same form is used
                    // for every language.
                    Text(
                        text = "$illumination%",
                        color = Color.White.copy(alpha = 0.6f),
                        fontSize = 11.sp
                    )
                }
            }
        }
    }
}
