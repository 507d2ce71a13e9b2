package com.syrilix.ui.home

import android.content.Intent
import android.content.IntentFilter
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.syrilix.data.AppCache
import com.syrilix.data.AppRepository
import com.syrilix.data.IconPacks
import com.syrilix.data.SettingsRepository
import com.syrilix.model.AppInfo
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.theme.CometInk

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
    val settingsState = settingsRepo.settingsFlow.collectAsState(SettingsRepository.last ?: LauncherSettings())
    val settings by settingsState
    val appRepo = remember { AppRepository(context) }

    // ── App list: loaded at start and again on every package change ──
    val appsVersion = remember { mutableIntStateOf(0) }
    val changedPkgs = remember { HashSet<String>() }
    var appList by remember { mutableStateOf(AppCache.apps ?: emptyList<AppInfo>()) }
    val iconPx = with(LocalDensity.current) { settings.iconSizeDp.dp.roundToPx() }
    LaunchedEffect(appsVersion.intValue, iconPx, settings.iconPack) {
        // A changed icon pack redraws every icon, so nothing cached is kept.
        val packChanged = IconPacks.active != settings.iconPack
        IconPacks.active = settings.iconPack
        val stale = synchronized(changedPkgs) { HashSet(changedPkgs).also { changedPkgs.clear() } }
        val prev = if (packChanged) emptyMap() else appList.associateBy { it.packageName }
        val list = loadAppList(appRepo, iconPx, prev, stale).sortedWith(AppLabelComparator<AppInfo>())
        appList = list
        AppCache.apps = list
    }
    DisposableEffect(context) {
        val receiver = PackageChangeReceiver(changedPkgs, appsVersion)
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addAction(Intent.ACTION_PACKAGE_CHANGED)
            addDataScheme("package")
        }
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
        HomeReceiverUnregister(this, context, receiver)
    }

    // ── Wake: the home content springs in when the screen comes on ──
    val wake = remember { Animatable(1f) }
    DisposableEffect(context, lifecycleOwner) {
        val rx = WakeReceiver(scope, context, lifecycleOwner, wake)
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_USER_PRESENT)
            addAction(Intent.ACTION_POWER_CONNECTED)
        }
        ContextCompat.registerReceiver(context, rx, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        WakeReceiverUnregister(this, context, rx)
    }
    LaunchedEffect(Unit) { checkCometUpdate(context) }

    // ── App launch: the icon zooms into the app's window and back on return ──
    val launchFx = remember { LaunchFx() }
    SideEffect { LaunchFx.speed = settings.launchSpeed }
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> launchFx.onPause(scope)
                // Only a launch that went through plays the way back.
                Lifecycle.Event.ON_RESUME -> if (launchFx.returnPending) {
                    launchFx.returnPending = false
                    launchFx.committed = false
                    launchFx.busy = false
                    launchFx.returning = true
                    launchFx.onResume(scope)
                }
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    Box(
        modifier
            .background(CometInk)
            .graphicsLayer {
                val w = wake.value
                alpha = w.coerceIn(0f, 1f)
                scaleX = 0.94f + 0.06f * w
                scaleY = 0.94f + 0.06f * w
            }
    ) {
        Box(Modifier.fillMaxSize())
    }
}
