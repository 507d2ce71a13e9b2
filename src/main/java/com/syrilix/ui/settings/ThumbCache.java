package com.syrilix.ui.settings;

import android.util.LruCache;

/** Bounded LRU cache of thumbnails. */
public abstract class ThumbCache {
    /**
     * This holds at most 60 entries, each counting as one, and evicts the least recently used.
     */
    public static final LruCache map = new LruCache<>(60);
}
