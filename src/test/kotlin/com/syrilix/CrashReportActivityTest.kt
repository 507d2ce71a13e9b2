/*
 * Drives CrashReportActivity under Robolectric with a log seeded through CrashLog, then checks
 * what appears on screen. Each test prepares CrashLog before building the activity, because the
 * activity reads the report when it is set up. A recursive walk of the view tree then finds
 * buttons by exact label and text views by content.
 */
package com.syrilix

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.syrilix.util.CrashLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The crash report screen shows CrashLog's report, copies it, shares it and hides its icon. */
@RunWith(RobolectricTestRunner::class)
class CrashReportActivityTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    /**
     * This is a depth-first walk: each view comes first, then its children in order. A view that
     * is not a ViewGroup yields only itself.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun showsCopiesSharesAndHidesTheReport() {
        // The log and the icon flag must be set before building the activity, which is why these
        // lines come first.
        CrashLog.write(ctx, "main", "main", IllegalStateException("boom"))
        CrashLog.setReportIcon(ctx, true)
        val activity = Robolectric.buildActivity(CrashReportActivity::class.java).setup().get()
        val all = views(activity.window.decorView)
        // first throws when no button has exactly this label, which fails the test.
        fun button(label: String) = all.filterIsInstance<Button>().first { it.text == label }
        assertTrue(all.filterIsInstance<TextView>().any { it.text.contains("IllegalStateException: boom") })

        button("Copy").performClick()
        // The !! fails the test if Copy left no clip.
        val clip = (ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertTrue(clip.getItemAt(0).text.contains("boom"))

        button("Share").performClick()
        // nextStartedActivity also removes the intent from the queue. Share starts a chooser that
        // wraps the actual send intent.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("boom"))

        // Hiding must both disable the activity's component and finish the activity.
        button("Hide this icon").performClick()
        assertEquals(
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            ctx.packageManager.getComponentEnabledSetting(ComponentName(ctx, CrashReportActivity::class.java)),
        )
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEmptyLogShowsThePlaceholder() {
        // The log is cleared here so entries from other tests cannot replace the placeholder.
        CrashLog.clear(ctx)
        val activity = Robolectric.buildActivity(CrashReportActivity::class.java).setup().get()
        assertTrue(views(activity.window.decorView).filterIsInstance<TextView>().any { it.text.toString() == "No error recorded." })
    }
}
