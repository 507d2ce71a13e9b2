package com.syrilix.ui.onboarding

/**
 * State's fields are all val; change progress by copying it.
 */
object OnboardingProgress {
    /** Snapshot of onboarding progress: the current step and the choices made so far. */
    data class State(
        val step: Int,
        val style: String?,
        val clear: Boolean,
        val homeMode: String?,
        val theme: String?,
        val lang: String?,
    )
}
