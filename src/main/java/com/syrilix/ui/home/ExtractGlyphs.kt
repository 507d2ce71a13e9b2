package com.syrilix.ui.home

import com.syrilix.model.AppInfo
import com.syrilix.ui.components.ClearGlyphs

private fun extractGlyphs(list: List<AppInfo>) {
    // Warm up glyph extraction for each icon; failures are ignored.
    for (info in list) {
        // runCatching keeps one failing icon from stopping the rest.
        runCatching { info.icon?.let { ClearGlyphs.extract(it) } }
    }
}
