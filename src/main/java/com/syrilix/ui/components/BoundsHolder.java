package com.syrilix.ui.components;

import androidx.compose.ui.layout.LayoutCoordinates;

/** Mutable holder so readers see the live bounds. */
public final class BoundsHolder {
    /**
     * Null until something assigns it; readers must handle null.
     */
    public LayoutCoordinates coords;
}
