package com.syrilix.ui.settings;

import android.util.LruCache;
import androidx.compose.ui.graphics.ImageBitmap;

/** Bounded LRU cache of thumbnails. */
public abstract class ThumbCache {
    /**
     * This holds at most 60 entries, each counting as one, and evicts the least recently used.
     */
    public static final LruCache<Integer, ImageBitmap> map = new LruCache<>(60);
}
