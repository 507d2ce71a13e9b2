/*
 * Shows the update progress screen only while the updater is downloading or installing, passing it
 * the release's version name and size.
 */
package com.syrilix.update

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
internal fun AnimatedVisibilityScope.UpdateProgressContent(
    texts: SheetTexts,
    update: State<CometUpdater.State>,
) {
    val state = update.value

    // Only these two states carry a release; every other state maps to null and renders nothing.
    val release = when (state) {
        is CometUpdater.State.Downloading -> state.release
        is CometUpdater.State.Installing  -> state.release
        else -> null
    }
    if (release == null) return

    // Installing always passes progress 1f, so the bar stays full after the download ends.
    SystemUpdateScreen(
        targetVersion      = release.versionName,
        totalSize          = release.size,
        progress           = if (state is CometUpdater.State.Downloading) state.progress else 1f,
        isInstalling       = state is CometUpdater.State.Installing,
        texts              = texts,
    )
}
