/*
 * Describes a lock-screen theme: names in two language variants, wallpaper and font keys, a float
 * stretch, an int weight, layout and widgets strings, and a long accentDot. The constructor does
 * not take slot and bottom; every instance gets "top" and "". equals, hashCode and toString cover
 * all stored fields. The hash and text form also fold in glass=true and stacked=false as
 * constants, which are identical for every instance.
 */
package com.syrilix.model;

public final class LockTheme {
    public final long accentDot;
    public final String bottom;
    public final String font;
    public final String id;
    public final String layout;
    public final String nameEn;
    public final String nameIt;
    public final String slot;
    public final float stretch;
    public final int weight;
    public final String wallpaper;
    public final String widgets;

    public LockTheme(String id, String nameIt, String nameEn, String wallpaper, String font, float stretch, int weight, String layout, String widgets, long accentDot) {
        this.id = id;
        this.nameIt = nameIt;
        this.nameEn = nameEn;
        this.wallpaper = wallpaper;
        this.font = font;
        this.stretch = stretch;
        this.weight = weight;
        this.layout = layout;
        this.widgets = widgets;
        this.accentDot = accentDot;
        // Because slot and bottom are fixed here, they never tell two themes apart, even though
        // equals and hashCode still include them.
        this.slot = "top";
        this.bottom = "";
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LockTheme)) {
            return false;
        }
        LockTheme lockTheme = (LockTheme) other;
        if (!this.id.equals(lockTheme.id)) {
            return false;
        }
        if (!this.nameIt.equals(lockTheme.nameIt)) {
            return false;
        }
        if (!this.nameEn.equals(lockTheme.nameEn)) {
            return false;
        }
        if (!this.wallpaper.equals(lockTheme.wallpaper)) {
            return false;
        }
        if (!this.font.equals(lockTheme.font)) {
            return false;
        }
        // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f. This
        // matches Float.hashCode, keeping equal themes on equal hashes.
        return Float.compare(this.stretch, lockTheme.stretch) == 0 && this.weight == lockTheme.weight && this.layout.equals(lockTheme.layout) && this.widgets.equals(lockTheme.widgets) && this.accentDot == lockTheme.accentDot && this.slot.equals(lockTheme.slot) && this.bottom.equals(lockTheme.bottom);
    }

    public final int hashCode() {
        // Folds the five leading string fields with multiplier 31. Any null among them throws
        // NullPointerException here, as it would in equals.
        int m = (((this.id.hashCode() * 31 + this.nameIt.hashCode()) * 31 + this.nameEn.hashCode()) * 31 + this.wallpaper.hashCode()) * 31 + this.font.hashCode();
        int m1 = (m * 31 + Float.hashCode(this.stretch)) * 31;
        // glass (true) and stacked (false) are fixed values that still take part in the hash
        int m2 = (((((m1 + Integer.hashCode(this.weight)) * 31 + Boolean.hashCode(true)) * 31 + Boolean.hashCode(false)) * 31 + this.layout.hashCode()) * 31 + this.widgets.hashCode()) * 31 + Long.hashCode(this.accentDot);
        m2 = (m2 * 31 + this.slot.hashCode()) * 31;
        // bottom is added last without a further multiply, which completes the same 31-fold
        // pattern used for the earlier fields.
        return this.bottom.hashCode() + m2;
    }

    public final String toString() {
        return "LockTheme(id=" + this.id + ", nameIt=" + this.nameIt + ", nameEn=" + this.nameEn + ", wallpaper=" + this.wallpaper + ", font=" + this.font + ", stretch=" + this.stretch + ", weight=" + this.weight + ", glass=true, stacked=false, layout=" + this.layout + ", widgets=" + this.widgets + ", accentDot=" + this.accentDot + ", slot=" + this.slot + ", bottom=" + this.bottom + ")";
    }
}
