package com.syrilix.ui.glass

import androidx.compose.ui.graphics.Color

/** A tint color for a glass surface. */
class GlassTint(val color: Color) {

    override fun toString(): String {
        return "GlassTint(color=" + color.toString() + ")"
    }

    override fun hashCode(): Int {
        // Hashes the packed color, the same value equals compares, so equal tints hash alike.
        return color.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is GlassTint) {
            return false
        }
        val tint = other
        // Two tints are equal exactly when their packed color values match.
        if (color != tint.color) {
            return false
        }
        return true
    }
}
