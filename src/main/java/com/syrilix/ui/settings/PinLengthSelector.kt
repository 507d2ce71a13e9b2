/*
 * Draws three pill-shaped chips for PIN lengths 4, 5 and 6 in a row. Tapping a chip writes its
 * number into the shared lengthState, and the chip colours are read from that state, so the picked
 * chip is highlighted on the next recomposition. isIt chooses the label text, "n cifre" when true
 * and "n digits" otherwise. invoke is an extension on AnimatedVisibilityScope, so it can only be
 * called inside an AnimatedVisibility content block.
 */
package com.syrilix.ui.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Segmented selector for PIN length (4/5/6). */
internal class PinLengthSelector(private val isIt: Boolean, private val lengthState: MutableState<Int>) {

    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Row(Modifier, horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            listOf(4, 5, 6).forEach { n ->
                val label = if (isIt) "$n cifre" else "$n digits"
                // No chip is highlighted when lengthState holds any value other than 4, 5 or 6.
                val selected = n == lengthState.value
                val fg = if (selected) Color.Black else Color.White
                val bg = if (selected) Color.White else Color.White.copy(alpha = 0.14f)
                Text(
                    label,
                    color = fg,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .background(bg)
                        .clickable { lengthState.value = n }
                        .padding(horizontal = 14.dp, vertical = 7.dp)
                )
            }
        }
    }
}
