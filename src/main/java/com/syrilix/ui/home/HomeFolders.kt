/*
 * Draws a home-screen folder in two forms: a fixed grid of app icons that fits inside a widget,
 * and a full-screen overlay where the folder can be renamed, edited and filled. Both forms look up
 * `folder.pkgs` in the `apps` map and skip packages that have no entry. The overlay does not
 * change the folder itself. Renames, removals, additions, launches and closing all go out through
 * callbacks. Edit mode and the add sheet are reset whenever the folder id changes. The last
 * non-null folder is kept so the closing animation still has something to draw.
 * `suggestFolderName` picks a default name from the apps' packages or categories, and
 * `liquidPanel` is the glass style used for the "+" slot.
 */
package com.syrilix.ui.home

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syrilix.model.AppCategory
import com.syrilix.model.AppInfo
import com.syrilix.model.HomeFolder
import com.syrilix.model.IconStyle
import com.syrilix.ui.components.IconTile
import com.syrilix.ui.components.LocalWidgetsInteractive
import com.syrilix.ui.components.cellGlass
import com.syrilix.ui.components.liquidGlassSurface
import com.syrilix.ui.components.tr

// Folder shown as a home-screen widget: a grid of app tiles sized to the widget cells,
// with a 2x2 preview of the overflow apps in the last cell that opens the folder.
@Composable
fun FolderWidget(
    folder: HomeFolder,
    apps: Map<String, AppInfo>,
    widthCells: Int,
    heightCells: Int,
    style: IconStyle,
    iconShape: String,
    iconTone: String,
    modifier: Modifier = Modifier,
    onLaunch: (AppInfo) -> Unit,
    onOpen: () -> Unit,
) {
    // When this is false, neither the frame nor any tile gets a click handler, so the widget is
    // display-only.
    val interactive = LocalWidgetsInteractive.current
    // The result follows the order of `pkgs`. A package missing from `apps` is dropped, so the
    // widget can show fewer apps than the folder lists.
    val members = folder.pkgs.mapNotNull { apps[it] }
    // Widgets four or more cells wide get four columns. Anything narrower gets two.
    val cols = if (widthCells >= 4) 4 else 2
    // The row count is clamped to 1..4, so a height of zero or less still gives one row.
    val rows = heightCells.coerceIn(1, 4)
    val slots = cols * rows
    // Example: a 2x2 widget gives cols 2, rows 2 and slots 4. With 4 members, all four are shown.
    // With 6 members, only the first 3 are shown and the last cell is kept for the overflow
    // preview.
    val shown = if (members.size <= slots) members else members.take(slots - 1)
    // Overflow exists only when members outnumber the slots. It starts at index `slots - 1` and is
    // capped at four for the 2x2 preview, so 6 members in 4 slots give members 3, 4 and 5.
    val overflow = if (members.size <= slots) emptyList() else members.drop(slots - 1).take(4)
    // The frame's open handler is attached only when the widget is interactive. Tiles carry their
    // own handlers for their own area.
    val frame = modifier
        .cellGlass(null, 28.dp, 30.dp, 0.14f, false)
        .then(if (interactive) Modifier.clickable(onClick = onOpen) else Modifier)
    BoxWithConstraints(frame.padding(10.dp)) {
        // The tile is 86% of the smaller of the column width and the row height, so square tiles
        // fit both ways. Example: 300dp by 140dp with 4 columns and 2 rows gives min(75, 70) ×
        // 0.86 ≈ 60.2dp.
        val tile: Dp = minOf(maxWidth / cols, maxHeight / rows) * 0.86f
        Column(Modifier.fillMaxSize()) {
            for (r in 0 until rows) {
                // The weights split the height evenly across rows and the width evenly across
                // cells, whatever the number of apps.
                Row(Modifier.fillMaxWidth().weight(1f), verticalAlignment = Alignment.CenterVertically) {
                    for (c in 0 until cols) {
                        // Cells are numbered row-major, which matches the order of `shown`.
                        val i = r * cols + c
                        Box(Modifier.weight(1f).fillMaxHeight(), contentAlignment = Alignment.Center) {
                            when {
                                // When nothing overflows, `shown` holds every member, and cells
                                // past its end stay empty.
                                i < shown.size -> {
                                    val app = shown[i]
                                    IconTile(style, tile,
                                        modifier = if (interactive) Modifier
                                            .clip(RoundedCornerShape(tile * 0.25f))
                                            .clickable { onLaunch(app) }
                                        else Modifier,
                                        icon = app.icon, label = app.label,
                                        iconShape = iconShape, iconTone = iconTone)
                                }
                                // When overflow exists, `shown` has exactly `slots - 1` items, so
                                // the last index is never taken by the branch above.
                                i == slots - 1 && overflow.isNotEmpty() -> {
                                    // The mini icons are 44% of the tile, so two fit side by side
                                    // with space between them.
                                    val miniIcon = tile * 0.44f
                                    Column(
                                        Modifier.size(tile)
                                            .then(
                                                if (interactive) Modifier
                                                    .clip(RoundedCornerShape(tile * 0.25f))
                                                    .clickable(onClick = onOpen)
                                                else Modifier
                                            ),
                                        verticalArrangement = Arrangement.SpaceEvenly,
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        // `chunked(2)` gives at most two rows of two. For example,
                                        // three overflow apps become [a, b] and [c].
                                        for (row in overflow.chunked(2)) {
                                            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                                                for (app in row)
                                                    IconTile(style, miniIcon, icon = app.icon, iconShape = iconShape, iconTone = iconTone)
                                                // A lone icon would be centred by `SpaceEvenly`. The
                                                // spacer keeps it in the left column, under the icon
                                                // above it.
                                                if (row.size == 1) Spacer(Modifier.size(miniIcon))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows `folder` full-screen, or hides with an animation when `folder` is null. Tapping outside
 * the content saves a changed name and closes the overlay. The grid launches apps, or in edit mode
 * removes them. The add sheet passes the chosen packages to `onAddApps`.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FolderOverlay(
    folder: HomeFolder?,
    apps: Map<String, AppInfo>,
    candidates: List<AppInfo>,
    style: IconStyle,
    iconShape: String,
    iconTone: String,
    showLabels: Boolean,
    language: String,
    onLaunch: (AppInfo) -> Unit,
    onRename: (String) -> Unit,
    onRemoveApp: (String) -> Unit,
    onAddApps: (List<String>) -> Unit,
    onClose: () -> Unit
) {
    // Keyed on the folder id, so opening another folder, or closing (id becomes null), leaves edit
    // mode.
    var isEditing by remember(folder?.id) { mutableStateOf(false) }
    // This is kept as a `State` object so the same flag can be handed to `FolderAddContent` below,
    // while `addOpen` delegates to it here.
    val addOpenState = remember(folder?.id) { mutableStateOf(false) }
    var addOpen by addOpenState
    // This is not keyed. It is overwritten on every composition that has a non-null folder, so it
    // always holds the most recently shown one.
    val lastFolderState = remember { mutableStateOf<HomeFolder?>(null) }
    if (folder != null) lastFolderState.value = folder
    // Back closes the add sheet first, then edit mode, then the folder.
    if (folder != null) {
        // The handler is registered only while a folder is given, so back presses are not
        // intercepted once the overlay is closing or closed.
        BackHandler {
            when { addOpen -> addOpen = false; isEditing -> isEditing = false; else -> onClose() }
        }
    }
    // Entry fades in and springs up from 86% scale. Exit fades and shrinks to 90%, both within
    // 160ms.
    AnimatedVisibility(
        visible = folder != null,
        modifier = Modifier.fillMaxSize(),
        enter = fadeIn(tween(200)) + scaleIn(spring(dampingRatio = 0.8f, stiffness = 420f), initialScale = 0.86f),
        exit = fadeOut(tween(160)) + scaleOut(tween(160), targetScale = 0.9f)
    ) {
        // Rebinds folder as non-null for the content below. While closing, the last shown folder
        // is kept so the exit animation still has content to draw.
        val folder = folder ?: lastFolderState.value ?: return@AnimatedVisibility
        // Packages unknown to `apps` are left out of the grid, in the same way as in
        // `FolderWidget`.
        val members = folder.pkgs.mapNotNull { apps[it] }

        // This is a draft of the name, keyed on the folder id. It is not reset if `folder.name`
        // changes while the id stays the same.
        var name by remember(folder.id) { mutableStateOf(folder.name) }
        // This background takes every tap that inner handlers do not consume. It has no
        // indication, so no ripple appears.
        Box(
            Modifier.fillMaxSize()
                .liquidGlassSurface(null, 0.dp, 36.dp, Color(0xFF0E0E12), 0.4f, 0f, false)
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                    // The check compares the untrimmed draft, so "Work " against a saved "Work"
                    // still calls `onRename("Work")`. A blank draft is discarded and the overlay
                    // still closes.
                    if (name.isNotBlank() && name != folder.name) onRename(name.trim())
                    onClose()
                },
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                Modifier.fillMaxSize()
                    .statusBarsPadding()
                    .navigationBarsPadding()
                    .padding(horizontal = 30.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The content starts 16% of the available height below the status bar.
                Spacer(Modifier.fillMaxHeight(0.16f))

                // Title row: renaming is inline only; close happens by tapping outside.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // `onValueChange` keeps only the first 24 characters, so longer pasted text is
                    // cut.
                    BasicTextField(
                        value = name,
                        onValueChange = { name = it.take(24) },
                        modifier = Modifier.weight(1f),
                        textStyle = TextStyle(Color.White, 28.sp, FontWeight.SemiBold),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = { if (name.isNotBlank()) onRename(name.trim()) }),
                        singleLine = true,
                        cursorBrush = SolidColor(Color.White),
                    )
                    // The pill toggles edit mode. Its colours invert while editing, so the active
                    // state stands out.
                    Text(
                        if (isEditing) tr(language, "Done", "Fine", "Listo", "OK", "Fertig") else tr(language, "Edit", "Modifica", "Editar", "Modifier", "Bearbeiten"),
                        color = if (isEditing) Color.Black else Color.White,
                        fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                        modifier = Modifier
                            .clip(RoundedCornerShape(50))
                            .background(if (isEditing) Color.White else Color.White.copy(alpha = 0.16f))
                            .clickable { isEditing = !isEditing }
                            .padding(horizontal = 14.dp, vertical = 7.dp)
                    )
                }
                // This is the fixed gap between the title row and the app grid.
                Spacer(Modifier.height(26.dp))

                // Entries = apps, plus a trailing "Add" slot in edit mode.
                val entries: List<AppInfo?> = members + (if (isEditing) listOf(null) else emptyList())
                // The empty handler on the grid column takes taps that land in gaps between icons.
                // Without it, those taps would reach the background and close the folder.
                val gridInteraction = remember { MutableInteractionSource() }
                Column(
                    Modifier.heightIn(max = 560.dp)
                        .verticalScroll(rememberScrollState())
                        .clickable(interactionSource = gridInteraction, indication = null) {},
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Entries are laid out three per row. In edit mode the "+" slot falls into the
                    // last row, or starts a new one when the last row is full.
                    for (row in entries.chunked(3)) {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                            for (app in row) {
                                Column(Modifier.width(84.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                    Box {
                                        // A null entry is the "+" slot, which opens the add sheet.
                                        if (app == null) {
                                            Box(
                                                Modifier.size(68.dp)
                                                    .liquidPanel(17.dp)
                                                    .clickable { addOpen = true },
                                                contentAlignment = Alignment.Center
                                            ) {
                                                // The icon has no content description, only the plus
                                                // glyph.
                                                Icon(Icons.Rounded.Add, null, Modifier.size(30.dp), tint = Color.White)
                                            }
                                        } else {
                                            // A long press enters edit mode. While editing, a tap
                                            // does nothing, so apps are not launched by mistake.
                                            IconTile(style, 68.dp,
                                                modifier = Modifier
                                                    .clip(RoundedCornerShape(17.dp))
                                                    .combinedClickable(
                                                        onLongClick = { isEditing = true },
                                                        onClick = { if (!isEditing) onLaunch(app) }
                                                    ),
                                                icon = app.icon, label = app.label,
                                                iconShape = iconShape, iconTone = iconTone)
                                            // The remove badge is offset -6dp so it overhangs the
                                            // icon's top-left corner. It reports the app's package
                                            // name, not its label.
                                            if (isEditing) {
                                                Box(
                                                    Modifier.align(Alignment.TopStart).offset(x = (-6).dp, y = (-6).dp)
                                                        .size(22.dp).clip(CircleShape).background(Color(0xFFE5E5EA))
                                                        .clickable { onRemoveApp(app.packageName) },
                                                    contentAlignment = Alignment.Center
                                                ) { Box(Modifier.size(9.dp, 2.dp).background(Color(0xFF3A3A3C))) }
                                            }
                                        }
                                    }
                                    // The "+" slot never has a label, even when labels are on.
                                    if (showLabels && app != null)
                                        Text(app.label, color = Color.White, fontSize = 12.sp, textAlign = TextAlign.Center,
                                            maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 6.dp))
                                }
                            }
                            // The last row is padded with fixed-width spacers so `SpaceBetween`
                            // keeps the columns aligned. For example, a row of 2 gets 1 spacer.
                            repeat(3 - row.size) { Spacer(Modifier.width(84.dp)) }
                        }
                    }
                }
            }

            // Add-apps sheet drops up from the bottom when "+" is tapped.
            AnimatedVisibility(
                visible = addOpen,
                modifier = Modifier.align(Alignment.BottomCenter),
                enter = slideInVertically(spring(dampingRatio = 0.85f, stiffness = 420f)) { it } + fadeIn(),
                exit = slideOutVertically { it } + fadeOut()
            ) {
                // The `onAddApps` callback is wrapped so the sheet closes right after the chosen
                // packages are forwarded. `invoke()` runs in the scope of the constructed
                // `FolderAddContent`.
                with(FolderAddContent(language, candidates, style, iconShape, iconTone, { onAddApps(it); addOpen = false }, addOpenState)) {
                    invoke()
                }
            }
        }
    }
}

// Picks a default folder name from the apps it holds.
fun suggestFolderName(apps: List<AppInfo>, language: String): String {
    // Only Google apps → just "Google".
    if (apps.isNotEmpty() && apps.all { it.packageName.startsWith("com.google.") || it.packageName.startsWith("com.android.chrome") }) return "Google"
    // An empty list skips the Google check, gives no categories here, and ends at the generic
    // name.
    val cats = apps.map { it.category }.distinct()
    // A category name is used only when every app shares one category. Any category not listed
    // below falls through to the generic name.
    if (cats.size == 1) when (cats[0]) {
        // "Social" is returned unchanged for every language.
        AppCategory.Social -> return "Social"
        AppCategory.Communication -> return tr(language, "Chat", "Messaggi", "Mensajes", "Messages", "Nachrichten")
        AppCategory.Media -> return tr(language, "Media", "Media", "Multimedia", "Médias", "Medien")
        AppCategory.Tools -> return tr(language, "Tools", "Strumenti", "Herramientas", "Outils", "Werkzeuge")
        AppCategory.Games -> return tr(language, "Games", "Giochi", "Juegos", "Jeux", "Spiele")
        else -> {}
    }
    // This is the name used for mixed categories, an empty list or an unlisted category.
    return tr(language, "Folder", "Cartella", "Carpeta", "Dossier", "Ordner")
}

// Rounded glass panel: a soft vertical white fill behind the content and a 1.5dp
// gradient rim drawn over it, brightest at the top-left corner.
fun Modifier.liquidPanel(corner: Dp): Modifier =
    this.clip(RoundedCornerShape(corner))
        .drawBehind {
            // The fill uses the full corner radius, so it matches the clip above.
            val r = corner.toPx()
            drawRoundRect(
                brush = Brush.verticalGradient(
                    0f to Color.White.copy(alpha = 0.26f),
                    0.5f to Color.White.copy(alpha = 0.15f),
                    1f to Color.White.copy(alpha = 0.18f),
                ),
                cornerRadius = CornerRadius(r, r)
            )
        }
        .drawWithContent {
            // The content is drawn first, so the rim is painted over it.
            drawContent()
            val r = corner.toPx()
            // The stroke is 1.5dp, converted to pixels at the current density.
            val stroke = 1.5.dp.toPx()
            // The diagonal gradient is bright at both ends (alpha 0.85 at top-left, 0.60 at
            // bottom-right) and faint in the middle.
            val brush = Brush.linearGradient(
                0f to Color.White.copy(alpha = 0.85f),
                0.35f to Color.White.copy(alpha = 0.14f),
                0.65f to Color.White.copy(alpha = 0.08f),
                1f to Color.White.copy(alpha = 0.60f),
                start = Offset(0f, 0f),
                end = Offset(size.width, size.height)
            )
            // A stroke is centred on its path. Insetting by half the width keeps the whole rim
            // inside the clipped bounds, and shrinking the radius by the same amount keeps the
            // corners concentric. For example, at a density of 2, the stroke is 3px wide and the
            // inset is 1.5px.
            val half = stroke / 2
            drawRoundRect(
                brush = brush,
                topLeft = Offset(half, half),
                size = Size(size.width - stroke, size.height - stroke),
                cornerRadius = CornerRadius(r - half, r - half),
                style = Stroke(width = stroke)
            )
        }
