/*
 * Serves as a one-argument callback in three roles chosen by classId: a photo picker result
 * handler, a graphicsLayer block for staggered control-center entry, and a graphicsLayer block for
 * pager page transitions. Each secondary constructor fixes classId and puts its arguments into
 * first, second and position, which invoke casts back.
 */
package com.syrilix.ui.components

import android.content.Context
import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import com.syrilix.ui.control.ControlCenterController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.min

// classId 0: photo picker result, 1: staggered control-center entry, 2: pager page transition
internal class `MoreWidgetsLambda2`(private val classId: Int, private val first: Any?, private val second: Any?, private val position: Int):
    Function1<Any?, Any> {
  internal constructor(index: Int, cc: ControlCenterController, startupGreeting: Animatable<Float, AnimationVector1D>)
      : this(1, cc, startupGreeting, index)

  internal constructor(scope: CoroutineScope, context: Context, index: Int) : this(0, scope, context, index)

  internal constructor(pagerState: PagerState, index: Int, style: String) : this(2, pagerState, style, index)

  public override operator fun invoke(arg: Any?): Any {
    when(classId) {
      0 -> {
        val uri = arg as Uri?
        if(uri != null) {
          val context = second as Context
          (first as CoroutineScope).launch {
            updatePhotoSlot(context, uri, position)
          }
        }
      }
      1 -> {
        val intensity = arg as GraphicsLayerScope
        // Clamping keeps the stagger within six steps.
        val index = position.coerceIn(0, 5)
        val linearProgress = (first as ControlCenterController).progress.value
        // Both curves start later for higher indexes, and the smaller one wins. For example, index
        // 2 with progress 0.5 and an animatable value of 0.5 gives 0.533 and 0.582, so the result
        // is 0.533.
        val fadeProgress = ((linearProgress - 0.05f * index) / 0.75f).coerceIn(0f, 1f)
        @Suppress("UNCHECKED_CAST")
        val springContrib = (((second as Animatable<Float, AnimationVector1D>).value - index * 0.09f) / 0.55f).coerceIn(0f, 1f)
        val progress = min(fadeProgress, springContrib)
        intensity.alpha = progress
        // Items start 28+14·index dp above their place and slide down to zero offset as progress
        // reaches 1.
        intensity.translationY = intensity.density * (28 + index * 14) * -(1f - progress)
        intensity.scaleX = 0.9f + 0.1f * progress
        intensity.scaleY = 0.9f + 0.1f * progress
        intensity.transformOrigin = TransformOrigin(0.5f, 0f)
      }
      else -> {
        val focusedIndex = arg as GraphicsLayerScope
        val pagerState = first as PagerState
        // For example, current page 3 with offset 0.4 at position 2 gives a distance of 1.4, which
        // is clamped to 1 for alpha.
        val distance  = pagerState.currentPage - position + pagerState.currentPageOffsetFraction
        val absDistance = abs(distance).coerceIn(0f, 1f)
        val style = second as String
        // Styles other than these two leave the layer untouched.
        if(style == "crossfade") {
          focusedIndex.translationX = focusedIndex.size.width * distance
          focusedIndex.alpha = 1f - absDistance
        } else if(style == "tumble") {
          focusedIndex.transformOrigin = TransformOrigin(0.5f, 1f)
          focusedIndex.rotationZ = -distance * 22f
          focusedIndex.alpha = 1f - absDistance * 0.6f
        }
      }
    }
    return Unit
  }
}
