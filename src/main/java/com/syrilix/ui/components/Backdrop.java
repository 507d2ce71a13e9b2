package com.syrilix.ui.components;

import com.syrilix.ui.glass.CometGlassKt;
import com.syrilix.ui.glass.GlassState;

import kotlin.SynchronizedLazyImpl;

public abstract class Backdrop {
    public static final GlassState Heavy;

    static {
        // Touching the lazy delegate initialises GlassState first.
        SynchronizedLazyImpl frostLight = GlassState.frostLight$delegate;
        // Heavy is the frost built with the flag true, fixed once at class load.
        Heavy = CometGlassKt.frost(true);
    }
}
