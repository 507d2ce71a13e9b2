/*
 * Snapshot of the Wi-Fi, Bluetooth and airplane-mode on/off flags, as readConnectivity fills them.
 */
package com.syrilix.ui.control

data class Connectivity(
    val wifi: Boolean,
    val bluetooth: Boolean,
    val airplane: Boolean,
)
