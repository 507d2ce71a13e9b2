/*
 * Declares the two modes, Island and Ask, with no fields or behavior.
 */
package com.syrilix.ui.ai;

public enum Mode {
    Island,
    Ask
}
