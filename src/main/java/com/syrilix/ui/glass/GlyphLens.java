package com.syrilix.ui.glass;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Path;

import java.util.WeakHashMap;

/** Cached glyph masks. The keys are weak, so an entry goes once its key is collected. */
public abstract class GlyphLens {
    /**
     * Keyed by the glyph outline's path.
     */
    public static final WeakHashMap<Path, Mask> masks = new WeakHashMap<>();

    /** A glyph mask of w by h pixels and the shader that samples its bitmap. */
    public static final class Mask {
        /**
         * The fields are final, so a different size needs a new mask.
         */
        public final int w, h;
        public final float edge;
        public final BitmapShader bitmapShader;

        public Mask(int w, int h, float edge, Bitmap bitmap, BitmapShader bitmapShader) {
            this.w = w; this.h = h; this.edge = edge; this.bitmapShader = bitmapShader;
        }
    }
}
