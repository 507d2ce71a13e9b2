package com.syrilix.ui.home

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.model.AppInfo
import com.syrilix.model.IconStyle
import com.syrilix.model.LauncherSettings
import com.syrilix.model.folders
import com.syrilix.ui.components.AppIconItem
import com.syrilix.ui.components.IconTile
import kotlin.math.absoluteValue

/**
 * One cell of the home grid: an app icon, a folder (a key with no app: its first four apps in a
 * glass tile, its name below), or nothing for an empty slot ("~"). While editing, icons wobble
 * with [jiggle] and a tap toggles the selection; [hidden] keeps the cell's place but draws
 * nothing (the dragged copy is drawn by the home screen).
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HomePageCell(
    key: String,
    app: AppInfo?,
    style: IconStyle,
    iconSizeDp: Int,
    showLabels: Boolean,
    editMode: Boolean,
    jiggle: State<Float>,
    selected: Boolean,
    hidden: Boolean,
    onTap: (Rect) -> Unit,
    onLongPress: (Rect) -> Unit,
    settings: LauncherSettings,
    apps: Map<String, AppInfo>,
) {
    if (key == "~") return
    val cell = Modifier.graphicsLayer { alpha = if (hidden) 0f else 1f }
    if (app != null) {
        AppIconItem(
            app = app,
            style = style,
            size = iconSizeDp,
            showLabel = showLabels,
            labelSize = settings.labelSizeSp,
            onClick = { onTap(Rect.Zero) },
            onLongClick = onLongPress,
            modifier = cell,
            selected = editMode,
            rotation = jiggle,
            onCheckClick = { onTap(Rect.Zero) },
            checked = selected,
            onBoundsClick = onTap,
            iconShape = settings.iconShape,
            variant = settings.iconTone,
        )
        return
    }
    // A folder: its first four apps in a 2x2 preview.
    val folder = folders(settings).firstOrNull { it.id == key } ?: return
    val members = folder.pkgs.mapNotNull { apps[it] }.take(4)
    val coords = remember { arrayOfNulls<LayoutCoordinates>(1) }
    val bounds = { coords[0]?.takeIf { it.isAttached }?.boundsInRoot() ?: Rect.Zero }
    Column(
        cell.graphicsLayer { rotationZ = if (editMode) jiggle.value * (if (key.hashCode() and 1 == 0) 1f else -1f) else 0f }
            .combinedClickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onLongClick = { onLongPress(bounds()) },
                onClick = { onTap(bounds()) },
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val size = iconSizeDp.dp
        val mini = size * 0.36f
        Column(
            Modifier.size(size).onGloballyPositioned { coords[0] = it }.liquidPanel(size * 0.225f),
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            for (row in members.chunked(2)) {
                Row(Modifier.width(size), horizontalArrangement = Arrangement.SpaceEvenly) {
                    for (a in row) IconTile(style, mini, icon = a.icon, iconShape = settings.iconShape, iconTone = settings.iconTone)
                    if (row.size == 1) Spacer(Modifier.size(mini))
                }
            }
        }
        if (showLabels) {
            Text(
                folder.name,
                modifier = Modifier.padding(top = 6.dp).width(size + 20.dp),
                color = Color.White.copy(.88f),
                fontSize = settings.labelSizeSp.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

/**
 * The page transition chosen in the home settings ("slide", "crossfade" or "tumble"), applied to
 * [page] from its distance to the pager's scroll position. Slide is the pager's own motion.
 */
fun GraphicsLayerScope.applyPageAnimation(kind: String, pagerState: PagerState, page: Int) {
    val offset = (pagerState.currentPage - page) + pagerState.currentPageOffsetFraction
    val d = offset.absoluteValue.coerceIn(0f, 1f)
    when (kind) {
        "crossfade" -> {
            // The page stays in place while the pager moves it, and fades against its neighbour.
            translationX = offset * size.width
            alpha = 1f - d
        }
        "tumble" -> {
            rotationZ = -offset * 12f
            scaleX = 1f - d * 0.15f
            scaleY = 1f - d * 0.15f
            alpha = 1f - d * 0.5f
        }
    }
}
