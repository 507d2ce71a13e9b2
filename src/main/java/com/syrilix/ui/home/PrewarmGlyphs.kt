/*
 * Extracts glyphs from every non-null app icon; one failing icon doesn't stop the rest.
 */
package com.syrilix.ui.home

import com.syrilix.model.AppInfo
import com.syrilix.ui.components.ClearGlyphs

suspend fun prewarmGlyphs(
        list: List<AppInfo>
    ) {
        list.forEach {
            runCatching { it.icon?.let { icon -> ClearGlyphs.extract(icon) } }
        }
    }
