/*
 * Shared lock flag held as a flow that starts false, plus two volatile switches. locked and
 * _locked refer to the same flow object.
 */
package com.syrilix.ui.lock;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class LockState {
public static MutableStateFlow getLocked() {
    return locked;
}

public static final MutableStateFlow _locked = StateFlowKt.MutableStateFlow(false);
public static final MutableStateFlow locked = _locked;
public static volatile boolean enabled;
public static volatile boolean editOnShow;

/** Locks the screen if the lock flow is enabled. */
public static void lock() {
    // When enabled is false this does nothing, and the flow value is left as it was.
    if (enabled) _locked.setValue(true);
}
}
