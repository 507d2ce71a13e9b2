package com.syrilix.util

import android.hardware.biometrics.BiometricPrompt
import androidx.annotation.RequiresApi

/** The API 29 biometric calls, kept apart so older devices never load them. */
@RequiresApi(29)
object LauncherUtilsApiCompat {
    /** A passive biometric (face) unlocks without a further confirmation tap. */
    fun configureApi29(builder: BiometricPrompt.Builder) {
        builder.setConfirmationRequired(false)
    }
}
