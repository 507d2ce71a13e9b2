package com.syrilix.model

/**
 * Immutable settings snapshot: every property is a val, so a change means building a new instance
 * with copy(), and equality compares every field. Each property has a default, so a no-argument
 * instance gives the full default setup. Adding a property with a default keeps existing
 * named-argument calls compiling. Declaration order still matters, because positional constructor
 * calls and the generated componentN functions follow it, so reordering or inserting properties
 * mid-list silently shifts destructured values. Several fields pack lists into comma-separated
 * strings rather than typed collections, so callers split and join them. The default music span of
 * 4 in widgetLayout matches the default of 4 columns, so changing one default without the other
 * alters how the initial grid fits.
 */
data class LauncherSettings(
    val columns: Int = 4,
    val iconSizeDp: Int = 63,
    val showLabels: Boolean = true,
    val labelSizeSp: Int = 11,
    val verticalSpacingDp: Int = 18,      // vertical gap between icon rows
    val dockIconSizeDp: Int = 63,         // bottom dock icons
    val dockPackages: String = "",        // CSV of dock packages
    val clock24h: Boolean = true,
    val clockSizeSp: Int = 68,
    val showDate: Boolean = true,
    val glassOpacity: Float = 0.14f,
    val overlayOpacity: Float = 0.1f,
    val accentColorHex: String = "#3B82F6",
    /** Icon art style. */
    val iconStyle: String = "liquid_glass",
    /** Icon shape, independent of [iconStyle]. */
    val iconShape: String = "squircle",
    val iconTone: String = "default",
    val iconTintHue: Float = -1f,
    val iconPack: String = "comet",
    val blurRadiusDp: Float = 22f,
    /** CSV of packages hidden from the home screen. */
    val hiddenPackages: String = "",
    val showMusicCard: Boolean = true,    // media card on home
    val showWeatherCard: Boolean = true,  // weather card on home
    val showCalendarCard: Boolean = true, // calendar card on home
    val showBatteryWidget: Boolean = false, // battery widget on home
    // CSV of widget id:spanWxspanH placed on the home grid.
    val widgetLayout: String = "weather:2x2,calendar:2x2,music:4x1",
    // ── Lock screen ─────────────────────────────────────────────────────
    val lockEnabled: Boolean = false,
    val lockClockStretch: Float = 1.0f,   // vertical zoom of the lock clock
    val lockWidgets: String = "weather,humidity,battery", // CSV of cards under the lock clock
    val lockClockFont: String = "color",  // lock-only clock font
    val lockClockStacked: Boolean = false,
    val lockWidgetsPos: String = "below", // widget strip placement
    val lockLayout: String = "center",
    val lockClockWeight: Int = 560,       // clock font weight
    val lockClockGlass: Boolean = false,
    val lockClockColor: String = "#FFFFFF",// lock-clock digit color, "#RRGGBB"
    val lockClockAlign: String = "center", // lock-clock horizontal alignment
    val lockClockSlot: String = "top",
    val lockDepth: Boolean = true,
    val wallpaperLive: Boolean = true,
    val lockBottomWidget: String = "",
    val lockClockDy: Float = 0.0f,        // vertical offset of the clock on the lock face
    val lockOffsets: String = "",
    val glassMode: Boolean = false,
    // Hash of the lock PIN plus the PIN length.
    val lockPinHash: String = "",
    val lockPinLength: Int = 0,
    val homeStyle: String = "ios",
    // Home section order as CSV of section ids.
    val homeOrder: String = "",
    // Wallpaper preset id.
    val wallpaperPreset: String = "a_comet",
    // Extra home widgets, comma-separated.
    val extraWidgets: String = "",
    val homeFolders: String = "",
    val glassOpacityPct: Int = 0,
    val glassStrengthPct: Int = 50,
    val homeMode: String = "all",
    // UI language code
    val language: String = "en",
    val pageAnimation: String = "slide",
    // Assistant settings.
    val aiEnabled: Boolean = true,
    val aiVoiceReplies: Boolean = true,         // speak assistant answers
    val aiVoiceLang: String = "auto",
    val aiConsent: Boolean = false,
    val aiKey: String = "",                     // assistant API key
    val widgetClarity: Float = 0.55f,
    val lockClockAlpha: Float = 1.0f, // lock clock translucency
    val lockFingerprint: Boolean = false,
    val fingerprintAnim: String = "halo",   // fingerprint-glyph animation preset
    val worldCities: String = "Europe/London,America/New_York,Asia/Tokyo",                              // comma-separated time zone ids
    val searchAutoOpen: Boolean = false,
    val searchSuggestions: Boolean = true,
    val searchBar: String = "normal",
    val searchBarLift: Int = 0,
    val appAnim: String = "ios",                // app-open animation
    val launchSpeed: Float = 1.0f,              // open/close animation speed factor
    val dockStyle: String = "glass",
    val lockWallpaper: String = "",             // lock-screen wallpaper override
    val widgetsBottom: Boolean = false,
    val widgetSpots: String = "",
    val lockClockClear: Boolean = false,
    val clearClockLevel: Float = 0.55f,
    val lockClockColon: Boolean = false,
    val cometIconLook: String = "auto",
    val unlockAnim: String = "lift",
    // Lock edit mode: the clock shrinks to 0.85 while both are on.
    val floatingPhone: Boolean = false,
    val fluidReflow: Boolean = false,
    val dockCorner: Int = 46,            // dock corner radius
    val libraryMode: String = "categories",
    val swipeSensitivity: String = "high",
    val homeRows: Int = 0,
    // UI font name.
    val uiFont: String = "comet",
    // Rendering quality preset.
    val quality: String = "auto",
    // Settings' resets: the debug log, real (not frosted) blur, and the vault with its PIN.
    val debugLog: Boolean = false,
    val realBlur: Boolean = true,
    val vaultEnabled: Boolean = false,
    val vaultPin: String = "",
    val hasSeenDefaultPrompt: Boolean = false,
    val onboardingCompleted: Boolean = false,
)
