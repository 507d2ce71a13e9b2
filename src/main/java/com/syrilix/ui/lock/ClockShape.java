package com.syrilix.ui.lock;

import androidx.compose.ui.graphics.AndroidPath;

/**
 * Hours and minutes are kept as separate paths, and w and h give the size of the whole clock.
 */
public final class ClockShape {
    /** Hour and minute glyph outlines. */
    public final AndroidPath hours, minutes;
    /** Size of the outlined clock. */
    public final float w, h;

    public ClockShape(AndroidPath hours, AndroidPath minutes, float w, float h) {
        this.hours = hours;
        this.minutes = minutes;
        this.w = w;
        this.h = h;
    }
}
