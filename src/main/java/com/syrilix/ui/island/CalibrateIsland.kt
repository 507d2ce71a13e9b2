package com.syrilix.ui.island

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Once the service is on, asks it to show the island in calibration mode. */
internal suspend fun calibrateIsland(ctx: Context, service: MutableState<Boolean>) {
    // The service state is read once. If it is off, nothing is sent and there is no retry.
    if (!service.value) return
    delay(300)
    runCatching {
        // setPackage limits delivery to receivers in this app, and any exception from sending is
        // swallowed.
        ctx.sendBroadcast(Intent("com.syrilix.ISLAND_CALIBRATE")
            .setPackage(ctx.packageName).putExtra("on", true))
    }
}
