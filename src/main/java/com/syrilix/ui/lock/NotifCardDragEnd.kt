/*
 * Decides, when a card drag ends, whether to dismiss the notification or spring it back, using the
 * width stored in wBox[0] and the offset held by dx.
 */
package com.syrilix.ui.lock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import com.syrilix.media.LockNotif
import com.syrilix.media.LockNotifs
import kotlinx.coroutines.delay
import kotlin.math.abs
import kotlin.math.sign

/** Drag-stop handler: dismisses the card or springs it back */
internal class NotifCardDragEnd(
    private val wBox: FloatArray,
    private val dx: Animatable<Float, AnimationVector1D>,
    private val notif: LockNotif,
) {
    suspend operator fun invoke(velocity: Float) {
        val w = wBox[0]
        val revCancel = abs(velocity) > 1600f &&
            (dx.value == 0f || sign(velocity) == sign(dx.value))
        // The card is dismissed past 30% of the width or on a fling faster than 1600 that is not
        // opposed to the drag; with w = 400, any offset beyond 120 dismisses. Unless Crumble.blow
        // handles it, the card first flies to 115% of the width.
        if (abs(dx.value) > w * 0.30f || revCancel) {
            if (Crumble.blow(notif)) delay(120)
            else dx.animateTo((if (dx.value == 0f) sign(velocity) else sign(dx.value)) * w * 1.15f,
                tween(170, easing = FastOutLinearInEasing))
            LockNotifs.dismiss(notif)
        } else {
            // Spring back to rest, carrying the release velocity
            dx.animateTo(0f, spring(0.72f, 480f), velocity)
        }
    }
}
