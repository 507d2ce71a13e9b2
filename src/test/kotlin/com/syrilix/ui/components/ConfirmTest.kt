/*
 * Drives the shared confirm dialog through ConfirmHost inside MainActivity. Confirm.ask posts a
 * request, the host shows it, and either button clears Confirm.request, but only the confirm
 * button runs the callback. Confirm.currentHost marks which screen a request belongs to, so the
 * test puts it back to "home" and dismisses at the end, leaving the shared state as other tests
 * expect.
 */
package com.syrilix.ui.components

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.syrilix.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shared "are you sure?" dialog: only the confirm button runs the action, and both close it. */
@RunWith(RobolectricTestRunner::class)
class ConfirmTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun cancelClosesWithoutActingAndConfirmActsOnce() {
        var removed = 0
        // The host becomes the activity's content before any ask, so each request has somewhere to
        // appear.
        rule.activityRule.scenario.onActivity { it.setContent { ConfirmHost() } }
        Confirm.ask(false, "Rimuovere il widget?", "Remove this widget?") { removed++ }
        rule.onNodeWithText("Remove this widget?").assertExists()
        rule.onNodeWithText("Cancel").performClick()
        assertNull(Confirm.request)
        assertEquals(0, removed)

        // With true as the first argument, the button to press reads "Rimuovi". One run of the
        // callback brings removed to 1.
        Confirm.ask(true, "Rimuovere il widget?", "Remove this widget?") { removed++ }
        rule.onNodeWithText("Rimuovi").performClick()
        assertNull(Confirm.request)
        assertEquals(1, removed)
        // A request stamped for another screen is not shown here.
        Confirm.currentHost = "lock"
        Confirm.ask(false, "t", "Only on the lock screen") {}
        rule.onNodeWithText("Only on the lock screen").assertDoesNotExist()
        // Restoring "home" and dismissing the unshown lock request resets Confirm's shared fields.
        Confirm.currentHost = "home"
        Confirm.dismiss()
    }
}
