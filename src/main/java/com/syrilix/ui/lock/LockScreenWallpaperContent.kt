package com.syrilix.ui.lock

import com.syrilix.ui.settings.WallpaperGallery

internal class LockScreenWallpaperContent(
    private val hasPin: Boolean,
    private val lockWall: String,
    private val isIt: Boolean,
    private val settings: com.syrilix.model.LauncherSettings,
    private val onWallpaper: (String) -> Unit,
    private val onWallpaperTo: (String, String) -> Unit,
    private val galleryDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val editingDelegate: androidx.compose.runtime.MutableState<Boolean>,
) : @androidx.compose.runtime.Composable androidx.compose.animation.AnimatedVisibilityScope.() -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke(scope: androidx.compose.animation.AnimatedVisibilityScope) {
        // The AnimatedVisibilityScope receiver is unused. Of the two close callbacks, only the
        // second also leaves editing mode.
        WallpaperGallery(
        lockWall,
        isIt,
        settings,
        onWallpaper,
        // закрыть галерею
        { galleryDelegate.value = false },
        // закрыть галерею и выйти из редактирования
        { galleryDelegate.value = false; editingDelegate.value = false },
        null,
        !hasPin,
        onPickTo = onWallpaperTo)
    }

}
