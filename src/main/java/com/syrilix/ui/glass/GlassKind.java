package com.syrilix.ui.glass;

/** What kind of surface a glass effect is drawn on. */
public enum GlassKind {
    /**
     * Declaration order fixes each constant's ordinal, starting with Auto at 0.
     */
    Auto,
    Icon,
    Button,
    Bar,
    Dock,
    Card,
    Panel,
    Glyph;

    GlassKind() {
    }
}
