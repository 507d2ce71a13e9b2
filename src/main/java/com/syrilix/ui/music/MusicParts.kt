package com.syrilix.ui.music

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syrilix.media.NowPlayingState

/** The track's cover, rounded by [cornerDp]; a note on the track's tint when there is none. */
@Composable
fun AlbumArt(state: NowPlayingState, modifier: Modifier, cornerDp: Int) {
    Box(
        modifier.clip(RoundedCornerShape(cornerDp.dp)).background(state.tint.copy(alpha = 0.35f).compositeOver(Color(0xFF2C2C2E))),
        contentAlignment = Alignment.Center,
    ) {
        val art = state.art
        if (art != null) Image(art, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        else Icon(Icons.Rounded.MusicNote, null, Modifier.fillMaxSize(0.5f), tint = Color.White)
    }
}

/** A round, borderless button of [size] holding an [iconSize] glyph. */
@Composable
fun RoundIconButton(icon: ImageVector, contentDescription: String, size: Dp, iconSize: Dp, onClick: () -> Unit) {
    Box(
        Modifier.size(size).clip(CircleShape).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription, Modifier.size(iconSize), tint = Color.White)
    }
}
