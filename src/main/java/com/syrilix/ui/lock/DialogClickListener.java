/*
 * Adapts a Kotlin no-argument function into a dialog click listener. Every button runs the same
 * action, because which is ignored.
 */
package com.syrilix.ui.lock;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Runs an action when a dialog button is clicked. */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    private final Function0<Unit> action;

    public DialogClickListener(Function0<Unit> action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        action.invoke();
    }
}
