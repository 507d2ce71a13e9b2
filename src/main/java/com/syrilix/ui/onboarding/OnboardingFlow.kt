package com.syrilix.ui.onboarding

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.theme.CometBrand
import com.syrilix.ui.theme.CometLogo

// ─────────────────────────── PALETTE ───────────────────────────

val SetupInk = Color.White
/**
 * Alpha 0xB3 is about 70% opaque white.
 */
val SetupSub = Color(0xB3FFFFFF)
/**
 * Alpha 0x24 is about 14% opaque white.
 */
val CardBg = Color(0x24FFFFFF)
val Blue = CometBrand.Blue

data class Lang(val code: String, val name: String, val available: Boolean)

val LANGS = listOf(
    Lang("it", "Italiano", true),
    Lang("en", "English", true),
    Lang("es", "Español", false),
    Lang("fr", "Français", false),
    Lang("de", "Deutsch", false),
)

/**
 * Keep in step with the MODELS keys; every brand listed here has a model list there.
 */
val BRANDS = listOf("Google", "Samsung", "Xiaomi", "OPPO", "OnePlus", "Motorola", "Nothing", "Altro")

// Selectable device models, keyed by the entries of BRANDS.
val MODELS = mapOf(
    "Google" to listOf("Pixel 10 Pro XL", "Pixel 10 Pro", "Pixel 10", "Pixel 9a",
        "Pixel 9 Pro XL", "Pixel 9 Pro", "Pixel 9", "Pixel 8a", "Pixel 8 Pro",
        "Pixel 8", "Pixel 7a", "Pixel 7", "Pixel 6a"),
    "Samsung" to listOf("Galaxy S25 Ultra", "Galaxy S25+", "Galaxy S25", "Galaxy S25 FE",
        "Galaxy S24 Ultra", "Galaxy S24", "Galaxy S23", "Galaxy Z Fold7",
        "Galaxy Z Flip7", "Galaxy A56", "Galaxy A55", "Galaxy A36", "Galaxy A35",
        "Galaxy A26", "Galaxy A16"),
    "Xiaomi" to listOf("Xiaomi 15 Ultra", "Xiaomi 15", "Xiaomi 15T Pro", "Xiaomi 14T",
        "Redmi Note 14 Pro+", "Redmi Note 14 Pro", "Redmi Note 14", "Redmi 14C",
        "POCO F7 Pro", "POCO F7", "POCO X7 Pro"),
    "OPPO" to listOf("Find X9 Pro", "Find X9", "Find X8 Pro", "Find X8",
        "Reno 14 Pro", "Reno 14", "Reno 13", "A5 Pro", "A80"),
    "OnePlus" to listOf("OnePlus 15", "OnePlus 13", "OnePlus 13R", "OnePlus 13s",
        "OnePlus 12", "Nord 5", "Nord CE5", "Nord 4"),
    "Motorola" to listOf("Edge 60 Pro", "Edge 60", "Edge 50 Pro", "razr 60 ultra",
        "moto g86", "moto g85", "moto g56", "moto g55"),
    "Nothing" to listOf("Phone (3)", "Phone (3a) Pro", "Phone (3a)", "Phone (2a)",
        "Phone (2)", "CMF Phone 2 Pro", "CMF Phone 1"),
    "Altro" to listOf("Altro modello"),
)
@Composable
fun CometTile(size: Dp) {
    // Corner radius scales with the tile at 28% of its side, so a 64.dp tile gets about 17.9.dp
    // corners.
    val shape = RoundedCornerShape(size * 0.28f)
    Box(
        Modifier
            .size(size)
            .shadow(28.dp, shape, ambientColor = Blue, spotColor = Blue),
        contentAlignment = Alignment.Center,
    ) {
        CometLogo(size)
    }
}
