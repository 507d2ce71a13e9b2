/*
 * Holds a fixed list of five rounded Material icons, each paired with two colors, for use as
 * sample glyphs.
 */
package com.syrilix.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.ChatBubble
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.ui.graphics.Color

/** Glifi di esempio, ognuno con due colori */
object SampleGlyphs {
    /**
     * Built once, when the object is first accessed; the list is read-only and keeps this order,
     * so positions in it stay stable.
     */
    val all: List<SampleGlyph> = listOf(
        SampleGlyph(Icons.Rounded.Call, Color(0xFF34D399), Color(0xFF059669)),
        SampleGlyph(Icons.Rounded.ChatBubble, Color(0xFF60A5FA), Color(0xFF2563EB)),
        SampleGlyph(Icons.Rounded.PhotoCamera, Color(0xFF9CA3AF), Color(0xFF4B5563)),
        SampleGlyph(Icons.Rounded.MusicNote, Color(0xFFFB7185), Color(0xFFE11D48)),
        SampleGlyph(Icons.Rounded.Language, Color(0xFFA78BFA), Color(0xFF7C3AED)),
    )
}
