package com.syrilix.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Values are ARGB with alpha in the top byte. The L suffix keeps 0xFF3B82F6 a positive long;
 * as an int literal it would be negative.
 */
val CometAccent = Color(0xFF3B82F6L)
val CometDeepNavy = Color(0xFF0A0F1EL)

/** Parses a color string into a Color, falling back to CometAccent. */
fun parseAccent(hex: String?): Color {
    if (hex == null) {
        return CometAccent
    }
    // Any Throwable from parsing ends in the CometAccent fallback below, so this method never
    // throws. "#8B5CF6" parses, but "8B5CF6" without the hash does not.
    return runCatching { Color(android.graphics.Color.parseColor(hex)) }.getOrDefault(CometAccent)
}
val CometNavy = Color(0xFF121A2FL)
val CometNightBlue = Color(0xFF1A2744L)
/**
 * Alpha 0x28 is 40 of 255, about 16% opaque white. With alpha under 0x80 the int literal stays
 * positive, so no L is needed.
 */
val CometGlassBorder = Color(0x28FFFFFF)
val CometTextPrimary = Color(0xFFF1F5F9L)
val CometTextSecondary = Color(0xFF94A3B8L)
val CometInk = Color(0xFF050808L)
val CometAccentSoft = Color(0xFF60A5FAL)
/**
 * Alpha 0xF2 is 242 of 255, about 95% opaque.
 */
val CometMenu = Color(0xF2121919L)
val CometDanger = Color(0xFFFF6B6BL)
