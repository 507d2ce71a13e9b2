package com.syrilix.ui.theme

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.syrilix.R

/** The Comet logo with its glow, [size] square. */
@Composable
fun CometLogo(size: Dp) {
    Image(
        painterResource(R.drawable.ic_comet_glow),
        contentDescription = null,
        modifier = Modifier.size(size),
        contentScale = ContentScale.Fit,
    )
}

/** The bare Comet glyph (the logo's mark), [size] square. */
@Composable
fun CometGlyph(size: Dp) {
    Image(
        painterResource(R.drawable.ic_comet_glyph),
        contentDescription = null,
        modifier = Modifier.size(size),
        contentScale = ContentScale.Fit,
    )
}
