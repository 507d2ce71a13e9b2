package com.syrilix.model

import org.junit.Assert.assertEquals
import org.junit.Test

/** The widget and folder rules behind the home edit mode and folders. */
class HomeLayoutTest {
    private fun ids(l: List<WidgetSpec>) = l.map { it.id }

    @Test
    fun halfWidthWidgetsPairUpAndPagesSplitByRows() {
        val (placed, rows) = packWidgets(effectiveWidgets(LauncherSettings()))
        assertEquals(listOf(0 to 0, 0 to 2, 2 to 0), placed.map { it.row to it.col })
        assertEquals(3, rows)
        // A full-width widget between two half ones pushes the second below it.
        val w = listOf(WidgetSpec("a", 2, 1), WidgetSpec("b", 4, 1), WidgetSpec("c", 2, 2))
        assertEquals(4, packWidgets(w).second)
        assertEquals(listOf(listOf("a", "b"), listOf("c")), splitWidgetPages(w, 2).map(::ids))
        // A widget taller than a page still gets a page of its own.
        assertEquals(listOf(listOf("a"), listOf("c")), splitWidgetPages(listOf(w[0], w[2]), 1).map(::ids))
    }

    @Test
    fun layoutFollowsFlagsExtrasAndRemovals() {
        var s = LauncherSettings(widgetLayout = "music:4x1,notes:2x2,weather+moon:2x2", showCalendarCard = false)
        // notes is not switched on; weather sits in a stack; battery is off by default.
        assertEquals(listOf("music", "weather+moon"), ids(effectiveWidgets(s)))
        s = withExtraWidget(s, "notes", true).copy(showBatteryWidget = true)
        assertEquals(listOf("music", "notes", "weather+moon", "battery"), ids(effectiveWidgets(s)))
        s = s.withoutWidget("music").withoutWidget("notes")
        assertEquals(listOf("weather+moon", "battery"), ids(effectiveWidgets(s)))
        assertEquals(emptySet<String>(), extraWidgetSet(s))
        assertEquals(listOf("weather", "moon"), stackMembers("weather+moon"))
        // A resized list is stored and read back as it was.
        val resized = effectiveWidgets(s).map { it.copy(w = 4, h = 3) }
        assertEquals(resized, effectiveWidgets(s.copy(widgetLayout = serialize(resized))))
    }

    @Test
    fun foldersTakeTheLowestFreeIdAndDropEmptyOnes() {
        var s = LauncherSettings(homeFolders = "folder_1=A|x;folder_3=C|y;bad=Z|q;folder_4=D|")
        assertEquals(listOf("folder_1", "folder_3"), folders(s).map { it.id })
        assertEquals("folder_2", newFolderId(s))
        s = withFolders(s, folders(s).map { if (it.id == "folder_1") it.copy(pkgs = emptyList()) else it })
        assertEquals("folder_3=C|y", s.homeFolders)
        assertEquals(listOf("b", "c"), dockList(LauncherSettings(dockPackages = " b, -, ,c")))
    }
}
