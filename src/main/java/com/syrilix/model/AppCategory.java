/*
 * Fixed set of app categories, each carrying a display name identical to its constant's name.
 */
package com.syrilix.model;

public enum AppCategory {
    Communication("Communication"),
    Social("Social"),
    Media("Media"),
    Tools("Tools"),
    Google("Google"),
    Games("Games"),
    Other("Other");

    public final String displayName;

    AppCategory(String displayName) {
        this.displayName = displayName;
    }
}
