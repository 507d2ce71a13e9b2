package com.syrilix.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syrilix.ui.components.liquidGlassSurface
import com.syrilix.ui.glass.GlassState

/**
 * Structural equality means providing an equal state does not invalidate readers; the default
 * is null.
 */
val LocalSettingsGlass =
    compositionLocalOf<GlassState?>(
          policy = structuralEqualityPolicy(),
          defaultFactory = { null },
      )

val CardFallback: Color = Color(0xFF1C1C1E)

/**
 * A null state selects the opaque fallback card; radius shapes both branches.
 */
fun Modifier.settingsGlass(state: GlassState?, radius: Dp = 28.dp): Modifier {
  return if (state != null) {
    liquidGlassSurface(
      state,
      radius,
      10.dp,
      Color(0xFF26262B),
      0.5f,
      // No specular glare and no rim border.
      rim = 0f,
    )
  } else {
    // Without a glass state, fall back to a plain rounded card.
    clip(shape = RoundedCornerShape(radius))
      .background(
        color = CardFallback,
        shape = RectangleShape,
      )
  }
}
