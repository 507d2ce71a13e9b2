package com.syrilix.update

import android.content.Context
import android.provider.Settings
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import com.syrilix.MainActivity
import com.syrilix.data.SettingsRepository
import com.syrilix.model.LauncherSettings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import update.UpdateServer
import java.io.File

/** From the start: the home's due check finds the stand-in's release, the banner offers it, and its action leads to the install. */
@RunWith(RobolectricTestRunner::class)
class UpdateBannerTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var server: HttpServer

    @get:Rule(order = 0)
    val dir = TemporaryFolder()

    @get:Rule(order = 1)
    val setup = object : ExternalResource() {
        override fun before() {
            File(dir.root, "comet-2-1.1.apk").writeBytes(ByteArray(200_000) { it.toByte() })
            server = UpdateServer.start(0, dir.root.toPath())
            CometUpdater.feedUrl = "http://127.0.0.1:${server.address.port}/release"
            CometUpdater._state.value = CometUpdater.State.Idle
            CometUpdater.announced.value = 0
            runBlocking { SettingsRepository(ctx).update { LauncherSettings(onboardingCompleted = true, widgetLayout = "") } }
        }

        override fun after() = server.stop(0)
    }

    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun announcedReleaseIsOfferedOnHomeAndInstalledOnceAllowed() {
        rule.waitUntil(20_000) { rule.onAllNodesWithText("CometOS 1.1").fetchSemanticsNodes().isNotEmpty() }
        // Without the install permission the action asks for it; back with it, the install goes on.
        rule.onNodeWithText("Allow").performClick()
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(rule.activity).nextStartedActivity.action)
        shadowOf(ctx.packageManager).setCanRequestPackageInstalls(true)
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        // The APK goes to PackageInstaller; Robolectric's session reports its end without a status,
        // which UpdateReceiver (from the manifest) takes as a failure: the banner offers a retry.
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Retry").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(1, ctx.packageManager.packageInstaller.allSessions.size)
    }
}
