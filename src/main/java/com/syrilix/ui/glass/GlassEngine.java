package com.syrilix.ui.glass;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

import com.syrilix.util.CrashLog;

import kotlin.ResultKt;

public abstract class GlassEngine {
    public static volatile Context app;
    public static int errors;
    public static final ParcelableSnapshotMutableState failed$delegate;
    public static final ParcelableSnapshotMutableState safe$delegate;
    public static final Handler main;

    static {
        Boolean b = Boolean.FALSE;
        NeverEqualPolicy policy = NeverEqualPolicy.INSTANCE$3;
        failed$delegate = AnchoredGroupPath.mutableStateOf(b, policy);
        safe$delegate = AnchoredGroupPath.mutableStateOf(b, policy);
        main = new Handler(Looper.getMainLooper());
    }

    /**
     * Reports a glass rendering error: the first one is written to the crash log, the
     * failed flag is raised on the main thread, and for the first few errors it is
     * cleared again after a delay so glass can retry.
     */
    public static void report(Throwable e) {
        // The flag is read here but raised only later on the main thread, so errors reported
        // before that post runs are still counted.
        if ((Boolean) failed$delegate.getValue()) {
            return;
        }
        Context app = GlassEngine.app;
        // Only the first error is logged, and only if an app context has been set.
        if (errors == 0 && app != null) {
            try {
                CrashLog.note(app, "Liquid Glass", e);
            } catch (Throwable e1) {
                ResultKt.createFailure(e1);
            }
        }
        errors++;
        Handler main = GlassEngine.main;
        main.post(() -> failed$delegate.setValue(Boolean.TRUE));
        // From the fifth error on, no reset is posted and glass stays failed: errors 1 to 4 each
        // clear the flag after 1.2 s, error 5 leaves it true.
        if (errors < 5) {
            main.postDelayed(() -> failed$delegate.setValue(Boolean.FALSE), 1200L);
        }
    }
}
