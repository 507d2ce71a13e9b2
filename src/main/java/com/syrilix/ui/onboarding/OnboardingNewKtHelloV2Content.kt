package com.syrilix.ui.onboarding

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.data.WallpaperItem

// Shows the word at the given index as glass text, inset 24dp from the sides.
class OnboardingNewKtHelloV2Content(private val words: List<String>) {
  @Composable
  operator fun invoke(scope: AnimatedContentScope, index: Int) {
    // index must be within words. The 24dp inset is taken from the width the text is fitted to.
    GlassText(
      words[index], 76.sp, Modifier.fillMaxWidth().padding(horizontal = 24.dp),
    )
  }
}

// Shows the wallpaper of the given pager page, cropped to fill.
class OnboardingNewKtHelloV2WallpaperPage(private val wallpapers: List<WallpaperItem>) {
  @Composable
  operator fun invoke(scope: PagerScope, page: Int) {
    // page indexes wallpapers directly, so the page count must not exceed the list size.
    Image(
      painterResource(wallpapers[page].res), null, Modifier.fillMaxSize(),
      contentScale = ContentScale.Crop,
    )
  }
}
