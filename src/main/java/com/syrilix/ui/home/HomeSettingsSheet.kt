/*
 * Draws the home screen's bottom settings sheet in Compose, together with the small row, tile,
 * switch and glyph pieces it is built from. The outer sheet keeps three local flags that decide
 * what its glass panel shows: the main page (header, quick tiles, the settings list and an
 * all-settings link), a Liquid Glass tuner, or a page transition picker, while the icon style
 * sheet is drawn over everything. No settings are held here. Every edit is handed to onUpdate as a
 * function that maps the current LauncherSettings to a changed copy, and the sheet only ever shows
 * what arrives in settings. Labels come from per-language string choosers, and transition names
 * come from transitionLabel, whose fallback matches the picker's.
 */
package com.syrilix.ui.home

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Apps
import androidx.compose.material.icons.rounded.BlurOn
import androidx.compose.material.icons.rounded.SwapHoriz
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Wallpaper
import androidx.compose.material.icons.rounded.Widgets
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syrilix.data.AppCache
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.components.GlassTunerCard
import com.syrilix.ui.components.liquidGlassSurface
import com.syrilix.ui.settings.IconStyleSheet

import kotlin.math.roundToInt

private val Abyss = Color(0xFF232325)
/**
 * Background of the transition picker's card row.
 */
val CardBg = Color(0xFF2C2C2E)
/**
 * Accent for the selected transition card, its glyph and label, and the Done button.
 */
val Blue = Color(0xFF0A84FF)

/**
 * Pure display with no click handler of its own; SwitchRow makes the whole row the tap target.
 */
@Composable
fun CometSwitch(checked: Boolean) {
    // Animated progress from 0 to 1 that drives the thumb position. A damping ratio below 1 lets
    // the thumb overshoot a little before it settles.
    val t by animateFloatAsState(
        if (checked) 1f else 0f,
        spring(dampingRatio = 0.7f, stiffness = 600f),
        label = "sw"
    )
    val track by animateColorAsState(
        if (checked) Color(0xFF30D158) else Color.White.copy(alpha = 0.16f),
        label = "tr"
    )
    // The track is 44 dp wide with 2 dp padding, leaving 40 dp inside. A 22 dp thumb can therefore
    // travel 40 − 22 = 18 dp, which is where the factor of 18 below comes from.
    Box(
        Modifier
            .size(44.dp, 26.dp)
            .clip(CircleShape)
            .background(track)
            .padding(2.dp)
    ) {
        Box(
            Modifier
                .offset(x = (t * 18).dp)
                .size(22.dp)
                .clip(CircleShape)
                .background(Color.White)
        )
    }
}

@Composable
fun Divider() {
    // The 20 dp start inset keeps the line off the card's left edge, so rows inside a Group read
    // as one list.
    HorizontalDivider(
        Modifier.padding(start = 20.dp),
        thickness = 0.5.dp,
        color = Color.White.copy(alpha = 0.07f)
    )
}

@Composable
fun Group(content: @Composable ColumnScope.() -> Unit) {
    // Rounded translucent card that stacks its rows vertically. Clipping comes before the
    // background, so the fill follows the 18 dp corners.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Color.White.copy(alpha = 0.07f))
    ) {
        content()
    }
}

@Composable
fun HomeSettingsSheet(
    settings: LauncherSettings,
    onUpdate: ((LauncherSettings) -> LauncherSettings) -> Unit,
    onWallpaper: () -> Unit,
    onMoreSettings: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier,
    onWidgets: () -> Unit
) {
    // Both values are read again on each composition, so a language change in settings relabels
    // the whole sheet.
    val language = settings.language
    // Passed to the sub-components that only take a yes/no Italian flag instead of a language
    // code.
    val italian = language == "it"
    // Picks the string for the current language: English, Italian, Spanish, French, German.
    val tr = remember(language) {
        { en: String, it: String, es: String, fr: String, de: String ->
            when (language) {
                "it" -> it
                "es" -> es
                "fr" -> fr
                "de" -> de
                else -> en
            }
        }
    }
    // These flags live only as long as this sheet is composed, so each time it opens it starts on
    // the main page.
    var showTransitions by remember { mutableStateOf(false) }
    var showIconStyle by remember { mutableStateOf(false) }
    var showGlass by remember { mutableStateOf(false) }

    // Back closes the open sub page first, then the sheet itself.
    BackHandler {
        // The icon style flag is checked first because IconStyleSheet is composed after the panel
        // and so lies on top of it. Glass and transitions are each opened only from the main page,
        // so at most one of those two is set at a time.
        when {
            showIconStyle -> showIconStyle = false
            showGlass -> showGlass = false
            showTransitions -> showTransitions = false
            else -> onDismiss()
        }
    }

    // Full-screen dimmed scrim. A tap anywhere outside the panel dismisses the sheet, with no
    // ripple because indication is null. BottomCenter pins the panel to the bottom edge.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.28f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss
            ),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The caller's modifier starts the chain, so whatever it adds is applied before the
        // insets, the glass surface and the panel's own padding.
        Column(
            modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 10.dp, vertical = 8.dp)
                .liquidGlassSurface(null, 30.dp, 40.dp, Color(0xFF141417), 0.78f)
                // Swallows taps so they don't reach the dismissing scrim.
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {}
                )
                .padding(horizontal = 14.dp, vertical = 10.dp)
        ) {
            // Small centered bar at the top of the panel. It is only drawn; no gesture is attached
            // to it.
            Box(
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .size(36.dp, 4.dp)
                    .background(Color.White.copy(alpha = 0.28f), RoundedCornerShape(2.dp))
            )
            Spacer(Modifier.height(10.dp))

            // Exactly one body is shown. Transitions wins over glass, and glass wins over the main
            // page.
            if (showTransitions) {
                // Picking a card writes pageAnimation at once through onUpdate. The callback only
                // closes the picker and leaves the chosen value in place.
                TransitionPicker(
                    italian,
                    settings.pageAnimation,
                    { anim -> onUpdate { it.copy(pageAnimation = anim) } },
                    { showTransitions = false }
                )
            } else if (showGlass) {
                // Header for the glass page. Its back chevron clears the flag, which does the same
                // as the back gesture does for this page.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 4.dp, bottom = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        Modifier
                            .size(30.dp)
                            .clip(CircleShape)
                            .background(Color.White.copy(alpha = 0.12f))
                            .clickable { showGlass = false },
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            Icons.Rounded.ChevronLeft,
                            null,
                            Modifier.size(20.dp),
                            tint = Color.White.copy(alpha = 0.85f)
                        )
                    }
                    Spacer(Modifier.width(10.dp))
                    Text(
                        "Liquid Glass",
                        color = Color.White,
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                // Settings store the glass values as whole percentages, and the tuner works with
                // fractions. Each value is divided by 100 on the way in and multiplied by 100 and
                // rounded on the way out. For example, 65 becomes 0.65f, and a slider value of
                // 0.653 becomes 65.3, which is saved as 65.
                GlassTunerCard(
                    settings.wallpaperPreset,
                    italian,
                    settings.glassOpacityPct / 100f,
                    settings.glassStrengthPct / 100f,
                    { v -> onUpdate { it.copy(glassOpacityPct = (v * 100).roundToInt()) } },
                    { v -> onUpdate { it.copy(glassStrengthPct = (v * 100).roundToInt()) } },
                    Modifier,
                    Color.White.copy(alpha = 0.06f)
                )
                Spacer(Modifier.height(6.dp))
            } else {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Takes the width left over after the close button, so long translated titles
                    // push against it rather than past it.
                    Column(Modifier.weight(1f)) {
                        Text(
                            tr(
                                "Home screen",
                                "Schermata Home",
                                "Pantalla de inicio",
                                "\u00c9cran d'accueil",
                                "Startbildschirm"
                            ),
                            color = Color.White,
                            fontSize = 19.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            tr(
                                "Layout, icons and effects",
                                "Layout, icone ed effetti",
                                "Dise\u00f1o, iconos y efectos",
                                "Disposition, ic\u00f4nes et effets",
                                "Layout, Symbole und Effekte"
                            ),
                            color = Color.White.copy(alpha = 0.5f),
                            fontSize = 12.sp
                        )
                    }
                    // Close button that calls onDismiss directly, which bypasses the sub-page
                    // order that the back handler keeps.
                    Box(
                        Modifier
                            .size(30.dp)
                            .clip(CircleShape)
                            .background(Color.White.copy(alpha = 0.12f))
                            .clickable(onClick = onDismiss),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            Icons.Rounded.Close,
                            null,
                            Modifier.size(17.dp),
                            tint = Color.White.copy(alpha = 0.85f)
                        )
                    }
                }
                Spacer(Modifier.height(12.dp))
                // Three tiles share the width equally through weight(1f), with 8 dp gaps between
                // them.
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    QuickTile(
                        Icons.Rounded.Wallpaper,
                        Color(0xFF0A84FF),
                        tr("Wallpaper", "Sfondo", "Fondo", "Fond", "Hintergrund"),
                        tr("Change", "Cambia", "Cambiar", "Changer", "\u00c4ndern"),
                        Modifier.weight(1f),
                        { onWallpaper() }
                    )
                    // Subtitle for the Icons tile. "liquid" and "clear" both read Liquid Glass,
                    // "dark" reads Dark, and any other value, including one not listed here, reads
                    // Solid.
                    val toneLabel = when (settings.iconTone) {
                        "liquid", "clear" -> "Liquid Glass"
                        "dark" -> tr("Dark", "Scure", "Oscuros", "Sombres", "Dunkel")
                        else -> tr("Solid", "Solide", "S\u00f3lidos", "Pleines", "Voll")
                    }
                    // This tile sets a local flag to open IconStyleSheet as an overlay; it does
                    // not call out to the caller.
                    QuickTile(
                        Icons.Rounded.Apps,
                        Color(0xFF5E5CE6),
                        tr("Icons", "Icone", "Iconos", "Ic\u00f4nes", "Symbole"),
                        toneLabel,
                        Modifier.weight(1f),
                        { showIconStyle = true }
                    )
                    QuickTile(
                        Icons.Rounded.Widgets,
                        Color(0xFFFF9F0A),
                        "Widget",
                        tr("Gallery", "Galleria", "Galer\u00eda", "Galerie", "Galerie"),
                        Modifier.weight(1f),
                        { onWidgets() }
                    )
                }
                Spacer(Modifier.height(10.dp))
                // Calls the internal overload defined below, which renders the grouped settings
                // list. Its two navigation callbacks only flip local flags, so the panel swaps its
                // own content instead of leaving the sheet.
                HomeSettingsSheet(settings, italian, onUpdate, { showGlass = true }, { showTransitions = true })
                Spacer(Modifier.height(8.dp))
                // Link row. It is clipped before clickable so the ripple stays inside the 16 dp
                // rounded corners.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .clickable(onClick = onMoreSettings)
                        .padding(vertical = 11.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        Icons.Rounded.Settings,
                        null,
                        Modifier.size(17.dp),
                        tint = Color.White.copy(alpha = 0.7f)
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        tr(
                            "All settings",
                            "Tutte le impostazioni",
                            "Todos los ajustes",
                            "Tous les r\u00e9glages",
                            "Alle Einstellungen"
                        ),
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }

    // Composed after the scrim Box, so it is drawn above the whole sheet. A null AppCache.apps is
    // passed on as an empty list.
    if (showIconStyle) {
        IconStyleSheet(
            settings,
            AppCache.apps ?: emptyList(),
            italian,
            onUpdate,
            { showIconStyle = false }
        )
    }
}

    /**
     * HomeSettingsSheet — quick tweaks (columns/icon size/spacing/app names,
     * Liquid Glass and page transition). Changes go through [onUpdate].
     */
@Composable
internal fun HomeSettingsSheet(
    settings: LauncherSettings,
    isIt: Boolean,
    onUpdate: ((LauncherSettings) -> LauncherSettings) -> Unit,
    // Open the Liquid Glass tuner and the page transition tuner
    onGlassTuner: () -> Unit,
    onTransitions: () -> Unit,
) {

    // Picks the Italian string when isIt is set and the English one otherwise.
    fun t(en: String, it: String, es: String, fr: String, de: String) =
        if (isIt) it else en

    Group {
        // coerceIn keeps the highlighted segment inside the offered options. A stored 3 shows "4",
        // and a stored 7 shows "6". A pick writes its digit back as an Int.
        SegRow(
            t("Columns", "Colonne", "Columnas", "Colonnes", "Spalten"),
            listOf("4", "5", "6"),
            settings.columns.coerceIn(4, 6).toString(),
        ) { pick -> onUpdate { it.copy(columns = pick.toInt()) } }
        Divider()

        // Icon size + spacing as named options — the current value is
        // shown as readable text, not as an internal number.
        run {
            val small = t("Small", "Piccole", "Peque.", "Petites", "Klein")
            val medium = t("Medium", "Medie", "Medias", "Moyennes", "Mittel")
            val large = t("Large", "Grandi", "Grandes", "Grandes", "Groß")
            val sizes = listOf(small, medium, large)
            // Three bands map the stored size to a label: 52 or less is Small, 62 or more is
            // Large, and 53 to 61 is Medium. For example, a stored 60 shows Medium.
            val current = if (settings.iconSizeDp <= 52) small else if (settings.iconSizeDp >= 62) large else medium
            SegRow(
                t("Icon size", "Dimensione icone", "Tamaño de iconos", "Taille des icônes", "Symbolgröße"),
                sizes, current,
            ) { pick ->
                onUpdate {
                    // The written values 48, 56 and 66 each fall inside their own band, so reading
                    // them back shows the option that was just picked. The match compares
                    // translated labels, which works because the three labels differ within each
                    // language.
                    it.copy(iconSizeDp = when (pick) { small -> 48; large -> 66; else -> 56 })
                }
            }
        }
        Divider()
        run {
            val tight = t("Tight", "Stretta", "Junta", "Serré", "Eng")
            val normal = t("Normal", "Normale", "Normal", "Normal", "Normal")
            val wide = t("Wide", "Ampia", "Amplia", "Large", "Weit")
            val spaces = listOf(tight, normal, wide)
            // Bands for spacing: 12 or less is Tight, 26 or more is Wide, and 13 to 25 is Normal.
            val current = if (settings.verticalSpacingDp <= 12) tight else if (settings.verticalSpacingDp >= 26) wide else normal
            SegRow(
                t("Spacing", "Spaziatura", "Espaciado", "Espacement", "Abstand"),
                spaces, current,
            ) { pick ->
                onUpdate {
                    // The written values 8, 32 and 18 each land back in their own band, so the
                    // same label stays selected after the update.
                    it.copy(verticalSpacingDp = when (pick) { tight -> 8; wide -> 32; else -> 18 })
                }
            }
        }
        Divider()
        // The whole row toggles the value, and the switch on the right only shows the state.
        SwitchRow(t("App names", "Nomi delle app", "Nombres de apps", "Noms des apps", "App-Namen"), settings.showLabels) { show ->
            onUpdate { it.copy(showLabels = show) }
        }
        Divider()
        // The value text is the translated word joined to the raw percentage, for example
        // "Transparency 65%".
        NavRow(
            Icons.Rounded.BlurOn,
            Color(0xFF64D2FF),
            "Liquid Glass",
            t("Transparency ", "Trasparenza ", "Transparencia ", "Transparence ", "Transparenz ") + "${settings.glassOpacityPct}%",
        ) { onGlassTuner() }
        Divider()
        NavRow(
            Icons.Rounded.SwapHoriz,
            Color(0xFFBF5AF2),
            t("Page transition", "Transizione pagine", "Transición", "Transition", "Seitenwechsel"),
            transitionLabel(settings.pageAnimation, isIt),
        ) { onTransitions() }
    }
}

@Composable
fun NavRow(icon: ImageVector, tint: Color, title: String, value: String?, onClick: () -> Unit) {
    // Clickable before padding, so the whole padded row, including the icon badge and chevron,
    // responds to taps.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier
                .size(30.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(tint),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, null, Modifier.size(17.dp), tint = Color.White)
        }
        Spacer(Modifier.width(12.dp))
        Text(title, Modifier.weight(1f), color = Color.White, fontSize = 15.sp)
        // A null value drops the value text, while the title and chevron stay.
        if (value != null) {
            Text(
                value,
                color = Color.White.copy(alpha = 0.5f),
                fontSize = 14.sp,
                maxLines = 1
            )
        }
        Icon(
            Icons.Rounded.ChevronRight,
            null,
            Modifier.size(20.dp),
            tint = Color.White.copy(alpha = 0.35f)
        )
    }
}

@Composable
fun QuickTile(
    icon: ImageVector,
    tint: Color,
    title: String,
    subtitle: String,
    modifier: Modifier,
    onClick: () -> Unit
) {
    // The caller's modifier comes first so its weight can size the tile inside the Row. Clipping
    // happens before clickable so the ripple keeps the 18 dp corners.
    Column(
        modifier
            .clip(RoundedCornerShape(18.dp))
            .background(Color.White.copy(alpha = 0.07f))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 11.dp)
    ) {
        Box(
            Modifier
                .size(30.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(tint),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, null, Modifier.size(17.dp), tint = Color.White)
        }
        Spacer(Modifier.height(10.dp))
        // A single line each, so a long translation is cut off rather than making one tile taller
        // than the others.
        Text(
            title,
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1
        )
        Text(
            subtitle,
            color = Color.White.copy(alpha = 0.5f),
            fontSize = 12.sp,
            maxLines = 1
        )
    }
}

@Composable
fun SegRow(label: String, options: List<String>, selected: String, onSelect: (String) -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, Modifier.weight(1f), color = Color.White, fontSize = 15.sp, maxLines = 1)
        // Wider control when any option is longer than a short code.
        val segWidth = if (options.any { it.length > 2 }) 196 else 132
        Row(
            Modifier
                .width(segWidth.dp)
                .height(32.dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.09f))
                .padding(3.dp)
        ) {
            // Selection is by string equality. If selected matches no option, no segment is
            // highlighted.
            options.forEach { option ->
                val isSelected = option == selected
                // Colors fade between states instead of jumping when the selection moves.
                val bg by animateColorAsState(
                    if (isSelected) Color.White else Color.Transparent,
                    label = "seg"
                )
                val fg by animateColorAsState(
                    if (isSelected) Color.Black else Color.White.copy(alpha = 0.8f),
                    label = "segFg"
                )
                // Equal weights give every option the same share of the fixed control width,
                // whatever the length of its text.
                Box(
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(CircleShape)
                        .background(bg)
                        .clickable { onSelect(option) },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        option,
                        color = fg,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

@Composable
fun SwitchRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // Clicking passes the inverted current value, so the caller gets the new state rather than
    // having to toggle it itself.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable { onChange(!checked) }
            .padding(horizontal = 14.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, Modifier.weight(1f), color = Color.White, fontSize = 15.sp)
        CometSwitch(checked)
    }
}

@Composable
fun TransitionGlyph(kind: String, color: Color) {
    // Any kind other than "tumble" or "crossfade" draws the slide glyph. This matches the fallback
    // in transitionLabel and TransitionPicker.
    when (kind) {
        "tumble" -> {
            // One card tilted 12 degrees counterclockwise. The rotation is applied before the
            // clip, so the rounded shape rotates with it.
            Box(
                Modifier
                    .size(40.dp, 30.dp)
                    .graphicsLayer { rotationZ = -12f }
                    .clip(RoundedCornerShape(8.dp))
                    .background(color)
            )
        }
        "crossfade" -> {
            // Two half-opaque side panels are pushed 18 dp apart by their paddings. A full-color
            // card is stacked over both, because later children in a Box draw on top.
            Box(contentAlignment = Alignment.Center) {
                Box(
                    Modifier
                        .padding(end = 18.dp)
                        .size(16.dp, 40.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(color.copy(alpha = 0.5f))
                )
                Box(
                    Modifier
                        .padding(start = 18.dp)
                        .size(16.dp, 40.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(color.copy(alpha = 0.5f))
                )
                Box(
                    Modifier
                        .size(22.dp, 40.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(color)
                )
            }
        }
        else -> {
            // A full card in the middle with narrower, shorter cards on each side, spaced 4 dp
            // apart.
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    Modifier
                        .size(10.dp, 30.dp)
                        .clip(RoundedCornerShape(5.dp))
                        .background(color)
                )
                Box(
                    Modifier
                        .size(22.dp, 40.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(color)
                )
                Box(
                    Modifier
                        .size(10.dp, 30.dp)
                        .clip(RoundedCornerShape(5.dp))
                        .background(color)
                )
            }
        }
    }
}

@Composable
fun TransitionPicker(italian: Boolean, current: String, onPick: (String) -> Unit, onDone: () -> Unit) {
    // Unknown values fall back to the slide transition.
    val selected = if (current == "crossfade" || current == "tumble") current else "slide"
    Text(
        if (italian) "Effetti di transizione" else "Transition effects",
        Modifier.padding(start = 8.dp, top = 6.dp, bottom = 12.dp),
        color = Color.White.copy(alpha = 0.6f),
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold
    )
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(26.dp))
            .background(CardBg)
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The fixed order sets the left-to-right order of the cards. Each card gets an equal third
        // of the row, minus the 10 dp gaps.
        listOf("slide", "crossfade", "tumble").forEach { kind ->
            val isSelected = kind == selected
            Column(
                Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // An aspect ratio of 0.82 makes each card taller than it is wide. An unselected
                // card gets a zero-width transparent border, so only the selected card shows an
                // outline.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .aspectRatio(0.82f)
                        .clip(RoundedCornerShape(20.dp))
                        .background(Color(0xFF3A3A3C))
                        .border(
                            if (isSelected) 2.5.dp else 0.dp,
                            if (isSelected) Blue else Color.Transparent,
                            RoundedCornerShape(20.dp)
                        )
                        .clickable { onPick(kind) },
                    contentAlignment = Alignment.Center
                ) {
                    TransitionGlyph(kind, if (isSelected) Blue else Color(0xFFAEAEB2))
                }
                Spacer(Modifier.height(8.dp))
                Text(
                    transitionLabel(kind, italian),
                    color = if (isSelected) Blue else Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
    Spacer(Modifier.height(18.dp))
    // The Text itself is the button. Clip, fill, click area and padding are all set on its
    // modifier, so the full pill-shaped area responds to taps.
    Text(
        if (italian) "Fine" else "Done",
        Modifier
            .fillMaxWidth()
            .clip(CircleShape)
            .background(Blue)
            .clickable(onClick = onDone)
            .padding(vertical = 15.dp),
        color = Color.White,
        fontSize = 17.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center
    )
    Spacer(Modifier.height(6.dp))
}

/**
 * Only English and Italian names exist. Every value other than the two named here reads as Slide,
 * including an empty string.
 */
fun transitionLabel(kind: String, italian: Boolean): String = when (kind) {
    "crossfade" -> if (italian) "Dissolvenza" else "Crossfade"
    "tumble" -> if (italian) "Capriola" else "Tumble"
    else -> if (italian) "Scorrimento" else "Slide"
}
