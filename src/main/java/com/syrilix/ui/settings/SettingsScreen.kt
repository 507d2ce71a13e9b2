/*
 * Builds the settings screen. SettingsScreen keeps the id of the open page in saveable state and,
 * through a when over that id, shows either the scrolling SettingsList or one page. Both are drawn
 * over the wallpaper and a 35% black veil. The list's rows are Item values grouped into Sections,
 * drawn by SectionBlock and ItemRow, and each row's icon is looked up by its title. Settings
 * changes go through upd, a SettingsUpdateReference over the scope and repository, called with a
 * copy transform of LauncherSettings. One GlassState is provided as LocalSettingsGlass, and the
 * wallpaper layer is marked glassSource for it.
 */
package com.syrilix.ui.settings

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccessTime
import androidx.compose.material.icons.rounded.Accessibility
import androidx.compose.material.icons.rounded.Alarm
import androidx.compose.material.icons.rounded.BatteryFull
import androidx.compose.material.icons.rounded.Bluetooth
import androidx.compose.material.icons.rounded.BugReport
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.DarkMode
import androidx.compose.material.icons.rounded.EditNote
import androidx.compose.material.icons.rounded.Fingerprint
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Message
import androidx.compose.material.icons.rounded.Palette
import androidx.compose.material.icons.rounded.PhoneAndroid
import androidx.compose.material.icons.rounded.PrivacyTip
import androidx.compose.material.icons.rounded.RestartAlt
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Security
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Smartphone
import androidx.compose.material.icons.rounded.Speed
import androidx.compose.material.icons.rounded.Storage
import androidx.compose.material.icons.rounded.SystemUpdate
import androidx.compose.material.icons.rounded.TextFields
import androidx.compose.material.icons.rounded.Timer
import androidx.compose.material.icons.rounded.VolumeUp
import androidx.compose.material.icons.rounded.Wallpaper
import androidx.compose.material.icons.rounded.Widgets
import androidx.compose.material.icons.rounded.Wifi
import androidx.compose.material.icons.rounded.WbSunny
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.data.SettingsRepository
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.ai.AiKeyPage
import com.syrilix.ui.components.Confirm
import com.syrilix.ui.components.WallpaperLayer
import com.syrilix.ui.control.VolumePositionPage
import com.syrilix.ui.fx.IosSlider
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.glass.glassSource
import com.syrilix.ui.lock.PinSetup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A row of a settings card: a switch, or a link to a page or an action. */
sealed class Item(val title: String) {
    /**
     * onChange receives the new checked value; subtitle null shows the title alone.
     */
    class Toggle(title: String, val subtitle: String?, val checked: Boolean, val onChange: (Boolean) -> Unit) : Item(title)
    /**
     * value is optional text shown at the right, before the chevron.
     */
    class Nav(title: String, val value: String? = null, val onClick: () -> Unit) : Item(title)
}

/** The coloured square with a white icon at the start of a settings row. */
@Composable
fun LeadIcon(icon: Pair<ImageVector, Color>) {
    // A 30dp square with 8dp corners and a 16dp gap after it, 46dp in all; SpecCard's detail inset
    // relies on that width.
    Box(
        Modifier.padding(end = 16.dp).size(30.dp).clip(RoundedCornerShape(8.dp)).background(icon.second),
        contentAlignment = Alignment.Center,
    ) { Icon(icon.first, null, Modifier.size(19.dp), tint = Color.White) }
}

/** One settings row: [lead] icon, the title, then the switch or the value and a chevron. */
@Composable
fun ItemRow(item: Item, lead: Pair<ImageVector, Color>?) {
    // The whole row takes taps. A Toggle row flips checked exactly as its switch would, and a Nav
    // row runs its onClick.
    val onClick: () -> Unit = when (item) {
        is Item.Toggle -> { { item.onChange(!item.checked) } }
        is Item.Nav -> item.onClick
    }
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 18.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (lead != null) LeadIcon(lead)
        Column(Modifier.weight(1f)) {
            Text(item.title, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
            // Only Toggle rows show a subtitle; Nav rows show their value on the right instead.
            if (item is Item.Toggle && item.subtitle != null) Text(item.subtitle, color = SubText, fontSize = 13.sp)
        }
        when (item) {
            is Item.Toggle -> Switch(
                checked = item.checked, onCheckedChange = { item.onChange(it) },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White, checkedTrackColor = Accent, checkedBorderColor = Color.Transparent,
                    uncheckedThumbColor = Color.White, uncheckedTrackColor = Color(0xFF48484A), uncheckedBorderColor = Color.Transparent,
                ),
            )
            is Item.Nav -> {
                // The value gets at most 45% of the width the row offers it, stays on one line and
                // ends in an ellipsis when longer.
                item.value?.let {
                    Text(it, color = SubText, fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(start = 8.dp).fillMaxWidth(0.45f), textAlign = androidx.compose.ui.text.style.TextAlign.End)
                }
                Icon(Icons.Rounded.ChevronRight, null, Modifier.size(22.dp), tint = Color.White.copy(alpha = 0.4f))
            }
        }
    }
}

/** A header and its rows on one glass card; the header's [Section.action] sits on its right. */
@Composable
private fun SectionBlock(section: Section, icons: Map<String, Pair<ImageVector, Color>>) {
    // The header sits outside the glass card; its text takes the free width so the action lands at
    // the end.
    Row(Modifier.fillMaxWidth().padding(start = 12.dp, end = 12.dp, top = 22.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(section.header, color = SubText, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
        // action is a (label, callback) pair; with no action, the header is text only.
        section.action?.let { (label, run) ->
            Text(label, color = Accent, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.clickable(onClick = run))
        }
    }
    Column(Modifier.fillMaxWidth().settingsGlass(LocalSettingsGlass.current)) {
        // Each element is cast to Item, and its icon is found by exact title, so a title with no
        // entry in icons gets no lead icon. The divider is drawn between rows, never after the
        // last one.
        section.items.forEachIndexed { i, it ->
            ItemRow(it as Item, icons[it.title])
            if (i != section.items.lastIndex) HorizontalDivider(Modifier.padding(start = 66.dp), thickness = 0.5.dp, color = Color.White.copy(.06f))
        }
    }
}

/** Applies [update] to the stored settings, in [scope]. */
internal fun settingsScreenUpd(scope: CoroutineScope, repo: SettingsRepository, update: LauncherSettings.() -> LauncherSettings) {
    // Returns at once; the write runs in scope, and the lambda applies update with the
    // repository's value as receiver. If scope is cancelled first, the change is lost.
    scope.launch { repo.update { it.update() } }
}

/**
 * Settings: the About card, the Comet AI card, then the cards of settings, the phone's system
 * pages, shortcuts and resets. Pages open inside it (wallpaper and style, about, update, error
 * report, AI key, passcode, volume panel, option lists); [onPickWallpaper] opens the wallpaper
 * picker.
 */
@Composable
fun SettingsScreen(
    settings: LauncherSettings,
    settingsRepo: SettingsRepository,
    onClose: () -> Unit,
    onPickWallpaper: () -> Unit,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Only the exact id "it" selects Italian; any other language value, empty included, shows
    // English.
    val isIt = settings.language == "it"
    fun t(it: String, en: String) = localized(isIt, it, en)
    // upd is rebuilt only when the scope or the repository changes.
    val upd = remember(scope, settingsRepo) { SettingsUpdateReference(scope, settingsRepo) }
    // "" is the list itself; any other value names the page shown.
    val osPage = rememberSaveable { mutableStateOf("") }
    // The unchecked cast lets WallpaperGalleryLambda2 take the String page state as
    // MutableState<Any?>. It is remembered once because the state holder from rememberSaveable
    // stays the same object.
    @Suppress("UNCHECKED_CAST")
    val back = remember { WallpaperGalleryLambda2(osPage as MutableState<Any?>, 11) }
    // One GlassState serves the whole screen, so the list and every page share one glass source.
    val glass = remember { GlassState() }
    // Package info is read once; a failure gives an empty versionName and a version code of 0.
    val pkg = remember { runCatching { ctx.packageManager.getPackageInfo(ctx.packageName, 0) }.getOrNull() }
    val versionName = pkg?.versionName ?: ""

    CompositionLocalProvider(LocalSettingsGlass provides glass) {
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            // The wallpaper is registered as the glass source, so cards drawn with settingsGlass
            // can use what lies under them.
            WallpaperLayer(settings.wallpaperPreset, Modifier.fillMaxSize().glassSource(glass))
            Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.35f)))
            // Any id not matched below, a stale saved one included, falls to else and shows the
            // list. Leaving the egg returns to "about", not to the list.
            when (osPage.value) {
                "about" -> AboutPhonePage(isIt, versionName, pkg?.longVersionCode ?: 0L, back) { osPage.value = "egg" }
                "egg" -> CometEasterEgg(isIt, versionName) { osPage.value = "about" }
                "update" -> SoftwareUpdatePage(isIt, back)
                "personalize" -> PersonalizePage(settings, isIt, upd, onPickWallpaper, back)
                "crash" -> CrashPage(isIt, back)
                "aikey" -> AiKeyPage(isIt, settings.aiKey, { key -> upd { copy(aiKey = key) } }, back)
                "pin" -> PasscodePage(isIt, glass, back)
                "volume" -> VolumePositionPage(isIt, back)
                "clarity" -> SliderPage(t("Chiarezza dei widget", "Widget clarity"), settings.widgetClarity, 0f..1f, 19,
                    { v -> upd { copy(widgetClarity = v) } }, back) { WidgetClarityPreview(settings, it) }
                "clockalpha" -> SliderPage(t("Trasparenza dell'orologio", "Clock transparency"), settings.lockClockAlpha, 0.15f..1f, 20,
                    { v -> upd { copy(lockClockAlpha = v) } }, back) { ClockAlphaPreview(settings, it) }
                "language" -> OptionPageContent(
                    OptionPage(t("Lingua", "Language"), listOf(Opt("it", "Italiano"), Opt("en", "English")), settings.language) { id ->
                        upd { copy(language = id) }
                    }, back,
                )
                "quality" -> OptionPageContent(
                    OptionPage(t("Prestazioni", "Performance"), qualityOptions(isIt), settings.quality) { id -> upd { copy(quality = id) } },
                    back,
                )
                else -> SettingsList(settings, isIt, osPage, versionName, upd, onClose, onPickWallpaper, ctx, scope)
            }
        }
    }
}

/**
 * The ids are what is stored as settings.quality; the list row shows the label whose id matches,
 * and no value when none does.
 */
private fun qualityOptions(isIt: Boolean) = listOf(
    Opt("auto", localized(isIt, "Automatica", "Automatic")),
    Opt("high", localized(isIt, "Alta", "High")),
    Opt("medium", localized(isIt, "Media", "Medium")),
    Opt("low", localized(isIt, "Bassa", "Low")),
)

@Composable
private fun SettingsList(
    settings: LauncherSettings,
    isIt: Boolean,
    osPage: MutableState<String>,
    versionName: String,
    upd: SettingsUpdateReference,
    onClose: () -> Unit,
    onPickWallpaper: () -> Unit,
    ctx: Context,
    scope: CoroutineScope,
) {
    // This is the root of settings, so system back here closes the screen instead of returning to
    // a page.
    BackHandler(onBack = onClose)
    fun t(it: String, en: String) = localized(isIt, it, en)
    // Starts fully visible at 1; the list's graphicsLayer reads it as alpha, and the close button
    // hands it to OsPagesLambda30.
    val closing = remember { Animatable(1f) }
    val checkingUpdate = remember { mutableStateOf(false) }
    val updateSub = remember { mutableStateOf("") }
    // checkNow receives checkingUpdate and updateSub, the two states the "Check for updates" row
    // reads; it is rebuilt when isIt changes.
    val checkNow = remember(isIt) { OsPagesKtExternalSyntheticLambda10(scope, checkingUpdate, ctx, isIt, updateSub) }
    val about = remember(isIt, versionName) { SettingsAboutItem(ctx, osPage, versionName, isIt) }
    // Each reset first asks for confirmation through Confirm.ask; only then is the OsPagesLambda18
    // result for that kind applied through upd as the new LauncherSettings.
    fun reset(kind: Int) = Confirm.ask(isIt, "Ripristinare?", "Reset?", null, null, "Ripristina", "Reset") {
        upd { OsPagesLambda18(kind)(this) as LauncherSettings }
    }
    // Each shortcut runs OsPagesLambda18 for its kind with the context when tapped, not when the
    // list is built.
    fun shortcut(kind: Int): () -> Unit = { OsPagesLambda18(kind)(ctx) }

    // Keys are the translated row titles, so each must match a row title exactly in the current
    // language; a row whose title is missing here is drawn without an icon.
    val icons = mapOf(
        t("Sfondo e stile", "Wallpaper & style") to (Icons.Rounded.Palette to Color(0xFF5E5CE6)),
        t("Sfondi", "Wallpapers") to (Icons.Rounded.Wallpaper to Color(0xFF0A84FF)),
        t("Nomi delle app", "App names") to (Icons.Rounded.TextFields to Color(0xFF636366)),
        t("Lingua", "Language") to (Icons.Rounded.Language to Color(0xFF0A84FF)),
        t("Chiarezza dei widget", "Widget clarity") to (Icons.Rounded.Widgets to Color(0xFF64D2FF)),
        t("Trasparenza dell'orologio", "Clock transparency") to (Icons.Rounded.AccessTime to Color(0xFFBF5AF2)),
        t("Prestazioni", "Performance") to (Icons.Rounded.Speed to Color(0xFF30D158)),
        t("Pannello volume", "Volume panel") to (Icons.Rounded.VolumeUp to Color(0xFF0A84FF)),
        t("Codice", "Passcode") to (Icons.Rounded.Lock to Color(0xFFFF375F)),
        t("Schermata di blocco", "Lock screen") to (Icons.Rounded.Lock to Color(0xFF5E5CE6)),
        t("Sblocco con impronta", "Fingerprint unlock") to (Icons.Rounded.Fingerprint to Color(0xFFFF375F)),
        t("Aggiornamento software", "Software Update") to (Icons.Rounded.SystemUpdate to Color(0xFF3349FF)),
        t("Cerca aggiornamenti", "Check for updates") to (Icons.Rounded.RestartAlt to Color(0xFF3349FF)),
        t("Segnalazione errori", "Error report") to (Icons.Rounded.BugReport to Color(0xFFFF453A)),
        t("Informazioni sul telefono", "About Phone") to (Icons.Rounded.PhoneAndroid to Color(0xFF636366)),
        t("Memoria", "Storage") to (Icons.Rounded.Storage to Color(0xFF8E8E93)),
        t("Batteria", "Battery") to (Icons.Rounded.BatteryFull to Color(0xFF30D158)),
        t("Sveglie", "Alarms") to (Icons.Rounded.Alarm to Color(0xFFFF9F0A)),
        t("Calendario", "Calendar") to (Icons.Rounded.CalendarMonth to Color(0xFFFF453A)),
        t("Ricerca sul web", "Web search") to (Icons.Rounded.Search to Color(0xFF0A84FF)),
        t("Accessibilità", "Accessibility") to (Icons.Rounded.Accessibility to Color(0xFF0A84FF)),
        t("Sicurezza", "Security") to (Icons.Rounded.Security to Color(0xFF636366)),
        t("Schermo", "Display") to (Icons.Rounded.WbSunny to Color(0xFF0A84FF)),
        t("Impronta", "Fingerprint") to (Icons.Rounded.Fingerprint to Color(0xFFFF375F)),
        t("Modifica impostazioni", "Modify system settings") to (Icons.Rounded.EditNote to Color(0xFF8E8E93)),
        t("App Home predefinita", "Default home app") to (Icons.Rounded.Home to Color(0xFF5E5CE6)),
        "Dynamic Island" to (Icons.Rounded.Smartphone to Color(0xFF1C1C1E)),
        "Always-on" to (Icons.Rounded.DarkMode to Color(0xFF5E5CE6)),
        "Privacy" to (Icons.Rounded.PrivacyTip to Color(0xFF0A84FF)),
        t("Messaggi", "Messages") to (Icons.Rounded.Message to Color(0xFF30D158)),
        t("Telefono", "Phone") to (Icons.Rounded.Call to Color(0xFF30D158)),
        t("Impostazioni", "Settings") to (Icons.Rounded.Settings to Color(0xFF8E8E93)),
        "Wi-Fi" to (Icons.Rounded.Wifi to Color(0xFF0A84FF)),
        "Bluetooth" to (Icons.Rounded.Bluetooth to Color(0xFF0A84FF)),
        t("Nuova sveglia", "New alarm") to (Icons.Rounded.Alarm to Color(0xFFFF9F0A)),
        t("Timer", "Timer") to (Icons.Rounded.Timer to Color(0xFFFF9F0A)),
    )
    // The sections are rebuilt on each recomposition from the current settings, so row values
    // always show the settings passed in.
    val sections = listOf(
        Section(t("Personalizza", "Personalize"), listOf(
            Item.Nav(t("Sfondo e stile", "Wallpaper & style")) { osPage.value = "personalize" },
            Item.Nav(t("Sfondi", "Wallpapers"), onClick = onPickWallpaper),
            Item.Toggle(t("Nomi delle app", "App names"), null, settings.showLabels) { upd { OsPagesLambda18(13)(this) as LauncherSettings } },
            Item.Nav(t("Chiarezza dei widget", "Widget clarity"), OsPagesLambda18(19)(settings.widgetClarity) as String) {
                osPage.value = "clarity"
            },
            Item.Nav(t("Trasparenza dell'orologio", "Clock transparency"), OsPagesLambda18(20)(settings.lockClockAlpha) as String) {
                osPage.value = "clockalpha"
            },
            Item.Nav(t("Lingua", "Language"), if (isIt) "Italiano" else "English") { osPage.value = "language" },
            Item.Nav(t("Prestazioni", "Performance"), qualityOptions(isIt).firstOrNull { it.id == settings.quality }?.label) {
                osPage.value = "quality"
            },
            Item.Nav(t("Pannello volume", "Volume panel")) { osPage.value = "volume" },
        )),
        Section(t("Sicurezza", "Security"), listOf(
            Item.Nav(
                t("Codice", "Passcode"),
                if (settings.lockPinHash.isNotEmpty() && settings.lockPinLength > 0) t("${settings.lockPinLength} cifre", "${settings.lockPinLength} digits")
                else t("Nessuno", "None"),
            ) { osPage.value = "pin" },
            Item.Toggle(t("Schermata di blocco", "Lock screen"), null, settings.lockEnabled) { on -> upd { copy(lockEnabled = on) } },
            Item.Toggle(t("Sblocco con impronta", "Fingerprint unlock"), null, settings.lockFingerprint) { on -> upd { copy(lockFingerprint = on) } },
        )),
        Section(t("Sistema", "System"), listOf(
            Item.Nav(t("Aggiornamento software", "Software Update")) { osPage.value = "update" },
            Item.Nav(t("Cerca aggiornamenti", "Check for updates"),
                if (checkingUpdate.value) t("Verifica…", "Checking…") else updateSub.value.ifEmpty { null }, checkNow),
            Item.Nav(t("Segnalazione errori", "Error report")) { osPage.value = "crash" },
            Item.Nav(t("Informazioni sul telefono", "About Phone")) { osPage.value = "about" },
        )),
        Section(t("Scorciatoie", "Shortcuts"), listOf(
            Item.Nav(t("Messaggi", "Messages"), onClick = shortcut(1)),
            Item.Nav(t("Telefono", "Phone"), onClick = shortcut(2)),
            Item.Nav("Wi-Fi", onClick = shortcut(4)),
            Item.Nav("Bluetooth", onClick = shortcut(5)),
            Item.Nav(t("Nuova sveglia", "New alarm"), onClick = shortcut(6)),
            Item.Nav(t("Timer", "Timer"), onClick = shortcut(7)),
            Item.Nav(t("Schermo", "Display"), onClick = shortcut(8)),
        ), action = t("Impostazioni", "Settings") to shortcut(3)),
        Section(t("Ripristina", "Reset"), listOf(
            Item.Nav(t("Aspetto predefinito", "Default look")) { reset(12) },
            Item.Nav(t("Togli la tinta delle icone", "Remove the icon tint")) { reset(10) },
            Item.Nav(t("Prestazioni bilanciate", "Balanced performance")) { reset(99) },
        )),
    )
    // The system pages are opened by OsPagesKtExternalSyntheticLambda12's ids.
    val phone = Section(t("Telefono", "Phone"), listOf(
        t("Memoria", "Storage") to 1, t("Batteria", "Battery") to 14, t("Sveglie", "Alarms") to 9,
        t("Calendario", "Calendar") to 3, t("Ricerca sul web", "Web search") to 5, t("Accessibilità", "Accessibility") to 12,
        t("Sicurezza", "Security") to 18, t("Schermo", "Display") to 19, t("Impronta", "Fingerprint") to 22,
        t("Modifica impostazioni", "Modify system settings") to 27, t("App Home predefinita", "Default home app") to 28,
        "Dynamic Island" to 16, "Always-on" to 29, "Privacy" to 23,
    ).map { (title, id) -> Item.Nav(title, onClick = OsPagesKtExternalSyntheticLambda12(ctx, id)) })

    // The whole list fades with closing. Its content is drawn through OsPagesLambda18(28) in
    // drawWithContent.
    LazyColumn(
        Modifier.fillMaxSize().graphicsLayer { alpha = closing.value }.drawWithContent { OsPagesLambda18(28)(this) }
            .statusBarsPadding().padding(horizontal = 16.dp),
    ) {
        item {
            Row(Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 14.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(t("Impostazioni", "Settings"), color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f).padding(start = 8.dp))
                // The close button hands the scope, closing and onClose to OsPagesLambda30.
                Box(
                    Modifier.size(44.dp).clip(CircleShape).settingsGlass(LocalSettingsGlass.current, 22.dp)
                        .clickable(onClick = OsPagesLambda30(scope, closing, onClose)),
                    contentAlignment = Alignment.Center,
                ) { Icon(Icons.Rounded.Close, t("Chiudi", "Close"), Modifier.size(24.dp), tint = Color.White) }
            }
        }
        // The About card is drawn by the remembered about item inside this LazyItemScope.
        item { about(this) }
        item {
            // The subtitle follows whether aiKey is blank. Inside copy, aiEnabled refers to the
            // receiver's value, so the toggle flips the stored settings rather than the copy
            // captured in this composition.
            OsHeroCard(
                "Comet AI",
                if (settings.aiKey.isNotBlank()) t("Con la tua chiave Gemini", "With your own Gemini key")
                else t("Con il server di Comet", "With the Comet server"),
                settings.aiEnabled, Modifier.padding(top = 14.dp),
                { upd { copy(aiEnabled = !aiEnabled) } },
                { osPage.value = "aikey" },
            )
        }
        // Each section is one lazy item, so a header and its whole card enter and leave
        // composition together.
        sections.forEach { section -> item { SectionBlock(section, icons) } }
        // The GlassState() fallback is used only when no glass is provided; under SettingsScreen
        // one always is.
        item { SystemSectionItemContent(LocalSettingsGlass.current ?: GlassState(), isIt, phone, icons) }
        // The 80dp spacer lets the last card scroll clear of the screen's bottom edge.
        item { Spacer(Modifier.height(80.dp)) }
    }
}

/**
 * Passcode: the lock's own set-up, where PinLengthSelector picks 4, 5 or 6 digits; the PIN's hash
 * and its length are stored as lockPinHash and lockPinLength, which the lock screen checks.
 */
@Composable
private fun PasscodePage(isIt: Boolean, glass: GlassState, onBack: () -> Unit) {
    // Back returns to the settings list; the PIN setup itself gets the same onBack.
    BackHandler(onBack = onBack)
    Box(Modifier.fillMaxSize()) {
        PinSetup(isIt, glass, onBack, Modifier.fillMaxSize())
    }
}

/**
 * One value on a slider over its live preview; [labelKind] is OsPagesLambda18's percent label.
 * Every move is stored through [onChange].
 */
@Composable
private fun SliderPage(
    title: String,
    value: Float,
    range: ClosedFloatingPointRange<Float>,
    labelKind: Int,
    onChange: (Float) -> Unit,
    onBack: () -> Unit,
    preview: @Composable (Float) -> Unit,
) {
    BackHandler(onBack = onBack)
    // v follows drags at once and is reset whenever a different stored value arrives, because
    // remember is keyed on value.
    var v by remember(value) { mutableFloatStateOf(value) }
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 16.dp)) {
            Spacer(Modifier.height(76.dp))
            Text(title, color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 8.dp, bottom = 16.dp))
            preview(v)
            Spacer(Modifier.height(16.dp))
            Row(Modifier.fillMaxWidth().settingsGlass(LocalSettingsGlass.current, 22.dp).padding(18.dp), verticalAlignment = Alignment.CenterVertically) {
                // Each move updates v for the preview and the label, and also calls onChange, so
                // every step of a drag is written.
                IosSlider(v, { v = it; onChange(it) }, range, Modifier.weight(1f), Accent, Color.White.copy(alpha = 0.16f))
                // The label is OsPagesLambda18's result for labelKind at the current v, cast to
                // String.
                Text(OsPagesLambda18(labelKind)(v) as String, color = SubText, fontSize = 15.sp, modifier = Modifier.padding(start = 12.dp))
            }
        }
        PageBack(onBack)
    }
}
