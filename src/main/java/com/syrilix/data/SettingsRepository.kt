/*
 * Keeps the launcher's settings as one LauncherSettings value backed by a single Preferences
 * DataStore. Reads go through settingsFlow, which turns each stored Preferences snapshot into a
 * LauncherSettings and fills any absent key with a fixed default. While that flow is collected, it
 * also records the latest value in the shared companion field `last`. Writes go through update,
 * which rebuilds the current value from the same snapshot with toSettings, passes it to a caller's
 * transform and writes every mapped field back inside one DataStore edit; save and setPosition are
 * thin callers of update. The key-to-field mapping and its defaults appear twice, in settingsFlow
 * and toSettings, so a change to one must be copied to the other, or reads and writes will
 * disagree about unset keys.
 */
package com.syrilix.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import com.syrilix.model.LauncherSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/** The one DataStore behind every setting. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

/**
 * All instances share the one DataStore from the top-level delegate, whichever Context they are
 * built from, so two repositories always see and edit the same data.
 */
class SettingsRepository(context: Context) {
    // Going through applicationContext means the repository keeps no reference to an Activity or
    // other short-lived context it was handed.
    private val store: DataStore<Preferences> = context.applicationContext.dataStore

    // A cold flow: the mapping and the onEach run only while something collects it, once per
    // emission of store.data, which emits the current contents first and again after each
    // completed edit. A key that has never been written yields its default; on an empty store, for
    // example, columns reads 4 and lockOffsets reads "". homeStyle ignores storage and is always
    // "ios". A read failure from store.data is not caught here, so it reaches the collector as an
    // exception.
    val settingsFlow: Flow<LauncherSettings> = store.data.map { p ->
        LauncherSettings(
            columns = p[AppCache.COLUMNS] ?: 4,
            iconSizeDp = p[AppCache.ICON_SIZE] ?: 63,
            showLabels = p[AppCache.SHOW_LABELS] ?: true,
            labelSizeSp = p[AppCache.LABEL_SIZE] ?: 11,
            verticalSpacingDp = p[AppCache.V_SPACING] ?: 18,
            dockIconSizeDp = p[AppCache.DOCK_ICON_SIZE] ?: 63,
            dockPackages = p[AppCache.DOCK_PACKAGES] ?: "",
            clock24h = p[AppCache.CLOCK_24H] ?: true,
            clockSizeSp = p[AppCache.CLOCK_SIZE] ?: 68,
            showDate = p[AppCache.SHOW_DATE] ?: true,
            glassOpacity = p[AppCache.GLASS_OPACITY] ?: 0.14f,
            blurRadiusDp = p[AppCache.BLUR_RADIUS] ?: 22f,
            overlayOpacity = p[AppCache.OVERLAY_OPACITY] ?: 0.10f,
            accentColorHex = p[AppCache.ACCENT] ?: "#3B82F6",
            iconStyle = p[AppCache.ICON_STYLE] ?: "liquid_glass",
            hiddenPackages = p[AppCache.HIDDEN] ?: "",
            showMusicCard = p[AppCache.SHOW_MUSIC] ?: true,
            showWeatherCard = p[AppCache.SHOW_WEATHER] ?: true,
            showCalendarCard = p[AppCache.SHOW_CALENDAR] ?: true,
            showBatteryWidget = p[AppCache.SHOW_BATTERY_W] ?: false,
            widgetLayout = p[AppCache.WIDGET_LAYOUT] ?: "weather:2x2,calendar:2x2,music:4x1",
            extraWidgets = p[AppCache.EXTRA_WIDGETS] ?: "",
            homeFolders = p[AppCache.HOME_FOLDERS] ?: "",
            glassOpacityPct = p[AppCache.CELL_OPACITY] ?: 0,
            glassStrengthPct = p[AppCache.GLASS_STRENGTH] ?: 50,
            lockEnabled = p[AppCache.LOCK_ENABLED] ?: false,
            lockClockStretch = p[AppCache.LOCK_STRETCH] ?: 1.0f,
            lockWidgets = p[AppCache.LOCK_WIDGETS] ?: "weather,humidity,battery",
            lockClockFont = p[AppCache.LOCK_FONT] ?: "color",
            lockClockWeight = p[AppCache.LOCK_WEIGHT] ?: 560,
            lockClockStacked = p[AppCache.LOCK_STACKED] ?: false,
            lockWidgetsPos = p[AppCache.LOCK_WPOS] ?: "below",
            lockLayout = p[AppCache.LOCK_LAYOUT] ?: "center",
            lockClockGlass = p[AppCache.LOCK_GLASS] ?: false,
            lockClockColor = p[AppCache.LOCK_COLOR] ?: "#FFFFFF",
            lockClockAlign = p[AppCache.LOCK_ALIGN] ?: "center",
            lockClockSlot = p[AppCache.LOCK_SLOT] ?: "top",
            lockDepth = p[AppCache.LOCK_DEPTH] ?: true,
            wallpaperLive = p[AppCache.WALL_LIVE] ?: true,
            lockBottomWidget = p[AppCache.LOCK_BOTTOM] ?: "",
            lockClockDy = p[AppCache.LOCK_DY] ?: 0f,
            lockOffsets = p[AppCache.LOCK_OFFSETS] ?: "",
            glassMode = p[AppCache.GLASS_MODE] ?: false,
            lockPinHash = p[AppCache.LOCK_PIN] ?: "",
            lockPinLength = p[AppCache.LOCK_PIN_LEN] ?: 0,
            homeStyle = "ios",   // the home layout is always the iOS page flow
            homeOrder = p[AppCache.HOME_ORDER] ?: "",
            wallpaperPreset = p[AppCache.WALLPAPER_PRESET] ?: "a_comet",
            homeMode = p[AppCache.HOME_MODE] ?: "all",
            language = p[AppCache.LANGUAGE] ?: "en",
            pageAnimation = p[AppCache.PAGE_ANIM] ?: "slide",
            aiEnabled = p[AppCache.AI_ENABLED] ?: true,
            aiVoiceReplies = p[AppCache.AI_VOICE] ?: true,
            aiVoiceLang = p[AppCache.AI_VOICE_LANG] ?: "auto",
            aiConsent = p[AppCache.AI_CONSENT] ?: false,
            aiKey = p[AppCache.AI_KEY] ?: "",
            iconShape = p[AppCache.ICON_SHAPE] ?: "squircle",
            iconTone = p[AppCache.ICON_TONE] ?: "default",
            iconTintHue = p[AppCache.ICON_TINT] ?: -1f,
            iconPack = p[AppCache.ICON_PACK] ?: "comet",
            widgetClarity = p[AppCache.WIDGET_CLARITY] ?: 0.55f,
            lockClockAlpha = p[AppCache.LOCK_CLOCK_ALPHA] ?: 1.0f,
            lockFingerprint = p[AppCache.LOCK_FINGERPRINT] ?: false,
            fingerprintAnim = p[AppCache.FINGERPRINT_ANIM] ?: "halo",
            worldCities = p[AppCache.WORLD_CITIES] ?: "Europe/London,America/New_York,Asia/Tokyo",
            searchAutoOpen = p[AppCache.S_AUTO] ?: false,
            searchSuggestions = p[AppCache.S_SUGG] ?: true,
            searchBar = p[AppCache.S_BAR] ?: "normal",
            searchBarLift = p[AppCache.S_LIFT] ?: 0,
            appAnim = p[AppCache.APP_ANIM] ?: "ios",
            launchSpeed = p[AppCache.LAUNCH_SPEED] ?: 1.0f,
            dockStyle = p[AppCache.DOCK_STYLE] ?: "glass",
            lockWallpaper = p[AppCache.LOCK_WALLPAPER] ?: "",
            widgetsBottom = p[AppCache.WIDGETS_BOTTOM] ?: false,
            widgetSpots = p[AppCache.WIDGET_SPOTS] ?: "",
            lockClockClear = p[AppCache.LOCK_CLEAR] ?: false,
            clearClockLevel = p[AppCache.CLEAR_LEVEL] ?: 0.55f,
            lockClockColon = p[AppCache.CLOCK_COLON] ?: false,
            cometIconLook = p[AppCache.COMET_ICON_LOOK] ?: "auto",
            unlockAnim = p[AppCache.UNLOCK_ANIM] ?: "lift",
            floatingPhone = p[AppCache.FLOATING_PHONE] ?: false,
            fluidReflow = p[AppCache.FLUID_REFLOW] ?: false,
            dockCorner = p[AppCache.DOCK_CORNER] ?: 46,
            libraryMode = p[AppCache.LIB_MODE] ?: "categories",
            swipeSensitivity = p[AppCache.SWIPE] ?: "high",
            homeRows = p[AppCache.ROWS] ?: 0,
            uiFont = p[AppCache.UI_FONT] ?: "comet",
            quality = p[AppCache.QUALITY] ?: "auto",
            debugLog = p[AppCache.DEBUG_LOG] ?: false,
            realBlur = p[AppCache.REAL_BLUR] ?: true,
            vaultEnabled = p[AppCache.VAULT_ON] ?: false,
            vaultPin = p[AppCache.VAULT_PIN] ?: "",
            hasSeenDefaultPrompt = p[AppCache.SEEN_DEFAULT] ?: false,
            onboardingCompleted = p[AppCache.ONBOARDED] ?: false
        )
    }.onEach { last = it }

    // DataStore runs edits one at a time, so the snapshot built inside the block is the committed
    // state at that moment, and two concurrent update calls cannot overwrite each other's changes
    // with stale values. The transform is not a suspend function, so it cannot do async work. If
    // it throws, edit writes nothing and the exception reaches the caller. The call returns only
    // after the edit has been persisted.
    suspend fun update(transform: (LauncherSettings) -> LauncherSettings) {
        // The block receives a mutable copy of the current preferences; all the assignments below
        // are committed together when it returns.
        store.edit { p ->
            val snap = p.let { toSettings(it) }   // map inside edit via helper below
            // The snapshot is built from p, not from `last`, so the transform sees exactly the
            // state being replaced, even when no one collects settingsFlow or `last` is still
            // null.
            val u = transform(snap)
            // Every mapped key is written whether or not the transform changed it. After the first
            // update the store holds an explicit value for each of them, so a later change to a
            // default in the mapping no longer affects that store. For example, a first save with
            // columns 4 stores 4, and that value keeps reading 4 even if the default becomes 5.
            p[AppCache.COLUMNS] = u.columns
            p[AppCache.ICON_SIZE] = u.iconSizeDp
            p[AppCache.SHOW_LABELS] = u.showLabels
            p[AppCache.LABEL_SIZE] = u.labelSizeSp
            p[AppCache.V_SPACING] = u.verticalSpacingDp
            p[AppCache.DOCK_ICON_SIZE] = u.dockIconSizeDp
            p[AppCache.DOCK_PACKAGES] = u.dockPackages
            p[AppCache.CLOCK_24H] = u.clock24h
            p[AppCache.CLOCK_SIZE] = u.clockSizeSp
            p[AppCache.SHOW_DATE] = u.showDate
            p[AppCache.GLASS_OPACITY] = u.glassOpacity
            p[AppCache.BLUR_RADIUS] = u.blurRadiusDp
            p[AppCache.OVERLAY_OPACITY] = u.overlayOpacity
            p[AppCache.ACCENT] = u.accentColorHex
            p[AppCache.ICON_STYLE] = u.iconStyle
            p[AppCache.HIDDEN] = u.hiddenPackages
            p[AppCache.SHOW_MUSIC] = u.showMusicCard
            p[AppCache.SHOW_WEATHER] = u.showWeatherCard
            p[AppCache.SHOW_CALENDAR] = u.showCalendarCard
            p[AppCache.SHOW_BATTERY_W] = u.showBatteryWidget
            p[AppCache.WIDGET_LAYOUT] = u.widgetLayout
            p[AppCache.EXTRA_WIDGETS] = u.extraWidgets
            p[AppCache.HOME_FOLDERS] = u.homeFolders
            // Key names and field names do not always line up, as here, where CELL_OPACITY holds
            // glassOpacityPct. Each pairing must mirror the one used on the read side, or a value
            // written under one key will be read back from another.
            p[AppCache.CELL_OPACITY] = u.glassOpacityPct
            p[AppCache.GLASS_STRENGTH] = u.glassStrengthPct
            p[AppCache.LOCK_ENABLED] = u.lockEnabled
            p[AppCache.LOCK_STRETCH] = u.lockClockStretch
            p[AppCache.LOCK_WIDGETS] = u.lockWidgets
            p[AppCache.LOCK_FONT] = u.lockClockFont
            p[AppCache.LOCK_WEIGHT] = u.lockClockWeight
            p[AppCache.LOCK_STACKED] = u.lockClockStacked
            p[AppCache.LOCK_WPOS] = u.lockWidgetsPos
            p[AppCache.LOCK_LAYOUT] = u.lockLayout
            p[AppCache.LOCK_GLASS] = u.lockClockGlass
            p[AppCache.LOCK_COLOR] = u.lockClockColor
            p[AppCache.LOCK_ALIGN] = u.lockClockAlign
            p[AppCache.LOCK_SLOT] = u.lockClockSlot
            p[AppCache.LOCK_DEPTH] = u.lockDepth
            p[AppCache.WALL_LIVE] = u.wallpaperLive
            p[AppCache.LOCK_BOTTOM] = u.lockBottomWidget
            p[AppCache.LOCK_DY] = u.lockClockDy
            p[AppCache.LOCK_OFFSETS] = u.lockOffsets
            p[AppCache.GLASS_MODE] = u.glassMode
            // The value is stored exactly as the settings object holds it; nothing in this
            // repository transforms it before writing.
            p[AppCache.LOCK_PIN] = u.lockPinHash
            p[AppCache.LOCK_PIN_LEN] = u.lockPinLength
            p[AppCache.HOME_STYLE] = u.homeStyle
            p[AppCache.HOME_ORDER] = u.homeOrder
            p[AppCache.HOME_MODE] = u.homeMode
            p[AppCache.LANGUAGE] = u.language
            p[AppCache.PAGE_ANIM] = u.pageAnimation
            p[AppCache.ICON_SHAPE] = u.iconShape
            p[AppCache.ICON_TONE] = u.iconTone
            p[AppCache.ICON_TINT] = u.iconTintHue
            p[AppCache.ICON_PACK] = u.iconPack
            p[AppCache.WIDGET_CLARITY] = u.widgetClarity
            p[AppCache.LOCK_CLOCK_ALPHA] = u.lockClockAlpha
            p[AppCache.LOCK_FINGERPRINT] = u.lockFingerprint
            p[AppCache.FINGERPRINT_ANIM] = u.fingerprintAnim
            p[AppCache.WORLD_CITIES] = u.worldCities
            p[AppCache.WALLPAPER_PRESET] = u.wallpaperPreset
            p[AppCache.AI_ENABLED] = u.aiEnabled
            p[AppCache.AI_VOICE] = u.aiVoiceReplies
            p[AppCache.AI_VOICE_LANG] = u.aiVoiceLang
            p[AppCache.AI_CONSENT] = u.aiConsent
            p[AppCache.AI_KEY] = u.aiKey
            p[AppCache.S_AUTO] = u.searchAutoOpen
            p[AppCache.S_SUGG] = u.searchSuggestions
            p[AppCache.S_BAR] = u.searchBar
            p[AppCache.S_LIFT] = u.searchBarLift
            p[AppCache.APP_ANIM] = u.appAnim
            p[AppCache.LAUNCH_SPEED] = u.launchSpeed
            p[AppCache.DOCK_STYLE] = u.dockStyle
            p[AppCache.LOCK_WALLPAPER] = u.lockWallpaper
            p[AppCache.WIDGETS_BOTTOM] = u.widgetsBottom
            p[AppCache.WIDGET_SPOTS] = u.widgetSpots
            p[AppCache.LOCK_CLEAR] = u.lockClockClear
            p[AppCache.CLEAR_LEVEL] = u.clearClockLevel
            p[AppCache.CLOCK_COLON] = u.lockClockColon
            p[AppCache.COMET_ICON_LOOK] = u.cometIconLook
            p[AppCache.UNLOCK_ANIM] = u.unlockAnim
            p[AppCache.FLOATING_PHONE] = u.floatingPhone
            p[AppCache.FLUID_REFLOW] = u.fluidReflow
            p[AppCache.DOCK_CORNER] = u.dockCorner
            p[AppCache.LIB_MODE] = u.libraryMode
            p[AppCache.SWIPE] = u.swipeSensitivity
            p[AppCache.ROWS] = u.homeRows
            p[AppCache.UI_FONT] = u.uiFont
            p[AppCache.QUALITY] = u.quality
            p[AppCache.DEBUG_LOG] = u.debugLog
            p[AppCache.REAL_BLUR] = u.realBlur
            p[AppCache.VAULT_ON] = u.vaultEnabled
            p[AppCache.VAULT_PIN] = u.vaultPin
            p[AppCache.SEEN_DEFAULT] = u.hasSeenDefaultPrompt
            // Because edit commits all of the writes above at once, collectors of settingsFlow get
            // a single new emission carrying every change, not one emission per key.
            p[AppCache.ONBOARDED] = u.onboardingCompleted
        }
    }

    /** Stores [settings] whole, replacing every field. */
    suspend fun save(settings: LauncherSettings) = update { settings }

    /**
     * Stores the dragged position of one lock-screen element in lockOffsets, kept as
     * "key=x,y;key=x,y" with one entry per key; a new position replaces the key's old one.
     */
    suspend fun setPosition(key: String, x: Int, y: Int) = update { s ->
        val others = s.lockOffsets.split(';').filter { it.isNotBlank() && it.substringBefore('=') != key }
        // Worked example: with lockOffsets "clock=10,20;date=5,5", setPosition("clock", 30, 40)
        // keeps ["date=5,5"] and produces "date=5,5;clock=30,40", so a moved key ends up last.
        // With an empty lockOffsets, split gives [""], the blank filter drops it, and the result
        // is "clock=30,40". An entry without '=' compares as a whole against the key, because
        // substringBefore returns the full string when the delimiter is missing.
        s.copy(lockOffsets = (others + "$key=$x,$y").joinToString(";"))
    }

    // One field for the whole process, shared by every SettingsRepository instance and written
    // only from settingsFlow's onEach.
    companion object {
        /**
         * Volatile makes a value written on the collector's thread visible to readers on other
         * threads. JvmField exposes it to Java as a plain static field. It stays null until some
         * collector of settingsFlow receives its first emission, so readers must handle null.
         */
        @Volatile
        @JvmField
        var last: LauncherSettings? = null
    }

    // Uses the same key-to-field mapping as settingsFlow and is called only from update, where it
    // turns the preferences being edited into the value the transform receives.
    private fun toSettings(p: Preferences): LauncherSettings {
        // The arguments are named, so their order, which differs from settingsFlow's, does not
        // matter. Each key and its default must still match the read side exactly, or update will
        // write back a different value for unset keys than the flow reports.
        val s = LauncherSettings(
            columns = p[AppCache.COLUMNS] ?: 4,
            iconSizeDp = p[AppCache.ICON_SIZE] ?: 63,
            showLabels = p[AppCache.SHOW_LABELS] ?: true,
            labelSizeSp = p[AppCache.LABEL_SIZE] ?: 11,
            verticalSpacingDp = p[AppCache.V_SPACING] ?: 18,
            dockIconSizeDp = p[AppCache.DOCK_ICON_SIZE] ?: 63,
            dockPackages = p[AppCache.DOCK_PACKAGES] ?: "",
            clock24h = p[AppCache.CLOCK_24H] ?: true,
            clockSizeSp = p[AppCache.CLOCK_SIZE] ?: 68,
            showDate = p[AppCache.SHOW_DATE] ?: true,
            glassOpacity = p[AppCache.GLASS_OPACITY] ?: 0.14f,
            blurRadiusDp = p[AppCache.BLUR_RADIUS] ?: 22f,
            overlayOpacity = p[AppCache.OVERLAY_OPACITY] ?: 0.10f,
            accentColorHex = p[AppCache.ACCENT] ?: "#3B82F6",
            iconStyle = p[AppCache.ICON_STYLE] ?: "liquid_glass",
            hiddenPackages = p[AppCache.HIDDEN] ?: "",
            showMusicCard = p[AppCache.SHOW_MUSIC] ?: true,
            showWeatherCard = p[AppCache.SHOW_WEATHER] ?: true,
            showCalendarCard = p[AppCache.SHOW_CALENDAR] ?: true,
            showBatteryWidget = p[AppCache.SHOW_BATTERY_W] ?: false,
            widgetLayout = p[AppCache.WIDGET_LAYOUT] ?: "weather:2x2,calendar:2x2,music:4x1",
            extraWidgets = p[AppCache.EXTRA_WIDGETS] ?: "",
            homeFolders = p[AppCache.HOME_FOLDERS] ?: "",
            glassOpacityPct = p[AppCache.CELL_OPACITY] ?: 0,
            glassStrengthPct = p[AppCache.GLASS_STRENGTH] ?: 50,
            lockEnabled = p[AppCache.LOCK_ENABLED] ?: false,
            lockClockStretch = p[AppCache.LOCK_STRETCH] ?: 1.0f,
            lockWidgets = p[AppCache.LOCK_WIDGETS] ?: "weather,humidity,battery",
            lockClockFont = p[AppCache.LOCK_FONT] ?: "color",
            lockClockWeight = p[AppCache.LOCK_WEIGHT] ?: 560,
            lockClockStacked = p[AppCache.LOCK_STACKED] ?: false,
            lockWidgetsPos = p[AppCache.LOCK_WPOS] ?: "below",
            lockLayout = p[AppCache.LOCK_LAYOUT] ?: "center",
            lockClockGlass = p[AppCache.LOCK_GLASS] ?: false,
            lockClockColor = p[AppCache.LOCK_COLOR] ?: "#FFFFFF",
            lockClockAlign = p[AppCache.LOCK_ALIGN] ?: "center",
            lockClockSlot = p[AppCache.LOCK_SLOT] ?: "top",
            lockDepth = p[AppCache.LOCK_DEPTH] ?: true,
            wallpaperLive = p[AppCache.WALL_LIVE] ?: true,
            lockBottomWidget = p[AppCache.LOCK_BOTTOM] ?: "",
            lockClockDy = p[AppCache.LOCK_DY] ?: 0f,
            lockOffsets = p[AppCache.LOCK_OFFSETS] ?: "",
            glassMode = p[AppCache.GLASS_MODE] ?: false,
            lockPinHash = p[AppCache.LOCK_PIN] ?: "",
            lockPinLength = p[AppCache.LOCK_PIN_LEN] ?: 0,
            hasSeenDefaultPrompt = p[AppCache.SEEN_DEFAULT] ?: false,
            onboardingCompleted = p[AppCache.ONBOARDED] ?: false,
            homeStyle = "ios",   // the home layout is always the iOS page flow
            homeOrder = p[AppCache.HOME_ORDER] ?: "",
            wallpaperPreset = p[AppCache.WALLPAPER_PRESET] ?: "a_comet",
            homeMode = p[AppCache.HOME_MODE] ?: "all",
            language = p[AppCache.LANGUAGE] ?: "en",
            pageAnimation = p[AppCache.PAGE_ANIM] ?: "slide",
            aiEnabled = p[AppCache.AI_ENABLED] ?: true,
            aiVoiceReplies = p[AppCache.AI_VOICE] ?: true,
            aiVoiceLang = p[AppCache.AI_VOICE_LANG] ?: "auto",
            aiConsent = p[AppCache.AI_CONSENT] ?: false,
            aiKey = p[AppCache.AI_KEY] ?: "",
            worldCities = p[AppCache.WORLD_CITIES] ?: "Europe/London,America/New_York,Asia/Tokyo",
            iconShape = p[AppCache.ICON_SHAPE] ?: "squircle",
            iconTone = p[AppCache.ICON_TONE] ?: "default",
            iconTintHue = p[AppCache.ICON_TINT] ?: -1f,
            iconPack = p[AppCache.ICON_PACK] ?: "comet",
            widgetClarity = p[AppCache.WIDGET_CLARITY] ?: 0.55f,
            lockClockAlpha = p[AppCache.LOCK_CLOCK_ALPHA] ?: 1.0f,
            lockFingerprint = p[AppCache.LOCK_FINGERPRINT] ?: false,
            fingerprintAnim = p[AppCache.FINGERPRINT_ANIM] ?: "halo",
            searchAutoOpen = p[AppCache.S_AUTO] ?: false,
            searchSuggestions = p[AppCache.S_SUGG] ?: true,
            searchBar = p[AppCache.S_BAR] ?: "normal",
            searchBarLift = p[AppCache.S_LIFT] ?: 0,
            appAnim = p[AppCache.APP_ANIM] ?: "ios",
            launchSpeed = p[AppCache.LAUNCH_SPEED] ?: 1.0f,
            dockStyle = p[AppCache.DOCK_STYLE] ?: "glass",
            lockWallpaper = p[AppCache.LOCK_WALLPAPER] ?: "",
            widgetsBottom = p[AppCache.WIDGETS_BOTTOM] ?: false,
            widgetSpots = p[AppCache.WIDGET_SPOTS] ?: "",
            lockClockClear = p[AppCache.LOCK_CLEAR] ?: false,
            clearClockLevel = p[AppCache.CLEAR_LEVEL] ?: 0.55f,
            lockClockColon = p[AppCache.CLOCK_COLON] ?: false,
            cometIconLook = p[AppCache.COMET_ICON_LOOK] ?: "auto",
            unlockAnim = p[AppCache.UNLOCK_ANIM] ?: "lift",
            floatingPhone = p[AppCache.FLOATING_PHONE] ?: false,
            fluidReflow = p[AppCache.FLUID_REFLOW] ?: false,
            dockCorner = p[AppCache.DOCK_CORNER] ?: 46,
            libraryMode = p[AppCache.LIB_MODE] ?: "categories",
            swipeSensitivity = p[AppCache.SWIPE] ?: "high",
            homeRows = p[AppCache.ROWS] ?: 0,
            uiFont = p[AppCache.UI_FONT] ?: "comet",
            quality = p[AppCache.QUALITY] ?: "auto",
            debugLog = p[AppCache.DEBUG_LOG] ?: false,
            realBlur = p[AppCache.REAL_BLUR] ?: true,
            vaultEnabled = p[AppCache.VAULT_ON] ?: false,
            vaultPin = p[AppCache.VAULT_PIN] ?: ""
        )
        // The returned value does not go into `last`; only settingsFlow's onEach sets that field,
        // so an update refreshes `last` only once the flow re-emits to an active collector.
        return s
    }
}
