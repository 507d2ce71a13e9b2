/*
 * Draws the matched apps as a grid of icons inside a glass-styled panel, under a heading that
 * depends on whether the query is blank. The class holds the query state, the hit list and the
 * callbacks given at construction, and invoke draws from them when a lazy list item calls it. Apps
 * are laid out four per row, and tapping a cell launches that app and then closes.
 */
package com.syrilix.ui.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syrilix.model.AppInfo
import com.syrilix.model.IconStyle
import com.syrilix.ui.components.IconTile
import com.syrilix.ui.components.liquidGlassSurface

import dev.liquidglass.compose.LiquidGlassProviderState

/**
 * isIt only chooses between the two heading strings, while iconShape and iconTone are passed
 * unchanged to every IconTile.
 */
internal class SpotlightSuggestionsItem(
    private val isIt: Boolean,
    private val inner: LiquidGlassProviderState,
    private val q: MutableState<String>,
    private val appHits: List<AppInfo>,
    private val onLaunch: (AppInfo) -> Unit,
    private val onClose: () -> Unit,
    private val iconShape: String,
    private val iconTone: String,
) {

    /**
     * Draws from the values held by the instance, so a new appHits list needs a new instance.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
                        // Reading q.value here makes the heading recompose as the query changes: a
                        // blank or whitespace-only query shows a suggestions heading, and any
                        // other text shows "App".
                        Section(
                            if (q.value.isBlank()) {
                                if (isIt) "Suggerimenti" else "Suggestions"
                            } else {
                                "App"
                            }
                        )

                        // The glass panel is drawn even when appHits is empty, which leaves only
                        // its vertical padding with no rows inside.
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .liquidGlassSurface(inner, cornerRadius = 26.dp)
                                .padding(vertical = 12.dp),
                        ) {
                            // Splits hits into rows of four, so 10 apps give rows of 4, 4 and 2.
                            appHits.chunked(4).forEach { row ->
                                Row(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                                    // Every cell has weight 1, so a full row divides the width
                                    // into four equal cells.
                                    row.forEach { app ->
                                        Column(
                                            Modifier.weight(1f).clickable {
                                                // The same tap runs onLaunch first and onClose
                                                // second.
                                                onLaunch(app); onClose()
                                            },
                                            horizontalAlignment = Alignment.CenterHorizontally,
                                        ) {
                                            // Every tile uses the SOLID style at 56 dp, whatever
                                            // the app.
                                            IconTile(
                                                style = IconStyle.SOLID,
                                                size = 56.dp,
                                                icon = app.icon,
                                                iconShape = iconShape,
                                                iconTone = iconTone,
                                            )
                                            Spacer(Modifier.height(5.dp))
                                            // A long label is cut to one line with an ellipsis, so
                                            // every cell keeps the same height.
                                            Text(
                                                app.label,
                                                color = Color.White,
                                                fontSize = 11.sp,
                                                maxLines = 1,
                                                overflow = TextOverflow.Ellipsis,
                                                modifier = Modifier.padding(horizontal = 4.dp),
                                            )
                                        }
                                    }
                                    // Fill a short last row with empty cells so columns stay aligned
                                    repeat(4 - row.size) {
                                        // For a row of 2 apps this adds 2 weighted spacers, so
                                        // each app still takes a quarter of the width.
                                        Spacer(Modifier.weight(1f))
                                    }
                                }
                            }
                        }
    }
}
