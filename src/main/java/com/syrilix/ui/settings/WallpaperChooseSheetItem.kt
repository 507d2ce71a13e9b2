/*
 * Draws one cell of a wallpaper picker grid for the item at index i: the cell shrinks to 95% with
 * a spring while pressed, shows a thumbnail or a faint placeholder, and labels it with the Italian
 * or English title. Tapping calls BuiltInPick built from the index and onBuiltIn.
 */
package com.syrilix.ui.settings

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syrilix.data.WallpaperItem

/**
 * Holds the list, click callback and language flag once, so each grid cell only passes its scope
 * and index to invoke.
 */
internal class WallpaperChooseSheetItem(
    private val items: List<WallpaperItem>,
    private val onBuiltIn: (Int) -> Unit,
    private val isIt: Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, i: Int) {
        // i must be a valid index into items, otherwise this throws IndexOutOfBoundsException.
        val w = items[i]
        // Remembered so the same interaction source, and its pressed state, survives recomposition
        // of this cell.
        val src = remember { MutableInteractionSource() }
        val pressed by src.collectIsPressedAsState()
        // Springs to 0.95 while pressed and back to 1 on release; a damping ratio below 1 gives a
        // slight bounce.
        val sc by animateFloatAsState(
            targetValue = if (pressed) 0.95f else 1f,
            animationSpec = spring(dampingRatio = 0.6f, stiffness = 600f),
            label = "gw",
        )
        // With aspectRatio 0.5 the cell is twice as tall as wide, e.g. 180 dp wide gives 360 dp
        // tall.
        val gWidget = Modifier
            .fillMaxWidth()
            .aspectRatio(0.5f)
            .graphicsLayer {
                scaleX = sc
                scaleY = sc
            }
            .clip(RoundedCornerShape(24.dp))
            .clickable(interactionSource = src, indication = null, onClick = BuiltInPick(i, onBuiltIn))
        Box(modifier = gWidget, contentAlignment = Alignment.TopStart) {
            // About 400 px: the cell is half the sheet wide.
            val bm = rememberThumb(w.res, 400)
            // While the thumbnail is null, a 6% white fill keeps the cell visible.
            if (bm != null) {
                Image(bitmap = bm, contentDescription = null,
                    modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                Box(Modifier.fillMaxSize()
                    .background(Color.White.copy(alpha = 0.06f), RectangleShape))
            }
            // isIt true picks titleIt; otherwise titleEn.
            val name = if (isIt) w.titleIt else w.titleEn
            // The transparent-to-50%-black gradient behind the single-line title keeps white text
            // readable over bright images.
            Text(name, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1,
                modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth()
                    .background(Brush.verticalGradient(
                        listOf(Color.Transparent, Color.Black.copy(alpha = 0.5f))))
                    .padding(horizontal = 12.dp, vertical = 10.dp))
        }
    }

}
