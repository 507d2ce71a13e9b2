package com.syrilix.ui.lock

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

/** A clock-font option with its Italian (`nameIt`) and English (`nameEn`)
 *  display names. `drawn`, `rounded` and `strokeFrac` select how the clock
 *  digits are rendered with this font. */
data class ClockFont(
    val id: String,
    val nameIt: String,
    val nameEn: String,
    val family: FontFamily,
    val weight: FontWeight,
    val drawn: Boolean = false,
    val rounded: Boolean = false,
    val strokeFrac: Float = 0.24f,
)
