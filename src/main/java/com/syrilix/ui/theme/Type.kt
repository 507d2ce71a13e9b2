package com.syrilix.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily

/** The UI face that [CometTheme] applies unless the uiFont setting is "system". */
val CometSans: FontFamily = FontFamily.SansSerif

/** Material 3's type scale in the system face. */
val CometTypography = Typography()

/** [CometTypography] with every style set in [family]. */
fun cometTypography(family: FontFamily): Typography {
    fun TextStyle.inFamily() = copy(fontFamily = family)
    return with(CometTypography) {
        Typography(
            displayLarge.inFamily(), displayMedium.inFamily(), displaySmall.inFamily(),
            headlineLarge.inFamily(), headlineMedium.inFamily(), headlineSmall.inFamily(),
            titleLarge.inFamily(), titleMedium.inFamily(), titleSmall.inFamily(),
            bodyLarge.inFamily(), bodyMedium.inFamily(), bodySmall.inFamily(),
            labelLarge.inFamily(), labelMedium.inFamily(), labelSmall.inFamily(),
        )
    }
}
