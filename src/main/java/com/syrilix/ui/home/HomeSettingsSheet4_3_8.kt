/*
 * Renders one glass card of the home settings sheet, with two navigation rows and a performance
 * switch. Navigation writes the string key "update" or "about" into the subPage state that the
 * caller owns, and the card keeps no state of its own. The update badge follows CometUpdater's
 * state flow. The switch reads settings.quality and writes changes through repo.update, launched
 * in the caller's coroutine scope. Every label has an Italian and an English form, and isIt picks
 * which one is shown.
 */
package com.syrilix.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BlurOn
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.PhoneAndroid
import androidx.compose.material.icons.rounded.Speed
import androidx.compose.material.icons.rounded.SwapHoriz
import androidx.compose.material.icons.rounded.SystemUpdate
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.data.SettingsRepository
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.settings.Item
import com.syrilix.ui.settings.ItemRow
import com.syrilix.ui.settings.LeadIcon
import com.syrilix.ui.settings.settingsGlass
import com.syrilix.ui.theme.CometBrand
import kotlinx.coroutines.launch

/**
 * Glass card with Software Update, About Phone and the Performance mode toggle.
 * Tapping a navigation row sets [subPage] to the page to open.
 */
@Composable
internal fun ItSection(
    settings: LauncherSettings,
    repo: SettingsRepository,
    scope: kotlinx.coroutines.CoroutineScope,
    glass: com.syrilix.ui.glass.GlassState,
    isIt: Boolean,
    subPage: MutableState<String?>,
) {
    // collectAsState subscribes to the updater's state flow, so each new state recomposes this
    // section and the badge appears or disappears without any call from the caller.
    val updateState = com.syrilix.update.CometUpdater.state.collectAsState().value
    // Only the Available state counts here, and every other updater state hides the badge.
    val updateAvailable = updateState is com.syrilix.update.CometUpdater.State.Available

    // The spacer sits outside the glass column, so the gap above the card gets no glass
    // background.
    Spacer(Modifier.height(18.dp))
    // The glass modifier is applied to the whole column, so the three rows and their dividers
    // share one background.
    Column(Modifier.fillMaxWidth().settingsGlass(glass), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // ── Software Update ─────────────────────────────────────────────
        Row(
            Modifier.fillMaxWidth()
                .clickable { subPage.value = "update" }
                .padding(horizontal = 20.dp, vertical = 15.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // LeadIcon takes the icon and its tint as one Pair.
            LeadIcon(Icons.Rounded.SystemUpdate to CometBrand.Blue)
            // weight(1f) gives the label all the leftover width, which pushes the badge and the
            // chevron to the trailing edge.
            Text(
                if (isIt) "Aggiornamento software" else "Software Update",
                modifier = Modifier.weight(1f),
                color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold,
            )
            // Badge when an update is available
            if (updateAvailable) {
                // The badge always shows the fixed count "1" and does not depend on the contents
                // of the Available state.
                Box(
                    Modifier
                        .size(24.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFFF453A)),
                    contentAlignment = Alignment.Center,
                ) { Text("1", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold) }
            }
            // The chevron has a null content description, so it is decorative and the row's click
            // handler carries the action.
            Icon(
                Icons.Rounded.ChevronRight, null,
                Modifier.size(22.dp),
                tint = Color.White.copy(alpha = 0.40f),
            )
        }
        // The divider starts 66dp in, so it does not run under the leading icon area of the row
        // above.
        androidx.compose.material3.HorizontalDivider(
            Modifier.padding(start = 66.dp),
            thickness = 0.5.dp,
            color = Color.White.copy(alpha = 0.06f),
        )
        // ── About Phone ─────────────────────────────────────────────────
        Row(
            Modifier.fillMaxWidth()
                .clickable { subPage.value = "about" }
                .padding(horizontal = 20.dp, vertical = 15.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            LeadIcon(Icons.Rounded.PhoneAndroid to Color(0xFF636366))
            // Same layout as the update row, but this row never shows a badge.
            Text(
                if (isIt) "Informazioni sul telefono" else "About Phone",
                modifier = Modifier.weight(1f),
                color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold,
            )
            // Same decorative chevron as in the update row.
            Icon(
                Icons.Rounded.ChevronRight, null,
                Modifier.size(22.dp),
                tint = Color.White.copy(alpha = 0.40f),
            )
        }
        // Separates the navigation rows from the performance switch, with the same inset as the
        // first divider.
        androidx.compose.material3.HorizontalDivider(
            Modifier.padding(start = 66.dp),
            thickness = 0.5.dp,
            color = Color.White.copy(alpha = 0.06f),
        )
        // ── Performance mode ────────────────────────────────────────────
        // ON while the quality tier is "medium" or "low".
        val perfOn = settings.quality == "medium" || settings.quality == "low"
        // Turning the switch on writes "medium" and turning it off writes "high", and "low" is
        // never written. For example, a stored "low" shows as on; switching it off stores "high",
        // and switching it on again stores "medium". The switch's shown state comes from the
        // settings parameter, so it changes only after the caller passes in the updated settings.
        ItemRow(
            Item.Toggle(
                if (isIt) "Modalità prestazioni" else "Performance mode",
                if (isIt) "Più fluido: vetro più leggero, meno effetti dal vivo"
                else "Smoother: lighter glass, fewer live effects",
                perfOn,
            ) { v ->
                scope.launch { repo.update { it.copy(quality = if (v) "medium" else "high") } }
            },
            Icons.Rounded.Speed to Color(0xFF30D158),
        )
    }
}
