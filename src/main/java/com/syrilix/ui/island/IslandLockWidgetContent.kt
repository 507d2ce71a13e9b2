/*
 * Shows a LockWidget as a fixed 64 dp, non-interactive preview, passing title, weather and isIt
 * through and null as its fourth argument.
 */
package com.syrilix.ui.island

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syrilix.data.WeatherState
import com.syrilix.ui.lock.LockWidget

@Composable
internal fun IslandLockWidgetContent(title: String, weather: WeatherState?, isIt: Boolean) {
    LockWidget(title, weather, isIt, null, Modifier.size(64.dp), interactive = false)
}
