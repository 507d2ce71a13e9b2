/*
 * Turns a raw float into a stored, stepped setting. classId 0 keeps values in 0..50 and any other
 * id keeps them in 46..70. Each new value is written to the shared state and passed to the
 * callback inside a LockScreenLambda0.
 */
package com.syrilix.ui.settings

import androidx.compose.runtime.MutableFloatState
import com.syrilix.ui.lock.LockScreenLambda0
import kotlin.math.roundToInt

class PersonalizePageLambda1
constructor(
      private val function: (Any?) -> Unit,
      private val state: MutableFloatState,
      private val classId: Int,
) : ((Float) -> Unit) {
  // Snaps the slider value to even steps, clamps it and publishes it only when it changed.
  override fun invoke(value: Float) {
    when (this.classId) {
      0 -> {
        // Example: 13.1 halves to 6.55, rounds to 7 and doubles to 14.
        val rounded =
            ((value / 2f).roundToInt() * 2f)
                .coerceIn(0f, 50f)
        if (rounded != state.floatValue) {
          state.floatValue = rounded
          function(LockScreenLambda0(rounded, 16))
        }
      }
      else -> {
        // Example: 40 stays 40 after rounding, then clamps up to 46.
        val rounded =
            ((value / 2f).roundToInt() * 2f)
                .coerceIn(46f, 70f)
        if (rounded != state.floatValue) {
          state.floatValue = rounded
          function(LockScreenLambda0(rounded, 18))
        }
      }
    }
  }
}
