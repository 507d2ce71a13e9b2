/*
 * Holds shared composable lambdas that are built once when the object initialises and are reused
 * by the onboarding screens, so call sites do not build equal lambdas again. One draws a 170dp
 * tile. The tile is clipped to a rounded square with 46dp corners, filled with a vertical gradient
 * between two packed ARGB colours, and edged by a 2dp border that fades from 80% white to
 * transparent. One shows MockClock with 24dp of horizontal padding. Four draw a white ArrowBack
 * icon at 22dp, the default size, 20dp and 22dp, so instance0 and instance5 render the same.
 */
package com.syrilix.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Composable lambdas shared by the onboarding screens. */
object ComposableSingletonsOnboardingNewLambda2 {
    /** App-icon tile: gradient rounded square with a sparkle icon. */
    val instance2: @Composable () -> Unit = {
        Box(
            modifier = Modifier.size(170.dp).clip(RoundedCornerShape(46.dp))
                .background(Brush.verticalGradient(listOf(Color(4284280955L), Color(4279810117L))))
                .border(
                    width = 2.dp,
                    brush = Brush.verticalGradient(
                        listOf(Color.White.copy(alpha = 0.8f), Color.Transparent),
                    ),
                    shape = RoundedCornerShape(46.dp),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The Box's contentAlignment centres the 84dp icon. Its content description is null,
            // so accessibility services get no label for it. The clip and the border both use 46dp
            // corners, so the border follows the clipped edge.
            Icon(Icons.Rounded.AutoAwesome, null, Modifier.size(84.dp), tint = Color.White)
        }
    }

    /** Mock clock preview. */
    val instance1: @Composable () -> Unit = {
        MockClock(color = Color(4290766079L), modifier = Modifier.padding(horizontal = 24.dp))
    }

    /** White back arrow, 22dp. */
    val instance0: @Composable () -> Unit = {
        Icon(Icons.Rounded.ArrowBack, null, Modifier.size(22.dp), Color.White)
    }

    /** White back arrow at the default size. */
    val instance3: @Composable () -> Unit = {
        Icon(Icons.Rounded.ArrowBack, null, tint = Color.White)
    }

    /** White back arrow, 20dp. */
    val instance4: @Composable () -> Unit = {
        Icon(Icons.Rounded.ArrowBack, null, Modifier.size(20.dp), Color.White)
    }

    /** White back arrow, 22dp. */
    val instance5: @Composable () -> Unit = {
        Icon(Icons.Rounded.ArrowBack, null, Modifier.size(22.dp), Color.White)
    }
}
