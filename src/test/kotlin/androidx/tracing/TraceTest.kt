package androidx.tracing

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.startup.AppInitializer
import androidx.startup.Initializer
import com.syrilix.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowTrace

// Our Trace.class replaces the tracing library's in the build: the AndroidX code that calls its
// static beginSection, endSection and isEnabled must still open and close its sections.
@RunWith(RobolectricTestRunner::class)
class TraceTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    class Probe : Initializer<String> {
        override fun create(context: Context) = "made"
        override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
    }

    @Test
    fun libraryCallersOpenAndCloseTheirSections() {
        // The activity library traces reportFullyDrawn, the startup library each initializer.
        rule.activity.reportFullyDrawn()
        assertEquals("made", AppInitializer.getInstance(rule.activity).initializeComponent(Probe::class.java))

        assertTrue(Trace.isEnabled())
        val done = ShadowTrace.getPreviousSections().toList()
        assertTrue(done.toString(), "reportFullyDrawn() for ComponentActivity" in done && "Probe" in done)
        assertTrue(ShadowTrace.getCurrentSections().isEmpty())
    }

    @Test
    fun longSectionNamesAreCut() {
        Trace.beginSection("x".repeat(200))
        assertEquals(127, ShadowTrace.getCurrentSections().peek()!!.length)
        Trace.endSection()
        assertTrue(ShadowTrace.getCurrentSections().isEmpty())
    }
}
