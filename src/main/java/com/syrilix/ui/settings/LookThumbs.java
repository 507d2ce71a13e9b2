/*
 * Process-wide LRU cache of at most 24 bitmaps, keyed by string.
 */
package com.syrilix.ui.settings;

import android.util.LruCache;
import androidx.compose.ui.graphics.ImageBitmap;

public abstract class LookThumbs {
    public static final LruCache<String, ImageBitmap> map = new LruCache<>(24);
}
