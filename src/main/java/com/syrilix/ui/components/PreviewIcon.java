package com.syrilix.ui.components;

import androidx.compose.ui.graphics.ImageBitmap;

/**
 * An app icon bitmap paired with the sample glyph shown in the preview.
 */
public final class PreviewIcon {
    public final ImageBitmap bitmap;
    public final SampleGlyph sample;

    /**
     * Both fields are set once here, and neither is checked for null.
     */
    public PreviewIcon(ImageBitmap bitmap, SampleGlyph sample) {
        this.bitmap = bitmap;
        this.sample = sample;
    }
}
