package com.syrilix.update

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Grid spans by kind: 6 and 7 (the fixed header items of a grid) take the whole line, any other
 * kind a single cell.
 */
class UpdateBannerLambda1(private val kind: Int) : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan = when (kind) {
        6, 7 -> GridItemSpan(scope.maxLineSpan)
        else -> GridItemSpan(1)
    }
}
