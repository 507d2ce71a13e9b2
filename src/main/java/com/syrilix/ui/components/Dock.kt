/*
 * Lays out the given apps as one evenly spaced row on a liquid-glass background and renders each
 * one with AppIconItem. Each icon's callbacks close over its own app, so the caller's handlers
 * receive the AppInfo without doing any lookup. The caller owns all per-icon state (edit mode,
 * progress, selection, the hidden package and drop handling) and passes it in as parameters.
 */
package com.syrilix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.syrilix.model.AppInfo
import com.syrilix.model.IconStyle

import dev.liquidglass.compose.LiquidGlassProviderState

/**
 * A glass row of app icons, spaced evenly.
 */
@Composable
fun Dock(
    apps: List<AppInfo>,
    style: IconStyle,
    size: Int,
    scale: Float,
    editMode: Boolean,
    progress: State<Float>,
    onLaunch: (AppInfo) -> Unit,
    onLongPress: (AppInfo, Rect) -> Unit,
    onRemove: (AppInfo) -> Unit,
    modifier: Modifier = Modifier,
    shape: String = "squircle",
    variant: String = "default",
    glassState: LiquidGlassProviderState? = null,
    elevation: Dp? = null,
    hiddenPackage: String? = null,
    selectedPackages: Set<String> = emptySet(),
    onDrop: ((AppInfo, Rect) -> Unit)? = null
) {
    // The minimum height applies to the outer box, including the 14 dp padding added after the
    // glass, so the glass also covers the padding; for example, size 56 gives a row at least 80 dp
    // tall.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = (size + 24).dp)
            .liquidGlass(
                glassState,
                40.dp,
                22.dp,
                true
            )
            .padding(horizontal = 14.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Keying by packageName keeps each icon's composition state with its app when the list is
        // reordered or shrinks.
        apps.forEach { app ->
            key(app.packageName) {
                // An icon is selected when its package is in selectedPackages. When onDrop is
                // null, null is passed through rather than a no-op lambda.
                AppIconItem(
                    app,
                    style,
                    size,
                    false,
                    10,
                    { onLaunch(app) },
                    { rect -> onLongPress(app, rect) },
                    Modifier.graphicsLayer {
                        // the hidden app keeps its slot but is drawn invisible
                        alpha = if (app.packageName == hiddenPackage) 0f else 1f
                    },
                    editMode,
                    progress,
                    { onRemove(app) },
                    app.packageName in selectedPackages,
                    onDrop?.let { cb -> { rect: Rect -> cb(app, rect) } },
                    shape,
                    variant
                )
            }
        }
    }
}
