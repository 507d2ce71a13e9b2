/*
 * Enumerates four Bluetooth device kinds: buds, headphones, watch and speaker.
 */
package com.syrilix.ui.control;

public enum BtKind {
    BUDS,
    HEADPHONES,
    WATCH,
    SPEAKER
}
