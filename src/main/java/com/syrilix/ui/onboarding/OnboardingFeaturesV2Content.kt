/*
 * Onboarding screens and sheets in Compose. They all read and write state that the caller owns: a
 * PagerState with a progress Animatable, several MutableState flags, and a pending wallpaper
 * value. The setup wizard draws one progress segment per page and hosts the pages in a pager, with
 * back, skip and continue controls that either move the pager or call the caller's callbacks. The
 * Dynamic Island page and the wallpaper sheet only flip flags or forward choices through
 * callbacks. Each user-facing string is picked between Italian and English by the isIt flag.
 */
package com.syrilix.ui.onboarding

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.components.liquidGlassSurface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows a paged guide with a segmented progress bar. It only reads progress.value and never
 * animates it, so the caller must drive and reset that Animatable as pages change. Skip and
 * finishing from the last page both end by calling onDone.
 */
@Composable
@androidx.compose.foundation.ExperimentalFoundationApi
internal fun BoxScope.OnboardingSetupWizard(
    pager: PagerState,
    pages: List<@Composable () -> Unit>,
    scope: CoroutineScope,
    onDone: () -> Unit,
    progress: Animatable<Float, AnimationVector1D>,
    onBack: () -> Unit,
    isIt: Boolean,
) {
    // The insets keep the bar and buttons clear of the status and navigation bars, since the
    // wizard fills the whole BoxScope.
    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each page gets one segment: earlier pages are full, the current one follows progress
            // and later ones are empty. For example, with 4 pages, currentPage 1 and progress 0.4,
            // the fractions are 1, 0.4, 0 and 0.
            repeat(pages.size) { i ->
                val progressFraction = when {
                    i < pager.currentPage -> 1f
                    i == pager.currentPage -> progress.value
                    else -> 0f
                }
                // Each track takes an equal share of the row's width through weight(1f). Its faint
                // white background shows the unfilled part.
                Box(
                    Modifier.weight(1f).height(3.dp).clip(RoundedCornerShape(50)).background(Color.White.copy(alpha = 0.25f)),
                ) {
                    // fillMaxWidth(progressFraction) sizes the solid fill as that fraction of its
                    // track, so 0.4 fills 40 percent.
                    Box(
                        Modifier.fillMaxWidth(progressFraction).height(3.dp).clip(RoundedCornerShape(50)).background(Color.White),
                    )
                }
            }
        }

        Row(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            GlassCircle(size = 40.dp, onClick = {
                // Steps back one page, or leaves the guide from the first page.
                scope.launch {
                    // animateScrollToPage suspends, which is why the whole branch runs in a
                    // coroutine from scope. That includes the onBack call.
                    if (pager.currentPage > 0) pager.animateScrollToPage(pager.currentPage - 1) else onBack()
                }
            }) {
                Text("‹", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.weight(1f))
            // Skip calls onDone right away, from any page, with no pager animation.
            Text(
                text = if (isIt) "Salta" else "Skip",
                color = Color.White.copy(alpha = 0.80f),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.clip(RoundedCornerShape(50)).clickable(onClick = onDone).padding(horizontal = 12.dp, vertical = 8.dp),
            )
        }

        // pages[page] indexes the list directly, so the PagerState's page count must not be larger
        // than pages.size. The weight gives the pager all the height the bar and buttons leave
        // free.
        HorizontalPager(state = pager, modifier = Modifier.weight(1f).fillMaxWidth()) { page ->
            pages[page]()
        }
        Spacer(Modifier.height(18.dp))
        PillButton(
            if (pager.currentPage == pages.lastIndex) {
                if (isIt) "Configura" else "Set up"
            } else {
                if (isIt) "Continua" else "Continue"
            },
            modifier = Modifier.padding(horizontal = 24.dp),
            onClick = {
                // The last page finishes the guide; the others advance the pager.
                if (pager.currentPage == pages.lastIndex) onDone()
                else scope.launch { pager.animateScrollToPage(pager.currentPage + 1) }
            },
        )
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Dynamic Island step: a back button, a preview, an explanation, and two glass controls bound to
 * the caller's islandEnabled and showPosition states, followed by a Next button that calls onDone.
 */
@Composable
internal fun BoxScope.DynamicIslandPage(
    accessibilityOn: MutableState<Boolean>,
    onDone: () -> Unit,
    onBack: () -> Unit,
    isIt: Boolean,
    ctx: Context,
    islandEnabled: MutableState<Boolean>,
    showPosition: MutableState<Boolean>,
) {
    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(horizontal = 22.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.fillMaxWidth().padding(top = 12.dp)) {
            GlassCircle(size = 44.dp, onClick = onBack) {
                Text("‹", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        Spacer(Modifier.height(10.dp))
        // The preview stage takes whatever height the text and controls leave, through weight(1f).
        Stage(Modifier.weight(1f).fillMaxWidth()) { DynamicIslandMock() }
        Spacer(Modifier.height(20.dp))
        GlassText(text = "Dynamic Island", fontSize = 32.sp, modifier = Modifier.fillMaxWidth())
        Spacer(Modifier.height(8.dp))
        Text(
            if (isIt) "Comet la mette intorno alla tua fotocamera da solo. Puoi spostarla su o giù e farla più larga o più stretta." else "Comet places it around your camera by itself. You can move it up or down and make it wider or narrower.",
            color = Color.White.copy(alpha = 0.80f), fontSize = 15.sp, textAlign = TextAlign.Center, lineHeight = 21.sp,
        )
        Spacer(Modifier.height(16.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // Tapping anywhere on the row and moving the Switch both write islandEnabled, so
            // either way keeps the two in step.
            Row(
                Modifier.weight(1f).height(52.dp)
                    .liquidGlassSurface(LocalBackdropGlass.current, 26.dp, 16.dp)
                    .clickable { islandEnabled.value = !islandEnabled.value }
                    .padding(start = 16.dp, end = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = if (isIt) "Attiva" else "On", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                Switch(checked = islandEnabled.value, onCheckedChange = {
                    islandEnabled.value = it
                }, colors = SwitchDefaults.colors(checkedTrackColor = Color(0xFF32D74B)))
            }
            // This only flips showPosition. Whatever that flag opens is handled by the caller.
            Box(
                Modifier.weight(1f).height(52.dp)
                    .liquidGlassSurface(LocalBackdropGlass.current, 26.dp, 16.dp)
                    .clickable { showPosition.value = !showPosition.value },
                contentAlignment = Alignment.Center,
            ) {
                Text(text = if (isIt) "Posizione" else "Position", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        // The island only shows while the accessibility service is running.
        if (islandEnabled.value && !accessibilityOn.value) {
            // The hint appears only when the island is on while accessibilityOn is false. It
            // disappears as soon as either flag changes.
            Spacer(Modifier.height(8.dp))
            Text(
                text = if (isIt) "Attiva \"Comet Control Center\" in Accessibilità per vederla." else "Turn on \"Comet Control Center\" in Accessibility to see it.",
                color = Color(0xFFFFD60A), fontSize = 13.sp, textAlign = TextAlign.Center,
            )
        }
        Spacer(Modifier.height(14.dp))
        PillButton(if (isIt) "Avanti" else "Next", onClick = onDone)
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Bottom sheet that lets the user apply the pending wallpaper to the lock screen, the home screen
 * or both. Each choice is passed on as a plain string key, and the sheet does no wallpaper work
 * itself.
 */
@Composable
internal fun AnimatedVisibilityScope.WallpaperTargetSheet(
    pendingWallpaper: MutableState<String>,
    isIt: Boolean,
    haptic: HapticFeedback,
    scope: CoroutineScope,
    ctx: Context,
    onApply: (String, String) -> Unit,
    onResult: (String) -> Unit,
) {
    // The value is read once per composition, so the click lambdas keep this copy even after the
    // click overwrites pendingWallpaper.
    val wallpaper = pendingWallpaper.value
    Column(
        Modifier.navigationBarsPadding().padding(16.dp).fillMaxWidth()
            .clip(RoundedCornerShape(30.dp))
            .background(Color(0xFF1C1C20).copy(alpha = 0.96f))
            .border(0.6.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(30.dp))
            .padding(vertical = 8.dp),
    ) {
        Text(
            text = if (isIt) "Imposta come sfondo" else "Set as wallpaper",
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
            color = Color.White.copy(alpha = 0.55f),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // The keys "both", "home" and "lock" go to onApply and onResult exactly as written, so the
        // caller must match these strings.
        for ((target, label) in listOf(
            "both" to (if (isIt) "Blocco e Home" else "Lock screen and Home"),
            "home" to (if (isIt) "Solo Home" else "Home only"),
            "lock" to (if (isIt) "Solo blocco schermo" else "Lock screen only"),
        )) {
            Text(
                text = label,
                modifier = Modifier.fillMaxWidth().clickable {
                    // The haptic feedback fires at once on tap, before any of the queued work.
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    // The pending value is replaced before the coroutine starts, so the sheet's
                    // state changes on the tap itself, while onApply still receives the earlier
                    // copy.
                    pendingWallpaper.value = ""
                    scope.launch {
                        // onResult runs only after onApply returns in the same coroutine. If
                        // onApply throws, onResult is never called.
                        onApply(wallpaper, target)
                        onResult(target)
                    }
                }.padding(horizontal = 20.dp, vertical = 15.dp),
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * Static pill preview of the island: a lock icon and the label Locked, with no state or input. The
 * null contentDescription makes accessibility services skip the icon, so only the text is read
 * out.
 */
@Composable
private fun DynamicIslandMock() {
    Row(
        Modifier.clip(RoundedCornerShape(50))
            .background(Color.White.copy(alpha = 0.18f))
            .border(1.dp, Color.White, RoundedCornerShape(50))
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Default.Lock,
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier.size(13.dp),
            )
            Spacer(Modifier.width(6.dp))
            Text("Locked", color = Color.White,
                fontWeight = FontWeight.SemiBold, fontSize = 12.sp)
        }
    }
}
