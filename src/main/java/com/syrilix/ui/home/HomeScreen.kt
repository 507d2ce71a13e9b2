/*
 * Builds the launcher's home screen and wires it to the stored settings and the app list. Settings
 * arrive as state from SettingsRepository, and each action writes them back with
 * settingsRepo.update in a coroutine; the new settings then flow back in as recomposition. The app
 * list is reloaded whenever a package broadcast bumps a version counter, and homeSlots merges it
 * with the stored order into the slots that HomeDragController hit-tests and reorders. The Box
 * children are drawn in order, so the wallpaper sits at the bottom, then the pages and dock, then
 * each overlay, with the lock overlay drawn last.
 */
package com.syrilix.ui.home

import android.Manifest
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Apps
import androidx.compose.material.icons.rounded.Dock
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.syrilix.data.AppCache
import com.syrilix.data.AppRepository
import com.syrilix.data.IconPacks
import com.syrilix.data.SettingsRepository
import com.syrilix.data.WeatherStore
import com.syrilix.media.NowPlayingController
import com.syrilix.ui.appwidget.AppWidgetPickerList
import com.syrilix.ui.appwidget.AppWidgetStore
import com.syrilix.ui.control.ControlCenterBody
import com.syrilix.ui.control.ControlCenterController
import com.syrilix.ui.ai.CometAiOverlay
import com.syrilix.model.AppInfo
import com.syrilix.model.HomeFolder
import com.syrilix.model.IconStyle
import com.syrilix.model.LauncherSettings
import com.syrilix.model.dockList
import com.syrilix.model.effectiveWidgets
import com.syrilix.model.folderPackages
import com.syrilix.model.folders
import com.syrilix.model.hiddenSet
import com.syrilix.model.orderList
import com.syrilix.model.stackMembers
import com.syrilix.ui.components.Dock
import com.syrilix.ui.components.CometIconBaker
import com.syrilix.ui.components.CometIcons
import com.syrilix.ui.components.HomeGlass
import com.syrilix.ui.components.IconTile
import com.syrilix.ui.components.SearchPill
import com.syrilix.ui.components.tr
import com.syrilix.ui.drawer.AppLibrary
import com.syrilix.ui.drawer.LibraryDrag
import com.syrilix.ui.fx.LaunchFxLayer
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.glass.WallpaperBlur
import com.syrilix.ui.glass.glassSource
import com.syrilix.ui.settings.WallpaperPickerScreen
import com.syrilix.ui.search.SpotlightSearch
import com.syrilix.ui.theme.CometInk
import com.syrilix.ui.util.onVerticalSwipe
import com.syrilix.ui.lock.LockOverlay
import com.syrilix.ui.lock.LockState
import com.syrilix.ui.wallpaper.LiveWallpaper
import com.syrilix.update.UpdateBanner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The home screen: the home pages with their widgets and icons, the dock, and the overlays opened
 * from them (folders, the icon menu, the home settings sheet, search and the app library).
 * The app list and the wake animation live for as long as the home screen is shown, and so do
 * their receivers.
 */
@Composable
fun HomeScreen(modifier: Modifier) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current
    val settingsRepo = remember { SettingsRepository(context) }
    // The first frame uses the last settings SettingsRepository kept, or defaults when it has
    // none, until the flow emits.
    val settingsState = settingsRepo.settingsFlow.collectAsState(SettingsRepository.last ?: LauncherSettings())
    val settings by settingsState
    val appRepo = remember { AppRepository(context) }

    // ── App list: loaded at start and again on every package change ──
    val appsVersion = remember { mutableIntStateOf(0) }
    // Handed to PackageChangeReceiver together with appsVersion; the effect below copies and
    // clears it while holding a lock on the set itself.
    val changedPkgs = remember { HashSet<String>() }
    // Starts from AppCache.apps, so a recreated home shows the previous list while the reload
    // runs.
    var appList by remember { mutableStateOf(AppCache.apps ?: emptyList<AppInfo>()) }
    // Part of the effect's keys, so a new icon size reloads every icon at the new pixel size.
    val iconPx = with(LocalDensity.current) { settings.iconSizeDp.dp.roundToPx() }
    // Reruns when appsVersion is bumped, the icon size or pack changes, or the baked Comet icons
    // change; a rerun cancels any run still in progress.
    LaunchedEffect(appsVersion.intValue, iconPx, settings.iconPack, CometIcons.baked) {
        // A changed icon pack redraws every icon, so nothing cached is kept.
        val packChanged = IconPacks.active != settings.iconPack
        // Assigned only after packChanged has been read, because comparing after this line would
        // always find them equal.
        IconPacks.active = settings.iconPack
        // Copy and clear happen in one locked step, so names added afterwards stay in the set for
        // the next run instead of being lost.
        val stale = synchronized(changedPkgs) { HashSet(changedPkgs).also { changedPkgs.clear() } }
        // Gives loadAppList the current entries keyed by package; after a pack change it gets an
        // empty map, so no entry is carried over.
        val prev = if (packChanged) emptyMap() else appList.associateBy { it.packageName }
        // Sorted by label before theming, so the Comet art changes icons but never the order.
        val list = loadAppList(appRepo, iconPx, prev, stale).sortedWith(AppLabelComparator<AppInfo>())
            // The built-in pack draws its own art over the apps that it knows.
            .map { if (settings.iconPack == "comet") CometIcons.themed(it, CometIcons.baked) else it }
        // Published to the state and the cache before the glyph pass, so the new icons show
        // without waiting for it.
        appList = list
        AppCache.apps = list
        // Clear-glass icons draw from glyphs cut out of each icon; cut them once up front.
        withContext(Dispatchers.Default) { prewarmGlyphs(list) }
    }
    // Keyed on context: the receiver is registered once per context, and the returned
    // HomeReceiverUnregister is the effect's dispose result.
    DisposableEffect(context) {
        val receiver = PackageChangeReceiver(changedPkgs, appsVersion)
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addAction(Intent.ACTION_PACKAGE_CHANGED)
            // Package broadcasts carry a package: data URI, and a filter with no data scheme would
            // not match them.
            addDataScheme("package")
        }
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
        HomeReceiverUnregister(this, context, receiver)
    }

    // ── Wake: the home content springs in when the screen comes on ──
    val wake = remember { Animatable(1f) }
    // WakeReceiver drives wake, which starts at 1 so home is fully shown until a screen event
    // animates it.
    DisposableEffect(context, lifecycleOwner) {
        val rx = WakeReceiver(scope, context, lifecycleOwner, wake)
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_USER_PRESENT)
            addAction(Intent.ACTION_POWER_CONNECTED)
        }
        // Registered as not exported, so only the system and this app can deliver these broadcasts
        // to it.
        ContextCompat.registerReceiver(context, rx, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        WakeReceiverUnregister(this, context, rx)
    }
    // Runs once each time HomeScreen enters the composition.
    LaunchedEffect(Unit) { checkCometUpdate(context) }

    // ── App launch: the icon zooms into the app's window and back on return ──
    val launchFx = remember { LaunchFx() }
    // Runs after every applied composition, so LaunchFx always reads the current launch speed
    // setting.
    SideEffect { LaunchFx.speed = settings.launchSpeed }
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Leaving for the launched app hands the pause to LaunchFx, which decides whether
                // a return is pending.
                Lifecycle.Event.ON_PAUSE -> launchFx.onPause(scope)
                // Only a launch that went through plays the way back.
                Lifecycle.Event.ON_RESUME -> if (launchFx.returnPending) {
                    // All launch flags are reset before the way back plays; busy must be false
                    // again or the next icon launch is ignored.
                    launchFx.returnPending = false
                    launchFx.committed = false
                    launchFx.busy = false
                    launchFx.returning = true
                    launchFx.onResume(scope)
                }
                else -> {}
            }
        }
        // Added once per lifecycle owner and removed on dispose, so an old owner never keeps this
        // observer.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // ── Home state ──
    val density = LocalDensity.current
    val haptics = LocalHapticFeedback.current
    val language = settings.language
    val isIt = language == "it"
    // The icon style is resolved from its stored id on each composition.
    val style = IconStyle.fromId(settings.iconStyle)
    val glass = remember { GlassState() }
    // Published after each composition so other components find the same glass state the wallpaper
    // records into.
    SideEffect { HomeGlass.state = glass }
    // The baker is composed only while the built-in pack is active.
    if (settings.iconPack == "comet") CometIconBaker(settings.iconSizeDp, isIt, settings.iconTone == "dark")
    val appMap = remember(appList) { appList.associateBy { it.packageName } }
    // Hidden apps, the dock and the folders are all read fresh from the settings on each
    // composition.
    val hidden = hiddenSet(settings)
    val dock = dockList(settings)
    val folderList = folders(settings)
    // Remembered once, so drag state and pushed geometry survive recomposition.
    val ctl = remember { HomeDragController() }
    // Recomputed only when the app list or the settings object changes.
    val slots = remember(appList, settings) { homeSlots(settings, appList) }
    // Pushed into the controller only while nothing is being dragged, so a recomposition mid-drag
    // cannot replace the list under the finger.
    SideEffect { if (ctl.dragPkg == null) ctl.slots = slots }
    var editMode by remember { mutableStateOf(false) }
    var selected by remember { mutableStateOf(setOf<String>()) }
    val jiggleAnim = remember { Animatable(0f) }
    // Keyed on editMode: turning editing off cancels the endless loop below before this branch
    // runs.
    LaunchedEffect(editMode) {
        if (!editMode) {
            // Snapped back to 0 so icons stand straight, and the selection is dropped when editing
            // ends.
            jiggleAnim.snapTo(0f)
            selected = emptySet()
        } else while (true) {
            // Swings between 1.6 and -1.6 every 130 ms; the cells use it as degrees of rotation,
            // and folders flip the sign by the parity of their key's hash.
            jiggleAnim.animateTo(1.6f, tween(130))
            jiggleAnim.animateTo(-1.6f, tween(130))
        }
    }
    val jiggle = jiggleAnim.asState()
    val nowPlayingController = remember { NowPlayingController(context) }
    val nowPlaying by nowPlayingController.state.collectAsState()
    // The sessions are read once home is up, as the control center and the island do; leaving lets them go.
    DisposableEffect(nowPlayingController) {
        // Sessions are read when this effect starts, and detach runs when home leaves the
        // composition.
        nowPlayingController.refresh()
        onDispose { nowPlayingController.detach() }
    }
    val weatherState by WeatherStore.state.collectAsState()
    // Eight suggested packages, recomputed only when the app list changes.
    val suggested = remember(appList) { appRepo.getSuggestedPackages(8) }
    LaunchedEffect(Unit) { refreshWeather(context) }
    // The glass backdrop follows the home wallpaper: blurred again for each new one.
    LaunchedEffect(settings.wallpaperPreset) { WallpaperBlur.prepare(context, settings.wallpaperPreset) }
    // The weather's tap asks for the place when it may not be read; the answer refreshes the forecast.
    val locationPerm = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { scope.launch { refreshLocationWeather(context) } }

    // The overlays opened from home.
    var menu by remember { mutableStateOf<Pair<AppInfo, Rect>?>(null) }
    var openFolder by remember { mutableStateOf<String?>(null) }
    var showGallery by remember { mutableStateOf(false) }
    // The home settings sheet, the settings it leads to and the wallpaper picker.
    var showSheet by remember { mutableStateOf(false) }
    // Kept as MutableState objects rather than delegated, because SettingsOverlay and the sheet
    // receive them and close themselves by writing to them.
    val showSettings = remember { mutableStateOf(false) }
    val showWallpaperPicker = remember { mutableStateOf(false) }
    var showSearch by remember { mutableStateOf(false) }
    var aiQuery by remember { mutableStateOf<String?>(null) }
    // Reset after search closes so the next opening animates from the start.
    val searchAnim = remember { Animatable(0f) }
    val showDrawer = remember { mutableStateOf(false) }
    // Shared by animateDrawer, resetDrawer and AppLibrary, which reads it as its progress.
    val drawerProgress = remember { Animatable(0f) }
    val drawerDragPx = remember { mutableFloatStateOf(0f) }
    // The full screen height in px, the distance animateDrawer works over.
    val screenHeightPx = with(density) { LocalConfiguration.current.screenHeightDp.dp.toPx() }
    // The control center, pulled down from its trigger on the top edge.
    val cc = remember { ControlCenterController() }
    // Also set to true by controlCenterPull when a pull starts, and cleared by the control
    // center's close callback.
    val showControl = remember { mutableStateOf(false) }
    // Over the lock, only the lock's own pull opens the control center.
    val locked by LockState.locked.collectAsState()

    // Opens the app; from an icon's bounds the window zooms out of it first.
    val launch: (AppInfo, Rect?) -> Unit = { app, from ->
        if (from == null || from.isEmpty) {
            // HomePageCell's app taps pass Rect.Zero, which is empty, so they launch here without
            // the zoom.
            appRepo.launchApp(app, null)
        } else if (!launchFx.busy) {
            // While an animated launch is busy, further launches from bounds are ignored until the
            // resume handler clears the flag.
            launchFx.busy = true
            launchFx.icon = app.icon
            launchFx.from = from
            // Each package's colour is computed once by iconColor and then reused from the colors
            // map.
            launchFx.color = launchFx.colors.getOrPut(app.packageName) { iconColor(app) }
            // The launch itself is passed as a lambda, so LaunchFx chooses when it runs during the
            // animation.
            launchFx.play({ appRepo.launchApp(app, null) }, scope)
        }
    }
    val closeDrawer = {
        scope.launch {
            // Animates from wherever the drawer currently is to closed; showDrawer is cleared only
            // after animateDrawer returns.
            animateDrawer(drawerDragPx, drawerProgress, drawerProgress.value, false, haptics, 0f, screenHeightPx, showDrawer)
            showDrawer.value = false
        }
    }
    // An app dragged out of the library lands in the home slot under the finger.
    DisposableEffect(ctl) {
        // LibraryDrag.onDrop is a shared hook: it is set while this controller lives and cleared
        // on dispose. The drop position is in root coordinates, which slotAt expects.
        LibraryDrag.onDrop = { app, pos ->
            val placed = ctl.place(app.packageName, ctl.slotAt(pos))
            scope.launch {
                settingsRepo.update { s ->
                    s.copy(hiddenPackages = (hiddenSet(s) - app.packageName).joinToString(","))
                }
                // Reads settingsState.value rather than the captured settings, so the dock saved
                // is the one current when the coroutine runs. The app is unhidden first because
                // homeSlots drops hidden packages from the stored order.
                saveSlotLists(settingsRepo, placed, dockList(settingsState.value))
                resetDrawer(drawerDragPx, drawerProgress, drawerProgress.value)
                showDrawer.value = false
            }
        }
        onDispose { LibraryDrag.onDrop = null }
    }
    val toggleDock: (AppInfo) -> Unit = { app ->
        scope.launch {
            // Dock changes go through update, so the lambda works on the settings current at write
            // time.
            settingsRepo.update { s ->
                val d = dockList(s)
                // A package joins the dock only if the dock holds fewer than 4 apps; an emptied
                // dock is stored as "-".
                val next = if (app.packageName in d) d - app.packageName
                else if (d.size < 4) d + app.packageName else d
                // For example, with a, b, c and d docked, adding e changes nothing; removing the
                // only docked app leaves an empty list, stored as "-".
                s.copy(dockPackages = next.joinToString(",").ifEmpty { "-" })
            }
        }
    }

    // Back is taken only while editing; otherwise it goes on to other handlers.
    BackHandler(enabled = editMode) { editMode = false }
    var homeCoords by remember { mutableStateOf<LayoutCoordinates?>(null) }
    // The pull is off while editing, while the control center is open, and while the lock is
    // enabled and locked; a null lock state counts as unlocked.
    Box(modifier.background(CometInk).controlCenterPull(context, scope, cc, showControl, !editMode && !showControl.value && !(settings.lockEnabled && locked == true))) {
        // The wallpaper is the glass source, so its drawing is recorded into the glass layer that
        // panels and the dock sample.
        LiveWallpaper(settings.wallpaperPreset, Modifier.fillMaxSize().glassSource(glass), live = settings.wallpaperLive)
        Column(
            Modifier
                .fillMaxSize()
                .graphicsLayer {
                    val w = wake.value
                    // Alpha is clamped because wake may leave 0..1; the scale is not, so an
                    // overshoot above 1 slightly enlarges the content.
                    alpha = w.coerceIn(0f, 1f)
                    // For example, at w = 0.5 the content is drawn at 0.97 of its size, and at 0
                    // at 0.94.
                    scaleX = 0.94f + 0.06f * w
                    scaleY = 0.94f + 0.06f * w
                }
                .statusBarsPadding()
                .navigationBarsPadding()
                .onVerticalSwipe(
                    up = if (editMode) null else ({
                        scope.launch { animateDrawer(drawerDragPx, drawerProgress, 0f, true, haptics, 0f, screenHeightPx, showDrawer) }
                        // Ends the lambda with Unit so it returns Unit instead of the launched
                        // Job.
                        Unit
                    }),
                    down = if (editMode) null else ({ showSearch = true }),
                )
                .onGloballyPositioned { homeCoords = it }
                .pointerInput(editMode) {
                    // Keyed on editMode, so flipping the mode restarts the detector and swaps
                    // long-press-to-edit for long-press-to-drag.
                    if (!editMode) {
                        // A long press on an empty spot starts editing the home screen.
                        detectTapGestures(onLongPress = {
                            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                            editMode = true
                        })
                    } else {
                        // While editing, a held icon is picked up and follows the finger.
                        detectDragGesturesAfterLongPress(
                            onDragStart = { offset ->
                                val pos = homeCoords?.takeIf { it.isAttached }?.localToRoot(offset) ?: offset
                                val key = ctl.slots.getOrNull(ctl.slotAt(pos))
                                if (key != null && key != "~") ctl.startDrag(key, pos)
                            },
                            onDrag = { change, d ->
                                if (ctl.dragPkg != null) {
                                    // Consumed only while an icon is held, so other handlers in
                                    // the chain skip a drag already in use.
                                    change.consume()
                                    // Also updates ctl.edge when the finger nears the side of the
                                    // pager.
                                    ctl.dragBy(d)
                                }
                            },
                            onDragEnd = {
                                ctl.drop()?.let { placed -> scope.launch { saveSlotLists(settingsRepo, placed, dockList(settingsState.value)) } }
                            },
                            onDragCancel = { ctl.cancel() },
                        )
                    }
                },
        ) {
            // Folder members are taken in slot order and only if they are apps in appMap, so
            // selected folder ids are left out.
            if (editMode) EditBar(
                isIt = isIt,
                selected = selected,
                onDone = { editMode = false },
                onFolder = {
                    val pkgs = slots.filter { it in selected && it in appMap }
                    scope.launch { addFolder(settingsRepo, suggestFolderName(pkgs.mapNotNull { appMap[it] }, language), pkgs) }
                    selected = emptySet()
                },
                onHide = {
                    scope.launch { hideApps(settingsRepo, selected) }
                    selected = emptySet()
                },
                onLabels = { scope.launch { toggleShowLabels(settingsRepo) } },
                onWidgets = { showGallery = true },
                onSettings = { editMode = false; showSheet = true },
            )
            // Minimal (the onboarding's homeMode): no pages of icons and widgets, one search bar near the top.
            if (settings.homeMode == "minimal") {
                // In minimal mode the search pill sits near the top instead of above the dock.
                SearchPill(1f, { showSearch = true }, Modifier.padding(start = 16.dp, end = 16.dp, top = 20.dp).fillMaxWidth())
                // The weighted spacer fills the space the pages would take and keeps the dock at
                // the bottom.
                Spacer(Modifier.weight(1f))
            } else HomePages(
                ctl = ctl,
                apps = appMap,
                style = style,
                settings = settings,
                editMode = editMode,
                jiggle = jiggle,
                selected = selected,
                onToggleSelect = { key -> selected = if (key in selected) selected - key else selected + key },
                onLaunch = { launch(it, null) },
                onLongPress = { app, bounds -> menu = app to bounds },
                nowPlaying = nowPlaying,
                musicController = nowPlayingController,
                onEnableMusic = {
                    runCatching {
                        // Wrapped so a device with no activity for this settings action does not
                        // crash home.
                        context.startActivity(
                            Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                },
                weatherState = weatherState,
                onRequestWeather = {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Without the coarse location grant the permission is requested; its
                        // result callback refreshes the weather whatever the answer.
                        locationPerm.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
                    } else scope.launch { refreshLocationWeather(context) }
                },
                onWidgetsChange = { list -> scope.launch { saveWidgetList(settingsRepo, list) } },
                onWidgetRemove = { id -> scope.launch { removeWidgetSetting(settingsRepo, id) } },
                onLaunchAt = { app, bounds -> launch(app, bounds) },
                hazeState = glass,
                suggested = suggested,
                onOpenSearch = { showSearch = true },
                onOpenFolder = { openFolder = it },
                modifier = Modifier.weight(1f).fillMaxWidth(),
            )
            // Minimal mode has already placed its own pill at the top.
            if (settings.homeMode != "minimal") SearchPill(1f, { showSearch = true }, Modifier.align(Alignment.CenterHorizontally).padding(bottom = 10.dp))
            // Docked packages with no loaded app are skipped by mapNotNull.
            Dock(
                apps = dock.mapNotNull { appMap[it] },
                style = style,
                size = settings.dockIconSizeDp,
                scale = 1f,
                editMode = editMode,
                progress = jiggle,
                onLaunch = { launch(it, null) },
                onLongPress = { app, bounds -> menu = app to bounds },
                onRemove = toggleDock,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                shape = settings.iconShape,
                variant = settings.iconTone,
                glassState = glass,
            )
        }

        // An announced release on top of home, with its download and what's new screens.
        UpdateBanner(glass, language, !editMode, Modifier.align(Alignment.TopCenter).statusBarsPadding())

        // Drawn above the pages and dock while showControl is true.
        if (showControl.value) ControlCenterBody(nowPlayingController, language, cc, { showControl.value = false })

        // The icon picked up in edit mode, under the finger.
        ctl.dragPkg?.let { key ->
            val app = appMap[key]
            // The copy is centred on the finger by subtracting half the icon size in px from the
            // drag position.
            val sizePx = with(density) { settings.iconSizeDp.dp.toPx() }
            Box(
                Modifier
                    .offset { IntOffset((ctl.dragPos.x - sizePx / 2).toInt(), (ctl.dragPos.y - sizePx / 2).toInt()) }
                    .graphicsLayer { scaleX = 1.1f; scaleY = 1.1f }
            ) {
                // A key with no app is a folder, drawn as a plain glass tile with the same 0.225
                // corner share HomePageCell uses for folders.
                if (app != null) IconTile(style, settings.iconSizeDp.dp, icon = app.icon, iconShape = settings.iconShape, iconTone = settings.iconTone)
                else Box(Modifier.size(settings.iconSizeDp.dp).liquidPanel((settings.iconSizeDp * 0.225f).dp))
            }
        }

        // An app dragged out of the library, under the finger.
        LibraryDrag.app?.let { app ->
            val sizePx = with(density) { settings.iconSizeDp.dp.toPx() }
            // Centred on LibraryDrag.pos the same way as the edit-mode copy.
            Box(Modifier.offset { IntOffset((LibraryDrag.pos.x - sizePx / 2).toInt(), (LibraryDrag.pos.y - sizePx / 2).toInt()) }) {
                IconTile(style, settings.iconSizeDp.dp, icon = app.icon, iconShape = settings.iconShape, iconTone = settings.iconTone)
            }
        }

        // Always composed; folder is null when none is open or its id no longer matches one, and
        // each folder callback does nothing while openFolder is null.
        FolderOverlay(
            folder = openFolder?.let { id -> folderList.firstOrNull { it.id == id } },
            apps = appMap,
            candidates = appList.filter { it.packageName !in hidden },
            style = style,
            iconShape = settings.iconShape,
            iconTone = settings.iconTone,
            showLabels = settings.showLabels,
            language = language,
            onLaunch = { launch(it, null) },
            onRename = { name -> openFolder?.let { id -> scope.launch { renameFolder(settingsRepo, id, name) } } },
            onRemoveApp = { pkg -> openFolder?.let { id -> scope.launch { removePkgFromFolder(settingsRepo, id, pkg) } } },
            onAddApps = { pkgs -> openFolder?.let { id -> scope.launch { addPkgsToFolder(settingsRepo, id, pkgs) } } },
            onClose = { openFolder = null },
        )

        // The drawer, search and folder candidates all leave hidden apps out.
        if (showDrawer.value) AppLibrary(
            apps = appList.filter { it.packageName !in hidden },
            suggested = suggested,
            style = style,
            iconShape = settings.iconShape,
            iconTone = settings.iconTone,
            language = language,
            progress = drawerProgress.asState(),
            onLaunch = { launch(it, null) },
            onClose = { closeDrawer() },
            modifier = Modifier.fillMaxSize(),
        )

        // Closing resets the search animation in a coroutine after the flag is cleared.
        if (showSearch) SpotlightSearch(
            apps = appList.filter { it.packageName !in hidden },
            isIt = isIt,
            state = glass,
            iconTone = settings.iconTone,
            iconShape = settings.iconShape,
            progress = searchAnim,
            onLaunch = { launch(it, null) },
            onClose = {
                showSearch = false
                scope.launch { resetSearchAnim(searchAnim) }
            },
            // Ask AI is offered only while the Comet AI switch (aiEnabled) is on.
            onAskAi = if (!settings.aiEnabled) null else ({ q -> showSearch = false; scope.launch { resetSearchAnim(searchAnim) }; aiQuery = q }),
        )

        // Shown while aiQuery is set. The navigation callback returns true for screen names it
        // handles and false for any other, and closing clears aiQuery.
        CometAiOverlay(aiQuery != null, false, aiQuery, settings, settingsRepo, appList, glass, nowPlayingController, { screen ->
            when (screen) {
                "app_library" -> { scope.launch { animateDrawer(drawerDragPx, drawerProgress, 0f, true, haptics, 0f, screenHeightPx, showDrawer) }; true }
                "search" -> { showSearch = true; true }
                "control_center" -> { showControl.value = true; scope.launch { openControlCenter(cc) }; true }
                "widgets" -> { showGallery = true; true }
                "customize" -> { editMode = true; true }
                "settings" -> { showSettings.value = true; true }
                "wallpapers" -> { showWallpaperPicker.value = true; true }
                else -> false
            }
        }) { aiQuery = null }

        // The menu is anchored at the bounds the long-pressed icon reported.
        menu?.let { (app, anchor) ->
            val inDock = app.packageName in dock
            IconContextMenu(
                anchor = anchor,
                title = app.label,
                actions = listOf(
                    MenuAction(tr(language, "Edit Home Screen", "Modifica Home", "Editar inicio", "Modifier l'accueil", "Home bearbeiten"), Icons.Rounded.Apps) {
                        // Each action clears menu first, so the menu is gone whatever the action
                        // does next.
                        menu = null
                        editMode = true
                    },
                    MenuAction(
                        if (inDock) tr(language, "Remove from dock", "Rimuovi dal dock", "Quitar del dock", "Retirer du dock", "Aus dem Dock entfernen")
                        else tr(language, "Add to dock", "Aggiungi al dock", "Añadir al dock", "Ajouter au dock", "Zum Dock hinzufügen"),
                        Icons.Rounded.Dock,
                    ) {
                        menu = null
                        toggleDock(app)
                    },
                    MenuAction(tr(language, "Hide app", "Nascondi app", "Ocultar app", "Masquer l'app", "App ausblenden"), Icons.Rounded.VisibilityOff, destructive = true) {
                        menu = null
                        // Hiding is written to settings; the slots then drop the app on the next
                        // composition.
                        scope.launch { hideApps(settingsRepo, setOf(app.packageName)) }
                    },
                ),
                onDismiss = { menu = null },
                hazeState = glass,
            )
        }

        // Each toggle writes the settings in a coroutine; the gallery stays open until its close
        // callback.
        if (showGallery) WidgetGallery(settings, folderList, language, { id -> scope.launch { toggleExtraWidget(settingsRepo, id) } }) {
            showGallery = false
        }
        // The sheet's change callback receives a settings transform that is passed straight to
        // settingsRepo.update.
        if (showSheet) HomeSettingsSheet(settings, { f -> scope.launch { settingsRepo.update(f) } }, { showWallpaperPicker.value = true },
            { showSettings.value = true }, { showSheet = false }, Modifier, { showGallery = true })
        // The settings overlay fades in and out instead of appearing abruptly.
        AnimatedVisibility(showSettings.value, enter = fadeIn(), exit = fadeOut()) {
            SettingsOverlay(settingsRepo, showWallpaperPicker, settingsState, showSettings)
        }
        // The live-wallpaper switch writes wallpaperLive, which the wallpaper at the bottom of
        // this Box reads.
        if (showWallpaperPicker.value) WallpaperPickerScreen(settings.wallpaperPreset, language,
            { id -> scope.launch { applyWallpaper(settingsRepo, context, id) } }, { showWallpaperPicker.value = false }, settings, null, null,
            { _, on -> scope.launch { settingsRepo.update { it.copy(wallpaperLive = on) } } })

        // Drawn above every overlay except the lock, so the launch zoom covers them.
        LaunchFxLayer(launchFx, 1f, Modifier.fillMaxSize())
        // Composed last, so the lock overlay draws above everything else on home.
        LockOverlay(settings, weatherState, nowPlaying, nowPlayingController) { style -> scope.launch { applyLockStyle(settingsRepo, style) } }
    }
}

/**
 * The home slots in page order: the stored order (empty cells "~" kept) with what is gone left
 * out, then any app or folder that has no slot yet. Hidden apps, dock apps, apps inside folders
 * and folders shown as widgets take no slot.
 */
internal fun homeSlots(settings: LauncherSettings, apps: List<AppInfo>): List<String> {
    // Each exclusion set is read once, before any filtering.
    val hidden = hiddenSet(settings)
    val dock = dockList(settings).toSet()
    val inFolders = folderPackages(settings)
    // Folders whose ids appear in any widget stack are shown as widgets and take no slot.
    val widgetIds = effectiveWidgets(settings).flatMap { stackMembers(it.id) }.toSet()
    // Folders come before apps, so new folders are appended ahead of new apps.
    val valid = folders(settings).map { it.id }.filter { it !in widgetIds } +
        apps.map { it.packageName }.filter { it !in hidden && it !in dock && it !in inFolders }
    val validSet = valid.toSet()
    val seen = HashSet<String>()
    // "~" always passes and is not recorded in seen, so every empty cell is kept; seen.add drops a
    // second copy of a key.
    val kept = orderList(settings).filter { it == "~" || (it in validSet && seen.add(it)) }
    // For example, a stored order of b, ~, x, b with valid keys f1, a, b gives b, ~, f1, a: x is
    // gone and the second b is a duplicate.
    return kept + valid.filter { it !in seen }
}

// The app's colour for its launch window: its icon averaged down to one pixel.
private fun iconColor(app: AppInfo): Color = app.icon?.let {
    // Any failure while scaling, and any icon that is null, fall back to the fixed colour below.
    runCatching {
        // Scaling to 1x1 with filtering blends the icon into a single pixel, whose colour is used.
        Color(android.graphics.Bitmap.createScaledBitmap(it.asAndroidBitmap(), 1, 1, true).getPixel(0, 0))
    }.getOrNull()
} ?: Color(0xFF1C1C1E)

/** The tools shown on top while editing the home screen. */
@Composable
private fun EditBar(
    isIt: Boolean,
    selected: Set<String>,
    onDone: () -> Unit,
    onFolder: () -> Unit,
    onHide: () -> Unit,
    onLabels: () -> Unit,
    onWidgets: () -> Unit,
    onSettings: () -> Unit,
) {
    // Folder and Hide appear only while something is selected, and the weighted spacer pushes Done
    // to the right end.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        EditTool("Widget", onWidgets)
        EditTool(if (isIt) "Nomi" else "Labels", onLabels)
        EditTool(if (isIt) "Impostazioni" else "Settings", onSettings)
        if (selected.isNotEmpty()) {
            EditTool(if (isIt) "Cartella" else "Folder", onFolder)
            EditTool(if (isIt) "Nascondi" else "Hide", onHide)
        }
        Spacer(Modifier.weight(1f))
        EditTool(if (isIt) "Fine" else "Done", onDone)
    }
}

/**
 * A pill-shaped text button; handleEditToolPress flips pressed, which moves the background alpha
 * between 0.32 and 0.18.
 */
@Composable
private fun EditTool(label: String, onClick: () -> Unit) {
    val pressed = remember { mutableStateOf(false) }
    Text(
        label,
        color = Color.White,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(Color.White.copy(alpha = if (pressed.value) 0.32f else 0.18f))
            .pointerInput(onClick) {
                // Keyed on onClick, so a new lambda restarts the detector and a tap always runs
                // the latest callback.
                detectTapGestures(onPress = { handleEditToolPress(pressed, it) }, onTap = { onClick() })
            }
            .padding(horizontal = 14.dp, vertical = 7.dp),
    )
}

/** The widget gallery: each built-in widget and each folder, switched on or off the home pages. */
@Composable
private fun WidgetGallery(
    settings: LauncherSettings,
    folderList: List<HomeFolder>,
    language: String,
    onToggle: (String) -> Unit,
    onClose: () -> Unit,
) {
    // Back closes the gallery.
    BackHandler(onBack = onClose)
    // Ids are expanded through stackMembers, so a widget shown inside a stack is marked as on.
    val on = effectiveWidgets(settings).flatMap { stackMembers(it.id) }.toSet()
    // The apps' own widgets: the provider picker replaces the list; a pick is bound and placed.
    var picking by remember { mutableStateOf(false) }
    // The activity is passed to AppWidgetStore.add when a provider is picked.
    val activity = LocalContext.current as android.app.Activity
    // A tap on the dimmed area outside the panel closes the gallery.
    Box(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClose),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The empty clickable catches taps on the panel so they do not reach the scrim. The scroll
        // is off while picking, because the picker takes weight(1f) of the fixed-height column.
        Column(
            Modifier.fillMaxWidth().fillMaxHeight(0.75f).navigationBarsPadding().padding(10.dp)
                .clip(RoundedCornerShape(30.dp)).background(Color(0xFF141417))
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {}
                .then(if (picking) Modifier else Modifier.verticalScroll(rememberScrollState())).padding(14.dp),
        ) {
            Text("Widget", color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(10.dp))
            if (picking) {
                // Adding a picked provider also closes the gallery.
                AppWidgetPickerList(language, { info -> AppWidgetStore.add(activity, info); onClose() }, Modifier.weight(1f))
            } else {
            // This row is never marked as on; tapping it swaps the list for the provider picker.
            GalleryRow(tr(language, "App widgets", "Widget delle app", "Widgets de apps", "Widgets d'apps", "App-Widgets"), false) { picking = true }
            // Only the first letter is capitalised, so "bigclock" shows as "Bigclock".
            GALLERY_WIDGETS.forEach { id -> GalleryRow(id.replaceFirstChar { it.uppercase() }, id in on) { onToggle(id) } }
            folderList.forEach { f ->
                GalleryRow(tr(language, "Folder", "Cartella", "Carpeta", "Dossier", "Ordner") + " " + f.name, f.id in on) { onToggle(f.id) }
            }
            }
        }
    }
}

// One widget of the gallery: its name and whether it is on the home pages; a tap switches it.
@Composable
private fun GalleryRow(label: String, on: Boolean, onClick: () -> Unit) {
    // The whole row is the tap target; the label's weight pushes the mark to the right edge.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).clickable(onClick = onClick).padding(horizontal = 8.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = Color.White, fontSize = 16.sp, modifier = Modifier.weight(1f))
        // Shows a green tick for a widget that is on and a dimmed plus for one that is off.
        Text(if (on) "\u2713" else "+", color = if (on) Color(0xFF30D158) else Color.White.copy(alpha = 0.6f), fontSize = 18.sp)
    }
}

// The built-in widget ids that WidgetBody draws.
private val GALLERY_WIDGETS = listOf(
    "clock", "bigclock", "liquidclock", "worldclock", "date", "week", "weather", "calendar", "music",
    "photo", "notes", "timer", "moon", "storage", "progress", "controls", "battery", "search", "apps", "prayer",
)
