package com.syrilix.ui.glass;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;

/** A glyph mask of w by h pixels and the shader that samples its bitmap. */
public final class GlyphLens$Mask {
    /**
     * The fields are final, so a different size needs a new mask.
     */
    public final int w, h;
    public final float edge;
    public final BitmapShader bitmapShader;

    public GlyphLens$Mask(int w, int h, float edge, Bitmap bitmap, BitmapShader bitmapShader) {
        this.w = w; this.h = h; this.edge = edge; this.bitmapShader = bitmapShader;
    }
}
