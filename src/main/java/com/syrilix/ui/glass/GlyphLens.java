package com.syrilix.ui.glass;

import java.util.WeakHashMap;

/** Cached glyph masks. The keys are weak, so an entry goes once its key is collected. */
public abstract class GlyphLens {
    /**
     * Raw type, so values come back as Object and need a cast.
     */
    public static final WeakHashMap masks = new WeakHashMap<>();
}
