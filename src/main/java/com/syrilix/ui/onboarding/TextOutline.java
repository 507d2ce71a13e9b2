/*
 * Pairs a glyph outline path with its width and height.
 */
package com.syrilix.ui.onboarding;

import androidx.compose.ui.graphics.AndroidPath;

public final class TextOutline {
    /** Glyph outline of the text. */
    public final AndroidPath path;
    public final float w;
    public final float h;

    /**
     * Takes width and height before the path, not in field order.
     */
    public TextOutline(float w, float h, AndroidPath path) {
        this.path = path;
        this.w = w;
        this.h = h;
    }
}
