/*
 * Builds the "Wallpaper & style" settings page: two live previews of the lock screen and the home
 * screen over the current wallpaper, followed by glass-tuned cards of controls. Every control
 * changes settings by passing `upd` a lambda that returns a `copy` of the `LauncherSettings` with
 * one field changed. The previews read `settings` directly, so they redraw once the caller passes
 * in the updated object. Sliders also keep a local state keyed on their setting, so the thumb
 * follows the finger and resets whenever the stored value changes. The small helpers `Chips`,
 * `ColorRow`, `Swatch`, `Header` and `MiniIcon` are shared by the cards. `HomePreview` and
 * `LockPreview` each sample the wallpaper through their own `GlassState`.
 */
package com.syrilix.ui.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Wallpaper
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import com.syrilix.data.AppCache
import com.syrilix.model.AppInfo
import com.syrilix.model.IconStyle
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.components.GlassTuning
import com.syrilix.ui.components.WallpaperColors
import com.syrilix.ui.components.GlassTunerCard
import com.syrilix.ui.components.IconTile
import com.syrilix.ui.fx.IosSlider
import com.syrilix.ui.components.WallpaperLayer
import com.syrilix.ui.fx.iconCornerFraction
import com.syrilix.ui.components.liquidGlassSurface
import com.syrilix.ui.fx.rememberWallpaperColors
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.glass.glassSource
import com.syrilix.ui.lock.CLOCK_FONTS
import com.syrilix.ui.lock.StretchClock
import com.syrilix.ui.lock.clockFont
import com.syrilix.ui.theme.parseAccent
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt

// Sotto-pagina "Sfondo e stile": tutto ciò che RISPECCHIA IL TEMA (aspetto di
// blocco e home + liquid glass).
@Composable
fun PersonalizePage(
    settings: LauncherSettings,
    italian: Boolean,
    upd: SettingsUpdateReference,
    onTune: (() -> Unit)?,  // null = niente voce "Sfondi"
    onBack: () -> Unit,
) {
    // Picks one of the two strings from the flag it is given; every visible label on the page goes
    // through it with `italian`.
    fun t(itText: String, enText: String, useItalian: Boolean): String =
        if (useItalian) itText else enText

    // Vetro condiviso dalla schermata delle impostazioni.
    val glass = LocalSettingsGlass.current
    // Computed once here and reused by both colour rows, so the accent picker and the clock colour
    // picker offer the same wallpaper-derived swatches.
    val wallColors = rememberWallpaperColors(settings.wallpaperPreset)
    // The scrolling column is drawn first and the back button after it, so the button sits on top
    // and stays fixed while the content scrolls underneath.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
    Column(
        Modifier.fillMaxSize().statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
            .navigationBarsPadding(),
    ) {
        // Leaves room for the back button, which takes 10dp of top padding plus 52dp of height
        // (62dp), so the title starts below it.
        Spacer(Modifier.height(72.dp))
        Text(
            t("Sfondo e stile", "Wallpaper & style", italian),
            color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(start = 8.dp, bottom = 16.dp),
        )

        // Anteprime vive affiancate: blocco e home, aggiornate all'istante.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both preview columns use weight 1f and split the row equally; each preview then sets
            // its own height from a 0.49 aspect ratio.
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                LockPreview(settings, italian, Modifier.fillMaxWidth())
                Spacer(Modifier.height(8.dp))
                Text(t("Blocco", "Lock screen", italian), color = Color.White, fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold)
            }
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                HomePreview(settings, Modifier.fillMaxWidth())
                Spacer(Modifier.height(8.dp))
                Text("Home", color = Color.White, fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold)
            }
        }

        // The wallpaper entry appears only when the caller supplies a handler; with null the page
        // goes straight from the previews to the Liquid Glass card.
        if (onTune != null) {
            Spacer(Modifier.height(14.dp))
            Row(
                Modifier.fillMaxWidth().settingsGlass(glass, 26.dp)
                    .clickable(onClick = onTune)
                    .padding(horizontal = 18.dp, vertical = 15.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A rounded square filled with `Accent` that holds the wallpaper glyph, matching
                // the icon style of settings rows.
                Box(Modifier.size(32.dp).clip(RoundedCornerShape(9.dp)).background(Accent),
                    contentAlignment = Alignment.Center) {
                    Icon(
                        Icons.Rounded.Wallpaper, null, Modifier.size(19.dp),
                        tint = Color.White
                    )
                }
                Spacer(Modifier.width(14.dp))
                Column(Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                    Text(t("Sfondi", "Wallpapers", italian), color = Color.White, fontSize = 17.sp,
                        fontWeight = FontWeight.Bold)
                    Text(t("Raccolte, foto e anteprima", "Collections, photos and preview", italian),
                        color = SubText, fontSize = 13.sp)
                }
                // A dimmed chevron marks the row as navigation rather than a toggle.
                Icon(Icons.Rounded.ChevronRight, null, Modifier.size(22.dp), tint = Color.White.copy(alpha = 0.4f))
            }
        }

        Header(t("Liquid Glass", "Liquid Glass", italian))
        // The tuner card is drawn with a transparent background because the surrounding box
        // already supplies the shared settings glass.
        Box(Modifier.fillMaxWidth().settingsGlass(glass, 28.dp), contentAlignment = Alignment.TopStart) {
            // Stored percentages become 0–1 fractions for the tuner, and its callbacks turn them
            // back into integers; for example a reported 0.374 becomes `(37.4).roundToInt()` = 37.
            GlassTunerCard(
                settings.wallpaperPreset, italian,
                settings.glassOpacityPct / 100f,
                settings.glassStrengthPct / 100f,
                { v -> upd { copy(glassOpacityPct = (v * 100f).roundToInt()) } },
                { v -> upd { copy(glassStrengthPct = (v * 100f).roundToInt()) } },
                Modifier, Color.Transparent,
            )
        }

        // Colore di sistema: i primi colori vengono dal tuo sfondo, poi una palette fissa.
        Header(t("Colore di sistema", "System colour", italian))
        // Wallpaper colours are converted to hex strings so they can be compared with the stored
        // accent hex and the fixed palette by `ColorRow`.
        Column(Modifier.fillMaxWidth().settingsGlass(glass, 28.dp).padding(18.dp)) {
            ColorRow(
                wallColors.map { WallpaperColors.hex(it) }, SystemColors, settings.accentColorHex,
            ) { hex -> upd { copy(accentColorHex = hex) } }
            // Explains what the accent colour affects and that the leading swatches come from the
            // wallpaper.
            Text(
                t(
                    "Pulsanti, interruttori, cursori ed evidenziazioni. I primi colori vengono dal tuo sfondo.",
                    "Buttons, switches, sliders and highlights. The first colours come from your wallpaper.",
                    italian,
                ),
                color = SubText, fontSize = 12.sp,
                modifier = Modifier.padding(top = 10.dp),
            )
        }

        // Aspetto dell'orologio del blocco: font, colore, spessore, stile e layout.
        Header(t("Orologio del blocco", "Lock screen clock", italian))
        // Groups the lock screen clock settings in one glass card: font tiles, colour, weight,
        // fill style and layout.
        Column(Modifier.fillMaxWidth().settingsGlass(glass, 28.dp).padding(18.dp)) {
            // Scelta font con anteprima dell'orologio.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // The selected tile is found by passing the stored id through `clockFont` and
                // comparing ids, so the highlight follows whichever font `clockFont` resolves from
                // the stored value.
                CLOCK_FONTS.forEach { f ->
                    val sel = clockFont(settings.lockClockFont).id == f.id
                    Box(
                        Modifier.weight(1f).height(64.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(Color.White.copy(alpha = if (sel) 0.22f else 0.07f))
                            .border(
                                if (sel) BorderStroke(2.dp, SolidColor(Accent))
                                else BorderStroke(0.5.dp, SolidColor(Color.White.copy(alpha = 0.12f))),
                                RoundedCornerShape(16.dp),
                            )
                            .clickable { upd { copy(lockClockFont = f.id) } }
                            .padding(horizontal = 8.dp, vertical = 6.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Each tile renders "12" in its own font, with the current weight and
                        // clock colour and no stretch, so a font can be judged with the look
                        // already chosen.
                        StretchClock("12", f, 1f, weight = settings.lockClockWeight,
                            color = parseAccent(settings.lockClockColor), sizeSp = 26f)
                    }
                }
            }
            Spacer(Modifier.height(16.dp))

            // Colore dell'orologio: dai colori del tuo sfondo + palette chiara.
            ColorRow(wallColors.map { WallpaperColors.hex(it) }, LockColors,
                settings.lockClockColor) { hex -> upd { copy(lockClockColor = hex) } }
            Spacer(Modifier.height(14.dp))

            // Spessore del font dell'orologio.
            var weight by remember(settings.lockClockWeight) { mutableIntStateOf(settings.lockClockWeight) }
            // The weight state above is keyed on `lockClockWeight`, so an outside change to the
            // setting replaces the local value instead of leaving a stale thumb position.
            Row(horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                Text(t("Spessore", "Weight", italian), color = Color.White, fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold, modifier = Modifier.width(84.dp))
                // A light "A" and, at the other end, a black "A" show which side of the slider
                // gives thinner or heavier digits.
                Text("A", color = Color.White.copy(alpha = 0.7f), fontSize = 14.sp,
                    fontWeight = FontWeight.Light)
                // The local value is set first so the thumb tracks the drag right away; the
                // setting gets the same value rounded within 200–900, for example 437.6 becomes
                // 438.
                IosSlider(weight.toFloat(), { v ->
                    weight = v.roundToInt()
                    upd { copy(lockClockWeight = v.roundToInt()) }
                },
                    200f..900f, Modifier.weight(1f).padding(horizontal = 8.dp),
                    Accent, Color.White.copy(alpha = 0.16f))
                Text("A", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Black)
            }

            // The fill chips map true to `lockClockGlass` glass and false to solid; tapping writes
            // the boolean straight into the setting.
            Spacer(Modifier.height(12.dp))
            // Stile di riempimento: Vetro oppure Pieno.
            Chips(listOf(true to t("Vetro", "Glass", italian),
                false to t("Pieno", "Solid", italian)), settings.lockClockGlass) { v ->
                upd { copy(lockClockGlass = v) }
            }

            // Only the displayed chip is normalised; a stored unknown layout stays in the settings
            // until the user taps one of the three chips.
            Spacer(Modifier.height(10.dp))
            // Layout dell'orario; valori sconosciuti ricadono su "ios".
            Chips(listOf(
                "ios" to t("Classico", "Classic", italian),
                "coloros" to t("Ampio", "Wide", italian),
                "column" to t("Colonna", "Column", italian),
            ), settings.lockLayout.takeIf { it == "coloros" || it == "column" } ?: "ios") { v ->
                upd { copy(lockLayout = v) }
            }
        }

        // Aspetto della HOME: dimensione, colonne, forma e stile icone, nomi.
        Header("Home")
        // Card for the home screen: icon size, column count, icon shape with a live preview, icon
        // style and labels.
        Column(Modifier.fillMaxWidth().settingsGlass(glass, 28.dp).padding(18.dp)) {
            // A float state keyed on `iconSizeDp` gives the slider smooth movement, while the
            // setting itself stays an integer.
            var size by remember(settings.iconSizeDp) { mutableFloatStateOf(settings.iconSizeDp.toFloat()) }
            Row(horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                Text(t("Dimensione icone", "Icon size", italian), color = Color.White, fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                // Shows the rounded local value, so the number changes during the drag before the
                // settings round-trip finishes.
                Text("${size.roundToInt()} dp", color = SubText, fontSize = 14.sp)
            }
            Row(horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                // A small and a large `MiniIcon` on either side of the slider mark the ends of the
                // size range.
                MiniIcon(14.dp)
                // The range is 46–70 dp; each move writes the rounded size, for example 57.6
                // becomes 58.
                IosSlider(size, { v ->
                    size = v
                    upd { copy(iconSizeDp = v.roundToInt()) }
                },
                    46f..70f, Modifier.weight(1f).padding(horizontal = 10.dp),
                    Accent, Color.White.copy(alpha = 0.16f))
                MiniIcon(22.dp)
            }

            Spacer(Modifier.height(14.dp))
            Text(t("Colonne", "Columns", italian), color = Color.White, fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(8.dp))
            // The selected chip is clamped to 4–6, so a stored 3 shows "4" as selected; the
            // setting itself changes only when a chip is tapped.
            Chips(
                listOf(4 to "4", 5 to "5", 6 to "6"),
                settings.columns.coerceIn(4, 6),
            ) { v -> upd { copy(columns = v) } }

            Spacer(Modifier.height(14.dp))
            Text(t("Forma icone", "Icon shape", italian), color = Color.White, fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(8.dp))
            // The slider works in units of `iconCornerFraction × 100` over 0–50, and writes back
            // strings like "r:25" for a value of 25.
            var shape by remember(settings.iconShape) {
                mutableFloatStateOf(iconCornerFraction(settings.iconShape) * 100f)
            }
            // Anteprima DAL VIVO: icone reali (prima quelle del dock, in stile) dentro
            // un quadro col tuo sfondo, così si vede il risultato mentre muovi il cursore.
            val previewApps = remember {
                // With no cached app list the preview list stays empty and the placeholder tiles
                // below are drawn instead.
                val apps: List<AppInfo> = AppCache.apps ?: emptyList()
                // `dockPackages` is split on commas and trimmed, and blank entries or entries
                // equal to "-" are dropped.
                val dock = settings.dockPackages.split(',')
                    .map { it.trim() }
                    .filter { it.isNotEmpty() && it != "-" }
                // Docked apps keep dock order and unknown packages are skipped; `distinctBy` keeps
                // first occurrences, so dock "a, -, b" with apps [c, b, d, a] gives [a, b, c, d].
                // The `remember` has no key, so the list is built once while the page stays
                // composed.
                val docked = dock.mapNotNull { pkg -> apps.firstOrNull { it.packageName == pkg } }
                (docked + apps).distinctBy { it.packageName }.take(4)
            }
            // Resolves the stored style id once per composition; the same style is passed to every
            // preview tile.
            val style = IconStyle.fromId(settings.iconStyle)
            // A 104dp strip clipped to rounded corners, so the wallpaper and icons inside share
            // one frame.
            Box(
                Modifier.fillMaxWidth().height(104.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .border(0.5.dp, Color.White.copy(alpha = 0.16f), RoundedCornerShape(22.dp)),
                contentAlignment = Alignment.TopStart,
            ) {
                // The wallpaper fills the strip behind the icons, so the icon shapes are judged
                // against the real background.
                WallpaperLayer(settings.wallpaperPreset, Modifier.matchParentSize())
                Row(
                    Modifier.matchParentSize().padding(horizontal = 14.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The placeholders use the same corner rule as the slider: at shape 25 the
                    // radius is 25/100 × 58dp = 14.5dp.
                    if (previewApps.isEmpty()) {
                        repeat(4) { Box(Modifier.size(58.dp).clip(RoundedCornerShape(shape / 100f * 58.dp))
                            .background(Brush.linearGradient(listOf(Color(0xFF6E8BFF), Color(0xFF3D4BD6))))) }
                    } else previewApps.forEach { app ->
                        IconTile(style, 58.dp,
                            icon = app.icon, label = app.label, iconShape = "r:${shape.roundToInt()}",
                            iconTone = settings.iconTone)
                    }
                }
            }
            // Space between the icon preview strip and the shape slider below it.
            Spacer(Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                // An almost square tile on the left and a circle on the right mark the two ends of
                // the shape range.
                Box(Modifier.size(22.dp).clip(RoundedCornerShape(2.dp))
                    .background(Brush.linearGradient(listOf(Color(0xFF6E8BFF), Color(0xFF3D4BD6)))))
                // The slider value is used directly by the preview tiles on the next frame and
                // saved as the "r:N" shape string.
                IosSlider(shape, { v ->
                    shape = v
                    upd { copy(iconShape = "r:${v.roundToInt()}") }
                }, 0f..50f,
                    Modifier.weight(1f).padding(horizontal = 10.dp),
                    Accent, Color.White.copy(alpha = 0.16f))
                Box(Modifier.size(22.dp).clip(CircleShape)
                    .background(Brush.linearGradient(listOf(Color(0xFF6E8BFF), Color(0xFF3D4BD6)))))
                Spacer(Modifier.width(12.dp))
                // Doubles the slider value so 0–50 reads as 0–100%; for example 25 shows "50%".
                Text("${(shape * 2).roundToInt()}%", color = SubText, fontSize = 14.sp,
                    modifier = Modifier.width(44.dp))
            }

            // Stile delle icone: vetro liquido o solido.
            Spacer(Modifier.height(14.dp))
            // Label for the choice between glass and solid icons.
            Text(t("Stile icone", "Icon style", italian), color = Color.White, fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(8.dp))
            // The chips map true to Liquid Glass and false to solid, stored in `glassMode`.
            Chips(
                options = listOf(true to "Liquid Glass", false to t("Solide", "Solid", italian)),
                selected = settings.glassMode,
            ) { v -> upd { copy(glassMode = v) } }

            Spacer(Modifier.height(6.dp))
            // Tapping the whole row toggles labels; the lambda inverts `showLabels` on the
            // settings it receives.
            Row(
                Modifier.fillMaxWidth().clickable { upd { copy(showLabels = !showLabels) } }
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(t("Nomi delle app", "App names", italian), color = Color.White, fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                // The switch ignores the value it is given and inverts `showLabels` the same way
                // the row does, so both paths behave the same.
                Switch(checked = settings.showLabels,
                    onCheckedChange = { upd { copy(showLabels = !showLabels) } },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = Color.White, checkedTrackColor = Accent,
                        checkedBorderColor = Color.Transparent, uncheckedThumbColor = Color.White,
                        uncheckedTrackColor = Color(0xFF48484A), uncheckedBorderColor = Color.Transparent,
                    ))
            }
        }

        // Extra space at the end so the last card can scroll clear of the bottom edge.
        Spacer(Modifier.height(48.dp))
    }
        // Pulsante indietro dello stesso vetro, in alto a sinistra.
        Box(
            Modifier
                .statusBarsPadding().padding(start = 16.dp, top = 10.dp)
                .size(52.dp).settingsGlass(glass, 26.dp)
                .clickable(onClick = onBack),
            contentAlignment = Alignment.Center,
        ) { Icon(Icons.Rounded.ChevronLeft, null, Modifier.size(30.dp), tint = Color.White) }
    }
}

// Anteprima viva della HOME: sfondo campionato, poi barra, celle e dock di vetro.
@Composable
internal fun HomePreview(settings: LauncherSettings, modifier: Modifier) {
    // A fresh `GlassState` for this preview only: the wallpaper layer below is registered as its
    // source, and every glass cell blurs that source.
    val glass = remember { GlassState() }
    // Each glass piece goes through `cell`, which blends its fill from white toward
    // `GlassTuning.Solid` by `prog` clamped to 0–1, takes its fill alpha from
    // `GlassTuning.alphaFor(0.02f, prog)` and uses an 18dp blur that does not react to touch.
    val prog = settings.glassOpacityPct / 100f
    val haze = settings.glassStrengthPct / 100f
    // Clamped the same way as the columns chips, so the preview never draws fewer than 4 or more
    // than 6 cells per row.
    val cols = settings.columns.coerceIn(4, 6)
    // Scales cells relative to a 58dp icon, clamped to 0.8–1.2; 70dp gives 1.207 and is capped to
    // 1.2, while 46dp gives 0.793 and is raised to 0.8.
    val sizeScale = (settings.iconSizeDp / 58f).coerceIn(0.8f, 1.2f)
    Box(
        modifier
            .aspectRatio(0.49f)
            .clip(RoundedCornerShape(24.dp))
            .border(0.5.dp, Color.White.copy(alpha = 0.18f), RoundedCornerShape(24.dp)),
        contentAlignment = Alignment.TopStart,
    ) {
        // The wallpaper is both the visible background and the glass source, so it has to be drawn
        // before the cells that sample it.
        WallpaperLayer(
            settings.wallpaperPreset,
            Modifier.fillMaxSize().glassSource(glass),
        )
        // The column holds the search bar and the icon grid, inset from the preview edges.
        Column(
            Modifier.fillMaxWidth().padding(start = 10.dp, end = 10.dp, top = 22.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Barra di ricerca glass.
            Box(cell(Modifier.fillMaxWidth().height(46.dp), glass, prog, haze,
                surfaceRadius = 12.dp))
            // Gap between the search bar and the first row of cells.
            Spacer(Modifier.height(10.dp))
            // Celle glass come nella home vera: griglia a distribuzione uniforme,
            // col tuo numero di colonne.
            repeat(3) {
                // Three rows of evenly spaced cells stand in for the home grid.
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top,
                ) {
                    repeat(cols) {
                        // With 5 columns and a scale of 1 a cell is 64/5 = 12.8dp; with a corner
                        // fraction of 0.25 the radius becomes 3.2dp.
                        val cellSize = 64f / cols * sizeScale
                        val corner = iconCornerFraction(settings.iconShape) * cellSize
                        Box(cell(Modifier.size(cellSize.dp), glass, prog, haze, surfaceRadius = corner.dp))
                    }
                }
            }
        }
        // Dock glass in fondo.
        Box(cell(Modifier.align(Alignment.BottomCenter).padding(horizontal = 8.dp, vertical = 10.dp)
            .fillMaxWidth().height(34.dp), glass, prog, haze, surfaceRadius = 14.dp))
    }
}

// Superficie di vetro liquido di un elemento dell'anteprima della home.
private fun cell(
    modifier: Modifier,
    glass: GlassState,
    prog: Float,
    haze: Float,
    surfaceRadius: Dp,
): Modifier = modifier.liquidGlassSurface(
    hazeState = glass,
    cornerRadius = surfaceRadius,
    blurRadius = 18.dp,
    fill = lerp(Color.White, GlassTuning.Solid, prog.coerceIn(0f, 1f)),
    fillAlpha = GlassTuning.alphaFor(0.02f, prog),
    interactive = false,
    strength = haze,
)

// Anteprima viva del BLOCCO: data, orologio e due pilloline glass su un layer
// sfondo campionato.
@Composable
internal fun LockPreview(settings: LauncherSettings, italian: Boolean, modifier: Modifier) {
    // A separate `GlassState` so the lock preview's pills sample only this preview's wallpaper
    // layer.
    val glass = remember { GlassState() }
    val timeLoc = if (italian) Locale.ITALIAN else Locale.ENGLISH
    // The time is captured once when the preview enters composition, so the preview clock shows
    // that moment and does not tick.
    val now = remember { LocalDateTime.now() }
    // A 24-hour pattern, used the same way for both languages.
    val time = now.format(DateTimeFormatter.ofPattern("HH:mm"))
    // Day and month names follow the chosen language, and the first character is titlecased
    // because some locales, Italian among them, give lowercase abbreviations.
    val date = now.format(DateTimeFormatter.ofPattern("EEE d MMM", timeLoc))
        .replaceFirstChar { c -> c.titlecase(timeLoc) }
    // Uses the same 0.49 aspect ratio and rounded border as the home preview, so the two sit at
    // the same size side by side.
    Box(
        modifier.aspectRatio(0.49f).clip(RoundedCornerShape(24.dp))
            .border(0.5.dp, Color.White.copy(alpha = 0.18f), RoundedCornerShape(24.dp)),
        contentAlignment = Alignment.TopStart,
    ) {
        // The wallpaper serves as glass source for the two pills at the bottom.
        WallpaperLayer(settings.wallpaperPreset, Modifier.fillMaxSize().glassSource(glass))
        // Date and clock are centred at the top of the preview, like on the lock screen.
        Column(
            Modifier.fillMaxWidth().padding(start = 10.dp, end = 10.dp, top = 22.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Small text so the date fits within the narrow preview width.
            Text(date, color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(4.dp))
            // The stored stretch is clamped to 0.8–4 before rendering, so out-of-range values
            // cannot distort the small preview clock.
            StretchClock(
                time, clockFont(settings.lockClockFont),
                stretch = settings.lockClockStretch.coerceIn(0.8f, 4f),
                weight = settings.lockClockWeight,
                glass = settings.lockClockGlass,
                color = parseAccent(settings.lockClockColor),
                sizeSp = 30f,
            )
        }
        // `SpaceBetween` pushes the two pills to the bottom corners.
        Row(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Two round 22dp pills tuned like the home cells (same fill blend and alpha rule) but
            // with a 16dp blur.
            repeat(2) {
                val prog = settings.glassOpacityPct / 100f
                Box(
                    Modifier
                        .size(22.dp)
                        .liquidGlassSurface(
                            hazeState = glass,
                            cornerRadius = 11.dp, blurRadius = 16.dp,
                            fill = lerp(Color.White, GlassTuning.Solid, prog.coerceIn(0f, 1f)),
                            fillAlpha = GlassTuning.alphaFor(0.02f, prog),
                            interactive = false,
                            strength = settings.glassStrengthPct / 100f,
                        ),
                )
            }
        }
    }
}

/**
 * A plain rounded square whose corner radius is 30% of its size, for example 4.2dp at 14dp; it
 * marks the ends of the icon size slider.
 */
@Composable
fun MiniIcon(size: Dp) {
    Box(
        Modifier.size(size).clip(RoundedCornerShape(size * 0.3f))
            .background(Color.White.copy(alpha = 0.75f)),
    )
}

/**
 * Section title drawn in `SubText` above each card, with 24dp space above it to separate the
 * sections.
 */
@Composable
fun Header(title: String) {
    Text(title, color = SubText, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(start = 12.dp, end = 0.dp, top = 24.dp, bottom = 8.dp))
}

// Scelta a pillole fra opzioni etichettate; quella selezionata è in bianco.
@Composable
fun <T> Chips(options: List<Pair<T, String>>, selected: T, onSelect: (T) -> Unit) {
    // One rounded track holding the options; each option has weight 1f, so all chips share the
    // width equally whatever their label length.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
            .background(Color.White.copy(alpha = 0.08f)).padding(3.dp),
    ) {
        // Selection uses `==` on the values, so when `selected` matches no option, no chip is
        // highlighted.
        options.forEach { (value, label) ->
            val sel = value == selected
            // A single line per label keeps every chip the same height in a narrow row.
            Text(
                label, color = if (sel) Color.Black else Color.White,
                fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f).clip(RoundedCornerShape(11.dp))
                    .background(if (sel) Color.White else Color.Transparent)
                    .clickable { onSelect(value) }.padding(vertical = 9.dp),
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        }
    }
}

// Selettore di colore a cerchietti: prima i colori del tuo sfondo, poi la
// palette senza i colori già mostrati.
@Composable
fun ColorRow(
    wallpaper: List<String>,
    palette: List<String>,
    selected: String,
    onSelect: (String) -> Unit,
) {
    // The row scrolls sideways because wallpaper colours plus the palette can be wider than the
    // card.
    Row(
        Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Wallpaper colours come first and are marked as such; they are shown in the order given,
        // without removing duplicates.
        wallpaper.forEach { hex ->
            Swatch(hex, selected.equals(hex, ignoreCase = true), fromWall = true) { onSelect(hex) }
        }
        // The thin divider is drawn only when there are wallpaper colours to separate from the
        // palette.
        if (wallpaper.isNotEmpty()) {
            Box(
                Modifier.size(width = 1.dp, height = 26.dp)
                    .background(Color.White.copy(alpha = 0.22f)),
            )
        }
        // Palette entries already offered by the wallpaper are hidden, ignoring case, so "#ffffff"
        // from the wallpaper hides the palette's "#FFFFFF".
        palette.filter { c -> wallpaper.none { it.equals(c, ignoreCase = true) } }.forEach { hex ->
            Swatch(hex, selected.equals(hex, ignoreCase = true), fromWall = false) { onSelect(hex) }
        }
    }
}

@Composable
fun Swatch(hex: String, selected: Boolean, fromWall: Boolean, onClick: () -> Unit) {
    // The same hex parser used for the accent and clock colours, so the swatch shows the exact
    // colour that will be applied.
    val color = parseAccent(hex)
    // A 36dp circle whose border is thicker and fully white when the swatch is selected.
    Box(
        Modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(color)
            .border(
                if (selected) 3.dp else 0.5.dp,
                if (selected) Color.White else Color.White.copy(alpha = 0.25f),
                CircleShape,
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Selection takes priority over the wallpaper marker, so a selected wallpaper colour shows
        // only the check.
        if (selected) {
            // Weighted sum of the colour channels; `Accent` gives about 0.039×0.2126 +
            // 0.518×0.7152 + 1×0.0722 ≈ 0.45, so it gets a white check, while white (1.0) gets a
            // black one.
            val lum = 0.2126f * color.red + 0.7152f * color.green + 0.0722f * color.blue
            Icon(Icons.Rounded.Check, null, Modifier.size(18.dp),
                tint = if (lum > 0.6f) Color.Black else Color.White)
        } else if (fromWall) {
            // Icona a indicare che il colore viene dal TUO sfondo.
            Icon(Icons.Rounded.Wallpaper, null, Modifier.size(15.dp),
                tint = Color.Black.copy(alpha = 0.4f))
        }
    }
}

/**
 * Secondary text colour: white at 60% alpha, used for headers, hints and values.
 */
val SubText = Color.White.copy(alpha = 0.6f)

/**
 * A fixed blue used on this page for the selected font border, slider fills, the wallpaper row
 * icon and the switch track.
 */
val Accent = Color(0xFF0A84FF)

// Palette chiara per l'orologio del blocco.
val LockColors = listOf(
    "#FFFFFF", "#DCE9FF", "#9ED0FF", "#FFD1E8",
    "#FFB36B", "#FFE58A", "#B6F2B0", "#D6B8FF",
)

// Palette di sistema per il colore d'accento delle impostazioni.
val SystemColors = listOf(
    "#0A84FF", "#5E5CE6", "#BF5AF2", "#FF375F", "#FF9F0A",
    "#30D158", "#64D2FF", "#FFFFFF",
)
