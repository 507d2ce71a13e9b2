/*
 * Names the two stages, lock and PIN, with no data attached.
 */
package com.syrilix.ui.lock;

public enum Stage { Lock, Pin }
