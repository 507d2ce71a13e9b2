package com.syrilix.ui.settings

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.syrilix.MainActivity
import com.syrilix.R
import com.syrilix.data.SettingsRepository
import com.syrilix.data.Wallpapers
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.glass.WallpaperBlur
import com.syrilix.ui.lock.LockState
import com.syrilix.ui.wallpaper.DepthCache
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** From the lock screen MainActivity shows at the start: photos through the gallery's picker, the depth effect. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class WallpaperJoinTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule(order = 0)
    val setup = object : ExternalResource() {
        override fun before() {
            LockState._locked.value = false
            DepthCache.fgKey = 0
            DepthCache.fg = null
            app.getSharedPreferences("comet_looks", 0).edit().clear().commit()
            Looks.list = emptyList()
            runBlocking {
                SettingsRepository(app).update {
                    LauncherSettings(onboardingCompleted = true, lockEnabled = true, widgetLayout = "", wallpaperPreset = "d_moonlit",
                        showWeatherCard = false, showCalendarCard = false, showMusicCard = false)
                }
            }
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun settings() = runBlocking { SettingsRepository(app).settingsFlow.first() }

    private fun awaitText(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** A made-up photo of one colour through the add page's "Your photos" and GET_CONTENT, set on both screens. */
    private fun importPhoto(color: Int) {
        rule.onAllNodes(hasScrollToIndexAction()).onLast().performScrollToIndex(Looks.list.size)
        rule.onAllNodesWithContentDescription("Add").onFirst().performClick()
        rule.onNodeWithText("Your photos").performClick()
        val png = File(app.cacheDir, "pick$color.png")
        png.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val asked = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.action)
        rule.runOnUiThread { shadowOf(rule.activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png))) }
        awaitText("Both")
        rule.onNodeWithText("Both").performClick()
        rule.waitUntil(10_000) { settings().let { it.wallpaperPreset == Looks.list.first() && it.lockWallpaper == Looks.list.first() } }
    }

    private fun isRed(c: Int) = Color.red(c) > 200 && Color.blue(c) < 60
    private fun isBlue(c: Int) = Color.blue(c) > 200 && Color.red(c) < 60

    /** Two photos in turn: the second one's pixels reach the custom file that home and lock draw, and the glass re-blurs. */
    @Test
    fun aSecondPhotoReplacesTheFirstOnBothScreens() {
        awaitText("Swipe up to unlock")
        rule.onRoot().performTouchInput { longClick(percentOffset(0.5f, 0.75f)) }
        rule.onNodeWithText("Wallpaper").performClick()
        rule.waitUntil(10_000) { Looks.list.isNotEmpty() }
        importPhoto(Color.RED)
        assertTrue(isRed(BitmapFactory.decodeFile(Wallpapers.customFile(app).path).getPixel(20, 20)))
        importPhoto(Color.BLUE)
        assertTrue(isBlue(BitmapFactory.decodeFile(Wallpapers.customFile(app).path).getPixel(20, 20)))
        // The home screen blurs the new wallpaper for the glass.
        rule.waitUntil(10_000) { WallpaperBlur.light?.asAndroidBitmap()?.let { isBlue(it.getPixel(it.width / 2, it.height / 2)) } == true }
    }

    /** lockDepth on (the default) and a preset with a depth map: the lock face puts the preset's near subject over the clock. */
    @Test
    fun theLockFaceCutsOutThePresetsSubject() {
        awaitText("Swipe up to unlock")
        rule.waitUntil(10_000) { DepthCache.fgKey == R.drawable.wp_d_moonlit && DepthCache.fg != null }
        val fg = DepthCache.fg!!.asAndroidBitmap()
        // The placeholder depth map is one bright (near) shape low in the middle; the top stays clear.
        assertEquals(255, Color.alpha(fg.getPixel(45, 125)))
        assertEquals(0, Color.alpha(fg.getPixel(45, 10)))
    }
}
