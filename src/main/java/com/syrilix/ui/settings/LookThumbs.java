package com.syrilix.ui.settings;

import android.util.LruCache;

public abstract class LookThumbs {
    /**
     * This holds at most 24 entries, each counting as one, and evicts the least recently used.
     */
    public static final LruCache map = new LruCache<>(24);
}
