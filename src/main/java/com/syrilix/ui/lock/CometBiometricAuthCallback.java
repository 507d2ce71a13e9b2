/*
 * Turns biometric prompt outcomes into two callbacks: a success runs onOk, and most errors run
 * onFallback. A failed match calls neither, because onAuthenticationFailed is not overridden.
 */
package com.syrilix.ui.lock;

import android.hardware.biometrics.BiometricPrompt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CometBiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    private final Function0<Unit> onOk;
    private final Function0<Unit> onFallback;

    public CometBiometricAuthCallback(Function0<Unit> onOk, Function0<Unit> onFallback) {
        super();
        this.onOk = onOk;
        this.onFallback = onFallback;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Error code 10 is BiometricPrompt's user-cancel constant, so cancelling closes quietly.
        if (errorCode != 10) onFallback.invoke(); // not user-canceled
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        onOk.invoke();
    }
}
