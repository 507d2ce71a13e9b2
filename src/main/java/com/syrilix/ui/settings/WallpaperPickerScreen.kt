/*
 * Builds the wallpaper picker's pieces: preset gradients with a lookup that turns a preset id into
 * a brush, a picker entry that forwards to the gallery with photos enabled, a full-screen preview
 * of the image wallpapers, a glass pill modifier and a thumbnail loader. In the preview, the
 * pager's page index selects an entry of Wallpapers.all for the image, the caption and the Set
 * callback. Every pill in the preview takes the same GlassState, whose source is the pager, so the
 * pills refract the wallpaper behind them. Thumbnails share ThumbCache.map across calls, keyed by
 * drawable id and target size.
 */
package com.syrilix.ui.settings

import android.graphics.BitmapFactory
import android.os.Build
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.data.AppCache
import com.syrilix.data.WallpaperItem
import com.syrilix.data.Wallpapers
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.glass.GlassStyle
import com.syrilix.ui.glass.GlassTint
import com.syrilix.ui.glass.glassBackdrop
import com.syrilix.ui.glass.glassSource
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The "system" entry has an empty colour list and each other preset has four colour stops; the
 * lookup below keys on the first field.
 */
val WallpaperPresets = listOf(
    WallpaperOption("system", "Sfondo sistema", "System wallpaper", emptyList()),
    WallpaperOption("aurora", "Aurora", "Aurora", listOf(
        Color(0xFF0B1026), Color(0xFF1B3A4B), Color(0xFF2E6B6B), Color(0xFF0B1026))),
    WallpaperOption("ocean", "Oceano", "Ocean", listOf(
        Color(0xFF031525), Color(0xFF0A3A5C), Color(0xFF0E5A7A), Color(0xFF041820))),
    WallpaperOption("midnight", "Mezzanotte", "Midnight", listOf(
        Color(0xFF050508), Color(0xFF121428), Color(0xFF1A1F3A), Color(0xFF050508))),
    WallpaperOption("ember", "Brace", "Ember", listOf(
        Color(0xFF1A0A08), Color(0xFF4A1C12), Color(0xFF8B3A1E), Color(0xFF1A0A08))),
    WallpaperOption("forest", "Foresta", "Forest", listOf(
        Color(0xFF06140C), Color(0xFF0F2E1C), Color(0xFF1A4A30), Color(0xFF06140C))),
    WallpaperOption("void", "Abisso", "Abyss", listOf(
        Color(0xFF000000), Color(0xFF0A0A12), Color(0xFF12121C), Color(0xFF000000))),
    WallpaperOption("nebula", "Nebula", "Nebula", listOf(
        Color(0xFF0C0618), Color(0xFF2A1250), Color(0xFF4A2080), Color(0xFF0C0618))),
    WallpaperOption("slate", "Ardesia", "Slate", listOf(
        Color(0xFF121418), Color(0xFF2A3038), Color(0xFF3A4450), Color(0xFF121418))),
)

/** Gradient for a preset wallpaper id, or null for "system"/unknown. */
fun wallpaperBrush(id: String): Brush? {
    // The first preset whose id matches wins, and an id that matches no preset returns null.
    val preset = WallpaperPresets.firstOrNull { it.id == id } ?: return null
    // An empty colour list means no gradient, so "system" returns null just like an unknown id.
    if (preset.colors.isEmpty()) return null
    // With no explicit stops the colours are spread evenly from top to bottom, so the four stops
    // sit at 0, 1/3, 2/3 and 1 of the height.
    return Brush.verticalGradient(preset.colors)
}

/**
 * Wallpaper picker: shows [WallpaperGallery], in Italian when [language] is "it".
 */
@Composable
fun WallpaperPickerScreen(
    currentId: String,
    language: String,
    onSelect: (String) -> Unit,
    onBack: () -> Unit,
    settings: LauncherSettings?,
    onPickWall: (() -> Unit)?,
    onClearWall: (() -> Unit)?,
    onLive: ((String, Boolean) -> Unit)?,
) {
    // Only the exact string "it" selects Italian, so "IT" or "it-IT" fall back to English.
    val it = language == "it"
    WallpaperGallery(
        currentId = currentId, isItalian = it, settings = settings,
        onSelect = onSelect, onBack = onBack,
        // Photos are allowed here: the picker opens from the unlocked phone's settings.
        onPickWall = onPickWall, onClearWall = onClearWall, true, onLive = onLive,
    )
}

/**
 * Full-screen preview: a side-swipe pager through every wallpaper, a Lock/Home
 * toggle that overlays the matching preview, a caption with the wallpaper's
 * title and author/licence, and Cancel / Set buttons. Set hands the wallpaper
 * on the current page to [onApply].
 */
@Composable
internal fun WallpaperPreview(
    initialIndex: Int,
    isItalian: Boolean,
    settings: LauncherSettings?,
    onCancel: () -> Unit,
    onApply: (WallpaperItem) -> Unit,
) {
    // Page indices are positions in this list, both for the image drawn on a page and for what Set
    // applies.
    val wallpapers = Wallpapers.all
    val pagerState = rememberPagerState(initialPage = initialIndex) { wallpapers.size }
    // Keyed on isItalian so the date below is formatted again when the language flips.
    val locale = remember(isItalian) { if (isItalian) Locale.ITALIAN else Locale.ENGLISH }
    // The instant is captured once, so the preview clock does not tick while the screen is open. A
    // language change formats the same instant again.
    val now = remember { LocalDateTime.now() }
    val time = remember { now.format(DateTimeFormatter.ofPattern("HH:mm")) }
    val date = remember(isItalian) {
        // The weekday leads the pattern, and Italian day names are lower case, so the first letter
        // is title-cased, e.g. lunedì becomes Lunedì.
        now.format(DateTimeFormatter.ofPattern("EEEE d MMMM", locale)).replaceFirstChar { it.titlecase(locale) }
    }
    // false = lock-screen preview, true = home preview.
    var showHome by remember { mutableStateOf(false) }
    // Installed apps for the preview, read once from the cache (empty if not loaded).
    val previewApps = remember {
        // Remembered without a key, so apps loaded into the cache after this screen opens are not
        // picked up until it leaves composition.
        AppCache.apps ?: emptyList()
    }
    // The pager is the glass source that the pill controls refract.
    val previewGlassState = remember { GlassState() }
    // Children draw in order, so the pager is at the bottom, then the lock or home overlay, then
    // the toggle and the caption. beyondViewportPageCount = 1 keeps one extra page composed on
    // each side, so the neighbouring wallpaper is already drawn when a swipe starts.
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // Content the pills refract (the wallpaper under them).
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize().glassSource(previewGlassState),
            beyondViewportPageCount = 1,
        ) { page ->
            Image(
                painterResource(wallpapers[page].res),
                null,
                Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
        // During the 260 ms fade both overlays are drawn over the pager, one fading out while the
        // other fades in.
        Crossfade(
            targetState = showHome,
            animationSpec = tween(260),
            label = "mode",
        ) { isHome ->
            if (isHome) {
                // Home preview: the configured dock and a clock over the background.
                HomePreview(settings = settings, apps = previewApps, time = time, date = date)
            } else {
                // Lock-screen look: big time/date and bottom icons.
                LockPreview(time = time, date = date, apps = previewApps)
            }
        }
        // Lock/Home toggle on a glass pill; the active chip is drawn white.
        Row(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .statusBarsPadding()
                .padding(top = 12.dp)
                .glassPill(previewGlassState, 22.dp)
                .padding(3.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Each chip pairs the showHome value it selects with its label. "Home" is the same in
            // both languages.
            val chips = listOf(
                false to if (isItalian) "Blocco" else "Lock",
                true to "Home",
            )
            // A chip is active when its flag equals showHome. Tapping it writes that flag, and the
            // Crossfade above animates to the matching overlay.
            chips.forEach { (isHome, label) ->
                val active = showHome == isHome
                // The clip comes before the background, so the rectangular fill is cut to the
                // rounded shape. RoundedCornerShape(50) means 50 percent, which gives a full pill.
                Text(
                    label,
                    color = if (active) Color.Black else Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .background(
                            if (active) Color.White else Color.Transparent,
                            RectangleShape,
                        )
                        .clickable { showHome = isHome }
                        .padding(horizontal = 18.dp, vertical = 7.dp),
                )
            }
        }
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(bottom = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Reading currentPage here recomposes the title and credit as the pager moves to
            // another page.
            val current = wallpapers[pagerState.currentPage]
            Text(
                if (isItalian) current.titleIt else current.titleEn,
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // A wallpaper with an empty author shows no credit line, so its licence is hidden too.
            val stamp = current.author
            if (stamp.isNotEmpty()) {
                // Renders as "by Name · Licence", or with "di " in Italian.
                Text(
                    "${if (isItalian) "di " else "by "}$stamp · ${current.license}",
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 11.sp,
                )
            }
            Spacer(Modifier.height(14.dp))
            // Cancel / Set, kept clear of the navigation bar.
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // Cancel uses the glass pill, while Set below has a solid blue fill.
                Text(
                    if (isItalian) "Annulla" else "Cancel",
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier
                        .glassPill(previewGlassState, 24.dp)
                        .clickable(onClick = onCancel)
                        .padding(horizontal = 22.dp, vertical = 12.dp),
                )
                // currentPage is read when the tap happens, not at composition, so the wallpaper
                // on screen at that moment is the one applied.
                Text(
                    if (isItalian) "Imposta" else "Set",
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .background(Color(0xFF0A84FF), RectangleShape)
                        .clickable { onApply(wallpapers[pagerState.currentPage]) }
                        .padding(horizontal = 26.dp, vertical = 12.dp),
                )
            }
        }
    }
}

/**
 * Glass pill over the live wallpaper: a light black scrim (lighter on API 31+)
 * under the liquid-glass backdrop, so the wallpaper stays visible behind the
 * white labels.
 */
fun Modifier.glassPill(state: GlassState, radius: Dp): Modifier = this
    .clip(RoundedCornerShape(radius))
    // Translucid charcoal so the wallpaper stays clearly visible through
    // the pill while keeping white labels readable.
    .background(Color.Black.copy(alpha = if (Build.VERSION.SDK_INT >= 31) 0.1f else 0.38f))
    .glassBackdrop(
        state, GlassStyle(
            tint = GlassTint(Color.White.copy(alpha = 0.06f)),
            blurRadius = 10.dp,
            lens = 1.5f,
            cornerRadius = radius,
            dispersion = 0f,
            glare = 0f,
            refractionHeight = 10.dp,
            refractionAmount = 14.dp,
        ),
    )

/**
 * Thumbnail of the drawable [id], downsampled to about [targetPx] and decoded
 * off the main thread; starts from the in-memory cache when it already holds one.
 */
@Composable
fun rememberThumb(id: Int, targetPx: Int): ImageBitmap? {
    val context = LocalContext.current
    // Packs drawable id and size into one cache key. For example, id 100 with targetPx 240 gives
    // 100 * 8 + 240 = 1040.
    val key = id * 8 + targetPx
    // Seeding the state from the cache shows a cached thumbnail on the first frame. The producer
    // restarts whenever id or targetPx changes.
    val st = produceState<ImageBitmap?>(initialValue = ThumbCache.map[key], id, targetPx) {
        // On a cache hit the producer stops here and no decoding is done.
        ThumbCache.map[key]?.let {
            value = it
            return@produceState
        }
        // Both decodes run on the IO dispatcher so resource reads stay off the main thread.
        val bmp = withContext(Dispatchers.IO) {
            // A bounds-only decode allocates no pixels. It only fills outWidth and outHeight.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeResource(context.resources, id, options)
            // The sample doubles until the longer side divided by it is no more than targetPx.
            // With a 2400 px side and targetPx 300, that gives 2400 at 1, 1200 at 2, 600 at 4 and
            // 300 at 8, so the sample is 8. If the bounds decode fails, the dimensions are -1, the
            // loop never runs and the sample stays 1.
            var sample = 1
            val dim = maxOf(options.outWidth, options.outHeight)
            while (dim / sample > targetPx) sample *= 2
            // The full decode downsamples by inSampleSize, so a sample of 8 keeps about one pixel
            // in eight along each axis.
            val decoded = BitmapFactory.decodeResource(
                context.resources, id,
                BitmapFactory.Options().apply { inSampleSize = sample },
            )
            // A failed decode yields null instead of throwing here.
            decoded?.asImageBitmap()
        }
        // Only successful decodes are cached, so a failure is decoded again the next time the
        // producer runs.
        bmp?.let { ThumbCache.map.put(key, it) }
        value = bmp
    }
    // Returns null until the first decode finishes, unless the cache already held this key.
    return st.value
}
