package com.syrilix.ui.glass;

import androidx.compose.ui.graphics.Color;

/** A tint color for a glass surface. */
public final class GlassTint {
    public final long color;

    public GlassTint(long color) {
        this.color = color;
    }

    @java.lang.Override()
    public final java.lang.String toString() {
        return "GlassTint(color=" + Color.toString_impl(color) + ")";
    }

    @java.lang.Override()
    public final int hashCode() {
        int i = Color.$r8$clinit;
        // Hashes the raw packed color, the same value equals compares, so equal tints hash alike.
        return Long.hashCode(color);
    }

    @java.lang.Override()
    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GlassTint)) {
            return false;
        }
        GlassTint tint = (GlassTint) other;
        // Two tints are equal exactly when their packed color values match.
        if (!Color.equals_impl0(color, tint.color)) {
            return false;
        }
        return true;
    }
}
