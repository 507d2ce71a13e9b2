/*
 * Lists the icon styles with stored ids, titles and descriptions; fromId maps a stored id back,
 * falling back to LIQUID_GLASS when none matches.
 */
package com.syrilix.model

enum class IconStyle(
    val id: String,
    val title: String,
    val description: String,
) {
    LIQUID_GLASS(
        "liquid_glass",
        "Liquid Glass",
        "Clear glass: the wallpaper seen through the icon",
    ),
    SOLID(
        "solid",
        "Solid",
        "Flat, full colour, clean",
    );

    companion object {
        fun fromId(id: String): IconStyle =
            entries.firstOrNull { it.id == id } ?: LIQUID_GLASS
    }
}
