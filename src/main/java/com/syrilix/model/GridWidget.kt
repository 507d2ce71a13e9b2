/*
 * Places a widget on one page's grid by start cell and span, and checks whether two placements
 * collide.
 */
package com.syrilix.model

data class GridWidget(
    val spec: WidgetSpec,
    val page: Int,
    val row: Int,
    val col: Int,
    val cols: Int,
    val rows: Int
) {
    fun overlaps(widget: GridWidget): Boolean {
        if (page != widget.page) return false
        // Spans are end-exclusive: row 0 with 2 rows and row 2 with 1 row only touch, so they
        // don't overlap.
        return !(row + rows <= widget.row ||
                 widget.row + widget.rows <= row ||
                 col + cols <= widget.col ||
                 widget.col + widget.cols <= col)
    }
}
