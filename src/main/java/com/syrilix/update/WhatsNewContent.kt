/*
 * Plays the update-complete splash for the release held in whatsNew, and draws nothing while that
 * value is null.
 */
package com.syrilix.update

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Composable
internal fun AnimatedVisibilityScope.WhatsNewContent(
    texts: SheetTexts,
    whatsNew: State<CometUpdater.Release?>,
    splashDone: MutableState<Boolean>,
) {
    // The splash's finish callback sets splashDone to true, which lets the caller react once the
    // splash has ended.
    whatsNew.value?.let { rel ->
        UpdateCompleteSplash(
            targetVersion = rel.versionName,
            kickerDone    = texts.kickerDone,
            onFinished    = { splashDone.value = true },
        )
    }
}
