package com.syrilix.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.model.IconStyle
import com.syrilix.ui.components.IconTile
import com.syrilix.ui.components.PreviewIcon
import com.syrilix.ui.theme.CometBrand

/**
 * Frame shared by the setup steps, on the same night gradient as the device steps: a back arrow
 * with an optional [tag] pill, the step's [icon] in a glowing tile, [title] and [subtitle], the
 * step's own content (scrolling when it does not fit), and the [nextLabel] button calling [onNext].
 */
@Composable
fun SetupPage(
    icon: ImageVector,
    title: String,
    subtitle: String,
    tag: String?,
    nextLabel: String,
    onBack: () -> Unit,
    onNext: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    Box(
        Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xFF040915), Color(0xFF0B1B36)))),
    ) {
        Column(
            Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.AutoMirrored.Rounded.ArrowBack, null,
                    Modifier.size(44.dp).clip(CircleShape).clickable(onClick = onBack).padding(8.dp),
                    tint = SetupInk,
                )
                Spacer(Modifier.weight(1f))
                if (tag != null) {
                    Text(
                        tag,
                        Modifier.clip(RoundedCornerShape(50)).background(CardBg)
                            .padding(horizontal = 12.dp, vertical = 5.dp),
                        color = SetupSub, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            Box(
                Modifier
                    .size(64.dp)
                    .shadow(22.dp, RoundedCornerShape(20.dp), ambientColor = Blue, spotColor = Blue)
                    .clip(RoundedCornerShape(20.dp))
                    .background(CometBrand.gradient),
                contentAlignment = Alignment.Center,
            ) {
                Icon(icon, null, Modifier.size(32.dp), tint = Color.White)
            }
            Spacer(Modifier.height(16.dp))
            Text(title, color = SetupInk, fontSize = 28.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Spacer(Modifier.height(6.dp))
            Text(subtitle, color = SetupSub, fontSize = 15.sp, textAlign = TextAlign.Center)
            Spacer(Modifier.height(20.dp))
            Column(
                Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) { content() }
            Spacer(Modifier.height(14.dp))
            GlowButton(nextLabel, Modifier, onNext)
            Spacer(Modifier.height(18.dp))
        }
    }
}

/**
 * The icon style choice: the preview [tiles] drawn as home icons in the chosen [style] (clear
 * when [compact], the clear flag of the chosen entry), then one card per entry of [iconEntries]
 * (style, clear flag, name). A card hands its style and flag to [onStyleChosen].
 */
@Composable
fun IconStylePicker(
    localized: (String, String) -> String,
    tiles: List<PreviewIcon>,
    style: IconStyle,
    compact: Boolean,
    iconEntries: List<Triple<IconStyle, Boolean, String>>,
    onStyleChosen: (IconStyle, Boolean) -> Unit,
) {
    Text(localized("Anteprima", "Preview"), color = SetupSub, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(8.dp))
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(24.dp)).background(CardBg).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        tiles.chunked(4).forEach { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                row.forEach { tile ->
                    IconTile(
                        style, 52.dp, icon = tile.bitmap, sample = tile.sample,
                        iconTone = if (compact) "clear" else "default",
                    )
                }
            }
        }
    }
    Spacer(Modifier.height(16.dp))
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        iconEntries.forEach { (entryStyle, clear, name) ->
            val selected = entryStyle == style && clear == compact
            Text(
                name,
                Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(18.dp))
                    .background(if (selected) Blue else CardBg)
                    .border(1.dp, Color.White.copy(alpha = if (selected) 0.5f else 0.18f), RoundedCornerShape(18.dp))
                    .clickable { onStyleChosen(entryStyle, clear) }
                    .padding(vertical = 16.dp),
                color = SetupInk, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center,
            )
        }
    }
}

/** A blank app icon for the layout previews: a light rounded square [size] wide. */
@Composable
fun AppMiniIcon(size: Dp) {
    Box(
        Modifier
            .size(size)
            .clip(RoundedCornerShape(size * 0.28f))
            .background(Color.White.copy(alpha = .55f))
            .border(.6.dp, Color.White.copy(alpha = .4f), RoundedCornerShape(size * 0.28f)),
    )
}
