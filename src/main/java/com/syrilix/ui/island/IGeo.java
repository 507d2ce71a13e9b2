/*
 * Holds a fixed snapshot of the island's center x, top, width and height, together with the screen
 * width and density they were measured against. Two snapshots are equal only when all six values
 * match, and hashing uses the same six fields.
 */
package com.syrilix.ui.island;

/** Island position and size, plus the screen width and density they were measured against. */
public final class IGeo {
    public final float cx;
    public final float top;
    public final float w;
    public final float h;
    public final float screenW;
    public final float density;

    public IGeo(float cx, float top, float w, float h, float screenW, float density) {
        this.cx = cx;
        this.top = top;
        this.w = w;
        this.h = h;
        this.screenW = screenW;
        this.density = density;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IGeo g)) return false;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==, so
        // equality agrees with Float.hashCode.
        return Float.compare(cx, g.cx) == 0 && Float.compare(top, g.top) == 0
                && Float.compare(w, g.w) == 0 && Float.compare(h, g.h) == 0
                && Float.compare(screenW, g.screenW) == 0 && Float.compare(density, g.density) == 0;
    }

    /**
     * Folds in the six fields in declaration order with the usual factor of 31.
     */
    @Override public int hashCode() {
        int result = Float.hashCode(cx);
        result = 31 * result + Float.hashCode(top);
        result = 31 * result + Float.hashCode(w);
        result = 31 * result + Float.hashCode(h);
        result = 31 * result + Float.hashCode(screenW);
        result = 31 * result + Float.hashCode(density);
        return result;
    }

    @Override public String toString() {
        return "IGeo(cx=" + cx + ", top=" + top + ", w=" + w + ", h=" + h
                + ", screenW=" + screenW + ", density=" + density + ")";
    }
}
