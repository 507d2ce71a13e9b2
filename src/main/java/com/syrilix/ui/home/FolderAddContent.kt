/*
 * Shows a scrollable list of candidate apps in a glass panel. Tapping a row toggles its package
 * name in a locally remembered selection, and each row draws a check marker when selected. The
 * bottom button passes the selection to onAddApps, clears it and sets the shared adding state to
 * false. The content is exposed as an invoke extension on AnimatedVisibilityScope, so callers run
 * it inside an AnimatedVisibility block.
 */
package com.syrilix.ui.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.model.AppInfo
import com.syrilix.model.IconStyle
import com.syrilix.ui.components.IconTile
import com.syrilix.ui.components.liquidGlassSurface
import com.syrilix.ui.components.tr

/**
 * adding is state owned by the caller: this panel only ever writes false to it, on confirm, and
 * the caller decides what closing means.
 */
class FolderAddContent(
    private val language: String,
    private val candidates: List<AppInfo>,
    private val style: IconStyle,
    private val iconShape: String,
    private val iconTone: String,
    private val onAddApps: (List<String>) -> Unit,
    private val adding: MutableState<Boolean>
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // Holds the chosen package names; being a Set, a name can appear at most once no matter
        // how the rows are tapped. It is remembered, so it survives recomposition but starts empty
        // again if this content leaves composition.
        var sel by remember { mutableStateOf(setOf<String>()) }
        // A no-op handler remembered once, so the panel's click modifier receives the same lambda
        // instance on every recomposition.
        val handleDismiss = remember { {} }
        // Modifier order matters: the 70% height, navigation-bar inset and 10dp margin are applied
        // before liquidGlassSurface, so the glass is drawn inset from the screen edges.
        val lg = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.7f)
            .navigationBarsPadding()
            .padding(10.dp)
            .liquidGlassSurface(null, cornerRadius = 30.dp, blurRadius = 40.dp, fill = Color(0xFF141417), fillAlpha = 0.86f)
        Column(
            modifier = androidx.compose.ui.Modifier
                .then(lg)
                // Consumes taps so they don't fall through to the overlay behind the panel
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = handleDismiss)
                .padding(16.dp)
        ) {
            Text(
                tr(language, "Add apps", "Aggiungi app", "Añadir apps", "Ajouter des apps", "Apps hinzufügen"),
                color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(10.dp))
            // weight(1f) gives the list whatever height is left between the header and the button,
            // so the button stays visible and long candidate lists scroll instead.
            Column(modifier = androidx.compose.ui.Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                candidates.forEach { a ->
                    val chosen = a.packageName in sel
                    // Keyed on chosen and a, so the lambda is rebuilt whenever this row's
                    // selection flips. The captured chosen decides between removal and addition;
                    // for example, with sel = {p} and row p tapped, chosen is true and sel becomes
                    // empty.
                    val handleToggleSelection = remember(chosen, a) {
                        {
                            sel =
                                if (chosen) sel - a.packageName else sel + a.packageName
                        }
                    }
                    Row(
                        modifier = androidx.compose.ui.Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(14.dp))
                            .clickable(onClick = handleToggleSelection)
                            .padding(horizontal = 6.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        IconTile(style = style,
                            icon = a.icon, size = 38.dp, iconShape = iconShape, iconTone = iconTone)
                        Spacer(Modifier.width(12.dp))
                        // weight(1f) lets the label fill the gap and ellipsize on one line, which
                        // keeps the check circle pinned to the right edge.
                        Text(a.label, color = Color.White, fontSize = 15.sp,
                            modifier = androidx.compose.ui.Modifier.weight(1f),
                            maxLines = 1, overflow = TextOverflow.Ellipsis)
                        // Solid white when selected, faint white otherwise; the black check is
                        // drawn only in the selected case.
                        Box(
                            modifier = androidx.compose.ui.Modifier.size(24.dp).clip(CircleShape)
                                .background(if (chosen) Color.White else Color.White.copy(alpha = 0.15f)),
                            contentAlignment = Alignment.Center
                        ) {
                            if (chosen) Icon(Icons.Rounded.Check, null, modifier = androidx.compose.ui.Modifier.size(16.dp), tint = Color.Black)
                        }
                    }
                }
            }
            Spacer(Modifier.height(10.dp))
            // The count is appended only when something is selected: three picks show the
            // localized "Add (3)", while none shows just "Add".
            Text(tr(language, "Add", "Aggiungi", "Añadir", "Ajouter", "Hinzufügen") +
                    if (sel.isNotEmpty()) " (${sel.size})" else "",
                modifier = androidx.compose.ui.Modifier.fillMaxWidth().clip(RoundedCornerShape(50)).background(Color.White)
                    .clickable {
                        // onAddApps is called only with a non-empty selection, converted to a list
                        // of package names.
                        if (sel.isNotEmpty()) onAddApps(sel.toList())
                        // This runs even with nothing selected, so the button also acts as close.
                        // Clearing sel means a panel that stays composed starts with no selection
                        // next time.
                        sel = emptySet(); adding.value = false
                    }
                    .padding(vertical = 12.dp),
                color = Color.Black, fontWeight = FontWeight.Bold, fontSize = 15.sp,
                textAlign = TextAlign.Center)
        }
    }
}
