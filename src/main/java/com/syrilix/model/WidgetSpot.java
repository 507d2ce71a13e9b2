/*
 * Identifies a widget position by page, row and column, with equals, hashCode and toString
 * covering all three ints. Equal positions can serve as the same key in hash-based maps and sets.
 */
package com.syrilix.model;

public final class WidgetSpot {
    public final int col;
    public final int page;
    public final int row;

    public WidgetSpot(int page, int row, int col) {
        this.page = page;
        this.row = row;
        this.col = col;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WidgetSpot)) {
            return false;
        }
        WidgetSpot widgetSpot = (WidgetSpot) other;
        if (this.page != widgetSpot.page) {
            return false;
        }
        if (this.row != widgetSpot.row) {
            return false;
        }
        return this.col == widgetSpot.col;
    }

    public final int hashCode() {
        // Folds page, row and column with multiplier 31. For example, page 1, row 2, col 3 gives
        // (1*31+2)*31+3 = 1026, and a different order of the same numbers gives a different hash.
        return (Integer.hashCode(this.page) * 31 + Integer.hashCode(this.row)) * 31 + Integer.hashCode(this.col);
    }

    public final String toString() {
        return "WidgetSpot(page=" + this.page + ", row=" + this.row + ", col=" + this.col + ")";
    }
}
