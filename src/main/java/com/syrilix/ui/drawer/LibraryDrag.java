package com.syrilix.ui.drawer;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;
import androidx.compose.ui.geometry.Offset;

import kotlin.jvm.functions.Function2;

/** Drag from the app library: the dragged app, its position, and the callback run on drop. */
public abstract class LibraryDrag {
    /**
     * Called with the dropped app and the last drag position; while null, drops do nothing.
     */
    public static Function2 onDrop;
    public static final ParcelableSnapshotMutableState app$delegate;
    public static final ParcelableSnapshotMutableState pos$delegate;

    static {
        // NeverEqualPolicy makes every write notify readers, even when the same value is written
        // again.
        NeverEqualPolicy policy = NeverEqualPolicy.INSTANCE$3;
        app$delegate = AnchoredGroupPath.mutableStateOf(null, policy);
        pos$delegate = AnchoredGroupPath.mutableStateOf(new Offset(0L), policy);
    }

    public static void setOnDrop(Function2 fn) {
        LibraryDrag.onDrop = fn;
    }
}
