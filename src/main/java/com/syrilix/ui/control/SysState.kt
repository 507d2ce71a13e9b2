/*
 * Holds one immutable snapshot of connectivity, rotation, ringer, battery and do-not-disturb
 * state.
 */
package com.syrilix.ui.control

data class SysState(
    val wifi: Boolean, val ssid: String?, val airplane: Boolean,
    val bluetooth: Boolean, val cellular: Boolean, val saver: Boolean,
    val autoRotate: Boolean, val ringer: Int, val battery: Int, val dnd: Boolean,
)
