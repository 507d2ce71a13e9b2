/*
 * Restarts one of two composables with the given composer, choosing WeekWidget or GlassText by
 * classId; the two secondary constructors set classId and pack their parameters into the shared
 * fields.
 */
package com.syrilix.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.syrilix.ui.onboarding.GlassText

// classId 0 restarts WeekWidget, 1 restarts GlassText; the int fields change meaning between the two
internal class `MoreWidgetsLambda8`(private val classId: Int, private val text: String, private val color: Color, private val value: Int,
    private val extra: Int, private val modifier: Modifier, private val detail: Any, private val flags: Int):
    Function2<Any?, Any?, Any> {
  internal constructor(text: String, color: Color, value: Int, extra: Int, modifier: Modifier,
      innerModifier: Modifier, changed: Int) : this(0, text, color, value, extra, modifier, innerModifier,
      changed)

  /**
   * In this constructor, extra holds the changed bits, flags holds the defaults mask and detail
   * holds the font weight.
   */
  internal constructor(text: String, color: Color, modifier: Modifier, weight: FontWeight, value: Int, changed: Int,
      defaults: Int) : this(1, text, color, value, changed, modifier, weight, defaults)

  public override operator fun invoke(composer: Any?, force: Any?): Any {
    val composerImpl = composer as Composer
    when(classId) {
      // Or-ing 1 sets the lowest changed bit before updateChangedFlags, which makes the restarted
      // call recompose instead of skipping.
      0 -> WeekWidget(text, color, value, extra, modifier, detail as Modifier, composerImpl, updateChangedFlags(flags or 1))
      else -> GlassText(text, color, modifier, detail as FontWeight, value, composerImpl, updateChangedFlags(extra or 1), flags)
    }
    return Unit
  }
}
