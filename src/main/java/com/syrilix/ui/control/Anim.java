/*
 * Enumerates four animation kinds: Pulse, Ring, Spin and Fly, with no extra data.
 */
package com.syrilix.ui.control;

public enum Anim {
    Pulse,
    Ring,
    Spin,
    Fly
}
