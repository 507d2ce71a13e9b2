/*
 * Lists the four modes the island can be in.
 */
package com.syrilix.ui.island;

public enum IMode { IDLE, COMPACT, EXPANDED, CALIBRATE }
