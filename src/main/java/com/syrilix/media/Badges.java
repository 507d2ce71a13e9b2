package com.syrilix.media;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

import kotlin.collections.EmptyMap;

public abstract class Badges {
    /**
     * Starts as an empty map, so readers see no counts until a map is written.
     */
    public static final ParcelableSnapshotMutableState counts$delegate = AnchoredGroupPath.mutableStateOf(EmptyMap.INSTANCE, NeverEqualPolicy.INSTANCE$3);
}
