/*
 * Holds one day's entry as four ints: a day index, a code, and max and min values. equals,
 * hashCode and toString all cover every field, so two points built from the same numbers compare
 * equal and hash alike.
 */
package com.syrilix.data;

public final class DayPoint {
    public final int code;
    public final int dayIndex;
    public final int maxC;
    public final int minC;

    public DayPoint(int dayIndex, int code, int maxC, int minC) {
        this.dayIndex = dayIndex;
        this.code = code;
        this.maxC = maxC;
        this.minC = minC;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DayPoint)) {
            return false;
        }
        DayPoint dayPoint = (DayPoint) other;
        // Fields are compared in constructor order, and the first mismatch returns false.
        if (this.dayIndex != dayPoint.dayIndex) {
            return false;
        }
        if (this.code != dayPoint.code) {
            return false;
        }
        if (this.maxC != dayPoint.maxC) {
            return false;
        }
        return this.minC == dayPoint.minC;
    }

    public final int hashCode() {
        // Folds the fields in the same order with multiplier 31, so equal points always share a
        // hash. For example, all fields at zero give 0, and dayIndex 1 with the rest at zero gives
        // 29791.
        return ((Integer.hashCode(this.dayIndex) * 31 + Integer.hashCode(this.code)) * 31 + Integer.hashCode(this.maxC)) * 31 + Integer.hashCode(this.minC);
    }

    public final String toString() {
        return "DayPoint(dayIndex=" + this.dayIndex + ", code=" + this.code + ", maxC=" + this.maxC + ", minC=" + this.minC + ")";
    }
}
