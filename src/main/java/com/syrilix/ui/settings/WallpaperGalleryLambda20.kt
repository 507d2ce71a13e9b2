package com.syrilix.ui.settings

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl

import com.syrilix.data.Wallpapers
import com.syrilix.ui.appwidget.AppWidgetPickerItems3
import com.syrilix.update.UpdateBannerLambda1

internal class WallpaperGalleryLambda20(
    private val flag1: Boolean,
    private val content1: () -> Unit,
    private val flag2: Boolean,
    private val function: (String?) -> Unit,
) : (LazyGridScope) -> Unit {
    override fun invoke(p1: LazyGridScope) {
        val lazyGrid = p1
        // These two fixed items come first, so a wallpaper's grid position is its list index plus
        // two.
        lazyGrid.item(
            span = UpdateBannerLambda1(6),
            content = ComposableLambdaImpl(
                ChooseSheetItemA(flag1, content1, flag2),
                true,
                -1137660493,
            ) as Function3<LazyGridItemScope, Composer?, Int?, Unit>,
        )
        lazyGrid.item(
            span = UpdateBannerLambda1(7),
            content = ComposableLambdaImpl(ChooseSheetItemB(0, flag2), true, 74624540)
                as Function3<androidx.compose.foundation.lazy.grid.LazyGridItemScope, androidx.compose.runtime.Composer?, Int, Unit>,
        )
        // The list is read once and shared by key, contentType and itemContent, so all three see
        // one list and count.
        val all = Wallpapers.all
        val wallpaperGalleryLambda28 = WallpaperGalleryLambda28(0)
        val count = all.size
        // Keys are wallpaper ids, which must be unique, because a lazy grid throws on duplicate
        // keys.
        lazyGrid.items(
            count = count,
            // key of the wallpaper at each index
            key = { index: Int -> wallpaperGalleryLambda28(index, all[index]) },
            contentType = AppWidgetPickerItems3(6, all) as Function1<Int, Any?>,
            itemContent = ComposableLambdaImpl(
                WallpaperGalleryChooseSheetIndexedItems4(
                    all,
                    function,
                    flag2,
                ),
                true,
                1229287273,
            ) as Function4<LazyGridItemScope, Int, Composer, Int?, Unit>,
        )
    }
}
