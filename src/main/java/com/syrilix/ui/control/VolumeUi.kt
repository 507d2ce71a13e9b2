/*
 * Compose snapshot state for the edge volume panel, written by the service and read by the panel's
 * composables, so each write redraws whatever reads it.
 */
package com.syrilix.ui.control

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue

class VolumeUi {
    /**
     * Under neverEqualPolicy, assigning the same value again still counts as a change and notifies
     * readers.
     */
    var shown by mutableStateOf(false, neverEqualPolicy())
    var expanded by mutableStateOf(false, neverEqualPolicy())
    var level by mutableFloatStateOf(0.0f)
    var muted by mutableStateOf(false, neverEqualPolicy())
    var dragging by mutableStateOf(false, neverEqualPolicy())
    var dragLevel by mutableFloatStateOf(0.0f)
    var pulse by mutableIntStateOf(0)
    var bump by mutableIntStateOf(0)
    var bumpDir by mutableIntStateOf(1)
    /**
     * Set by placePanel: right is false only for the left edge, and turned is true for the top and
     * bottom edges, where the panel is drawn rotated.
     */
    var right by mutableStateOf(true, neverEqualPolicy())
    var turned by mutableStateOf(false, neverEqualPolicy())
}
