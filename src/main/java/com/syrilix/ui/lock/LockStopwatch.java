package com.syrilix.ui.lock;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableLongState;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

/** Shared stopwatch state. */
public abstract class LockStopwatch {
/**
 * These are static, so the whole process shares one stopwatch. It starts stopped, with startAt and
 * accumulated both 0.
 */
public static final ParcelableSnapshotMutableState running$delegate = AnchoredGroupPath.mutableStateOf(false, NeverEqualPolicy.INSTANCE$3);
public static final ParcelableSnapshotMutableLongState startAt$delegate = AnchoredGroupPath.mutableLongStateOf(0L);
public static final ParcelableSnapshotMutableLongState accumulated$delegate = AnchoredGroupPath.mutableLongStateOf(0L);

}
