/*
 * Opens SettingsScreen with default settings inside MainActivity, scrolls to the Volume panel row
 * and works the position page it opens. Choosing the side opposite the automatic one saves a
 * custom spot through VolumePrefs and shows "Custom". Tapping "Automatic" removes it, so
 * VolumePrefs.spot matches VolumeKeys.auto again.
 */
package com.syrilix.ui.control

import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.syrilix.MainActivity
import com.syrilix.data.SettingsRepository
import com.syrilix.data.VolumeKeys
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.settings.SettingsScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The hub's Volume panel row opens the position page, which saves a chosen side as a custom
 * spot and goes back to automatic.
 */
@RunWith(RobolectricTestRunner::class)
class VolumePositionPageTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun sideIsSavedAsCustomAndAutomaticResetsIt() {
        rule.runOnUiThread { rule.activity.setContent { SettingsScreen(LauncherSettings(), SettingsRepository(ctx), {}, {}) } }
        // The row may be off screen, so the scrollable list is scrolled to it first.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Volume panel"))
        rule.onNodeWithText("Volume panel").performClick()
        val auto = VolumeKeys.auto(ctx)
        rule.onNodeWithText("Automatic").assertExists()

        // The opposite side is picked so the choice differs from the automatic spot and is stored
        // as custom.
        rule.onNodeWithText(if (auto.side == "left") "Right" else "Left").performClick()
        rule.onNodeWithText("Custom").assertExists()
        // The saved spot is read straight from VolumePrefs, not from the screen.
        val custom = VolumePrefs.spot(ctx)
        assertEquals(VolumeKeys.Source.CUSTOM, custom.source)
        assertEquals(if (auto.side == "left") "right" else "left", custom.side)

        rule.onNodeWithText("Automatic").performClick()
        rule.onNodeWithText("Custom").assertDoesNotExist()
        // After the reset, the spot equals the automatic one field for field.
        assertEquals(auto, VolumePrefs.spot(ctx))
    }
}
