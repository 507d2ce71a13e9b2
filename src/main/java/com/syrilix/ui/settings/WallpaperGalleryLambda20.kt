/*
 * Fills a lazy grid with a photo picker cell, a text cell, then one cell for each entry of
 * Wallpapers.all. UpdateBannerLambda1 gives each of the first two cells its span using a separate
 * id. Wallpaper cells are keyed by item id through WallpaperGalleryLambda28 in mode 0.
 */
package com.syrilix.ui.settings

import androidx.compose.foundation.lazy.grid.LazyGridScope

import com.syrilix.data.Wallpapers
import com.syrilix.update.UpdateBannerLambda1

internal class WallpaperGalleryLambda20(
    private val flag1: Boolean,
    private val content1: () -> Unit,
    private val flag2: Boolean,
    private val function: (Int) -> Unit,
) : (LazyGridScope) -> Unit {
    override fun invoke(p1: LazyGridScope) {
        val lazyGrid = p1
        lazyGrid.item(
            span = UpdateBannerLambda1(6),
            content = PhotosPickerItem(flag1, content1, flag2),
        )
        lazyGrid.item(
            span = UpdateBannerLambda1(7),
            content = ChooseSheetText(flag2),
        )
        // The list reference is read once, so the count, the keys, the content types and the cells
        // all index the same list object.
        val all = Wallpapers.all
        val wallpaperGalleryLambda28 = WallpaperGalleryLambda28(0)
        val count = all.size
        val cell = WallpaperChooseSheetItem(all, function, flag2)
        // Keys must be unique across the grid. Two wallpapers with the same id would make the lazy
        // grid throw when it lays out the items.
        lazyGrid.items(
            count = count,
            // key of the wallpaper at each index
            key = { index: Int -> wallpaperGalleryLambda28(index, all[index]) },
            contentType = OptionPageContentTypeOf(OptionPageNoKey, all),
            itemContent = { index -> cell(this, index) },
        )
    }
}
