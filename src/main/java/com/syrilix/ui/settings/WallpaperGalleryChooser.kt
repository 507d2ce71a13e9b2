/*
 * Fills an animated-visibility slot with ChooseSheet and wires its callbacks to shared state.
 * Every callback clears the sheet state. The photo action first launches the picker for any image
 * type, and the preview action stores its start index in previewIndex.
 */
package com.syrilix.ui.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class WallpaperGalleryChooser(
    private val isIt: Boolean,
    private val allowPhotos: Boolean,
    private val photoPicker: androidx.activity.compose.ManagedActivityResultLauncher<String, android.net.Uri?>,
    private val sheet: androidx.compose.runtime.MutableState<String?>,
    private val previewIndex: androidx.compose.runtime.MutableState<Int?>,
) : @Composable (AnimatedVisibilityScope) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        ChooseSheet(
            isIt = isIt,
            allowPhotos = allowPhotos,
            onDismiss = remember { { sheet.value = null } },
            onPhoto = remember(photoPicker) {
                {
                    // The picker is launched before the sheet is cleared, and this lambda is
                    // remembered keyed on photoPicker, so a new launcher gives a new callback.
                    photoPicker.launch("image/*")
                    sheet.value = null
                }
            },
            onPreview = remember {
                { start ->
                    sheet.value = null
                    previewIndex.value = start
                }
            },
        )
    }
}
