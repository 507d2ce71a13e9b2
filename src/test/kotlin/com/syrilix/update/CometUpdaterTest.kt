/*
 * Tests CometUpdater against a local UpdateServer that serves releases from a per-test temporary
 * folder. Before each test feedUrl points at the server's ephemeral port and the shared singleton
 * state (_state, announced) is reset, because it outlives a test. publish places the release files
 * the server reads, and status sends the installer result broadcast and drains the main looper so
 * the receiver has run before assertions.
 */
package com.syrilix.update

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import update.UpdateServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CometUpdaterTest {
    @get:Rule
    val dir = TemporaryFolder()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // Port 0 binds a free port, read back on the next line.
        server = UpdateServer.start(0, dir.root.toPath())
        CometUpdater.feedUrl = "http://127.0.0.1:${server.address.port}/release"
        CometUpdater._state.value = CometUpdater.State.Idle
        CometUpdater.announced.value = 0
    }

    @After
    fun tearDown() = server.stop(0)

    /** A release for the installed app (versionCode 1 in the manifest) is [code]. */
    private fun publish(code: Int, name: String, bytes: ByteArray = ByteArray(300_000) { (it * 7).toByte() }): File {
        // publish(2, "1.1") writes comet-2.notes.en.txt and comet-2-1.1.apk.
        File(dir.root, "comet-$code.notes.en.txt").writeText("Faster glass")
        return File(dir.root, "comet-$code-$name.apk").apply { writeBytes(bytes) }
    }

    private fun status(code: Int) {
        app.sendBroadcast(Intent("com.syrilix.update.INSTALL_STATUS").putExtra(PackageInstaller.EXTRA_STATUS, code))
        // Broadcasts are delivered on the main looper, which Robolectric only runs when idled.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun newerReleaseIsDownloadedAndInstalled() = runBlocking {
        publish(2, "1.1")
        // The false flag means a non-manual check; laterHidesTheBannerUntilAManualCheck shows that
        // only true re-announces after later.
        assertEquals(CometUpdater.CheckResult.UPDATE, CometUpdater.check(app, false))
        val rel = (CometUpdater.state.value as CometUpdater.State.Available).release
        assertEquals(2, CometUpdater.announced.value)
        // Only English notes exist, so asking for "fr" returns the English text.
        assertEquals("Faster glass", rel.notesFor("fr"))
        CometUpdater.downloadAndInstall(app, rel)
        assertEquals(CometUpdater.State.Installing(rel), CometUpdater.state.value)
        assertEquals(1, app.packageManager.packageInstaller.allSessions.size)
        // The user cancels the system prompt: offered again; any other failure: Failed.
        status(PackageInstaller.STATUS_FAILURE_ABORTED)
        assertEquals(CometUpdater.State.Available(rel), CometUpdater.state.value)
        status(PackageInstaller.STATUS_FAILURE_INCOMPATIBLE)
        assertEquals(CometUpdater.State.Failed(rel), CometUpdater.state.value)
        // What's new: the release handed to the installer, once the app runs it, and only once.
        assertNull(CometUpdater.whatsNew(app))
        // Raising the installed versionCode to 2 makes the app appear to run the new release.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 2
        assertEquals(rel, CometUpdater.whatsNew(app))
        assertNull(CometUpdater.whatsNew(app))
    }

    @Test
    fun tamperedDownloadFails() = runBlocking {
        val apk = publish(2, "1.1")
        CometUpdater.check(app, true)
        val rel = CometUpdater.current()!!
        // The APK is overwritten after the check, so the downloaded bytes no longer match the
        // announced release.
        apk.writeBytes(ByteArray(1000))
        CometUpdater.downloadAndInstall(app, rel)
        assertEquals(CometUpdater.State.Failed(rel), CometUpdater.state.value)
        // A failed check must not open any installer session.
        assertTrue(app.packageManager.packageInstaller.allSessions.isEmpty())
    }

    @Test
    fun laterHidesTheBannerUntilAManualCheck() = runBlocking {
        publish(2, "1.1")
        CometUpdater.check(app, false)
        CometUpdater.later(app, CometUpdater.current()!!)
        assertEquals(0, CometUpdater.announced.value)
        // Once later has been called, no check counts as due.
        assertNull(CometUpdater.checkIfDue(app))
        CometUpdater.check(app, false)
        assertEquals(0, CometUpdater.announced.value)
        CometUpdater.check(app, true)
        assertEquals(2, CometUpdater.announced.value)
    }

    @Test
    fun upToDateAndOffline() = runBlocking {
        // Code 1 equals the installed versionCode, so the result is UP_TO_DATE and the state stays
        // Idle.
        publish(1, "1.0")
        assertEquals(CometUpdater.CheckResult.UP_TO_DATE, CometUpdater.check(app, true))
        assertEquals(CometUpdater.State.Idle, CometUpdater.state.value)
        // With the server stopped, the check reports OFFLINE.
        server.stop(0)
        assertEquals(CometUpdater.CheckResult.OFFLINE, CometUpdater.check(app, true))
    }
}
