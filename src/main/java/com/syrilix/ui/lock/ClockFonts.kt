package com.syrilix.ui.lock

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

/** The clock fonts to choose from; the first, "color", is the default of LauncherSettings and is
 *  drawn from [ColorOsDigits] outlines rather than typeset. */
val CLOCK_FONTS: List<ClockFont> = listOf(
    ClockFont("color", "Colore", "Color", FontFamily.SansSerif, FontWeight.Bold, drawn = true),
    ClockFont("classic", "Classico", "Classic", FontFamily.SansSerif, FontWeight.Light),
    ClockFont("serif", "Serif", "Serif", FontFamily.Serif, FontWeight.Normal),
    ClockFont("mono", "Mono", "Mono", FontFamily.Monospace, FontWeight.Medium),
)

/** The font stored under [id]; an unknown id gives the default, so a choice always resolves. */
fun clockFont(id: String): ClockFont = CLOCK_FONTS.firstOrNull { it.id == id } ?: CLOCK_FONTS.first()
