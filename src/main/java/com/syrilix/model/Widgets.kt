package com.syrilix.model

/**
 * One home widget: its id and its span in grid columns (2 = half width, 4 = full width) and
 * widget rows. A stack's id joins its members' ids with '+'.
 */
data class WidgetSpec(val id: String, val w: Int, val h: Int)

/** A widget placed in a page's widget band, [row] and [col] counted from its top-left cell. */
data class PlacedWidget(val spec: WidgetSpec, val row: Int, val col: Int)

/** Built-in cards that have their own on/off flag instead of a place in extraWidgets. */
private fun builtInShown(s: LauncherSettings, id: String): Boolean? = when (id) {
    "weather" -> s.showWeatherCard
    "calendar" -> s.showCalendarCard
    "music" -> s.showMusicCard
    "battery" -> s.showBatteryWidget
    else -> null
}

/** Width of the band in grid columns; spans are 2 or 4. */
private const val BAND_COLS = 4

/**
 * Parses "id:WxH,id:WxH" (widgetLayout). Entries without a valid size get 2x2, spans are kept
 * to 2 or 4 columns and 1..4 rows, and the first of each duplicate id wins.
 */
private fun parseWidgets(raw: String): List<WidgetSpec> = raw.split(',').mapNotNull { tok ->
    val t = tok.trim()
    if (t.isEmpty()) return@mapNotNull null
    val colon = t.lastIndexOf(':')
    val id = if (colon > 0) t.substring(0, colon) else t
    val size = if (colon > 0) t.substring(colon + 1).split('x') else emptyList()
    val w = size.getOrNull(0)?.toIntOrNull() ?: 2
    val h = size.getOrNull(1)?.toIntOrNull() ?: 2
    WidgetSpec(id, if (w >= BAND_COLS) BAND_COLS else 2, h.coerceIn(1, 4))
}.distinctBy { it.id }

/** Writes the widgetLayout format read by effectiveWidgets. */
fun serialize(list: List<WidgetSpec>): String = list.joinToString(",") { "${it.id}:${it.w}x${it.h}" }

fun isStack(id: String): Boolean = '+' in id

fun stackMembers(id: String): List<String> = id.split('+').map { it.trim() }.filter { it.isNotEmpty() }

/** The extra (non built-in) widget ids, from extraWidgets. */
fun extraWidgetSet(s: LauncherSettings): Set<String> =
    s.extraWidgets.split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()

/** Adds [id] to or removes it from extraWidgets, keeping the order of the others. */
fun withExtraWidget(s: LauncherSettings, id: String, on: Boolean): LauncherSettings {
    val cur = s.extraWidgets.split(',').map { it.trim() }.filter { it.isNotEmpty() && it != id }
    return s.copy(extraWidgets = (if (on) cur + id else cur).joinToString(","))
}

/**
 * The widgets shown on home, in order: the stored layout with each widget kept only while it
 * is switched on (built-in flag or extra set; stacks always), then any switched-on widget that
 * the layout does not hold yet, at 2x2 (the music card full width).
 */
fun effectiveWidgets(s: LauncherSettings): List<WidgetSpec> {
    val extras = extraWidgetSet(s)
    fun on(id: String) = isStack(id) || (builtInShown(s, id) ?: (id in extras))
    val laid = parseWidgets(s.widgetLayout).filter { on(it.id) }
    val inStacks = laid.filter { isStack(it.id) }.flatMap { stackMembers(it.id) }.toSet()
    val known = laid.map { it.id }.toSet() + inStacks
    val missing = (listOf("weather", "calendar", "music", "battery").filter { on(it) } + extras)
        .filter { it !in known }.distinct()
        .map { if (it == "music") WidgetSpec(it, BAND_COLS, 1) else WidgetSpec(it, 2, 2) }
    return laid + missing
}

/**
 * Drops [id] from the layout and switches it off (its flag, or its place in extraWidgets); a
 * stack switches off each of its members.
 */
fun LauncherSettings.withoutWidget(id: String): LauncherSettings {
    val layout = serialize(parseWidgets(widgetLayout).filter { it.id != id })
    val off = stackMembers(id).fold(this) { s, m ->
        when (m) {
            "weather" -> s.copy(showWeatherCard = false)
            "calendar" -> s.copy(showCalendarCard = false)
            "music" -> s.copy(showMusicCard = false)
            "battery" -> s.copy(showBatteryWidget = false)
            else -> withExtraWidget(s, m, false)
        }
    }
    return off.copy(widgetLayout = layout)
}

/**
 * Places the widgets in list order, each at the first free spot of a 4-column band (half-width
 * widgets side by side), and returns them with the number of rows the band takes.
 */
fun packWidgets(list: List<WidgetSpec>): Pair<List<PlacedWidget>, Int> {
    val used = ArrayList<BooleanArray>()
    fun free(r: Int, c: Int, w: Int, h: Int): Boolean {
        for (y in r until r + h) {
            val row = used.getOrNull(y) ?: continue
            for (x in c until c + w) if (row[x]) return false
        }
        return true
    }
    val placed = list.map { spec ->
        val w = if (spec.w >= BAND_COLS) BAND_COLS else 2
        var r = 0
        var c = 0
        while (true) {
            val col = (0..BAND_COLS - w step 2).firstOrNull { free(r, it, w, spec.h) }
            if (col != null) { c = col; break }
            r++
        }
        while (used.size < r + spec.h) used.add(BooleanArray(BAND_COLS))
        for (y in r until r + spec.h) for (x in c until c + w) used[y][x] = true
        PlacedWidget(spec, r, c)
    }
    return placed to used.size
}

/**
 * Splits the widgets into pages whose packed band is at most [maxRows] rows; a widget taller
 * than that gets a page of its own. Order is kept.
 */
fun splitWidgetPages(list: List<WidgetSpec>, maxRows: Int): List<List<WidgetSpec>> {
    val pages = ArrayList<List<WidgetSpec>>()
    var cur = emptyList<WidgetSpec>()
    for (spec in list) {
        val next = cur + spec
        if (cur.isNotEmpty() && packWidgets(next).second > maxRows) {
            pages.add(cur)
            cur = listOf(spec)
        } else {
            cur = next
        }
    }
    if (cur.isNotEmpty()) pages.add(cur)
    return pages
}

/**
 * Copies a lock theme's look into the settings: wallpaper, clock font, stretch and weight,
 * layout, widgets, slot and bottom widget; theme clocks are glass and not stacked.
 */
fun withLockTheme(s: LauncherSettings, theme: LockTheme): LauncherSettings = s.copy(
    wallpaperPreset = theme.wallpaper,
    lockClockFont = theme.font,
    lockClockStretch = theme.stretch,
    lockClockWeight = theme.weight,
    lockClockGlass = true,
    lockClockStacked = false,
    lockLayout = theme.layout,
    lockWidgets = theme.widgets,
    lockClockSlot = theme.slot,
    lockBottomWidget = theme.bottom,
)
