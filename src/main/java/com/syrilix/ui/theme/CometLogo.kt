package com.syrilix.ui.theme

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.Dp

/**
 * The Comet mark: a rounded tile in the brand gradient (corners 28% of the side, as CometTile
 * frames it) with a comet whose white head sits upper right and whose tail fades to lower left.
 */
@Composable
fun CometLogo(size: Dp) {
    Canvas(Modifier.size(size)) {
        val s = this.size.minDimension
        drawRoundRect(CometBrand.gradient, cornerRadius = CornerRadius(s * 0.28f))
        val head = Offset(s * 0.66f, s * 0.34f)
        val tailEnd = Offset(s * 0.24f, s * 0.76f)
        drawLine(
            Brush.linearGradient(listOf(Color.White.copy(alpha = 0.9f), Color.Transparent), head, tailEnd),
            head, tailEnd, strokeWidth = s * 0.16f, cap = StrokeCap.Round,
        )
        drawCircle(CometBrand.Glow.copy(alpha = 0.55f), radius = s * 0.15f, center = head)
        drawCircle(Color.White, radius = s * 0.1f, center = head)
    }
}
