package com.syrilix.ui.glass;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

import kotlin.ResultKt;
import kotlin.SynchronizedLazyImpl;
import kotlin.jvm.functions.Function0;

/**
 * Glass state of a surface: its kind, an optional image source, and the layer and
 * source coordinates it samples from.
 */
public final class GlassState {
    /**
     * May be null; when set, it supplies the image this surface samples.
     */
    public final Function0 image;
    public final ParcelableSnapshotMutableState layer$delegate;
    public final ParcelableSnapshotMutableState sourceCoords$delegate;
    public boolean ownsLayer;
    public final int kind;
    /**
     * Shared states, built once on first access: frostLight is kind 1 over the light wallpaper
     * blur, frostHeavy kind 2 over the heavy blur, overlayState kind 4 without an image.
     */
    public static final SynchronizedLazyImpl frostLight$delegate = ResultKt.lazy(new GlassState$$ExternalSyntheticLambda0(0));
    public static final SynchronizedLazyImpl frostHeavy$delegate = ResultKt.lazy(new GlassState$$ExternalSyntheticLambda0(13));
    public static final SynchronizedLazyImpl overlayState$delegate = ResultKt.lazy(new GlassState$$ExternalSyntheticLambda0(14));

    public GlassState(int kind, Function0 image) {
        this.kind = kind;
        this.image = image;
        layer$delegate = AnchoredGroupPath.mutableStateOf(null, NeverEqualPolicy.INSTANCE$3);
        sourceCoords$delegate = AnchoredGroupPath.mutableStateOf(null, NeverEqualPolicy.INSTANCE);
    }

    /**
     * Kind 0 with no image source.
     */
    public GlassState() {
        this(0, null);
    }
}
