/*
 * Turns a string into a glyph outline path, shrinks it to fit the available width, and draws it as
 * glass text with a moving highlight. The outline is built once per text, pixel size, weight and
 * width inside remember, and its padded width and height size the outer Box. When a GlassState is
 * given, the same path becomes the clip shape for the Comet glass layer. The Canvas reads
 * shineDelegate while drawing, so a change of that value redraws the highlight and rim without
 * rebuilding the outline.
 */
package com.syrilix.ui.onboarding

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.syrilix.ui.components.PathShape
import com.syrilix.ui.glass.GlassKind
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.glass.cometGlass

// Content of GlassText's BoxWithConstraints: fits the text outline to the available
// width, optionally fills it with Comet glass and draws a moving shine over it.
class OnboardingNewKtGlassText1(private val density: Density, private val text: String, private val weight: FontWeight, private val size: TextUnit, private val glass: GlassState?, private val shineDelegate: State<Float>) {
  @Composable
  operator fun invoke(
    scope: BoxWithConstraintsScope,
  ) {
    // An unbounded width becomes Float.MAX_VALUE so the fit check below never scales the text
    // down.
    val boxW = if (scope.constraints.hasBoundedWidth) scope.constraints.maxWidth.toFloat() else Float.MAX_VALUE
    val textPx = with(density) { size.toPx() }
    val padPx = with(density) { 3.dp.toPx() }

    // Glyph outline of the text, scaled down to fit the width, plus padding on every side.
    val cache = remember(text, textPx, weight, boxW) {
      val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.textSize = textPx
        typeface =
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Typeface.create(Typeface.DEFAULT, weight.weight, false)
          else if (weight.weight >= 600) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // Slightly tighter than the default tracking.
        letterSpacing = -0.015f
      }
      val raw = android.graphics.Path()
      paint.getTextPath(text, 0, text.length, 0f, 0f, raw)
      // Union with an empty path to normalize the contours; failures are ignored.
      try { raw.op(android.graphics.Path(), android.graphics.Path.Op.UNION) } catch (t: Throwable) { }
      val b = android.graphics.RectF()
      raw.computeBounds(b, true)
      val targetW = boxW - padPx * 2
      // Scales only when the padded outline is wider than the box: with boxW 300 and padPx 3, a
      // 400px-wide outline gets s = 294 / 400 = 0.735; the floor of 1 keeps an empty outline from
      // dividing by zero.
      val s = if (boxW > 0 && b.width() + padPx * 2 > boxW) targetW / b.width().coerceAtLeast(1f) else 1f
      val m = android.graphics.Matrix().apply {
        // Moves the outline's top-left to the origin before scaling, then offsets by the padding,
        // so the padding itself is not scaled.
        setTranslate(-b.left, -b.top); postScale(s, s); postTranslate(padPx, padPx)
      }
      raw.transform(m)
      TextOutline(
        b.width() * s + padPx * 2,
        b.height() * s + padPx * 2,
        AndroidPath(raw),
      )
    }
    val heightDp = with(density) { cache.h.toDp() }
    val strokePx = with(density) { 1.1.dp.toPx() }

    Box(
      Modifier.size(width = with(density) { cache.w.toDp() }, height = heightDp),
      contentAlignment = Alignment.TopStart,
    ) {
      // Body: Comet glass through the shape.
      if (glass != null) {
        val shape = remember(cache) { PathShape(cache.path) }
        Box(
          Modifier
            .matchParentSize()
            .cometGlass(
              glass,
              shape,
              kind = GlassKind.Glyph,
              refraction = 1.5.dp,
              depth = 1f,
              tint = Color.White,
              tintAlpha = 0.04f, flow = true,
            ),
        )
      }
      // Without glass the shine is drawn stronger.
      val shineGain = if (glass != null) 1f else 1.35f
      // Shine: a highlight gliding across the glyphs, plus a thin rim.
      Canvas(Modifier.matchParentSize()) {
        val (w, h) = cache.w to cache.h
        // Highlight centre as a fraction of the width: with w 300 and a shine value of 0.5, cx is
        // 150 and the gradient runs from -36 to 336, fully lit between 30% and 70% of that span.
        val cx = w * shineDelegate.value
        val reach = w * 0.62f
        // Without glass the strength is 0.085 × 1.35 ≈ 0.115; the cap at 1 only matters if these
        // constants grow.
        val alpha = (0.085f * shineGain).coerceAtMost(1f)
        val band = cache.path
        val heavy = Brush.horizontalGradient(
          0f to Color.Transparent, .3f to Color.White.copy(alpha = alpha),
          .7f to Color.White.copy(alpha = alpha), 1f to Color.Transparent,
          startX = cx - reach, endX = cx + reach,
        )
        clipPath(band) {
          // The rect spans from one height above the top to two heights below it, so it covers the
          // glyphs completely; Plus blending adds the white onto whatever lies beneath.
          drawRect(heavy, topLeft = Offset(0f, -h), size = androidx.compose.ui.geometry.Size(w, h * 3), blendMode = BlendMode.Plus)
        }
        // The rim is not clipped, so half of the 1.1dp stroke lies outside the outline, within the
        // 3dp padding.
        drawPath(band, Color.White.copy(alpha = alpha), style = Stroke(width = strokePx))
      }
    }
  }
}
