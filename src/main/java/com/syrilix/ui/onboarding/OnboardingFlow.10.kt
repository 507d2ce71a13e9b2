package com.syrilix.ui.onboarding

import androidx.compose.runtime.MutableState

// Reads the boolean flag held by the theme step's state.
fun themeStepLambda258(state: MutableState<Boolean>): Boolean {
    // When called during composition, this read makes callers recompose on changes.
    return state.value
}
