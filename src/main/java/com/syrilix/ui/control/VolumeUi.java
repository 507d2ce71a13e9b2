package com.syrilix.ui.control;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState;
import androidx.compose.runtime.ParcelableSnapshotMutableIntState;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

/**
 * Starts hidden, collapsed, unmuted and not dragging, at level 0, with right set true.
 */
public final class VolumeUi {
    public final ParcelableSnapshotMutableState shown$delegate;
    public final ParcelableSnapshotMutableState expanded$delegate;
    public final ParcelableSnapshotMutableFloatState level$delegate;
    public final ParcelableSnapshotMutableState muted$delegate;
    public final ParcelableSnapshotMutableState dragging$delegate;
    public final ParcelableSnapshotMutableFloatState dragLevel$delegate;
    public final ParcelableSnapshotMutableIntState pulse$delegate;
    public final ParcelableSnapshotMutableIntState bump$delegate;
    public final ParcelableSnapshotMutableIntState bumpDir$delegate;
    public final ParcelableSnapshotMutableState right$delegate;
    public final ParcelableSnapshotMutableState turned$delegate;

    public VolumeUi() {
        Boolean no = Boolean.FALSE;
        // NeverEqualPolicy makes each setValue notify readers, even when the value is unchanged.
        NeverEqualPolicy policy = NeverEqualPolicy.INSTANCE$3;
        shown$delegate = AnchoredGroupPath.mutableStateOf(no, policy);
        expanded$delegate = AnchoredGroupPath.mutableStateOf(no, policy);
        level$delegate = AnchoredGroupPath.mutableFloatStateOf(0.0F);
        muted$delegate = AnchoredGroupPath.mutableStateOf(no, policy);
        dragging$delegate = AnchoredGroupPath.mutableStateOf(no, policy);
        dragLevel$delegate = AnchoredGroupPath.mutableFloatStateOf(0.0F);
        pulse$delegate = AnchoredGroupPath.mutableIntStateOf(0);
        bump$delegate = AnchoredGroupPath.mutableIntStateOf(0);
        // bumpDir starts at 1, while pulse and bump start at 0.
        bumpDir$delegate = AnchoredGroupPath.mutableIntStateOf(1);
        right$delegate = AnchoredGroupPath.mutableStateOf(Boolean.TRUE, policy);
        turned$delegate = AnchoredGroupPath.mutableStateOf(no, policy);
    }

    public final boolean getDragging() {
        // Casts to Boolean and unboxes, so a null state value would throw here.
        return (Boolean) dragging$delegate.getValue();
    }

    public final boolean getMuted() {
        return (Boolean) muted$delegate.getValue();
    }

    public final boolean getShown() {
        return (Boolean) shown$delegate.getValue();
    }

    public final void setDragging(boolean dragging) {
        // Autoboxed to Boolean, which the getter's cast expects.
        dragging$delegate.setValue(dragging);
    }
}
