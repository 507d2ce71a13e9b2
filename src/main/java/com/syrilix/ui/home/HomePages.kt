/*
 * Lays out the launcher's Home screen as horizontal pages, each with a band of packed widgets at
 * the top and a slice of the icon grid below. HomePages derives all sizes from its constraints and
 * the settings. It splits the widget list into per-page bands, gives each page an icon capacity
 * from the space left, and has paginate cut the controller's icon list into pages. The same
 * numbers are pushed into the HomeDragController on every composition, so drag handling outside
 * this composable agrees with what is drawn. Every widget goes through EditableWidget, which adds
 * the edit-mode remove, reorder, stack, move and corner-resize controls and reports changes
 * through callbacks. WidgetStack pages vertically through the members of a stacked slot.
 */
package com.syrilix.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.syrilix.data.WeatherState
import com.syrilix.media.NowPlayingController
import com.syrilix.media.NowPlayingState
import com.syrilix.model.AppInfo
import com.syrilix.model.IconStyle
import com.syrilix.model.LauncherSettings
import com.syrilix.model.WidgetSpec
import com.syrilix.model.effectiveWidgets
import com.syrilix.model.packWidgets
import com.syrilix.model.splitWidgetPages
import com.syrilix.model.stackMembers
import com.syrilix.ui.appwidget.AppWidgetStore
import com.syrilix.ui.components.widgetGlass
import dev.liquidglass.compose.LiquidGlassProviderState
import kotlinx.coroutines.launch
import kotlin.math.round

/** Partitions [list] into pages given per-page capacities [caps] (fallback [capN]);
 *  always yields at least one page and at least [minPages] pages. */
private fun paginate(list: List<String>, caps: List<Int>, capN: Int, minPages: Int): List<List<String>> {
    // Pages are built one at a time, and caps is indexed by the page about to be added. Page n
    // uses caps[n], and any page past the end of caps falls back to capN.
    val out = ArrayList<List<String>>()
    var s = 0
    // The three conditions force at least one page, even for an empty list, and at least minPages,
    // padding with empty pages. Example: 10 items with caps [4, 8], capN 12 and minPages 3 give
    // pages of 4, 6 and 0 items; the third exists only to reach minPages.
    while (s < list.size || out.isEmpty() || out.size < minPages) {
        // coerceAtLeast(1) makes every step advance, so a zero or negative capacity cannot stall
        // the loop while items remain.
        val cap = (caps.getOrNull(out.size) ?: capN).coerceAtLeast(1)
        // The end is clamped to the list size, so the last filled page may hold fewer items than
        // its capacity.
        val e = (s + cap).coerceAtMost(list.size)
        // toList turns the subList view into a list of its own for the page.
        out.add(list.subList(s.coerceAtMost(list.size), e).toList())
        s = e
    }
    return out
}

/**
 * The Home pages: a horizontal pager where every page shows its widget band on top
 * and its slice of the icon grid below, followed by a strip with page dots. The
 * page geometry is pushed into [ctl] so the drag overlay and hit test can use it.
 */
@Composable
fun HomePages(
    ctl: HomeDragController,
    apps: Map<String, AppInfo>,
    style: IconStyle,
    settings: LauncherSettings,
    editMode: Boolean,
    jiggle: State<Float>,
    selected: Set<String>,
    onToggleSelect: (String) -> Unit,
    onLaunch: (AppInfo) -> Unit,
    onLongPress: (AppInfo, Rect) -> Unit,
    nowPlaying: NowPlayingState,
    musicController: NowPlayingController,
    onEnableMusic: () -> Unit,
    weatherState: WeatherState,
    onRequestWeather: () -> Unit,
    onWidgetsChange: (List<WidgetSpec>) -> Unit,
    onWidgetRemove: (String) -> Unit,
    onLaunchAt: (AppInfo, Rect) -> Unit,
    hazeState: LiquidGlassProviderState? = null,
    suggested: List<String> = emptyList(),
    onOpenSearch: () -> Unit = {},
    // A folder icon was tapped.
    onOpenFolder: (String) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val context = LocalContext.current
    // BoxWithConstraints exposes maxWidth and maxHeight. Every size below is derived from them, so
    // the layout follows whatever space the caller gives it.
    BoxWithConstraints(modifier) {
        val stripH = 30.dp                     // page-dot strip under the pager
        val pageH = maxHeight - stripH
        // Columns are clamped to 4..6 whatever the setting holds.
        val cols = settings.columns.coerceIn(4, 6)
        val sidePad = 18.dp
        // Example: 400dp wide with 4 columns gives (400 - 36) / 4 = 91dp per cell.
        val cellW = (maxWidth - sidePad * 2) / cols
        val iconSizeDp = settings.iconSizeDp
        // These are dp added to the row height for the label area, not a count of lines.
        val labelLines = if (settings.showLabels) 24 else 4
        // Spacing is clamped to 8..40 first. Example: 56dp icons with labels and spacing 16 give
        // 56 + 24 + 16 + 10 = 106dp per row.
        val rowH = (iconSizeDp + labelLines + settings.verticalSpacingDp.coerceIn(8, 40) + 10).dp
        val gridTop = 8.dp
        // Hosted app widgets follow the built-in ones, keyed "aw_<id>" as HostedAppWidget reads
        // them; one already stacked in the layout is not shown twice.
        val laid = effectiveWidgets(settings)
        // Collects the ids already claimed by a laid-out entry, including the members that
        // stackMembers reports for stacked slots.
        val inLaid = laid.flatMap { stackMembers(it.id) }.toSet()
        val widgets = laid + AppWidgetStore.widgets.map { WidgetSpec("aw_${it.id}", it.w, it.h) }.filter { it.id !in inLaid }
        val widgetPadH = 16.dp          // gap between widget rows and at the band edges
        val widgetCellH = 76.dp         // height of one widget row
        // Example with 91dp cells in 4 columns: 364 - 16 = 348dp full width. halfW is then (348 -
        // 16) / 2 = 166dp, so two half widgets plus one gap fill the band.
        val contentW = (cellW * cols) - widgetPadH      // full widget width
        val halfW = (contentW - widgetPadH) / 2         // half-width widget
        val gridH = pageH - gridTop
        // widget rows per page, always leaving room for at least one icon row
        val maxWidgetRows = ((gridH - rowH - 8.dp) / (widgetCellH + widgetPadH)).toInt().coerceAtLeast(1)

        // Example: 800dp tall leaves pageH 770 and gridH 762. With 106dp rows, (762 - 106 - 8) /
        // 92 floors to 7 widget rows per page. The split is recomputed only when the widget list
        // or that row limit changes; each page result pairs the placed widgets with their row
        // count.
        val widgetPages = remember(widgets, maxWidgetRows) {
            splitWidgetPages(widgets, maxWidgetRows).map { packWidgets(it) }
        }
        // Gives the height of a widget spanning this many rows, including the gaps between them: 2
        // rows give 76 + 76 + 16 = 168dp. EditableWidget recovers the row gap from this same
        // formula.
        fun spanH(rows: Int) = widgetCellH * rows + widgetPadH * (rows - 1)
        // Each page reserves only the height its own widgets need above the grid.
        val pageTopDp = widgetPages.map { (placed, rows) ->
            if (placed.isEmpty()) 0.dp else spanH(rows) + widgetPadH + 8.dp
        }
        // Fallback capacity for pages past the widget pages.
        val cellsPerRow = cols * (gridH / rowH).toInt().coerceIn(2, 8)
        // A widget page's icon capacity is the whole rows that fit below its band, at least one,
        // times cols. Example: a 2-row band reserves 168 + 16 + 8 = 192dp, so (762 - 192) / 106
        // floors to 5 rows, which is 20 icons with 4 columns. A page without widgets reserves
        // nothing.
        val pageCaps = pageTopDp.map { top ->
            ((gridH - top) / rowH).toInt().coerceAtLeast(1) * cols
        }
        // The first page's capacity and top feed the controller's cap0 and page0TopPx. With no
        // widget pages they fall back to zero top and cellsPerRow, a per-page count: cols times
        // the rows that fit, clamped to 2..8, so 7 × 4 = 28 in the example.
        val row0 = pageCaps.firstOrNull() ?: cellsPerRow
        val top0 = pageTopDp.firstOrNull() ?: 0.dp

        // push the geometry into the controller each composition — the top-level
        // drag overlay + hit test read it.
        SideEffect {
            // SideEffect runs after every successful composition, so the controller always holds
            // the latest layout. Values are converted to pixels with the current density for use
            // against pointer positions. edgePx is a fixed 40dp band.
            ctl.cols = cols
            ctl.cap0 = row0
            ctl.capN = cellsPerRow
            ctl.pageCaps = pageCaps
            ctl.pageTopsPx = pageTopDp.map { with(density) { it.toPx() } }
            ctl.page0TopPx = with(density) { top0.toPx() }
            ctl.gridTopPx = with(density) { gridTop.toPx() }
            ctl.cellWpx = with(density) { cellW.toPx() }
            ctl.rowHpx = with(density) { rowH.toPx() }
            ctl.sidePadPx = with(density) { sidePad.toPx() }
            ctl.edgePx = with(density) { 40.dp.toPx() }
        }

        val gridList = ctl.gridList()
        // The icon list comes from the controller, so a drag that reorders it repaginates here.
        // Passing widgetPages.size as minPages gives every widget band a page even when no icons
        // are left for it. pageCaps is a key, and its length follows the widget page count.
        val pages = remember(gridList, pageCaps, cellsPerRow) {
            paginate(gridList, pageCaps, cellsPerRow, widgetPages.size)
        }
        // The page count is read through a lambda, so the pager follows pages.size as the icon and
        // widget lists change.
        val pagerState = rememberPagerState(pageCount = { pages.size })

        // keep the controller's page in sync with the pager.
        SideEffect { ctl.currentPage = pagerState.currentPage }

        // While a drag hovers near a page edge, scroll to the adjacent page.
        val edge = ctl.edge; val dragPkg = ctl.dragPkg
        // Keyed on the hover edge and the dragged package, so the effect restarts, cancelling any
        // running scroll, whenever either changes. What happens at an edge is left to
        // scrollToEdge.
        LaunchedEffect(edge, dragPkg) {
            ctl.scrollToEdge(pagerState)
        }

        val pageAnimation = settings.pageAnimation
        Column(Modifier.fillMaxSize()) {
            // beyondViewportPageCount = 1 keeps one page on each side composed, so the
            // neighbouring page is already laid out when a drag scrolls onto it. The bounds
            // recorded in root coordinates give the drag code the pager's on-screen rectangle.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.weight(1f).fillMaxWidth()
                    .onGloballyPositioned { ctl.pagerRect = it.boundsInRoot() },
                beyondViewportPageCount = 1,
            ) { page ->
                val top = pageTopDp.getOrNull(page) ?: 0.dp
                // A page past the computed lists gets no cells, no widgets and a zero top instead
                // of failing.
                val cells = pages.getOrNull(page) ?: emptyList()
                val placed = widgetPages.getOrNull(page)?.first ?: emptyList()
                // Widgets 4 or more columns wide take the full band width and all others half;
                // height comes from spanH. A 2×1 widget is therefore 166 by 76dp in the example.
                val sizeFor: (Int, Int) -> DpSize = { w, h ->
                    DpSize(if (w >= 4) contentW else halfW, spanH(h))
                }
                // The graphics layer applies the transition chosen in settings to this page as the
                // pager scrolls.
                Box(Modifier.fillMaxSize().graphicsLayer { applyPageAnimation(pageAnimation, pagerState, page) }) {
                    // widget band at the top of the page, each widget at its packed row and column;
                    // keyed by id so a widget keeps its own state (a hosted one its view) when
                    // another goes
                    Box(Modifier.padding(start = sidePad + widgetPadH / 2, top = gridTop)) {
                        for (pw in placed) key(pw.spec.id) {
                            val spec = pw.spec
                            // Gives the position in the full widget list across all pages, or -1
                            // if absent. Move, stack and the arrow states all work on this index,
                            // not on the page.
                            val index = widgets.indexOfFirst { it.id == spec.id }
                            // A hosted widget is removed and resized through its store.
                            val hostedId = if (spec.id.startsWith("aw_")) spec.id.removePrefix("aw_").toIntOrNull() else null
                            // unitPx is one widget row plus its gap, the step that EditableWidget
                            // snaps heights to. The offset uses the packed row and col / 2
                            // half-width steps: col 0 or 1 sits at the left edge, and col 2 or 3
                            // sits one half width plus a gap to the right.
                            EditableWidget(
                                editMode = editMode,
                                jiggle = jiggle,
                                spec = spec,
                                unitPx = with(density) { (widgetCellH + widgetPadH).toPx() },
                                baseSize = sizeFor(spec.w, spec.h),
                                sizeFor = sizeFor,
                                anchorRight = false,
                                modifier = Modifier.offset(
                                    x = (halfW + widgetPadH) * (pw.col / 2),
                                    y = (widgetCellH + widgetPadH) * pw.row,
                                ),
                                onRemove = { if (hostedId != null) AppWidgetStore.remove(context, hostedId) else onWidgetRemove(spec.id) },
                                onResize = { w, h ->
                                    if (hostedId != null) AppWidgetStore.resize(context, hostedId, w, h)
                                    else onWidgetsChange(widgets.map { if (it.id == spec.id) it.copy(w = w, h = h) else it })
                                },
                                onMove = { dir ->
                                    val to = index + dir
                                    if (index >= 0 && to in widgets.indices) {
                                        // removeAt runs before add, so the widget is taken out and
                                        // reinserted at to, swapping it with its neighbour.
                                        // Example: index 2 with dir -1 removes item 2 and inserts
                                        // it at 1. With dir +1 it is inserted at 3 in the
                                        // shortened list, after the old item 3. The check above
                                        // rejects -1 and moves past either end.
                                        onWidgetsChange(widgets.toMutableList().apply { add(to, removeAt(index)) })
                                    }
                                },
                                canMoveUp = index > 0,
                                canMoveDown = index >= 0 && index < widgets.lastIndex,
                                onDrop = { _, _ -> },
                                // Stacks this widget with the next one: one slot that pages
                                // through both ("a+b").
                                onStack = if (editMode && index >= 0 && index < widgets.lastIndex) {
                                    {
                                        // Example: [a, b, c] stacked at index 0 becomes [a+b, c],
                                        // and the slot keeps the first widget's size.
                                        val next = widgets[index + 1]
                                        // Removing index + 1 before setting index leaves the
                                        // position being set unchanged.
                                        onWidgetsChange(widgets.toMutableList().apply {
                                            removeAt(index + 1)
                                            set(index, spec.copy(id = spec.id + "+" + next.id))
                                        })
                                    }
                                } else null,
                                content = homeWidgetSlot(pw, editMode) { id, w, h ->
                                    // Glass card wraps the WIDGET (one card around the whole widget).
                                    val glass = if (settings.glassMode) Modifier.widgetGlass(
                                        hazeState, 28.dp, settings.blurRadiusDp.dp, settings.widgetClarity,
                                    ) else null
                                    // WidgetBody returns a composable that is called at once with
                                    // the span the slot passes in. glass is null when glass mode
                                    // is off, so no card is drawn.
                                    WidgetBody(
                                        id, weatherState, settings.language, w, h, onRequestWeather,
                                        Modifier.fillMaxSize(), glass, LocalContext.current, settings,
                                        suggested, apps, style, onLaunch, onOpenSearch, onOpenFolder,
                                        nowPlaying, musicController, onEnableMusic, editMode,
                                    )()
                                },
                            )
                        }
                    }
                    // icon grid below the widget band
                    cells.forEachIndexed { i, key ->
                        val app = apps[key]
                        // Cell i sits in column i % cols and row i / cols, pushed down past the
                        // page's widget band. Example: i = 5 with 4 columns, 91dp cells, 106dp
                        // rows and a 192dp band lands at x = 18 + 91 = 109dp and y = 8 + 192 + 106
                        // = 306dp.
                        Box(
                            Modifier
                                .offset(x = sidePad + cellW * (i % cols), y = gridTop + top + rowH * (i / cols))
                                .size(cellW, rowH),
                            contentAlignment = Alignment.TopCenter,
                        ) {
                            // hidden is true for the cell whose key is being dragged, so it is not
                            // drawn in place while the drag overlay shows it.
                            HomePageCell(
                                key = key,
                                app = app,
                                style = style,
                                iconSizeDp = iconSizeDp,
                                showLabels = settings.showLabels,
                                editMode = editMode,
                                jiggle = jiggle,
                                selected = key in selected,
                                hidden = key == ctl.dragPkg,
                                onTap = { bounds ->
                                    when {
                                        // A key with no AppInfo is treated as a folder. It opens
                                        // even in edit mode, because this branch is checked first.
                                        app == null -> onOpenFolder(key)
                                        // In edit mode a tap on an app toggles its selection
                                        // instead of launching it.
                                        editMode -> onToggleSelect(key)
                                        else -> onLaunchAt(app, bounds)
                                    }
                                },
                                onLongPress = { bounds -> if (app != null) onLongPress(app, bounds) },
                                settings = settings,
                                apps = apps,
                            )
                        }
                    }
                }
            }

            // strip under the pager: page dots (also shown while editing).
            Box(Modifier.fillMaxWidth().height(stripH), contentAlignment = Alignment.Center) {
                // Dots appear only with more than one page, or at any time while editing. The
                // active dot is larger and nearly opaque.
                if (pages.size > 1 || editMode) Row(
                    Modifier
                        .clip(RoundedCornerShape(50))
                        .background(Color.Black.copy(alpha = 0.22f))
                        .padding(horizontal = 10.dp, vertical = 5.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    repeat(pages.size) { i ->
                        val active = pagerState.currentPage == i
                        Box(
                            Modifier.padding(horizontal = 3.dp).size(if (active) 7.dp else 6.dp)
                                .clip(CircleShape)
                                .background(Color.White.copy(alpha = if (active) 0.95f else 0.35f)))
                    }
                }
            }
        }
    }
}

/**
 * Edit-mode widget: a remove button, up/down reorder arrows, an optional stack
 * button and a corner handle that resizes the widget to 2 or 4 columns and 1..4
 * rows. Outside the handle, the whole widget can be dragged while editing; the
 * drop offset is reported through [onDrop].
 */
@Composable
private fun EditableWidget(
    editMode: Boolean,
    jiggle: State<Float>,
    spec: WidgetSpec,
    unitPx: Float,
    baseSize: DpSize,
    sizeFor: (Int, Int) -> DpSize,
    anchorRight: Boolean,
    modifier: Modifier,
    onRemove: () -> Unit,
    onResize: (Int, Int) -> Unit,
    onMove: (Int) -> Unit,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    onDrop: (Float, Float) -> Unit,
    onStack: (() -> Unit)? = null,
    content: @Composable (Int, Int) -> Unit,
) {
    val density = LocalDensity.current
    // The gesture callbacks are not suspending, so this scope launches the snapTo and animateTo
    // calls they need.
    val scope = rememberCoroutineScope()
    // offset of a whole-widget move
    var mx by remember { mutableFloatStateOf(0f) }
    var my by remember { mutableFloatStateOf(0f) }
    // moving lifts the widget to scale 1.04 and raises its zIndex while a whole-widget drag is in
    // progress. mx and my hold that drag's offset and apply only as a translation.
    var moving by remember { mutableStateOf(false) }
    // rememberUpdatedState lets the long-lived move detector call the latest onDrop, even though
    // that detector restarts only when editMode changes.
    val dropCb by rememberUpdatedState(onDrop)
    // The resize detector restarts only when spec changes, so it too reads the latest onResize.
    val resizeCb by rememberUpdatedState(onResize)
    // true while the resize handle is dragged
    var dragging by remember { mutableStateOf(false) }
    // The base size is the spec's span in pixels, and the animated size returns to it when a
    // resize is cancelled.
    val baseW = with(density) { baseSize.width.toPx() }
    val baseH = with(density) { baseSize.height.toPx() }
    // These set the resize limits: width between a half-width and a full-width widget, height
    // between one and four rows.
    val halfW = with(density) { sizeFor(2, 1).width.toPx() }
    val fullW = with(density) { sizeFor(4, 1).width.toPx() }
    val minH = with(density) { sizeFor(2, 1).height.toPx() }
    val maxH = with(density) { sizeFor(2, 4).height.toPx() }
    // gap between two stacked rows, derived from the size model
    val gapPx = with(density) { (sizeFor(2, 2).height - sizeFor(2, 1).height * 2).toPx() }
    // wAnim and hAnim hold the drawn size in pixels. They start at the base size, follow the
    // handle while resizing and are driven by springs otherwise.
    val wAnim = remember { Animatable(baseW) }
    val hAnim = remember { Animatable(baseH) }
    // follow external size changes unless a resize is in progress
    LaunchedEffect(baseW, baseH) {
        // The width spring runs in a child coroutine and the height spring in this one, so both
        // run together. It is skipped during a resize so the finger keeps control.
        if (!dragging) {
            launch { wAnim.animateTo(baseW, spring(0.78f, 420f)) }
            hAnim.animateTo(baseH, spring(0.78f, 420f))
        }
    }
    // dx and dy total the handle's movement since the drag started, added to the base size on
    // every move.
    var dx by remember { mutableFloatStateOf(0f) }
    var dy by remember { mutableFloatStateOf(0f) }

    // Snaps the live size to a span: 2 or 4 columns, 1..4 rows.
    fun target(): Pair<Int, Int> {
        // Width snaps at the midpoint of half and full widths. With 166 and 348 at density 1, it
        // becomes 4 above 257px.
        val w = if (wAnim.value > (halfW + fullW) / 2f) 4 else 2
        // Adding one gap before dividing by the row step makes an exact n-row height land on n:
        // (168 + 16) / 92 = 2. A height of 230 gives 246 / 92 = 2.67, which rounds to 3, and the
        // result is clamped to 1..4.
        val h = round((hAnim.value + gapPx) / unitPx).toInt().coerceIn(1, 4)
        return w to h
    }

    // While resizing, the content is composed at the span it would snap to, which previews the
    // result. Otherwise it uses the saved spec.
    val (cw, ch) = if (dragging) target() else spec.w to spec.h
    val scale by animateFloatAsState(if (dragging) 1.015f else 1f, spring(0.7f, 500f), label = "wscale")
    // every widget grows in from a smaller size
    val born = remember { Animatable(0.86f) }
    LaunchedEffect(Unit) { born.animateTo(1f, spring(dampingRatio = 0.62f, stiffness = 380f)) }

    Box(
        modifier
            .size(with(density) { wAnim.value.toDp() }, with(density) { hAnim.value.toDp() })
            .zIndex(if (moving || dragging) 10f else 0f)
            .graphicsLayer {
                // With anchorRight, the box shifts left by however much it has grown past baseW,
                // so its right edge stays put: 50px wider means 50px further left.
                translationX = mx + (if (anchorRight) baseW - wAnim.value else 0f)
                translationY = my
                val lift = if (moving) 1.04f else 1f
                scaleX = scale * lift * born.value
                scaleY = scale * lift * born.value
                // Alpha fades in over born's range: 0.86 gives 0, 0.93 gives 0.5 and 1 gives 1.
                alpha = ((born.value - 0.86f) / 0.14f).coerceIn(0f, 1f)
                // Jiggle tilts the widget only in edit mode and pauses while it is moved or
                // resized.
                rotationZ = if (editMode && !dragging && !moving) jiggle.value * 0.35f else 0f
            }
            .pointerInput(editMode) {
                // Keyed on editMode: outside edit mode the block returns at once, so the widget
                // takes no whole-widget drag. On end, the offset is read before the reset and then
                // reported; a cancel resets without reporting.
                if (editMode) detectDragGestures(
                    onDragStart = { moving = true },
                    onDragEnd = {
                        val x = mx
                        val y = my
                        moving = false; mx = 0f; my = 0f
                        dropCb(x, y)
                    },
                    onDragCancel = { moving = false; mx = 0f; my = 0f },
                    onDrag = { change, d ->
                        change.consume()
                        mx += d.x
                        my += d.y
                    },
                )
            },
    ) {
        Box(Modifier.fillMaxSize()) {
            // content receives the live snapped span while resizing and the saved span otherwise.
            content(cw, ch)
        }
        if (editMode) {
            if (dragging) {
                // While the handle is held, shows the span the widget would snap to, with a border
                // around the live size.
                Text(
                    "$cw\u00d7$ch",
                    Modifier.align(Alignment.Center)
                        .clip(RoundedCornerShape(50))
                        .background(Color.Black.copy(alpha = 0.55f))
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Box(Modifier.fillMaxSize().border(2.dp, Color.White.copy(alpha = 0.9f), RoundedCornerShape(26.dp)))
            }
            // remove button
            Box(
                Modifier.align(Alignment.TopStart)
                    .offset((-7).dp, (-7).dp)
                    .size(22.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFE5E5EA))
                    .clickable(onClick = onRemove),
                contentAlignment = Alignment.Center,
            ) {
                Box(Modifier.size(9.dp, 2.dp).background(Color(0xFF3A3A3C)))
            }
            // reorder arrows
            Row(
                Modifier.align(Alignment.TopEnd)
                    .padding(6.dp)
                    .clip(RoundedCornerShape(50))
                    .background(Color.Black.copy(alpha = 0.4f)),
            ) {
                // At the ends of the list the arrows stay visible but are disabled and dimmed.
                // onMove receives -1 or +1.
                Icon(
                    Icons.Rounded.KeyboardArrowUp, null,
                    Modifier.size(26.dp).clickable(enabled = canMoveUp) { onMove(-1) }.padding(3.dp),
                    tint = Color.White.copy(alpha = if (canMoveUp) 1f else 0.3f),
                )
                Icon(
                    Icons.Rounded.KeyboardArrowDown, null,
                    Modifier.size(26.dp).clickable(enabled = canMoveDown) { onMove(1) }.padding(3.dp),
                    tint = Color.White.copy(alpha = if (canMoveDown) 1f else 0.3f),
                )
            }
            // The stack button appears only when a callback is given, which HomePages does only in
            // edit mode for a widget with a following one.
            if (onStack != null) {
                Text(
                    "\u21c5",
                    Modifier.align(Alignment.BottomCenter)
                        .padding(bottom = 6.dp)
                        .clip(RoundedCornerShape(50))
                        .background(Color.Black.copy(alpha = 0.45f))
                        .clickable(onClick = onStack)
                        .padding(horizontal = 12.dp, vertical = 3.dp),
                    color = Color.White,
                    fontSize = 15.sp,
                )
            }
            // resize handle in the free bottom corner
            Box(
                Modifier.align(if (anchorRight) Alignment.BottomStart else Alignment.BottomEnd)
                    .offset(if (anchorRight) (-6).dp else 6.dp, 6.dp)
                    .size(36.dp)
                    .pointerInput(spec, anchorRight) {
                        // Each move adds to dx and dy, flipping x for anchorRight so pulling
                        // outward always widens. On release the size springs to the snapped span,
                        // and onResize is called only when that span differs from the spec. On
                        // cancel the size springs back to the base size.
                        detectDragGestures(
                            onDragStart = {
                                dragging = true
                                dx = 0f
                                dy = 0f
                            },
                            onDragEnd = {
                                val (nw, nh) = target()
                                dragging = false
                                dx = 0f
                                dy = 0f
                                val tw = with(density) { sizeFor(nw, nh).width.toPx() }
                                val th = with(density) { sizeFor(nw, nh).height.toPx() }
                                scope.launch {
                                    launch { wAnim.animateTo(tw, spring(0.78f, 420f)) }
                                    hAnim.animateTo(th, spring(0.78f, 420f))
                                }
                                if (nw != spec.w || nh != spec.h) resizeCb(nw, nh)
                            },
                            onDragCancel = {
                                dragging = false
                                dx = 0f
                                dy = 0f
                                scope.launch {
                                    launch { wAnim.animateTo(baseW, spring(0.78f, 420f)) }
                                    hAnim.animateTo(baseH, spring(0.78f, 420f))
                                }
                            },
                            onDrag = { change, d ->
                                change.consume()
                                dx += if (anchorRight) -d.x else d.x
                                dy += d.y
                                scope.launch {
                                    // coerceIn keeps the live size inside the limits however far
                                    // the finger goes, and snapTo is suspending, so each move
                                    // launches a short coroutine.
                                    wAnim.snapTo((baseW + dx).coerceIn(halfW, fullW))
                                    hAnim.snapTo((baseH + dy).coerceIn(minH, maxH))
                                }
                            },
                        )
                    },
                contentAlignment = Alignment.Center,
            ) {
                // The oval is centred on the canvas's top-left corner (top-right when anchorRight)
                // with a radius equal to the canvas size. Sweeping 90 degrees from the chosen
                // start traces a quarter circle inside the 22dp square as a rounded-corner grip.
                Canvas(Modifier.size(22.dp)) {
                    drawArc(
                        color = Color.White,
                        startAngle = if (anchorRight) 90f else 0f,
                        sweepAngle = 90f,
                        useCenter = false,
                        topLeft = Offset(if (!anchorRight) -size.width else 0f, -size.height),
                        size = Size(size.width * 2, size.height * 2),
                        style = Stroke(width = 5.dp.toPx(), cap = StrokeCap.Round),
                    )
                }
            }
        }
    }
}

/**
 * Vertically paged stack of widgets with a dot indicator on the right.
 */
@Composable
internal fun WidgetStack(
    members: List<String>, editMode: Boolean,
    body: @Composable (String) -> Unit,
) {
    // The pager reads members.size through the lambda, so the page count follows the list; with no
    // members there are no pages and no dots.
    val pagerState = rememberPagerState(pageCount = { members.size })
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        VerticalPager(state = pagerState, modifier = Modifier.fillMaxSize(),
            userScrollEnabled = !editMode,   // no paging while editing
        ) { page ->
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // page is always below members.size here, since the pager only composes existing
                // pages.
                body(members[page])
            }
        }
        // Dots run along the right edge: the current member's dot stretches to 12dp tall, while
        // the others stay 4dp squares.
        Column(Modifier.align(Alignment.CenterEnd)
            .padding(end = 4.dp), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            repeat(members.size) { i ->
                val active = pagerState.currentPage == i
                Box(Modifier.size(4.dp, if (active) 12.dp else 4.dp)
                    .clip(RoundedCornerShape(50))
                    .background(Color.White.copy(alpha = if (active) 0.9f else 0.4f)))
            }
        }
    }
}
