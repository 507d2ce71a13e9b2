/*
 * An immutable pair of used and total gigabytes, with value equality and a derived fill fraction
 * clamped for display.
 */
package com.syrilix.ui.components;

import kotlin.ranges.RangesKt;

public final class Usage {
    public final double usedGb;
    public final double totalGb;

    public Usage(double usedGb, double totalGb) {
        this.usedGb = usedGb;
        this.totalGb = totalGb;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Usage)) {
            return false;
        }
        Usage usage = (Usage) o;
        // Comparing with Double.compare makes NaN equal to NaN and treats 0.0 and -0.0 as
        // different.
        if (Double.compare(usedGb, usage.usedGb) != 0) {
            return false;
        }
        return Double.compare(totalGb, usage.totalGb) == 0;
    }

    public final float getFrac() {
        // For example, 3 of 12 gives 0.25, while 15 of 12 clamps to 1. A total of zero or below
        // returns 0, which avoids dividing by zero.
        return totalGb > 0.0 ? RangesKt.coerceIn((float) (usedGb / totalGb), 0.0F, 1.0F) : 0.0F;
    }

    @Override
    public final int hashCode() {
        int hash = Double.hashCode(usedGb) * 31;
        return Double.hashCode(totalGb) + hash;
    }

    @Override
    public final String toString() {
        return "Usage(usedGb=" + usedGb + ", totalGb=" + totalGb + ")";
    }
}
