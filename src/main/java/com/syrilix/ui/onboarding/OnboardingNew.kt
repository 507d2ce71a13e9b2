/*
 * Builds the onboarding screens (splash, multilingual greeting, feature tour, Dynamic Island step
 * and terms) along with the glass buttons and titles they share. CometBackdrop draws the wallpaper
 * into a GlassState and publishes it through LocalBackdropGlass, so any GlassCircle, GlassText or
 * PillButton placed inside samples that same backdrop for its glass surface. The tour pager
 * renders TourPage entries, and each stage runs inside Stage, which gives it a private GlassState
 * over its own wallpaper copy and a top layer that swallows touches. Screens never navigate
 * themselves; they only decide when to call their onBack, onNext, onDone or onAgree callbacks. A
 * boolean picks Italian or English text throughout.
 */
package com.syrilix.ui.onboarding

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FlashlightOn
import androidx.compose.material.icons.rounded.PhoneAndroid
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material.icons.rounded.Update
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.R
import com.syrilix.media.NowPlayingController
import com.syrilix.ui.components.LocalWidgetsInteractive
import com.syrilix.ui.control.ControlCenterController
import com.syrilix.ui.control.ControlCenterPanel
import com.syrilix.ui.fx.IslandSetupPage
import com.syrilix.ui.components.liquidGlassSurface
import com.syrilix.ui.control.controlCenterOn
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.glass.glassSource
import com.syrilix.ui.island.IslandDemo
import com.syrilix.ui.lock.StretchClock
import com.syrilix.ui.lock.clockFont
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin

/**
 * Accent colour used for the PillButton glass tint and the first card on the terms page.
 */
val CometBlue = Color(0xFF0A84FF)

/** Sorgente glass dello sfondo, fornita da CometBackdrop ai suoi contenuti. */
val LocalBackdropGlass = staticCompositionLocalOf { GlassState() }

/** Sfondo Comet per gli onboarding: il desktop A, sfocato a richiesta, con sopra
 *  un'ombra verticale (più leggera sopra, più scura sotto) che rende leggibile
 *  il contenuto senza spegnere il tema. */
@Composable
fun CometBackdrop(blur: Dp = 0.dp, tint: Float, content: @Composable BoxScope.() -> Unit) {
    // One GlassState per backdrop, kept across recompositions. The inner Box records the wallpaper
    // and its shade into it, and the provider below hands the same instance to the content. The
    // content is a sibling of the glassSource box rather than a child of it.
    val src = remember { GlassState() }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        Box(Modifier.fillMaxSize().glassSource(src)) {
            // The blur modifier is only added when a radius above zero is asked for. The shade
            // alphas scale with tint: with tint 0.4 the gradient runs 0.24 at the top, 0.4 in the
            // middle and 0.72 at the bottom.
            Image(painterResource(R.drawable.wp_a_comet), null,
                Modifier.fillMaxSize().then(
                    if (blur > 0.dp) Modifier.blur(blur) else Modifier),
                contentScale = ContentScale.Crop)
            // ombra verticale: più leggera sopra, si scurisce verso il basso
            Box(
                Modifier.fillMaxSize().background(
                    Brush.verticalGradient(listOf(
                        Color.Black.copy(alpha = 0.6f * tint),
                        Color.Black.copy(alpha = tint),
                        Color.Black.copy(alpha = 1.8f * tint))))
            )
        }
        // Controls composed in content read this backdrop's GlassState from LocalBackdropGlass,
        // not the default instance.
        CompositionLocalProvider(LocalBackdropGlass provides src) { content() }
    }
}

// ── pagina caratteristiche ───────────────────────────────────────────────────

@Composable
fun FeaturesV2(italian: Boolean, onBack: () -> Unit, onDone: () -> Unit) {
    // Stages take a language code string rather than the boolean. StageGlass and StageGrid only
    // test it against "it".
    val lang = if (italian) "it" else "en"
    // listOfNotNull drops the null entry, so the tour has four pages: glass, grid, lock and
    // control. The pager count and the last-page check both follow this list. Each stage lambda
    // has a BoxScope receiver and passes it on as the scope argument.
    val pages = listOfNotNull(
        TourPage(if (italian) "Liquid Glass vero" else "Real Liquid Glass",
            if (italian) "Widget, dock e pannelli piegano davvero lo sfondo, con bordi di luce."
            else "Widgets, dock and panels really bend your wallpaper, with edges of light.",
            { gs -> StageGlass(this, gs, lang) }),
        null,
        TourPage(if (italian) "Widget ovunque" else "Widgets anywhere",
            if (italian) "Trascina i widget in qualsiasi punto della Home: le app si spostano intorno."
            else "Drag widgets anywhere on the Home: the apps move around them.",
            { gs -> StageGrid(this, gs, lang) }),
        TourPage(if (italian) "Il tuo blocco schermo" else "Your lock screen",
            if (italian) "Un orario di vetro che puoi allungare, colorare e spostare."
            else "A glass clock you can stretch, colour and move.",
            { gs -> StageLock(this, gs) }),
        TourPage(if (italian) "Centro di controllo" else "Control Center",
            if (italian) "Musica, connessioni e scorciatoie, in ogni app. È proprio questo."
            else "Music, connections and shortcuts, in every app. This is the real one.",
            { gs -> StageControl(this, gs, lang) }),
    )

    val pager = rememberPagerState { pages.size }
    val scope = rememberCoroutineScope()
    // A single fade value is shared by all pages; only the page matching currentPage reads it.
    val reveal = remember { Animatable(0f) }

    // a ogni cambio pagina l'anteprima riappare
    LaunchedEffect(pager.currentPage) {
        // Snapping to 0 first makes every newly settled page fade in from invisible over 500 ms.
        // The effect restarts on each currentPage change and cancels any fade still running.
        reveal.snapTo(0f)
        reveal.animateTo(1f, tween(500))
    }

    // 30 dp of blur and tint 0.4 keep the text readable over the wallpaper.
    CometBackdrop(30.dp, 0.4f) {
        Column(Modifier.fillMaxSize().systemBarsPadding().padding(horizontal = 24.dp, vertical = 16.dp)) {
            GlassCircle(44.dp, onClick = onBack) {
                Icon(Icons.AutoMirrored.Rounded.ArrowBack, null, Modifier.size(22.dp), tint = Color.White)
            }
            HorizontalPager(pager, Modifier.weight(1f).fillMaxWidth()) { p ->
                val page = pages[p]
                Column(Modifier.fillMaxSize().padding(top = 16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    GlassText(page.title, 30.sp)
                    Spacer(Modifier.height(8.dp))
                    Text(page.body, color = Color.White.copy(alpha = 0.75f), fontSize = 15.sp,
                        textAlign = TextAlign.Center)
                    Spacer(Modifier.height(20.dp))
                    // Only the current page is faded. A neighbour that is half visible during a
                    // swipe stays fully opaque until currentPage switches to it, at which point it
                    // snaps to 0 and fades back in.
                    Box(Modifier.weight(1f).fillMaxWidth().graphicsLayer {
                        alpha = if (p == pager.currentPage) reveal.value else 1f
                    }) { Stage(Modifier.fillMaxSize()) { gs -> page.stage(this, gs) } }
                }
            }
            Spacer(Modifier.height(16.dp))
            // With four pages lastIndex is 3. On page 3 Next calls onDone; on pages 0 to 2 it
            // animates to currentPage + 1.
            val last = pager.currentPage == pages.lastIndex
            PillButton(if (italian) "Avanti" else "Next") {
                if (last) onDone()
                else scope.launch { pager.animateScrollToPage(pager.currentPage + 1) }
            }
        }
    }
}

/** Pulsante tondo in glass vero, che si stringe al tocco. */
@Composable
fun GlassCircle(size: Dp, modifier: Modifier = Modifier, onClick: () -> Unit,
                content: @Composable () -> Unit) {
    // Scale factor of the button, resting at 1 and dipped briefly on each tap.
    val press = remember { Animatable(1f) }
    val scope = rememberCoroutineScope()
    // This is the nearest CometBackdrop's GlassState. Outside any backdrop the
    // staticCompositionLocalOf default factory supplies a fresh GlassState instead.
    val s = LocalBackdropGlass.current
    // A corner radius of half the size makes the glass surface a circle, matching the CircleShape
    // border.
    Box(modifier.size(size)
        .graphicsLayer { scaleX = press.value; scaleY = press.value }
        .liquidGlassSurface(s, size / 2, 14.dp)
        .border(1.dp, Brush.verticalGradient(listOf(Color.White.copy(0.7f), Color.White.copy(0.12f))), CircleShape)
        .clickable(remember { MutableInteractionSource() }, null) {
            // The bounce runs in its own coroutine and onClick fires at once, so navigation never
            // waits for the 0.90 → 1 animation.
            scope.launch { press.animateTo(0.90f); press.animateTo(1f) }
            onClick()
        },
        contentAlignment = Alignment.Center
    ) { content() }
}

/** Titolo con un riflesso di luce che scorre piano. */
@Composable
fun GlassText(text: String, fontSize: TextUnit, modifier: Modifier = Modifier,
              weight: FontWeight = FontWeight.Bold,
              align: TextAlign = TextAlign.Center) {
    val sh = LocalBackdropGlass.current
    val density = LocalDensity.current
    val t = rememberInfiniteTransition("gt")
    // The highlight position runs from -0.6 to 1.6 of the available width and then restarts.
    // Because it starts and ends off the text, each 3600 ms loop includes a pause with no visible
    // band.
    val run = t.animateFloat(-0.6f, 1.6f, infiniteRepeatable(tween(3600, easing = LinearEasing), RepeatMode.Restart), "s")
    BoxWithConstraints(modifier, contentAlignment = if (align == TextAlign.Start)
        Alignment.CenterStart else Alignment.Center) {
        // The width comes from the BoxWithConstraints maximum, not from the measured text. On a
        // short title the band therefore spends most of its cycle outside the glyphs.
        val wPx = with(density) { maxWidth.toPx() }
        // The title is forced onto one line without wrapping; text too long for the width is cut
        // rather than moved to a second line.
        Text(text, color = Color.White, fontSize = fontSize, fontWeight = weight, maxLines = 1, softWrap = false,
            modifier = Modifier
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                .drawWithContent {
                    // The text is drawn first so that the SrcAtop band that follows only paints
                    // where glyph pixels already exist. The Offscreen compositing strategy on the
                    // layer gives SrcAtop that isolated destination; without it the band would
                    // cover whatever lies behind the text.
                    drawContent()
                    val sp = run.value
                    // The band half-width is 0.6 of the text box's smaller side, usually its
                    // height. At 40 px high the band spans 24 px on each side of its centre, drawn
                    // diagonally from top to bottom.
                    val gw = size.minDimension * 0.6f
                    drawRect(brush = Brush.linearGradient(
                        listOf(Color.Transparent, Color.White.copy(0.34f), Color.Transparent),
                        start = androidx.compose.ui.geometry.Offset(sp * wPx - gw, 0f),
                        end = androidx.compose.ui.geometry.Offset(sp * wPx + gw, size.height)),
                        blendMode = BlendMode.SrcAtop)
                }
                .liquidGlassSurface(sh, 24.dp, 14.dp))
    }
}

// ── schermate V2 ─────────────────────────────────────────────────────────────

@Composable
fun SplashV2(onDone: () -> Unit) {
    // Splash timeline: fog (0 → 1 over 6.5 s) and the title scale (over 5.2 s) start together. The
    // title fades in from 0.9 s to 3.9 s, holds until 6.3 s, the fog then fades back out over 2.8
    // s, and onDone fires at about 9.1 s.
    val fog = remember { Animatable(0f) }
    val text = remember { Animatable(0f) }
    val dust = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        launch { fog.animateTo(1f, tween(6500, easing = FastOutSlowInEasing)) }
        launch { dust.animateTo(1f, tween(5200, easing = FastOutSlowInEasing)) }
        delay(900)
        text.animateTo(1f, tween(3000, easing = FastOutSlowInEasing))
        delay(2400)
        // Calling animateTo again on fog cancels its first 6.5 s run. At 6.3 s fog is close to,
        // but not yet at, 1 when it reverses.
        fog.animateTo(0f, tween(2800, easing = FastOutSlowInEasing))
        // The effect is keyed on Unit, so onDone is called once, unless the splash leaves
        // composition before the timeline ends.
        onDone()
    }
    CometBackdrop(tint = 0.15f) {
        // The overlay darkens as fog rises and lightens as the title appears. With fog 1 and text
        // 1 its alpha is 1 × (1 − 0.7) = 0.3.
        Box(Modifier.fillMaxSize().background(
            Color.Black.copy(alpha = fog.value * (1f - text.value * 0.7f))))
        Column(Modifier.fillMaxSize(), Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {
            Text("CometOS", color = Color.White, fontSize = 44.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.graphicsLayer {
                    alpha = text.value
                    // The title grows from 92% to full size as dust goes from 0 to 1, while it is
                    // also fading in.
                    val k = 0.92f + 0.08f * dust.value
                    scaleX = k
                    scaleY = k
                })
        }
    }
}

/**
 * The greeting screen cycles words every 3.2 s. It advances either when the user drags the word
 * far enough upward or when the Next button is pressed.
 */
@Composable
fun HelloV2(italian: Boolean, onNext: () -> Unit) {
    // il saluto cambia di lingua in lingua, sul fondo che respira
    val greetings = remember { listOf("Ciao", "Hello", "Hola", "Bonjour",
        "Hallo", "Olá", "Привет", "Merhaba", "Hej", "Szia") }
    val idx = remember { mutableIntStateOf(if (italian) 0 else 1) } // salta il ciao di partenza
    LaunchedEffect(Unit) {
        while (true) {
            delay(3200)
            // The next greeting is drawn at random. A repeat of the current one is pushed to the
            // next index, wrapping at the end, so the word always changes: current 9 and a draw of
            // 9 gives 0. The loop lasts as long as the screen is composed.
            var n = (0 until greetings.size).random()
            if (n == idx.intValue) n = (n + 1) % greetings.size
            idx.intValue = n
        }
    }
    val intro = remember { Animatable(0f) }
    // The greeting column fades in and rises into place over 1.7 s when the screen first appears.
    LaunchedEffect(Unit) { intro.animateTo(1f, tween(1700, easing = FastOutSlowInEasing)) }
    val inf = rememberInfiniteTransition("hello")
    // Two angle cycles with different periods (6.4 s and 8 s) drive the breathing scale and the
    // sideways sway, so the two motions drift in and out of step.
    val drift = inf.animateFloat(0f, (2 * Math.PI).toFloat(),
        infiniteRepeatable(tween(6400, easing = LinearEasing), RepeatMode.Restart), "o")
    val driftB = inf.animateFloat(0f, (2 * Math.PI).toFloat(),
        infiniteRepeatable(tween(8000, easing = LinearEasing), RepeatMode.Restart), "t")
    // quanto il saluto è stato trascinato verso l'alto
    val dust = remember { mutableFloatStateOf(0f) }

    // Fades the greeting out before onNext is called after a successful upward drag.
    val lift = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()
    CometBackdrop(tint = 0.22f) {
        Box(Modifier.fillMaxSize()
            .pointerInput(Unit) {
                // Each gesture begins with a fresh down. Its moves are tracked until release, and
                // then the 0.25 threshold is checked.
                awaitEachGesture {
                    val d = awaitFirstDown()
                    drag(d.id) { ch ->
                        val dy = ch.positionChange().y
                        ch.consume()
                        // An upward move has a negative dy, so it raises dust, measured as a
                        // fraction of the screen height. On a 2000 px screen, a 600 px drag up
                        // gives 0.3. The value is clamped to 0..1 and every change is consumed.
                        dust.floatValue = (dust.floatValue - dy / size.height).coerceIn(0f, 1f)
                    }
                    // lasciato abbastanza in alto: si passa alla pagina dopo
                    if (dust.floatValue > 0.25f)
                        // Past a quarter of the height, the column fades out over 260 ms and only
                        // then is onNext called. Below that, dust snaps back to 0 with no
                        // animation.
                        scope.launch { lift.animateTo(1f, tween(260)); onNext() }
                    else dust.floatValue = 0f
                }
            },
            contentAlignment = Alignment.Center) {
            // il nome che RESPIRA appena
            val breath = 1f + 0.012f * sin(drift.value)
            Column(horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.graphicsLayer {
                    // The greeting's opacity is its intro fade-in multiplied by one minus the lift
                    // fade-out.
                    alpha = intro.value * (1f - lift.value)
                    // The column starts 40 px low and rises as intro completes, then follows the
                    // drag up to 120 px higher. With dust 0.3 it sits 36 px above rest.
                    translationY = (1f - intro.value) * 40f - dust.floatValue * 120f
                }) {
                Text(greetings[idx.intValue], color = Color.White,
                    fontSize = 56.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1, softWrap = false,
                    modifier = Modifier.graphicsLayer {
                        // Breathing keeps the scale within 1 ± 0.012, and the sway moves the word
                        // at most 6 px left or right.
                        scaleX = breath
                        scaleY = breath
                        translationX = cos(driftB.value) * 6f
                    })
            }
            Column(Modifier.align(Alignment.BottomCenter).padding(horizontal = 24.dp, vertical = 40.dp),
                horizontalAlignment = Alignment.CenterHorizontally) {
                Text(if (italian) "scorri ↑" else "scroll ↑",
                    color = Color.White.copy(0.4f),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium)
                Spacer(Modifier.height(12.dp))
                // The button path clears the drag amount and moves on at once, with no lift fade.
                PillButton(if (italian) "Avanti" else "Next") { dust.floatValue = 0f; onNext() }
            }
        }
    }
}

/**
 * The Dynamic Island step shows whether the Control Center is on and opens the setup guide. It
 * leaves the step only through onBack or onNext.
 */
@Composable
fun IslandStep(italian: Boolean, onBack: () -> Unit, onNext: () -> Unit) {
    val ctx = LocalContext.current
    var inGuide by remember { mutableStateOf(false) }
    // While inGuide is true, IslandSetupPage replaces the whole step and the return skips
    // everything below. Its back callback clears inGuide, which shows the step again.
    if (inGuide) { IslandSetupPage(italian, { inGuide = false }); return }
    // The button label depends on the "on" flag read from the private comet_island preferences.
    var on by remember { mutableStateOf(ctx.getSharedPreferences("comet_island",
        Context.MODE_PRIVATE).getBoolean("on", false)) }
    // si rilegge quando si torna dalla guida
    val ccOn = remember(inGuide) { mutableStateOf(controlCenterOn(ctx)) }
    // Polls controlCenterOn once a second for as long as the step is shown, so the status line
    // follows changes made outside the app.
    LaunchedEffect(Unit) {
        while (true) {
            ccOn.value = controlCenterOn(ctx)
            delay(1000)
        }
    }
    CometBackdrop(30.dp, 0.4f) {
        Column(Modifier.fillMaxSize().systemBarsPadding().padding(horizontal = 24.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally) {
            Box(Modifier.fillMaxWidth()) {
                GlassCircle(44.dp, onClick = onBack) {
                    Icon(Icons.AutoMirrored.Rounded.ArrowBack, null, Modifier.size(22.dp), tint = Color.White)
                }
            }
            Spacer(Modifier.weight(1f))
            GlassText("Dynamic Island", 32.sp)
            Spacer(Modifier.height(10.dp))
            Text(
                if (ccOn.value) (if (italian) "Il centro di controllo è attivo." else "The Control Center is on.")
                else (if (italian) "Il centro di controllo è spento." else "The Control Center is off."),
                color = Color.White.copy(alpha = 0.7f), fontSize = 15.sp, textAlign = TextAlign.Center)
            Spacer(Modifier.weight(1f))
            PillButton(
                if (on) (if (italian) "Modifica" else "Edit") else (if (italian) "Attiva" else "Turn on")) {
                inGuide = true
            }
            Spacer(Modifier.height(12.dp))
            PillButton(if (italian) "Avanti" else "Next", onClick = onNext)
        }
    }
}

// ── A quick tour ─────────────────────────────────────────────────────────────

/** One onboarding tour page: a title, body text and the stage shown above them. */
data class TourPage(val title: String, val body: String, val stage: @Composable BoxScope.(GlassState) -> Unit)


/**
 * Frames a tour preview as a rounded, shadowed card with its own copy of the wallpaper. Stage
 * content gets a private GlassState and cannot be touched.
 */
@Composable
fun Stage(modifier: Modifier, content: @Composable BoxScope.(GlassState) -> Unit) {
    // ogni anteprima ha il suo sfondo glass, a pieno riquadro
    val gs = remember { GlassState() }
    /**
     * Shadow comes before clip so that it is drawn outside the rounded bounds; the border is drawn
     * inside the clipped 34 dp corners.
     */
    Box(modifier
        .shadow(26.dp, RoundedCornerShape(34.dp), ambientColor = Color.Black, spotColor = Color.Black)
        .clip(RoundedCornerShape(34.dp))
        .border(1.dp, Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.5f), Color.White.copy(alpha = 0.08f))), RoundedCornerShape(34.dp)),
        contentAlignment = Alignment.TopStart) {
        // lo sfondo A, a pieno riquadro (fa anche da campione per il glass)
        Image(painterResource(R.drawable.wp_a_comet), null,
            Modifier.matchParentSize().glassSource(gs),
            contentScale = ContentScale.Crop)
        // Embedded widgets are told they are not interactive while shown as previews.
        CompositionLocalProvider(
            LocalWidgetsInteractive provides false,
        ) { content(gs) }
        // strato sopra l'anteprima che ne assorbe i tocchi
        Box(Modifier.matchParentSize().pointerInput(Unit) {
            awaitEachGesture {
                // With requireUnconsumed = false, downs are caught even when something else has
                // already consumed them. Every drag change is then consumed.
                val d = awaitFirstDown(requireUnconsumed = false)
                drag(d.id) { ch -> ch.consume() }
            }
        })
    }
}

/**
 * Shows the real Control Center panel, opened and shrunk to fit the stage, over a darkened
 * wallpaper.
 */
@Composable
fun StageControl(scope: BoxScope, gs: GlassState, lang: String) {
    val ctx = LocalContext.current
    // If building the controller throws, runCatching turns it into null and the panel receives
    // null. On disposal, detach is called only when a controller exists.
    val nowPlaying = remember { runCatching { NowPlayingController(ctx) }.getOrNull() }
    DisposableEffect(Unit) { onDispose { nowPlaying?.detach() } }
    val cc = remember { ControlCenterController() }
    // Runs once when the stage enters composition, so the panel appears already open.
    LaunchedEffect(Unit) { cc.open() }
    val configuration = LocalConfiguration.current
    Box(with(scope) { Modifier.matchParentSize() }.background(Color.Black.copy(alpha = 0.35f)))
    BoxWithConstraints(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // il centro di controllo vero, in scala con il riquadro
        val k = maxWidth / configuration.screenWidthDp.dp
        // requiredSize lays the panel out at full screen size even though the stage is smaller.
        // The layer then scales it by k around its centre so that it fits the stage width.
        Box(Modifier.requiredSize(configuration.screenWidthDp.dp, configuration.screenHeightDp.dp)
            .graphicsLayer { scaleX = k; scaleY = k }) {
            ControlCenterPanel(cc, nowPlaying, lang, gs)
        }
    }
}

@Composable
fun StageGlass(scope: BoxScope, gs: GlassState, lang: String) {
    // Moves from 0 to 1 and back again, 3.8 s each way, easing at both ends.
    val sweep = rememberInfiniteTransition("sg").animateFloat(0f, 1f,
        infiniteRepeatable(tween(3800, easing = FastOutSlowInEasing), RepeatMode.Reverse), "x")
    BoxWithConstraints(Modifier.fillMaxSize().padding(16.dp)) {
        // una lastra di vetro che scorre sullo sfondo e lo piega
        Box(Modifier
            .offset(x = (maxWidth - 150.dp) * sweep.value, y = maxHeight * 0.35f)
            .size(150.dp, 96.dp)
            .liquidGlassSurface(gs, 28.dp, 14.dp),
            contentAlignment = Alignment.Center) {
            Text(if (lang == "it") "Vetro" else "Glass", color = Color.White, fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * Shows a 4×4 home grid in which a 2×2 glass widget jumps between the four corners. App tiles fill
 * the remaining cells.
 */
@Composable
fun StageGrid(scope: BoxScope, gs: GlassState, lang: String) {
    val step = remember { mutableIntStateOf(0) }
    LaunchedEffect(Unit) {
        while (true) {
            delay(1800)
            // step cycles 0, 1, 2, 3 every 1.8 s and then repeats.
            step.intValue = (step.intValue + 1) % 4
        }
    }
    BoxWithConstraints(Modifier.fillMaxSize().padding(14.dp)) {
        // griglia a 4 colonne: il widget 2x2 cambia angolo e le app occupano il resto
        val cell = maxWidth / 4
        // Even steps put the widget in the left columns and odd steps in the right. Steps 0 and 1
        // use the top rows, 2 and 3 the bottom, giving the order top-left, top-right, bottom-left,
        // bottom-right.
        val wc = if (step.intValue % 2 == 0) 0 else 2
        val wr = if (step.intValue < 2) 0 else 2
        for (r in 0 until 4) for (c in 0 until 4) {
            // Cells inside the widget's 2×2 block are skipped, so 12 app tiles are drawn each
            // time. Rows use the same cell size as columns, so the grid is square.
            if (!(r in wr..wr + 1 && c in wc..wc + 1))
                Box(Modifier.offset(cell * c, cell * r).size(cell).padding(10.dp)
                    .background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(12.dp)))
        }
        // The widget moves instantly on each step change; no transition is applied.
        Box(Modifier.offset(cell * wc, cell * wr).size(cell * 2).padding(6.dp)
            .liquidGlassSurface(gs, 22.dp, 14.dp),
            contentAlignment = Alignment.Center) {
            Text(if (lang == "it") "Meteo" else "Weather", color = Color.White, fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold)
        }
    }
}

@Composable
fun StageIsland(scope: BoxScope) {
    // Darkens the top of the stage, behind the demo, fading to transparent lower down.
    Box(Modifier.fillMaxSize().background(
        Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.55f), Color.Transparent))))
    // The demo's alignment needs the caller's BoxScope, which is why it is built inside
    // with(scope).
    IslandDemo(with(scope) {
        Modifier.fillMaxWidth().height(260.dp).padding(horizontal = 8.dp).align(Alignment.TopCenter)
    })
}

@Composable
fun StageLock(scope: BoxScope, gs: GlassState) {
    // l'orario vero di questa demo, con l'orologio del blocco schermo
    val tNow = remember { val n = LocalTime.now(); "%02d:%02d".format(n.hour, n.minute) }
    val dNow = remember {
        // Formatted with the device's default locale, so day and month names follow the system
        // language.
        LocalDate.now().format(DateTimeFormatter
            .ofPattern("EEE d MMM", Locale.getDefault()))
    }
    val wobble = rememberInfiniteTransition("sl").animateFloat(1.6f, 3.0f,
        infiniteRepeatable(tween(2600, easing = FastOutSlowInEasing),
            RepeatMode.Reverse), label = "st")
    Column(Modifier.fillMaxSize().padding(top = 26.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top) {
        Text(dNow, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(6.dp))
        StretchClock(tNow,
            clockFont("color"),
            ((wobble.value * 10f).toInt()) / 10f, // allungamento a scatti di un decimale
            Modifier.padding(horizontal = 16.dp), 560, true, sizeSp = 120f, background = gs)
    }
    // The alignment comes from the caller's BoxScope, which pins the two icon buttons to the
    // bottom of the stage.
    Row(with(scope) { Modifier.align(Alignment.BottomCenter) }.fillMaxWidth().padding(22.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top) {
        for (ic in listOf(Icons.Rounded.FlashlightOn, Icons.Rounded.PhotoCamera))
            // A 25 dp radius on a 50 dp box makes each glass button a circle.
            Box(Modifier.size(50.dp).liquidGlassSurface(gs, 25.dp, 14.dp), // pulsanti di vetro vero
                contentAlignment = Alignment.Center) {
                Icon(ic, null, Modifier.size(22.dp), tint = Color.White)
            }
    }
}

/**
 * Shows four info cards and an agreement checkbox. The Agree button stays disabled until the box
 * is ticked.
 */
@Composable
fun TermsStep(italian: Boolean, onBack: () -> Unit, onAgree: () -> Unit) {
    // The agreement starts unticked every time this step is composed.
    val agreed = remember { mutableStateOf(false) }
    // Each card holds an icon, its badge colour and a pair of title and body text. The pair is
    // built with let so that the title can sit beside its body.
    val cards = listOf<Triple<ImageVector, Color, Pair<String, String>>>(
        Triple(Icons.Rounded.PhoneAndroid, CometBlue,
            (if (italian) "CometOS è un launcher" else "CometOS is a launcher")
            .let { n -> n to if (italian) "Cambia la Home, il blocco schermo e i pannelli del telefono. Il sistema resta quello di Android."
                else "It changes your Home, lock screen and panels. The system underneath stays Android." }),
        Triple(Icons.Rounded.Shield, Color(0xFF32D74B),
            (if (italian) "La tua privacy" else "Your privacy")
            .let { n -> n to if (italian) "Notifiche, musica e posizione per il meteo restano sul telefono. Niente viene venduto o condiviso. Centro di controllo e Dynamic Island non leggono lo schermo."
                else "Notifications, music and location for the weather stay on your phone. Nothing is sold or shared. The Control Center and the Dynamic Island never read the screen." }),
        Triple(Icons.Rounded.Favorite, Color(0xFFFF375F),
            (if (italian) "Rispetta chi la crea" else "Respect its creators")
            .let { n -> n to if (italian) "Non togliere i crediti e non pubblicare versioni modificate come ufficiali."
                else "Do not remove the credits or publish modified versions as official ones." }),
        Triple(Icons.Rounded.Update, Color(0xFFFF9F0A),
            (if (italian) "Aggiornamenti" else "Updates")
            .let { n -> n to if (italian) "Le funzioni possono cambiare con gli aggiornamenti e funzionare in modo diverso su telefoni diversi. I nomi e i loghi delle app appartengono ai loro proprietari."
                else "Features may change with updates and work differently across phones. App names and logos belong to their owners." }),
    )
    CometBackdrop(34.dp, 0.42f) {
        Column(Modifier.fillMaxSize().systemBarsPadding().padding(horizontal = 24.dp, vertical = 16.dp)) {
            GlassCircle(44.dp, onClick = onBack) {
                Icon(Icons.AutoMirrored.Rounded.ArrowBack, null, Modifier.size(22.dp), tint = Color.White)
            }
            Spacer(Modifier.height(16.dp))
            // Only the cards scroll. The checkbox row and the button below stay fixed at the
            // bottom.
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(14.dp)) {
                for ((icon, tint, texts) in cards) {
                    Row(verticalAlignment = Alignment.Top) {
                        Box(Modifier.size(40.dp).background(tint, RoundedCornerShape(12.dp)),
                            contentAlignment = Alignment.Center) {
                            Icon(icon, null, Modifier.size(22.dp), tint = Color.White)
                        }
                        Spacer(Modifier.width(12.dp))
                        Column {
                            Text(texts.first, color = Color.White, fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold)
                            Text(texts.second, color = Color.White.copy(alpha = 0.7f), fontSize = 14.sp)
                        }
                    }
                }
            }
            // Tapping anywhere on the row toggles the agreement; the Checkbox itself sets it
            // directly to its new value.
            Row(Modifier.fillMaxWidth().clickable { agreed.value = !agreed.value },
                verticalAlignment = Alignment.CenterVertically) {
                Checkbox(agreed.value, { agreed.value = it })
                Text(if (italian) "Ho letto e accetto" else "I have read and agree",
                    color = Color.White, fontSize = 15.sp)
            }
            Spacer(Modifier.height(12.dp))
            // While agreed is false the button is dimmed and its clickable is disabled, so onAgree
            // cannot fire.
            PillButton(if (italian) "Accetto" else "Agree", enabled = agreed.value, onClick = onAgree)
        }
    }
}

@Composable
fun PillButton(text: String, enabled: Boolean = true, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Fades between full opacity and 0.45 over 220 ms whenever enabled changes.
    val a by animateFloatAsState(if (enabled) 1f else 0.45f, tween(220), label = "pa")
    val press = remember { Animatable(1f) }
    val scope = rememberCoroutineScope()
    // la freccia respira
    val ar = rememberInfiniteTransition("pb").animateFloat(0f, 1f,
        infiniteRepeatable(tween(1400, easing = FastOutSlowInEasing), RepeatMode.Reverse), "n")
    // The 29 dp glass radius is half of the 58 dp height, and RoundedCornerShape(50) means 50
    // percent, so both glass and border form a pill. The glass samples the enclosing backdrop with
    // the CometBlue tint.
    Box(modifier.fillMaxWidth().height(58.dp)
        .graphicsLayer { alpha = a; scaleX = press.value; scaleY = press.value }
        .liquidGlassSurface(LocalBackdropGlass.current, 29.dp, 16.dp, CometBlue, 0.55f)
        .border(1.dp, Brush.verticalGradient(listOf(Color.White.copy(0.65f), Color.White.copy(0.10f))), RoundedCornerShape(50))
        .clickable(remember { MutableInteractionSource() }, null, enabled = enabled) {
            // The press bounce and onClick both start on the same tap. onClick does not wait for
            // the 0.96 → 1 animation.
            scope.launch { press.animateTo(0.96f); press.animateTo(1f) } ; onClick()
        },
        contentAlignment = Alignment.Center) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Text(text, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.width(8.dp))
            // When enabled, the arrow slides back and forth up to 6 px, 1.4 s each way. When
            // disabled it stays still.
            Icon(Icons.AutoMirrored.Rounded.ArrowForward, null,
                Modifier.size(20.dp).graphicsLayer { translationX = if (enabled) ar.value * 6f else 0f },
                tint = Color.White)
        }
    }
}
