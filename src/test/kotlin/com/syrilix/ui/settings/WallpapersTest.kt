/*
 * Robolectric tests for the wallpaper gallery and picker composables, the photo-to-custom-look
 * path, the saved-looks loader, the icon style sheet, iconCornerFraction and EggSim. Looks.list is
 * global and the "comet_looks" preferences persist between tests, so setUp clears both before
 * every test. The Compose rule can only launch its host activity after the order-0 rule has
 * registered ComponentActivity with the shadow package manager.
 */
package com.syrilix.ui.settings

import android.app.Application
import android.content.ComponentName
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.syrilix.data.Wallpapers
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.fx.iconCornerFraction
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WallpapersTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule(order = 0)
    val host = object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }

    @get:Rule(order = 1)
    val rule = createComposeRule()

    /**
     * A getter, so each use fetches the preferences again; mode 0 is MODE_PRIVATE.
     */
    private val prefs get() = app.getSharedPreferences("comet_looks", 0)

    @Before
    fun setUp() {
        // commit() writes synchronously, so the cleared state is in place before any composable
        // reads it.
        prefs.edit().clear().commit()
        Looks.list = emptyList()
    }

    /** The lock's gallery shows the current wallpaper first and applies it where the user picks. */
    @Test
    fun galleryAppliesTheLookToTheChosenScreen() {
        // Filled only by onPickTo; it stays null until a screen is picked.
        var applied: Pair<String, String>? = null
        rule.setContent {
            WallpaperGallery("d_moonlit", false, LauncherSettings(), {}, {}, {}, null, true, onPickTo = { id, where -> applied = id to where })
        }
        // The looks load asynchronously, so the test waits up to 5 s for the list to fill.
        rule.waitUntil(5_000) { Looks.list.isNotEmpty() }
        // The current wallpaper leads, then the seeded built-in look.
        assertEquals(listOf("d_moonlit", "a_comet"), Looks.list)
        // The list is also persisted as comma-joined ids under "ids".
        assertEquals("d_moonlit,a_comet", prefs.getString("ids", null))
        rule.onNodeWithText("Set").performClick()
        rule.onNodeWithText("Home").performClick()
        // The pick is delivered through a callback, so the test waits for it before asserting.
        rule.waitUntil(5_000) { applied != null }
        assertEquals("d_moonlit" to "home", applied)
    }

    /** From the settings' picker a Comet wallpaper is previewed, added first and applied. */
    @Test
    fun pickerAddsAndAppliesAWallpaperFromThePreview() {
        var selected: String? = null
        rule.setContent { WallpaperPickerScreen("a_comet", "en", { selected = it }, {}, null, null, null, null) }
        rule.waitUntil(5_000) { Looks.list.isNotEmpty() }
        // Scrolls to index Looks.list.size so the lazy list composes the node holding "Add" before
        // the query below.
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(Looks.list.size)
        rule.onAllNodesWithContentDescription("Add").onFirst().performClick()
        rule.onNodeWithText("Orbs").performClick()
        rule.onNodeWithText("Set").performClick()
        rule.waitUntil(5_000) { selected != null }
        assertEquals("a_orbs", selected)
        // The added look is put ahead of the current one rather than appended.
        assertEquals(listOf("a_orbs", "a_comet"), Looks.list)
    }

    /** A picked photo becomes a "custom:<ms>" look with its own file, copied to the wallpaper file when applied. */
    @Test
    fun photoBecomesACustomLookAndIsApplied() = runBlocking {
        val png = File(app.cacheDir, "pick.png")
        // An 8x8 ARGB PNG in the cache dir serves as the picked photo.
        png.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Starts true; the call must reset it to false.
        val busy = mutableStateOf(true)
        val applyFor = mutableStateOf<String?>(null)
        var applied: String? = null
        val haptics = object : HapticFeedback { override fun performHapticFeedback(hapticFeedbackType: HapticFeedbackType) {} }
        // Seeding one look shows that the new custom look is prepended.
        Looks.list = listOf("a_comet")
        // This call receives the runBlocking scope; the pager's page count is read lazily as
        // Looks.list.size + 1. The assertions read state right after the call returns.
        photoPickerApply(app, Uri.fromFile(png), busy, this, null, applyFor, haptics, { applied = it }, PagerState { Looks.list.size + 1 })
        val id = Looks.list.first()
        assertTrue(id.matches(Regex("custom:\\d+")))
        assertEquals(listOf(id, "a_comet"), Looks.list)
        assertEquals(false, busy.value)
        // Looks.file is nullable; !! fails the test if there is no file for the id.
        assertTrue(Looks.file(app, id)!!.exists())
    }

    /** Saved looks whose photo is gone are dropped; a custom current wallpaper is kept as its own look. */
    @Test
    fun loaderDropsMissingPhotosAndKeepsTheCustomWallpaper() = runBlocking {
        // custom:1 has no photo file, so the loader must drop it, while m_golden is kept.
        prefs.edit().putString("ids", "custom:1,m_golden").putBoolean("seed402", true).commit()
        // These bytes make up the current custom wallpaper that the loader copies into the look's
        // own file.
        Wallpapers.customFile(app).writeBytes(byteArrayOf(1, 2, 3))
        val loaded = mutableStateOf(false)
        // Starting from "custom:1,m_golden" with current id "custom:99", the expected result is
        // [custom:99, m_golden]: missing photo dropped, current custom look first.
        WallpaperGalleryLoader(app, "custom:99", loaded).load()
        assertEquals(listOf("custom:99", "m_golden"), Looks.list)
        assertTrue(Looks.file(app, "custom:99")!!.readBytes().contentEquals(byteArrayOf(1, 2, 3)))
        assertTrue(loaded.value)
    }

    /** The icon style sheet switches Liquid Glass to Solid, picks the dark tone and clears the tint. */
    @Test
    fun iconStyleSheetWritesStyleToneAndTint() {
        val s = mutableStateOf(LauncherSettings(iconTintHue = 120f))
        // The sheet passes a transform; applying it to the current value and storing the result
        // makes every write visible in s.
        rule.setContent { IconStyleSheet(s.value, emptyList(), false, { f -> s.value = f(s.value) }, {}) }
        rule.onNodeWithText("Solid").performClick()
        rule.onNodeWithText("Dark").performClick()
        rule.onNodeWithText("Original").performClick()
        // runOnIdle waits for the clicks' recompositions before reading the settings.
        rule.runOnIdle {
            // Original sets the tint hue from 120f to -1f.
            assertEquals(Triple("solid", "dark", -1f), Triple(s.value.iconStyle, s.value.iconTone, s.value.iconTintHue))
        }
    }

    /** The icon shape the settings write as "r:NN" and the named shapes give the tile's corner. */
    @Test
    fun iconShapeCornerFractions() {
        assertEquals(0.18f, iconCornerFraction("r:18"), 1e-6f)
        // "r:80" gives 0.5, not 0.8, so the fraction is capped at one half.
        assertEquals(0.5f, iconCornerFraction("r:80"), 1e-6f)
        assertEquals(0.5f, iconCornerFraction("circle"), 1e-6f)
        assertEquals(0.225f, iconCornerFraction("squircle"), 1e-6f)
    }

    /** The easter egg's points settle on the glyph and a double tap throws them outward. */
    @Test
    fun eggPointsSettleAndExplodeOutward() {
        val sim = EggSim(floatArrayOf(0f, 0f, 0.25f, 0f))
        sim.layout(Size(400f, 400f), 1f)
        // 600 steps of 1/60 s simulate ten seconds, enough to settle.
        repeat(600) { sim.step(1 / 60f, null) }
        // In a 400x400 area the first coordinate settles within 2 of the centre, 200.
        assertEquals(200f, sim.px[0], 2f)
        assertEquals(262f, sim.px[1], 2f)
        sim.explode(Offset(200f, 200f))
        // An explosion centred at (200, 200) leaves vx[1] positive.
        assertTrue(sim.vx[1] > 0f)
    }
}
