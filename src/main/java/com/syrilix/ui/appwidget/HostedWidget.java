/*
 * An immutable value type of an id with a w and an h, where equality and hashing both use all
 * three fields.
 */
package com.syrilix.ui.appwidget;

public final class HostedWidget {
    public final int id;
    public final int w;
    public final int h;

    public HostedWidget(int id, int w, int h) {
        this.id = id;
        this.w = w;
        this.h = h;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HostedWidget)) {
            return false;
        }
        HostedWidget widget = (HostedWidget) o;
        if (id != widget.id) {
            return false;
        }
        if (w != widget.w) {
            return false;
        }
        return h == widget.h;
    }

    @Override
    public final int hashCode() {
        // Hashing folds the fields in order with a multiplier of 31; for id=1, w=2, h=3 it gives
        // (1*31+2)*31+3 = 1026.
        int hash = Integer.hashCode(id) * 31;
        int withW = (Integer.hashCode(w) + hash) * 31;
        return Integer.hashCode(h) + withW;
    }

    @Override
    public final String toString() {
        return "HostedWidget(id=" + id + ", w=" + w + ", h=" + h + ")";
    }
}
