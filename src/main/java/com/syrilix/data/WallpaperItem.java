/*
 * Describes one wallpaper entry: an id, titles and categories in two language variants, an int
 * resource value, and author and license strings. Equality, hash and text form each cover all
 * eight fields. Two items built from the same values therefore compare equal and collapse to one
 * entry in hash-based sets or maps.
 */
package com.syrilix.data;

public final class WallpaperItem {
    public final String author;
    public final String categoryEn;
    public final String categoryIt;
    public final String id;
    public final String license;
    public final int res;
    public final String titleEn;
    public final String titleIt;

    /**
     * Every string is dereferenced in equals and hashCode. A null passed here makes those methods
     * throw NullPointerException, so callers must supply non-null strings.
     */
    public WallpaperItem(String id, String titleIt, String titleEn, String categoryIt, String categoryEn, int res, String author, String license) {
        this.id = id;
        this.titleIt = titleIt;
        this.titleEn = titleEn;
        this.categoryIt = categoryIt;
        this.categoryEn = categoryEn;
        this.res = res;
        this.author = author;
        this.license = license;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WallpaperItem)) {
            return false;
        }
        WallpaperItem wallpaperItem = (WallpaperItem) other;
        // Strings are compared with equals, which is case-sensitive. Items that differ only in
        // letter case are distinct.
        if (!this.id.equals(wallpaperItem.id)) {
            return false;
        }
        if (!this.titleIt.equals(wallpaperItem.titleIt)) {
            return false;
        }
        if (!this.titleEn.equals(wallpaperItem.titleEn)) {
            return false;
        }
        if (!this.categoryIt.equals(wallpaperItem.categoryIt)) {
            return false;
        }
        if (!this.categoryEn.equals(wallpaperItem.categoryEn)) {
            return false;
        }
        if (this.res != wallpaperItem.res || !this.author.equals(wallpaperItem.author) || !this.license.equals(wallpaperItem.license)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Accumulates in the same field order as the constructor, multiplying by 31 at each step.
        // Because it uses exactly the fields that equals compares, the equals/hashCode contract
        // holds. The int arithmetic may overflow and wrap, which is harmless for a hash.
        int h = this.id.hashCode() * 31 + this.titleIt.hashCode();
        h = (h * 31 + this.titleEn.hashCode()) * 31 + this.categoryIt.hashCode();
        h = ((h * 31 + this.categoryEn.hashCode()) * 31 + Integer.hashCode(this.res)) * 31 + this.author.hashCode();
        return h * 31 + this.license.hashCode();
    }

    public final String toString() {
        return "WallpaperItem(id=" + this.id + ", titleIt=" + this.titleIt + ", titleEn=" + this.titleEn + ", categoryIt=" + this.categoryIt
                + ", categoryEn=" + this.categoryEn + ", res=" + this.res + ", author=" + this.author + ", license=" + this.license + ")";
    }
}
