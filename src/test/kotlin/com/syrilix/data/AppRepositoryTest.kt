/*
 * Tests the repository's launchable-app list, its memory of recent launches, and the lookup of
 * icon-pack drawable names. The first test installs fake launcher apps and reads them back sorted
 * and categorised. It then checks that the launch history stays bounded and free of duplicates.
 * The second test builds a loaded pack by hand and checks each match tier in turn.
 */
package com.syrilix.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.syrilix.model.AppCategory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.syrilix.installLauncherApp

/** The app list under the home pages and icon pack matching. */
@RunWith(RobolectricTestRunner::class)
class AppRepositoryTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    private fun launcherApp(pkg: String, label: String) = installLauncherApp(ctx, pkg, label)

    @Test
    fun launchableAppsSortedAndCategorisedAndLaunchesRemembered() = runBlocking {
        launcherApp("org.telegram.messenger", "telegram")
        launcherApp("com.example.notes", "Notes")
        // The launcher's own package is installed too, and it must be left out of the list.
        launcherApp(ctx.packageName, "Comet")
        val repo = AppRepository(ctx)
        val apps = repo.loadLaunchableApps(emptyMap(), emptySet(), 48)
        assertEquals(listOf("Notes", "telegram"), apps.map { it.label })
        assertEquals(listOf(AppCategory.Other, AppCategory.Communication), apps.map { it.category })
        // The 16 most recent launches are kept, newest first, each once.
        val app = apps[0]
        (1..17).forEach { repo.launchApp(app.copy(packageName = "p$it"), null) }
        repo.launchApp(app.copy(packageName = "p5"), null)
        // The 20 asked for is more than the cap, so the result is bounded by the 16 kept.
        val recent = repo.getSuggestedPackages(20)
        assertEquals(16, recent.size)
        assertEquals(listOf("p5", "p17", "p16"), recent.take(3))
        assertEquals(1, recent.count { it == "p5" })
    }

    @Test
    fun iconPackMatchesComponentThenPackageThenRoleThenName() {
        val pack = IconPacks.Loaded(
            "com.pack", ctx.resources,
            hashMapOf("ComponentInfo{com.a/.Main}" to "a_icon"),
            hashMapOf("com.b" to arrayListOf("b_old", "b_maps_new"), "com.android.dialer" to arrayListOf("phone")),
            hashSetOf("settings"), arrayListOf(), null, null, 1f,
        )
        // The flattened component key "ComponentInfo{com.a/.Main}" is expected to match package
        // com.a with class com.a.Main.
        assertEquals("a_icon", IconPacks.nameFor(pack, "com.a", "com.a.Main", "A"))
        // When the package has several names, the test expects the one matching the label "Maps"
        // over the first listed.
        assertEquals("b_maps_new", IconPacks.nameFor(pack, "com.b", "com.b.X", "Maps"))
        // Contacts has no entry of its own and is expected to get the dialer's icon.
        assertEquals("phone", IconPacks.nameFor(pack, "com.android.contacts", "x", "Contacts"))
        // No component, package or role matches here, so the expected match comes from the label
        // "Impostazioni".
        assertEquals("settings", IconPacks.nameFor(pack, "com.x.y", "c", "Impostazioni"))
        assertEquals(null, IconPacks.nameFor(pack, "com.x.y", "c", "Unknown"))
    }
}
