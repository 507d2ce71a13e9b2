/*
 * Builds and shows the app library sheet. drawerSections turns the app list into titled sections,
 * and AppLibrary renders them in a lazy column that rises from the bottom as the shared progress
 * state goes from 0 to 1. Sections are rebuilt only when their inputs change. The tiles sit in
 * rows of four, each tile launching its app on tap and taking part in the drag to the home page.
 * The whole sheet reads LibraryDrag.app to go invisible while an app is being dragged out.
 */
package com.syrilix.ui.drawer

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.model.AppCategory
import com.syrilix.model.AppInfo
import com.syrilix.model.IconStyle
import com.syrilix.ui.components.IconTile
import com.syrilix.ui.components.tr
import com.syrilix.ui.util.onVerticalSwipe

/**
 * The sections of the app library: the suggested apps, the most recently installed ones, then
 * one section per category, each in label order. Empty sections are left out.
 */
fun drawerSections(apps: List<AppInfo>, suggested: List<String>, language: String): List<DrawerSection> {
    // associateBy keeps the last app for a repeated package name. mapNotNull drops suggested names
    // with no matching app before take(8) applies, so up to eight found apps appear.
    val byPkg = apps.associateBy { it.packageName }
    val out = ArrayList<DrawerSection>()
    val sugg = suggested.mapNotNull { byPkg[it] }.take(8)
    if (sugg.isNotEmpty()) out.add(DrawerSection.Suggestions(tr(language, "Suggestions", "Suggerimenti", "Sugerencias", "Suggestions", "Vorschläge"), sugg))
    // Newest installs come first here. An app can show in this section, in Suggestions and in its
    // category at the same time.
    val recent = apps.sortedByDescending { it.installTime }.take(8)
    if (recent.isNotEmpty()) out.add(DrawerSection.RecentlyAdded(tr(language, "Recently added", "Aggiunte di recente", "Añadidas recientemente", "Ajoutées récemment", "Neu hinzugefügt"), recent))
    // Sorting once by lowercased label lets each category filter below keep label order. sortedBy
    // is stable, so equal labels keep their input order.
    val sorted = apps.sortedBy { it.label.lowercase() }
    // Category sections follow the declaration order of AppCategory, not their size or name.
    for (cat in AppCategory.entries) {
        val inCat = sorted.filter { it.category == cat }
        if (inCat.isNotEmpty()) out.add(DrawerSection.Category(cat, inCat, cat.displayName))
    }
    return out
}

/**
 * The app library, risen from the bottom by [progress] (0 closed, 1 open). A tap opens an app;
 * held and dragged, an app leaves the library (which turns see-through while it is dragged) and
 * is dropped on the home page through [LibraryDrag].
 */
@Composable
fun AppLibrary(
    apps: List<AppInfo>,
    suggested: List<String>,
    style: IconStyle,
    iconShape: String,
    iconTone: String,
    language: String,
    progress: State<Float>,
    onLaunch: (AppInfo) -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    BackHandler(onBack = onClose)
    // The sections are recomputed only when apps, suggested or language change, not on each
    // progress frame.
    val sections = remember(apps, suggested, language) { drawerSections(apps, suggested, language) }
    Box(
        modifier
            .graphicsLayer {
                // progress is read inside the layer block, so opening and closing only redraw and
                // do not recompose. At 0 the sheet is pushed down by its own height, at 0.5 by
                // half of it, and at 1 it sits in place.
                translationY = (1f - progress.value) * size.height
                // While LibraryDrag.app is set, the whole sheet is fully transparent, leaving only
                // the dragged app visible over the home page.
                alpha = if (LibraryDrag.app != null) 0f else 1f
            }
            .background(Color(0xF20E0E12)),
    ) {
        LazyColumn(
            Modifier.statusBarsPadding(),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 30.dp),
        ) {
            item {
                // Pulling the handle down closes the library.
                Box(
                    Modifier.fillMaxWidth().height(36.dp).onVerticalSwipe(down = onClose).clickable(onClick = onClose),
                    contentAlignment = Alignment.Center,
                ) {
                    Box(Modifier.size(36.dp, 4.dp).clip(RoundedCornerShape(2.dp)).background(Color.White.copy(alpha = 0.3f)))
                }
                Text(
                    tr(language, "App Library", "Libreria app", "Biblioteca de apps", "Bibliothèque d'apps", "App-Mediathek"),
                    color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(start = 4.dp, bottom = 6.dp),
                )
            }
            // The key pairs the section's class name with its title, so a category and a fixed
            // section with the same title still get separate keys.
            items(sections, key = { it.javaClass.simpleName + it.title }) { section ->
                Column(Modifier.padding(top = 14.dp)) {
                    Text(
                        section.title,
                        color = Color.White.copy(alpha = 0.75f), fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(start = 4.dp, bottom = 8.dp),
                    )
                    Column(
                        Modifier.fillMaxWidth().clip(RoundedCornerShape(22.dp)).background(Color.White.copy(alpha = 0.07f))
                            .padding(vertical = 10.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Apps are laid out in rows of four. For example, ten apps give rows of 4,
                        // 4 and 2.
                        section.apps.chunked(4).forEach { row ->
                            Row(Modifier.fillMaxWidth()) {
                                row.forEach { app ->
                                    Column(
                                        Modifier.weight(1f).libraryDrag(app).clickable { onLaunch(app) },
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                    ) {
                                        IconTile(style, 52.dp, icon = app.icon, iconShape = iconShape, iconTone = iconTone)
                                        Spacer(Modifier.height(5.dp))
                                        Text(
                                            app.label, color = Color.White, fontSize = 11.sp, maxLines = 1,
                                            overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center,
                                            modifier = Modifier.padding(horizontal = 4.dp),
                                        )
                                    }
                                }
                                // Short rows are padded with weighted spacers, so each tile keeps
                                // a quarter of the width. In the example above, the row of 2 gets
                                // 2 spacers instead of stretching its tiles.
                                repeat(4 - row.size) { Spacer(Modifier.weight(1f)) }
                            }
                        }
                    }
                }
            }
        }
    }
}
