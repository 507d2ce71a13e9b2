/*
 * Draws one passcode key face: the digit in large white type, with a smaller, bold, slightly faded
 * letter caption under it when LETTERS has an entry for that digit.
 */
package com.syrilix.ui.lock

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** One big digit with its letter tag beneath it, if the digit has one. */
@Composable
fun PasscodeDigit(digit: Int) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = digit.toString(),
            color = Color.White, fontSize = 36.sp, fontWeight = FontWeight.Normal,
        )
        // A null lookup leaves the digit alone, so no empty caption row is added below it.
        LETTERS[digit]?.let { letters ->
            Text(
                text = letters,
                color = Color.White.copy(alpha = 0.85f), fontSize = 10.sp,
                fontWeight = FontWeight.Bold, letterSpacing = 2.sp,
            )
        }
    }
}
