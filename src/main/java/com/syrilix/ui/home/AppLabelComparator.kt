/*
 * Orders AppInfo entries alphabetically by label regardless of case, by comparing lowercased
 * labels.
 */
package com.syrilix.ui.home

import com.syrilix.model.AppInfo

class AppLabelComparator<T> : Comparator<AppInfo> {
    override fun compare(a: AppInfo, b: AppInfo): Int = compareValues(
        a.label.lowercase(),
        b.label.lowercase()
    )
}
