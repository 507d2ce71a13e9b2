/*
 * Models the drawer's rows as a closed set of three section kinds, each exposing a title and an
 * app list, and all comparing by their property values.
 */
package com.syrilix.ui.drawer

import com.syrilix.model.AppCategory
import com.syrilix.model.AppInfo

/** A rendered section/row of the drawer. */
sealed class DrawerSection {
    abstract val title: String
    abstract val apps: List<AppInfo>

    class Suggestions(override val title: String, override val apps: List<AppInfo>) : DrawerSection() {
        // The subclass must match, so a Suggestions and a RecentlyAdded with the same title and
        // apps are never equal.
        override fun equals(other: Any?): Boolean =
            this === other || other is Suggestions && apps == other.apps && title == other.title

        override fun hashCode(): Int = apps.hashCode() * 31 + title.hashCode()

        override fun toString(): String = "Suggestions(apps=$apps, title=$title)"
    }

    class RecentlyAdded(override val title: String, override val apps: List<AppInfo>) : DrawerSection() {
        override fun equals(other: Any?): Boolean =
            this === other || other is RecentlyAdded && apps == other.apps && title == other.title

        override fun hashCode(): Int = apps.hashCode() * 31 + title.hashCode()

        override fun toString(): String = "RecentlyAdded(apps=$apps, title=$title)"
    }

    /**
     * Its generated equality also compares cat, and its constructor takes title after apps, unlike
     * the other two kinds.
     */
    data class Category(val cat: AppCategory, override val apps: List<AppInfo>, override val title: String) : DrawerSection()
}
