/*
 * Suspends while DeviceProfile measures the device through the given context.
 */
package com.syrilix.ui.onboarding

import android.content.Context
import com.syrilix.data.DeviceProfile

private suspend fun measureDevice(ctx: Context) {
    DeviceProfile.measure(ctx)
}
