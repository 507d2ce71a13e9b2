package com.syrilix.ui.components;

import android.content.ComponentName;
import android.content.Context;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import androidx.compose.ui.graphics.ImageBitmap;

/** Global icon context and a weakly keyed icon cache. */
public abstract class IconSource {
    public static volatile Context context;
    /**
     * Weak keys let entries drop once a key is unreachable; iterating still needs a manual lock on
     * the map.
     */
    public static final Map<ImageBitmap, ComponentName> map = Collections.synchronizedMap(new WeakHashMap<>());
}
