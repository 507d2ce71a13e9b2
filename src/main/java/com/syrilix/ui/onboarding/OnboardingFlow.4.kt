package com.syrilix.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.GridView
import androidx.compose.material.icons.rounded.Translate
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.model.AppInfo
import com.syrilix.model.IconStyle
import com.syrilix.ui.components.PreviewIcon
import com.syrilix.ui.components.SampleGlyphs
import com.syrilix.ui.theme.CometAccent
import com.syrilix.ui.theme.CometBrand

@Composable
fun GlowButton(
    label: String,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // One shape is shared by shadow, clip and border so their outlines match. The shadow comes
    // before clip so it is drawn outside the rounded bounds. Clip comes before background and
    // clickable so the fill and the touch ripple keep the rounded corners.
    val shape = RoundedCornerShape(20.dp)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(64.dp)
            .shadow(22.dp, shape, ambientColor = Blue, spotColor = Blue)
            .clip(shape)
            .background(CometBrand.button)
            .border(1.dp, Color.White.copy(alpha = .25f), shape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            color = Color.White,
            fontSize = 19.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
fun IconStyleStep(
    apps: List<AppInfo>,
    style: IconStyle,
    compact: Boolean,
    onStyleChosen: (IconStyle, Boolean) -> Unit,
    onBack: () -> Unit,
    onNext: () -> Unit,
    localized: (String, String) -> String,
) {
    // Recomputed only when the apps list changes. The result always holds exactly eight tiles: up
    // to eight real apps, padded with sample glyphs.
    val tiles = remember(apps) {
        val byName = linkedMapOf<String, AppInfo>()
        val preferred = listOf(
            "chrome", "whatsapp", "spotify", "camera", "instagram", "telegram",
            "maps", "youtube", "photos", "gmail", "calendar", "messaging", "dialer",
        )
        // The preferred names are tried in this order, so earlier names win the limited slots.
        // return@forEach only skips the current name; once eight apps are collected, every later
        // name is skipped.
        preferred.forEach { pref ->
            if (byName.size >= 8) return@forEach
            // This is a case-insensitive substring match on the package name, so one name can
            // match any package that contains it. The `!in byName` check stops one app from
            // filling two slots when several names match its package.
            apps.firstOrNull { it.packageName.contains(pref, ignoreCase = true) && it.packageName !in byName }
                ?.let { byName[it.packageName] = it }
        }
        // Remaining slots are filled in the order of the apps list. putIfAbsent keeps an app
        // already picked above from being counted twice.
        apps.forEach { app ->
            if (byName.size >= 8) return@forEach
            byName.putIfAbsent(app.packageName, app)
        }
        // Fill up to eight preview tiles with sample glyphs.
        val realTiles = byName.values.map { PreviewIcon(it.icon, null) }.toMutableList()
        // The glyphs cycle with modulo. For example, with three real apps and four glyphs, the
        // five filler tiles use glyphs 0, 1, 2, 3, 0. SampleGlyphs.all must not be empty, or the
        // modulo divides by zero.
        var guide = 0
        while (realTiles.size < 8) {
            // Filler tiles carry a glyph and no app icon. Real tiles carry an app icon and no
            // glyph.
            realTiles += PreviewIcon(null, SampleGlyphs.all[guide % SampleGlyphs.all.size])
            guide++
        }
        realTiles
    }
    // Each entry pairs a style with a flag and a display name. "Liquid Glass" is the same text in
    // both languages.
    val iconEntries = listOf(
        Triple(IconStyle.LIQUID_GLASS, true, "Liquid Glass"),
        Triple(IconStyle.SOLID, false, localized("Solide", "Solid")),
    )
    SetupPage(
        Icons.Rounded.AutoAwesome,
        localized("Stile icone", "Icon style"),
        localized("Scegli lo stile che preferisci", "Choose the icon style you like"),
        "Visual",
        localized("Configura", "Set up"),
        onBack,
        onNext,
    ) {
        IconStylePicker(
            localized = localized,
            tiles = tiles,
            style = style,
            compact = compact,
            iconEntries = iconEntries,
            onStyleChosen = onStyleChosen,
        )
    }
}

@Composable
fun LanguageStep(
    selectedLanguage: String,
    onLanguageSelected: (String) -> Unit,
    onBack: () -> Unit,
    onNext: () -> Unit,
    localized: (String, String) -> String,
) {
    SetupPage(
        Icons.Rounded.Translate,
        localized("Lingua", "Language"),
        localized("Scegli la lingua del launcher", "Choose the launcher language"),
        null,
        localized("Avanti", "Next"),
        onBack,
        onNext,
    ) {
        LayoutStepLanguageLambda(localized, { onLanguageSelected(it.code) }, selectedLanguage)()
    }
}

@Composable
fun LayoutStep(
    selectedLayout: String,
    onLayoutSelected: (String) -> Unit,
    onBack: () -> Unit,
    onNext: () -> Unit,
    localized: (String, String) -> String,
) {
    SetupPage(
        Icons.Rounded.GridView,
        localized("Layout Home", "Home layout"),
        localized("Come vuoi la tua schermata Home?", "How do you want your Home Screen?"),
        null,
        localized("Avanti", "Next"),
        onBack,
        onNext,
    ) {
        // Home layout picker with previews; its ids ("all", "minimal") are the settings' homeMode values
        LayoutStepPickerLambda(localized, selectedLayout, onLayoutSelected)()
    }
}

@Composable
private fun LayoutStepContent(
    localized: (String, String) -> String,
    selectedLayout: String,
    onLayoutSelected: (String) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Layouts are identified by the string keys "icons", "labels" and "widgets". A
        // selectedLayout matching none of them leaves every card unselected.
        LayoutPreviewCard(
            modifier = Modifier.weight(1f),
            name = localized("Solo icone", "Icons only"),
            selected = selectedLayout == "icons",
            onClick = { onLayoutSelected("icons") },
        ) {
            MiniGrid(
                columns = 4, rows = 5,
                showLabels = false,
                showWidget = false,
                showFolder = false,
            )
        }
        LayoutPreviewCard(
            modifier = Modifier.weight(1f),
            name = localized("Icone + nomi", "Icons + labels"),
            selected = selectedLayout == "labels",
            onClick = { onLayoutSelected("labels") },
        ) {
            MiniGrid(
                columns = 4, rows = 5,
                showLabels = true,
                showWidget = false,
                showFolder = false,
            )
        }
        LayoutPreviewCard(
            modifier = Modifier.weight(1f),
            name = localized("Nomi + widget + cartelle", "Labels + widgets + folders"),
            selected = selectedLayout == "widgets",
            onClick = { onLayoutSelected("widgets") },
        ) {
            MiniGrid(
                columns = 4, rows = 5,
                showLabels = true,
                showWidget = true,
                showFolder = true,
            )
        }
    }
}

@Composable
private fun RowScope.LayoutPreviewCard(
    modifier: Modifier = Modifier,
    name: String,
    selected: Boolean,
    onClick: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    val shape = RoundedCornerShape(14.dp)
    // A selected card gets a stronger fill, a 2dp accent border and bold text. An unselected card
    // gets a 1dp translucent white border.
    Column(
        modifier = modifier
            .clip(shape)
            .background(Color.White.copy(alpha = if (selected) 0.22f else 0.10f))
            .border(
                if (selected) 2.dp else 1.dp,
                if (selected) CometAccent else Color.White.copy(alpha = 0.30f),
                shape,
            )
            .clickable(onClick = onClick)
            .padding(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        content()
        Spacer(Modifier.height(6.dp))
        Text(
            name,
            color = Color.White,
            fontSize = 9.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = 11.sp,
        )
        // Only the selected card grows by the 2dp spacer plus the 14dp check icon.
        if (selected) {
            Spacer(Modifier.height(2.dp))
            Icon(
                Icons.Rounded.CheckCircle,
                contentDescription = null,
                tint = CometAccent,
                modifier = Modifier.size(14.dp),
            )
        }
    }
}

@Composable
private fun MiniGrid(columns: Int, rows: Int, showLabels: Boolean, showWidget: Boolean, showFolder: Boolean) {
    Column(
        modifier = Modifier.height(140.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // The widget bar sits above the grid and takes 30dp plus a 4dp gap from the fixed 140dp
        // height.
        if (showWidget) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(30.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color.White.copy(alpha = .14f))
                    .border(.7.dp, Color.White.copy(alpha = .35f), RoundedCornerShape(8.dp))
                    .padding(4.dp),
            ) {
                Text("Clock", color = Color.White, fontSize = 8.sp, fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.height(4.dp))
        }
        repeat(rows) { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                repeat(columns) { col ->
                    if (showFolder && row == 0 && col == columns - 1) {
                        // Folder icon
                        Column(
                            modifier = Modifier
                                .size(32.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Box(
                                Modifier
                                    .size(22.dp)
                                    .clip(RoundedCornerShape(11.dp))
                                    .background(Color.White.copy(alpha = .18f))
                                    .border(.6.dp, Color.White.copy(alpha = .4f), RoundedCornerShape(11.dp))
                            )
                            if (showLabels) {
                                Text("Folder", color = Color.White, fontSize = 6.sp)
                            }
                        }
                    } else {
                        Column(
                            modifier = Modifier.size(32.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            AppMiniIcon(size = 20.dp)
                            if (showLabels) {
                                Text("App", color = Color.White, fontSize = 6.sp)
                            }
                        }
                    }
                }
            }
        }
    }
}

// ===== MINI COMPONENTS =====

@Composable
fun MiniTile(vector: ImageVector, label: String?) {
    val shape = RoundedCornerShape(11.dp)
    Column(
        modifier = Modifier
            .size(36.dp)
            .clip(shape)
            .background(Color.White.copy(alpha = .20f))
            .border(.7.dp, Color.White.copy(alpha = .45f), shape),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(vector, null, tint = Color.White, modifier = Modifier.size(12.dp))
        // A null label gives an icon-only tile. Otherwise the label is limited to one line to fit
        // the 36dp tile.
        if (label != null) {
            Text(label, color = Color.White, fontSize = 8.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        }
    }
}
