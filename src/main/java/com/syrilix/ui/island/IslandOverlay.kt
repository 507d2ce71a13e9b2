package com.syrilix.ui.island

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext

/**
 * The island as the Control Center service's top overlay draws it: an [IslandModel] fed by
 * [IslandFeed] while shown, the window sized through [onBounds], and a tapped notification action
 * sent. While the island is switched off (comet_island "on") the window takes no room.
 */
@Composable
fun IslandOverlay(onBounds: (Int, Int, Int) -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val model = remember { IslandModel() }
    val feed = remember { IslandFeed(ctx, model) }
    DisposableEffect(feed) {
        feed.start(scope)
        onDispose { feed.stop() }
    }
    if (model.hidden && !model.calibrating) {
        SideEffect { onBounds(0, 0, 0) }
    } else {
        // The service moves the window's left edge to the reported left; the capsule is drawn from it.
        IslandUi(model, { left, width, height -> model.winLeft = left; onBounds(left, width, height) }, onNotifAction = { pi ->
            runCatching { pi.send() }
            model.expanded = false
            model.flash = null
        }, visible = true, controller = feed.controller)
    }
}
