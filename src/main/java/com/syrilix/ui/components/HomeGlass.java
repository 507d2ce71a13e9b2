package com.syrilix.ui.components;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

/**
 * NeverEqualPolicy makes every set notify readers, even if the new value equals the old.
 */
public abstract class HomeGlass {
    /** Live glass state; null until set. */
    public static final ParcelableSnapshotMutableState state$delegate = AnchoredGroupPath.mutableStateOf(null,
            NeverEqualPolicy.INSTANCE$3);
}
