package com.syrilix.aod

import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import androidx.annotation.RequiresApi

/** The API 30 biometric calls, kept apart so older devices never load them. */
@RequiresApi(30)
object AodActivityApiCompat {
    fun canAuthenticate(manager: BiometricManager): Int =
        manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)

    fun configureApi30(builder: BiometricPrompt.Builder) {
        builder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
    }
}
