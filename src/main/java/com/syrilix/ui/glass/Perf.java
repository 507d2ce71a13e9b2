package com.syrilix.ui.glass;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ParcelableSnapshotMutableIntState;

/** Process-wide quality level for glass surfaces, starting at 2. */
public abstract class Perf {
    /**
     * Snapshot state, so readers recompose when the level changes.
     */
    public static final ParcelableSnapshotMutableIntState level$delegate = AnchoredGroupPath.mutableIntStateOf(2);

    public static int getLevel() {
        return level$delegate.getIntValue();
    }
}
