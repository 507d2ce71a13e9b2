package com.syrilix.ui.onboarding

import androidx.compose.runtime.Composable

/** Mock clock preview. */
private val lambda1: @Composable () -> Unit = ComposableSingletonsOnboardingNewLambda2.instance1

/** App-icon tile with a sparkle icon. */
private val lambda2: @Composable () -> Unit = ComposableSingletonsOnboardingNewLambda2.instance2

/** White back-arrow icon. */
val lambda_5: @Composable () -> Unit = ComposableSingletonsOnboardingNewLambda2.instance3
