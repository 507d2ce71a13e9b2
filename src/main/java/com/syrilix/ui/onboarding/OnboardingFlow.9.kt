package com.syrilix.ui.onboarding

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.model.LOCK_THEMES
import com.syrilix.model.LockTheme

// onSelect receives null when the user chose to keep the current wallpaper
@Composable
fun ThemeStep(italian: Boolean, onBack: () -> Unit, onSelect: (LockTheme?) -> Unit) {
    val themes = LOCK_THEMES
    // Held with remember, so it starts false again whenever this composition is recreated.
    var keep by remember { mutableStateOf(false) }
    val pagerState = rememberPagerState(pageCount = { themes.size })
    // LOCK_THEMES must not be empty, because this index would throw before anything is drawn.
    val current = themes[pagerState.currentPage]
    // Every tinted element follows this value, so a page change fades all of them to the new
    // accent over 450ms.
    val accent by animateColorAsState(Color(current.accentDot), tween(450), label = "accent")
    val textColor = Color(0xFF14202E)
    // The accent is lightened 62% toward white at the top and 72% at the bottom, which keeps the
    // dark text readable on any accent.
    Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(lerp(accent, Color.White, 0.62f), lerp(accent, Color.White, 0.72f))))) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Spacer(Modifier.height(44.dp))
            Row(Modifier.fillMaxWidth().padding(horizontal = 26.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Rounded.Edit, null, tint = accent, modifier = Modifier.size(34.dp))
                Spacer(Modifier.width(14.dp)); Text(if (italian) "Scegli il tuo tema" else "Choose your theme", color = textColor, fontSize = 30.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(14.dp))
            // Keyed on the theme itself, so the name only crossfades when the page actually
            // changes.
            AnimatedContent(targetState = current, modifier = Modifier.align(Alignment.CenterHorizontally), transitionSpec = { fadeIn() togetherWith fadeOut() }, label = "themeName") { Text(if (italian) it.nameIt else it.nameEn, color = textColor, fontSize = 16.sp) }
            Spacer(Modifier.height(18.dp))
            // The 78dp side padding with -46dp spacing makes neighbouring cards overlap, so the
            // previous and next previews peek in at the edges.
            HorizontalPager(state = pagerState, modifier = Modifier.weight(1f).fillMaxWidth(), contentPadding = PaddingValues(horizontal = 78.dp), pageSpacing = (-46).dp) { page ->
                PhoneMock(themes[page], italian, Modifier.fillMaxHeight())
            }
            Text(if (italian) "*Trascina lo sfondo per cambiare tema*" else "*Drag the wallpaper to change theme*", color = textColor.copy(alpha = .55f), fontSize = 16.sp, modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 14.dp))
            Spacer(Modifier.height(16.dp))
            // The theme is read at click time, so the result is whatever page is showing then.
            // When keep is on, null is sent whatever page is shown.
            Box(Modifier.padding(horizontal = 26.dp).fillMaxWidth().height(64.dp).shadow(14.dp, RoundedCornerShape(26.dp), ambientColor = accent, spotColor = accent).clip(RoundedCornerShape(26.dp)).background(Brush.verticalGradient(listOf(lerp(accent, Color.White, .15f), lerp(accent, Color.Black, .12f)))).clickable { onSelect(if (keep) null else themes[pagerState.currentPage]) }, contentAlignment = Alignment.Center) { Text(if (italian) "Fine" else "Finish", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold) }
            // Toggling keep leaves the pager alone, so the user can still swipe while it is on.
            Row(Modifier.align(Alignment.CenterHorizontally).padding(top = 12.dp).clip(RoundedCornerShape(50)).background(textColor.copy(alpha = if (keep) .14f else .06f)).clickable { keep = !keep }.padding(horizontal = 16.dp, vertical = 9.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(20.dp).clip(CircleShape).background(if (keep) accent else Color.Transparent).border(2.dp, if (keep) accent else textColor.copy(alpha = .4f), CircleShape), contentAlignment = Alignment.Center) { if (keep) Icon(Icons.Rounded.Check, null, tint = Color.White, modifier = Modifier.size(14.dp)) }
                Spacer(Modifier.width(10.dp)); Text(if (italian) "Mantieni il mio sfondo attuale" else "Keep my current wallpaper", color = textColor, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            }
            Spacer(Modifier.height(18.dp))
            Box(Modifier.fillMaxWidth().padding(horizontal = 40.dp).padding(bottom = 16.dp), contentAlignment = Alignment.Center) {
                Icon(Icons.Rounded.ArrowBack, null, tint = textColor, modifier = Modifier.align(Alignment.CenterStart).size(40.dp).clip(CircleShape).clickable(onClick = onBack).padding(6.dp))
                Row(Modifier.clip(RoundedCornerShape(50)).background(accent).padding(horizontal = 10.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.Top) {
                    // Each index makes its own animated width call, so the calls stay in a stable
                    // order only while the theme count is fixed. The current dot is 34dp wide and
                    // the rest 14dp. With 4 themes the pill is 34 + 3·14 + 3·7 + 20 = 117dp wide.
                    themes.indices.forEach { index -> val dw by animateDpAsState(if (index == pagerState.currentPage) 34.dp else 14.dp, spring(dampingRatio = .8f, stiffness = 500f), label = "dot"); Box(Modifier.size(dw, 14.dp).clip(RoundedCornerShape(50)).background(Color.White)) }
                }
            }
        }
    }
}
