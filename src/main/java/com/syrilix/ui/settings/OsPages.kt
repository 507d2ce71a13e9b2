/*
 * Builds the settings sub-pages and cards: option lists, the AI hero card, spec cards, the About
 * page with its rename field and seven-tap secret, and the software update page. The full pages
 * share one layout. A BackHandler sends system back to onBack. A scrolling column opens with a
 * tall spacer so its title clears PageBack. PageBack is composed last in the same Box, so it sits
 * above the content. Animations use remembered Animatable values that graphicsLayer reads, and
 * coroutines from rememberCoroutineScope drive them. The update page reads CometUpdater.state as
 * Compose state and picks its status line and buttons from it.
 */
package com.syrilix.ui.settings

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.Memory
import androidx.compose.material.icons.rounded.PhoneAndroid
import androidx.compose.material.icons.rounded.Storage
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.theme.CometBrand
import com.syrilix.ui.theme.CometGlyph
import com.syrilix.update.CometUpdater
import kotlinx.coroutines.launch

/** One choice of an option page: [id] is what gets stored, [label] what is shown. */
data class Opt(val id: String, val label: String)

/** A list of choices with [selected] checked; picking one hands its id to [onPick]. */
data class OptionPage(
    val title: String,
    val options: List<Opt>,
    val selected: String,
    val onPick: (String) -> Unit,
)

/** Italian or English text. */
fun localized(isIt: Boolean, it: String, en: String): String = if (isIt) it else en

/** Opens the system settings screen of [action]; without one, the main settings. */
fun openSystemSettings(ctx: Context, action: String) {
    // Both intents are built here, the requested action first and the main settings screen second;
    // which one is started is left to launch in the components package.
    com.syrilix.ui.components.launch(ctx, Intent(action), Intent(android.provider.Settings.ACTION_SETTINGS))
}

/** Back button over a sub page, in the same glass as the settings cards. */
@Composable
internal fun PageBack(onBack: () -> Unit) {
    // The padding comes before size, so the 52dp button sits 16dp in from the start and 10dp below
    // the status bar. A 26dp corner on a 52dp box makes the glass a full circle.
    Box(
        Modifier.statusBarsPadding().padding(start = 16.dp, top = 10.dp).size(52.dp)
            .settingsGlass(LocalSettingsGlass.current, 26.dp).clickable(onClick = onBack),
        contentAlignment = Alignment.Center,
    ) { Icon(Icons.Rounded.ChevronLeft, null, Modifier.size(30.dp), tint = Color.White) }
}

/** A page of choices: a back button, the title and one row per option. */
@Composable
internal fun OptionPageContent(page: OptionPage, onBack: () -> Unit) {
    // SettingsScreen composes either a page or the list, never both, so this is the one
    // BackHandler from that tree while the page shows, and back returns to the list instead of
    // closing settings.
    BackHandler(onBack = onBack)
    // A pick first hands the option to page.onPick through OptionPickAction, then calls onBack, so
    // choosing any row also closes the page.
    val onPick: (Opt) -> Unit = { opt -> OptionPickAction(page.onPick, opt)(); onBack() }
    // The row factory is rebuilt only when page is not equal to the previous one; OptionPage is a
    // data class, so that equality compares title, options, selected and the onPick lambda.
    val row = remember(page) { OptionPageItem(page.options, onPick, page) }
    Box(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 16.dp)) {
            item {
                // 72dp leaves room for PageBack above the title: 10dp top padding plus its 52dp
                // size is 62dp, so the title starts 10dp below the button.
                Spacer(Modifier.height(72.dp))
                Text(page.title, color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(start = 8.dp, bottom = 16.dp))
            }
            // There is one lazy item per option, and each draws itself through row(this, i) inside
            // its LazyItemScope; the item key and content type come from OptionPageKeyOf and
            // OptionPageContentTypeOf over the same options list.
            items(
                page.options.size,
                key = OptionPageKeyOf({ OsPagesLambda18(18)(it) }, page.options),
                contentType = OptionPageContentTypeOf(OptionPageNoKey, page.options),
            ) { i -> row(this, i) }
        }
        // PageBack is composed after the list inside the Box, so it draws on top and takes taps
        // even when rows scroll under it.
        PageBack(onBack)
    }
}

/**
 * The AI card at the top of the settings: the assistant's name, a line under it, a switch and a
 * key button. It tilts toward the finger and its glyph pulses on a tap.
 */
@Composable
fun OsHeroCard(
    title: String,
    subtitle: String,
    active: Boolean,
    modifier: Modifier,
    onToggle: () -> Unit,
    onKeys: () -> Unit,
) {
    // tiltX and tiltY start at 0, which leaves the card flat, while tap and press start at 1,
    // which is normal size; all four are remembered so running animations survive recomposition.
    val scope = rememberCoroutineScope()
    val tiltX = remember { Animatable(0f) }
    val tiltY = remember { Animatable(0f) }
    val tap = remember { Animatable(1f) }
    val press = remember { Animatable(1f) }
    // graphicsLayer comes first, so the whole clipped gradient card turns. Each unit of tilt is 6
    // degrees, so a tilt of 0.5 turns it 3 degrees. clip precedes background so the gradient has
    // rounded corners. pointerInput(Unit) is not restarted on recomposition, which holds because
    // the scope and Animatables it captures are remembered. The padding comes last, so the gesture
    // area covers the whole card.
    Row(
        modifier.fillMaxWidth()
            .graphicsLayer { rotationY = tiltX.value * 6f; rotationX = -tiltY.value * 6f }
            .clip(RoundedCornerShape(42.dp))
            .background(Brush.linearGradient(listOf(CometBrand.Indigo, CometBrand.Sky)))
            .drawBehind { OsPagesLambda18(11)(this) }
            .pointerInput(Unit) { heroCardGestures(scope, tiltX, tiltY) }
            .padding(horizontal = 20.dp, vertical = 18.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The glyph circle scales with tap. Its click only launches heroCardTapPulse in the
        // remembered scope, so the pulse runs after the click callback returns.
        Box(
            Modifier.size(52.dp).graphicsLayer { scaleX = tap.value; scaleY = tap.value }
                .clip(CircleShape).background(Color.White.copy(alpha = 0.18f))
                .clickable { scope.launch { heroCardTapPulse(tap) } },
            contentAlignment = Alignment.Center,
        ) { Icon(Icons.Rounded.AutoAwesome, null, Modifier.size(28.dp), tint = Color.White) }
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(subtitle, color = Color.White.copy(alpha = 0.8f), fontSize = 13.sp)
        }
        // The key button scales with press; its click is handled by OsPagesLambda30, which
        // receives the scope, onKeys and press.
        Box(
            Modifier.size(40.dp).graphicsLayer { scaleX = press.value; scaleY = press.value }
                .clip(CircleShape).background(Color.White.copy(alpha = 0.2f))
                .clickable(onClick = OsPagesLambda30(scope, onKeys, press, 0)),
            contentAlignment = Alignment.Center,
        ) { Icon(Icons.Rounded.Key, "API key", Modifier.size(22.dp), tint = Color.White) }
        Spacer(Modifier.width(10.dp))
        // The switch drops the value it reports and calls onToggle; checked follows active, so it
        // only flips once the caller passes a new active value.
        Switch(
            checked = active, onCheckedChange = { onToggle() },
            colors = SwitchDefaults.colors(
                checkedThumbColor = CometBrand.Indigo, checkedTrackColor = Color.White,
                uncheckedThumbColor = Color.White, uncheckedTrackColor = Color.White.copy(alpha = 0.25f),
                checkedBorderColor = Color.Transparent, uncheckedBorderColor = Color.Transparent,
            ),
        )
    }
}

/**
 * A spec of the phone: icon, title, a line under it and its value on the right; [detail] lines
 * show under it when given. Tapping calls [onToggle]; [actionLabel] names that tap.
 */
@Composable
fun SpecCard(
    title: String,
    subtitle: String,
    icon: ImageVector,
    modifier: Modifier,
    trailing: String,
    detail: List<*>,
    actionLabel: String,
    onToggle: () -> Unit,
) {
    // The card starts at 92% size, and LaunchedEffect(Unit) runs specCardGrow once when the card
    // enters composition, not on later recompositions.
    val grow = remember { Animatable(0.92f) }
    LaunchedEffect(Unit) { specCardGrow(grow) }
    // graphicsLayer sits before settingsGlass, so the glass scales with the card. onClickLabel
    // gives accessibility services the name of the tap.
    Column(
        modifier.fillMaxWidth().graphicsLayer { scaleX = grow.value; scaleY = grow.value }
            .settingsGlass(LocalSettingsGlass.current, 22.dp)
            .clickable(onClickLabel = actionLabel, onClick = onToggle).padding(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            LeadIcon(icon to CometBrand.Blue)
            Column(Modifier.weight(1f)) {
                Text(title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                Text(subtitle, color = SubText, fontSize = 12.sp)
            }
            Text(trailing, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        }
        // detail is List<*>, so each element is shown through toString. The 46dp start inset
        // equals LeadIcon's 30dp square plus its 16dp end padding, which lines detail text up
        // under the title.
        detail.forEach { line ->
            Text(line.toString(), color = SubText, fontSize = 13.sp, modifier = Modifier.padding(start = 46.dp, top = 6.dp))
        }
    }
}

/**
 * The secret of the About page: seven taps on the version open the easter egg; from the third
 * one a toast counts down.
 */
internal fun secretTap(haptics: HapticFeedback, ctx: Context, taps: MutableIntState, isIt: Boolean, egg: MutableState<Boolean>) {
    // Trace: taps 1 and 2 leave 6 and 5 with haptics only. Tap 3 leaves 4 and the toast starts, "4
    // more taps", down to "1 more taps" on tap 6. Tap 7 leaves 0, resets the counter so the next
    // seven taps start over, and sets egg.
    taps.intValue += 1
    val left = 7 - taps.intValue
    if (left <= 0) {
        taps.intValue = 0
        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        egg.value = true
    } else {
        haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        if (left <= 4) Toast.makeText(ctx, localized(isIt, "Ancora $left tocchi", "$left more taps"), Toast.LENGTH_SHORT).show()
    }
}

/**
 * About the phone: the Comet glyph, the device name (tap to rename), the version (seven taps open
 * the easter egg through [onEgg]) and the phone's specs.
 */
@Composable
fun AboutPhonePage(isIt: Boolean, versionName: String, versionCode: Long, onBack: () -> Unit, onEgg: () -> Unit) {
    // System back leaves this page through onBack. The easter egg is reached only through egg and
    // onEgg.
    BackHandler(onBack = onBack)
    val ctx = LocalContext.current
    val haptics = LocalHapticFeedback.current
    val scope = rememberCoroutineScope()
    // Stores the user's chosen device name in the private "comet_about" preferences.
    val prefs = remember { ctx.getSharedPreferences("comet_about", Context.MODE_PRIVATE) }
    // The global device_name setting is read once; an exception or a missing value falls back to
    // Build.MODEL.
    val defaultName = remember {
        runCatching { android.provider.Settings.Global.getString(ctx.contentResolver, "device_name") }.getOrNull() ?: Build.MODEL
    }
    // A name saved in the preferences wins over defaultName; deviceName is what the title shows.
    val deviceName = remember { mutableStateOf(prefs.getString("device_name", null) ?: defaultName) }
    val nameInput = remember { mutableStateOf("") }
    val renaming = remember { mutableStateOf(false) }
    val taps = remember { mutableIntStateOf(0) }
    val egg = remember { mutableStateOf(false) }
    // Keyed on egg.value. When it turns true, the flag is cleared before onEgg runs, so the next
    // seventh tap changes the key from false to true again and fires once more.
    LaunchedEffect(egg.value) { if (egg.value) { egg.value = false; onEgg() } }
    // The glyph starts at 60% size and animateGrow runs once when the page opens.
    val grow = remember { Animatable(0.6f) }
    LaunchedEffect(Unit) { animateGrow(grow) }
    val tiltX = remember { Animatable(0f) }
    val tiltY = remember { Animatable(0f) }
    // Holds expanded state per spec key ("model", "ram", "storage"); a key that is absent counts
    // as collapsed.
    val open = remember { mutableStateMapOf<String, Boolean>() }

    Box(Modifier.fillMaxSize()) {
        Column(
            Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(76.dp))
            // The glyph tilts 12 degrees per unit of tilt, twice the hero card's 6. rotationX
            // takes the negated tiltY.
            Box(
                Modifier.graphicsLayer {
                    scaleX = grow.value; scaleY = grow.value
                    rotationY = tiltX.value * 12f; rotationX = -tiltY.value * 12f
                }.pointerInput(Unit) {
                    // Drag end and drag cancel both launch the resets of the two axes, so the
                    // glyph never stays tilted after the finger lifts.
                    detectDragGestures(
                        onDragEnd = { scope.launch { resetTiltX(tiltX) }; scope.launch { resetTiltY(tiltY) } },
                        onDragCancel = { scope.launch { resetTiltX(tiltX) }; scope.launch { resetTiltY(tiltY) } },
                    ) { change, _ ->
                        scope.launch { aimTiltX(tiltX, (change.position.x / size.width - 0.5f) * 2f) }
                        // The finger position maps the left edge to -1, the centre to 0 and the
                        // right edge to +1; for example, 75% of the width gives (0.75 - 0.5) * 2 =
                        // 0.5. The position is not clamped, so a drag outside the box gives values
                        // past ±1.
                        scope.launch { aimTiltY(tiltY, (change.position.y / size.height - 0.5f) * 2f) }
                    }
                }.clickable(onClick = OsPagesKtExternalSyntheticLambda10(haptics, ctx, taps, isIt, egg, 0)),
            ) { CometGlyph(96.dp) }
            Spacer(Modifier.height(12.dp))
            // Tapping the name copies the current name into nameInput, so the field opens filled,
            // and shows the rename row.
            Text(
                deviceName.value, color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.clickable { nameInput.value = deviceName.value; renaming.value = true },
            )
            Text(localized(isIt, "Tocca il nome per cambiarlo", "Tap the name to change it"), color = SubText, fontSize = 13.sp)
            if (renaming.value) {
                Spacer(Modifier.height(12.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The field edits nameInput only; deviceName and the preferences are left
                    // alone until Save.
                    TextField(
                        nameInput.value, { nameInput.value = it }, Modifier.weight(1f), singleLine = true,
                        keyboardOptions = KeyboardOptions.Default,
                        colors = TextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White,
                            focusedContainerColor = Color.White.copy(alpha = 0.1f), unfocusedContainerColor = Color.White.copy(alpha = 0.1f)),
                    )
                    Spacer(Modifier.width(10.dp))
                    // Save runs OsPagesActionLambda, which receives the preferences, the typed
                    // text, defaultName, deviceName and the renaming flag.
                    Text(
                        localized(isIt, "Salva", "Save"), color = Color.White, fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.clip(RoundedCornerShape(50)).background(CometBrand.Blue)
                            .clickable(onClick = OsPagesActionLambda(prefs, nameInput, defaultName, deviceName, renaming))
                            .padding(horizontal = 18.dp, vertical = 12.dp),
                    )
                }
            }
            Spacer(Modifier.height(20.dp))
            // The full version string is shown as a detail line of the model spec; the version
            // card shows only versionName.
            val version = "CometOS $versionName ($versionCode)"
            // The version card takes no detail lines, and its tap goes through the same lambda
            // type as the glyph, with argument 1.
            SpecCard(
                localized(isIt, "Versione", "Version"), localized(isIt, "Software del launcher", "Launcher software"),
                Icons.Rounded.AutoAwesome, Modifier, versionName, emptyList<String>(), localized(isIt, "Versione", "Version"),
                OsPagesKtExternalSyntheticLambda10(haptics, ctx, taps, isIt, egg, 1),
            )
            Spacer(Modifier.height(10.dp))
            // Memory and storage are read on every recomposition of this column rather than
            // remembered, so expanding or collapsing a card re-reads the current values.
            val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mem = ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }
            // If StatFs on the data directory throws, stat is null and storage shows 0 GB total
            // and 0.0 GB free.
            val stat = runCatching { StatFs(Environment.getDataDirectory().path) }.getOrNull()
            // 1024³ = 1,073,741,824 bytes per GB. For example, a totalMem of 8,589,934,592 shows
            // as "8.0 GB". Storage total uses %.0f, so 118.4 GB shows as "118 GB".
            val gb = 1024.0 * 1024.0 * 1024.0
            // Each entry is (key for open, icon, (title, right-hand value, detail lines)).
            val specs = listOf(
                Triple("model", Icons.Rounded.PhoneAndroid, Triple(localized(isIt, "Modello", "Model"), "${Build.MANUFACTURER} ${Build.MODEL}",
                    listOf("Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})", version))),
                Triple("ram", Icons.Rounded.Memory, Triple("RAM", "%.1f GB".format(mem.totalMem / gb),
                    listOf(localized(isIt, "Libera", "Free") + ": %.1f GB".format(mem.availMem / gb)))),
                Triple("storage", Icons.Rounded.Storage, Triple(localized(isIt, "Memoria", "Storage"),
                    "%.0f GB".format((stat?.totalBytes ?: 0L) / gb),
                    listOf(localized(isIt, "Libera", "Free") + ": %.1f GB".format((stat?.availableBytes ?: 0L) / gb)))),
            )
            // A tap writes the negation of the value read during composition. The subtitle stays
            // "Tap for details" while the action label switches between Expand and Collapse.
            specs.forEach { (key, icon, t) ->
                val expanded = open[key] == true
                SpecCard(
                    t.first, localized(isIt, "Tocca per i dettagli", "Tap for details"), icon, Modifier.padding(bottom = 10.dp),
                    t.second, if (expanded) t.third else emptyList<String>(),
                    localized(isIt, if (expanded) "Chiudi" else "Apri", if (expanded) "Collapse" else "Expand"),
                ) { open[key] = !expanded }
            }
            Spacer(Modifier.height(40.dp))
        }
        PageBack(onBack)
    }
}

/** The installed version and what the release in hand brings. */
@Composable
fun UpdateHistory(isIt: Boolean) {
    // The installed versionName is read once; an exception or a null name gives "", and the bottom
    // line then reads "CometOS  · installed".
    val ctx = LocalContext.current
    val installed = remember { runCatching { ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName }.getOrNull() ?: "" }
    val state by CometUpdater.state.collectAsState()
    // current() is called again each time the collected state changes, because remember is keyed
    // on state.
    val release = remember(state) { CometUpdater.current() }
    Column(Modifier.fillMaxWidth().settingsGlass(LocalSettingsGlass.current, 22.dp).padding(18.dp)) {
        Text(localized(isIt, "Cronologia", "History"), color = SubText, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        // The release block and its divider show only when current() returns a release.
        if (release != null) {
            Spacer(Modifier.height(8.dp))
            Text("CometOS ${release.versionName}", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            // Notes are requested with "it" when isIt and with "en" otherwise.
            Text(release.notesFor(if (isIt) "it" else "en"), color = Color.White.copy(alpha = 0.8f), fontSize = 14.sp)
            HorizontalDivider(Modifier.padding(vertical = 10.dp), thickness = 0.5.dp, color = Color.White.copy(alpha = 0.08f))
        }
        Spacer(Modifier.height(4.dp))
        Text("CometOS $installed · " + localized(isIt, "installata", "installed"), color = Color.White, fontSize = 15.sp)
    }
}

/**
 * Software update page: checks the update server, shows the outcome, downloads and installs an
 * available release, and the history below.
 */
@Composable
fun SoftwareUpdatePage(isIt: Boolean, onBack: () -> Unit) {
    // checking and lastResult are local to this page, so leaving and reopening it starts with no
    // result shown.
    BackHandler(onBack = onBack)
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val state by CometUpdater.state.collectAsState()
    val checking = remember { mutableStateOf(false) }
    val lastResult = remember { mutableStateOf<CometUpdater.CheckResult?>(null) }
    Box(Modifier.fillMaxSize()) {
        Column(
            Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
        ) {
            Spacer(Modifier.height(76.dp))
            Text(localized(isIt, "Aggiornamento software", "Software Update"), color = Color.White, fontSize = 32.sp,
                fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 8.dp, bottom = 16.dp))
            Column(
                Modifier.fillMaxWidth().settingsGlass(LocalSettingsGlass.current, 28.dp).padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CometGlyph(64.dp)
                Spacer(Modifier.height(12.dp))
                // Copied into a local val because state is a delegated property, and Kotlin cannot
                // smart-cast it in the branches below.
                val s = state
                // The branches are checked in order. A running check wins over any updater state,
                // and lastResult is consulted only when the state is none of the four listed, for
                // example after an up-to-date check.
                val line = when {
                    checking.value -> localized(isIt, "Verifica in corso…", "Checking…")
                    s is CometUpdater.State.Available -> localized(isIt, "Disponibile: CometOS ", "Available: CometOS ") + s.release.versionName
                    // The progress fraction is scaled and truncated: 0.456 shows as "45%".
                    s is CometUpdater.State.Downloading -> localized(isIt, "Download ", "Downloading ") + "${(s.progress * 100).toInt()}%"
                    s is CometUpdater.State.Installing -> localized(isIt, "Installazione…", "Installing…")
                    s is CometUpdater.State.Failed -> localized(isIt, "Installazione non riuscita", "The install failed")
                    lastResult.value == CometUpdater.CheckResult.UP_TO_DATE -> localized(isIt, "Hai già l'ultima versione", "You're on the latest version")
                    lastResult.value == CometUpdater.CheckResult.OFFLINE -> localized(isIt, "Nessuna connessione, riprova", "No connection, try again")
                    else -> localized(isIt, "Cerca un aggiornamento", "Look for an update")
                }
                // While checking, a 26dp Canvas drawn by OsPagesLambda18(0) shows above the line.
                if (checking.value) {
                    Canvas(Modifier.size(26.dp)) { OsPagesLambda18(0)(this) }
                    Spacer(Modifier.height(8.dp))
                }
                Text(line, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(16.dp))
                // Available or Failed shows two buttons, install and check again. Downloading or
                // Installing shows none. Any other state shows the single check button.
                if (s is CometUpdater.State.Available || s is CometUpdater.State.Failed) {
                    UpdateButton(localized(isIt, "Scarica e installa", "Download and install"), CometBrand.Blue) {
                        // The release is read from CometUpdater.current() at tap time and wrapped
                        // in State.Available. If current() returns null, the tap does nothing.
                        // After a failure, the same current release is installed again.
                        CometUpdater.current()?.let { rel -> scope.launch { softwareUpdateInstall(ctx, CometUpdater.State.Available(rel)) } }
                    }
                    Spacer(Modifier.height(8.dp))
                    UpdateButton(localized(isIt, "Controlla di nuovo", "Check again"), Color.White.copy(alpha = 0.12f)) {
                        // Skips the tap while checking is set, so one tap cannot start a second
                        // check from this page while the first is still marked as running.
                        if (!checking.value) scope.launch { softwareUpdateRecheck(ctx, checking, lastResult) }
                    }
                } else if (s !is CometUpdater.State.Downloading && s !is CometUpdater.State.Installing) {
                    UpdateButton(localized(isIt, "Controlla aggiornamenti", "Check for updates"), CometBrand.Blue) {
                        if (!checking.value) scope.launch { softwareUpdateCheck(ctx, checking, lastResult) }
                    }
                }
            }
            Spacer(Modifier.height(14.dp))
            UpdateHistory(isIt)
            Spacer(Modifier.height(40.dp))
        }
        PageBack(onBack)
    }
}

/**
 * A full-width pill button. RoundedCornerShape(50) is 50 percent, so the ends are round; clip
 * comes before background so the colour is rounded. clickable sits before the padding, so the
 * whole padded pill takes the tap.
 */
@Composable
private fun UpdateButton(label: String, bg: Color, onClick: () -> Unit) {
    Text(
        label, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
        textAlign = androidx.compose.ui.text.style.TextAlign.Center,
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(50)).background(bg).clickable(onClick = onClick)
            .padding(vertical = 13.dp),
    )
}
