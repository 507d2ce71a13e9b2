package com.syrilix.ui.lock;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

/** Shared clock state. */
public abstract class ClockStyle {
/** Digital style: colon on/off. */
public static final ParcelableSnapshotMutableState colon$delegate = AnchoredGroupPath.mutableStateOf(false, NeverEqualPolicy.INSTANCE$3);
}
