/*
 * Checks that every settings field survives a save and reload, and that MainActivity reads the
 * stored values. It also checks how lock-screen positions are kept. An altered copy of the
 * defaults is built by reflection, so a new field is covered without editing the test. Each test
 * resets the stored settings afterwards.
 */
package com.syrilix.data

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.syrilix.MainActivity
import com.syrilix.model.LauncherSettings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsRepositoryTest {
    private val repo = SettingsRepository(ApplicationProvider.getApplicationContext())

    /**
     * Storage outlives each test, so the defaults are written back to keep one test's values out
     * of the next.
     */
    @After
    fun reset() = runBlocking { repo.save(LauncherSettings()) }

    /** Every field changed from its default, in constructor order (componentN). */
    private fun allChanged(): LauncherSettings {
        val base = LauncherSettings()
        val cls = LauncherSettings::class.java
        // A data class has one componentN method per constructor property, so this counts the
        // fields.
        val n = cls.methods.count { it.name.matches(Regex("component\\d+")) }
        // The constructor taking that many parameters is taken to be the primary one.
        val ctor = cls.constructors.first { it.parameterCount == n }
        // Each value is shifted by type, so no field keeps its default. For example, an Int 2
        // becomes 5, and a String "a" at position 4 becomes "ax4". Any other field type fails the
        // test.
        val values = (1..n).map { i ->
            when (val v = cls.getMethod("component$i").invoke(base)) {
                is Int -> v + 3
                is Float -> v + 0.25f
                is Boolean -> !v
                is String -> v + "x$i"
                else -> error("unexpected field type ${v?.javaClass}")
            }
        }
        return ctor.newInstance(*values.toTypedArray()) as LauncherSettings
    }

    @Test
    fun everyFieldRoundTripsAndMainActivityReadsIt() = runBlocking {
        val changed = allChanged()
        repo.update { changed }
        // homeStyle is read back as "ios" whatever is stored: the home is always the iOS page flow.
        val expected = changed.copy(homeStyle = "ios")
        assertEquals(expected, repo.settingsFlow.first())
        // "use" closes the activity at the end of the block.
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            // Runs the looper for a second so the activity has time to collect the stored
            // settings.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(expected, SettingsRepository.last)
        }
        // Lets the closed activity's recomposer wind down before the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun setPositionKeepsOneEntryPerKey() = runBlocking {
        // Positions are stored as "key=x,y" entries joined by ";".
        repo.save(LauncherSettings(lockOffsets = "clock=0,0"))
        // Setting date gives "clock=0,0;date=1,2". Setting clock again then removes its old entry
        // and appends the new one, leaving "date=1,2;clock=5,-6".
        repo.setPosition("date", 1, 2)
        repo.setPosition("clock", 5, -6)
        assertEquals("date=1,2;clock=5,-6", repo.settingsFlow.first().lockOffsets)
    }
}
