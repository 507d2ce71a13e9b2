/*
 * Draws an analog clock face, with the digital time and the day beside it when there is room, and
 * picks one of three layouts from the integer height and width. A height of 1 or less gives a
 * compact row with a fixed 40dp face. Otherwise a width of at least 4 gives a wide row, where the
 * face fills the height and stays square. Any other size shows the face alone. All inputs arrive
 * through the constructor, and invoke must run in a composable context.
 */
package com.syrilix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import java.time.LocalDateTime

/**
 * Holds every input as an immutable property; accent and light go straight to AnalogFace in each
 * branch, while time and day are read only by the two text layouts.
 */
class AnalogClockWidgetLambda(
    val height: Int,
    val width: Int,
    val now: LocalDateTime,
    val accent: Color,
    val light: Boolean,
    val time: String?,
    val day: String,
) {
    @Composable
    operator fun invoke() {
        // Height is checked before width, so a height of 1 with a width of 6 gets the compact row
        // (including the day, since width is at least 4) rather than the wide layout.
        if (height <= 1) {
            // Single row: small clock on the left, time beside it.
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The face gets a fixed 40dp size because a single row leaves little height to
                // fill.
                AnalogFace(now, Modifier.size(40.dp), accent, light)
                Spacer(Modifier.width(12.dp))
                // Time + date
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // time!! throws a NullPointerException if time is null, so callers must supply
                    // it whenever height or width selects a text layout; maxLines 1 with the
                    // default overflow clips long text.
                    Text(
                        text = time!!,
                        color = Color.White,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                    )
                    // In the compact row the day line appears only at width 4 or more; narrower
                    // rows show just the time.
                    if (width >= 4) {
                        Text(
                            text = day,
                            color = Color.White.copy(alpha = 0.7f),
                            fontSize = 12.sp,
                            maxLines = 1,
                        )
                    }
                }
            }
        } else if (width >= 4) {
            // Wide: clock on the left, time and date beside it
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // fillMaxHeight + aspectRatio keep the face square
                AnalogFace(
                    now,
                    Modifier
                        .fillMaxHeight()
                        .aspectRatio(1.0f),
                    accent,
                    light,
                )
                // This wider gap separates the larger face and the 40sp time.
                Spacer(Modifier.width(18.dp))
                // weight(1f) gives this column whatever width remains after the square face and
                // the spacer.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = time!!,
                        color = Color.White,
                        fontSize = 40.sp,
                        fontWeight = FontWeight.Light,
                        maxLines = 1,
                    )
                    // The day may wrap to two lines, and anything longer is cut off with an
                    // ellipsis.
                    Text(
                        text = day,
                        color = Color.White.copy(alpha = 0.75f),
                        fontSize = 14.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
            }
        } else {
            // Reached for height above 1 and width below 4 (for example 2 by 2); time and day go
            // unused and the face fills the space with a 2dp inset.
            AnalogFace(
                now,
                Modifier
                    .fillMaxSize()
                    .padding(2.dp),
                accent,
                light,
            )
        }
    }
}
