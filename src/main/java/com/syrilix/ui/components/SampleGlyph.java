package com.syrilix.ui.components;

import androidx.compose.ui.graphics.vector.ImageVector;

/**
 * Holds an icon and two long values, stored as passed with no checks.
 */
public final class SampleGlyph {
    public final ImageVector icon;
    public final long top;
    public final long bottom;

    public SampleGlyph(ImageVector icon, long top, long bottom) {
        this.icon = icon;
        this.top = top;
        this.bottom = bottom;
    }
}
