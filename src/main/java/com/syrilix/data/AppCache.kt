/*
 * Holds process-wide state for the launcher: the loaded app list and icon pixel size as volatile
 * fields, an icon rasterizer, and the DataStore preference keys that settings are read and written
 * under. render draws a drawable onto a new square ARGB bitmap inside an offscreen layer. For a
 * legacy icon whose corners are transparent, it first fills the square with a colour sampled from
 * the icon. It then masks the whole layer to a rounded square. The keys are plain typed
 * Preferences.Key constants, so their name strings decide where each saved value lives.
 */
package com.syrilix.data

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.syrilix.model.AppInfo
import kotlin.math.cos
import kotlin.math.sin

/** Process-lifetime cache of the app list and icon size, plus the icon rasterizer. */
object AppCache {
    @Volatile var apps: List<AppInfo>? = null
    /**
     * Starts at 0 until a size is assigned.
     */
    @Volatile var iconPx: Int = 0

    /** Rasterizes [drawable] into a [size]×[size] bitmap clipped to a rounded square. */
    @JvmStatic
    fun render(drawable: Drawable, size: Int): Bitmap {
        // ARGB_8888 keeps an alpha channel, so the corners the mask removes end up transparent
        // rather than black.
        val config = Bitmap.Config.ARGB_8888
        val out = Bitmap.createBitmap(size, size, config)
        val canvas = Canvas(out)
        val s = size.toFloat()
        // Everything below draws into this offscreen layer, so the DST_IN mask at the end clips
        // only what render drew; restoreToCount then composites the result into out.
        val layer = canvas.saveLayer(0f, 0f, s, s, null)
        if (drawable is AdaptiveIconDrawable) {
            // Draw both layers with a 25% overscan on every side so the mask crops to the inner area
            val inset = (0.25f * s).toInt()
            drawable.background?.let {
                it.setBounds(-inset, -inset, size + inset, size + inset)
                it.draw(canvas)
            }
            drawable.foreground?.let {
                it.setBounds(-inset, -inset, size + inset, size + inset)
                it.draw(canvas)
            }
        } else {
            // A legacy icon goes to a scratch bitmap first so its corner alpha can be read before
            // anything reaches out.
            val raw = Bitmap.createBitmap(size, size, config)
            val rawCanvas = Canvas(raw)
            drawable.setBounds(0, 0, size, size)
            drawable.draw(rawCanvas)
            // edge is 5% of the size and serves both as the probe offset and as how far a backed
            // icon is enlarged past each side; size 100 gives edge 5f, probe 5, far 94.
            val edge = 0.05f * s
            // Without the floor, tiny sizes would probe the very corner, e.g. size 10 gives edge
            // 0.5, which truncates to 0 and is lifted to 1.
            val probe = edge.toInt().coerceAtLeast(1)
            val far = size - 1 - probe
            // ushr 24 isolates the alpha byte; only when both the top-left and bottom-right probes
            // are under 160 of 255 does the icon get a backing, otherwise it is copied 1:1.
            if (maxOf(raw.getPixel(probe, probe) ushr 24, raw.getPixel(far, far) ushr 24) < 160) {
                // Transparent corners: back the icon with the average opaque colour sampled on a ring
                val width = raw.width
                val w = width.toFloat()
                // The ring sits 10% of the width in from the edge: width 100 gives center 50,
                // margin 10 and radius 40.
                val margin = (0.1f * w).toInt()
                var red = 0L
                var count = 0
                var green = 0L
                var blue = 0L
                // 48 samples spaced 2π/48 (7.5°) apart; 6.2831855f is 2π as a float.
                for (i in 0 until 48) {
                    val center = w / 2f
                    val radius = center - margin
                    val angle = (i.toFloat() / 48 * 6.2831855f).toDouble()
                    val x = (cos(angle).toFloat() * radius + center).toInt()
                    val y = (sin(angle).toFloat() * radius + center).toInt()
                    // Rounding can land a point one pixel outside the bitmap, so both coordinates
                    // are clamped into 0..width-1 before getPixel.
                    val pixel = raw.getPixel(x.coerceIn(0, width - 1), y.coerceIn(0, width - 1))
                    // Only pixels with alpha above 200 count, so anti-aliased or translucent
                    // pixels do not pull the average toward their colour.
                    if (pixel ushr 24 > 200) {
                        // Channels come from the packed ARGB int: bits 16–23 red, 8–15 green, 0–7
                        // blue.
                        red += (pixel shr 16 and 0xff).toLong()
                        green += (pixel shr 8 and 0xff).toLong()
                        blue += (pixel and 0xff).toLong()
                        count++
                    }
                }
                // -1 has every bit set, which is opaque white as an ARGB int; it is used when no
                // ring sample was opaque enough.
                val fill = if (count == 0) {
                    -1
                } else {
                    // Each channel is the integer mean of the kept samples, and alpha is forced to
                    // 0xff; e.g. reds 200, 100 and 0 sum to 300, and 300 / 3 gives 100.
                    val n = count.toLong()
                    ((red / n).toInt() shl 16) or 0xff000000.toInt() or ((green / n).toInt() shl 8) or (blue / n).toInt()
                }
                canvas.drawColor(fill)
                // Drawing raw into a rectangle from -edge to s+edge scales it up by 2·edge (100 px
                // becomes 110 px) with filtering, over the solid fill.
                canvas.drawBitmap(
                    raw, null, RectF(-edge, -edge, edge + s, edge + s),
                    Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                )
            } else {
                // Icons with opaque corners are copied pixel for pixel with no backing or scaling.
                canvas.drawBitmap(raw, 0f, 0f, null)
            }
            // raw is only a scratch surface; recycling it after its last draw frees its pixels
            // early, so it must not be touched afterwards.
            raw.recycle()
        }
        val mask = Paint(Paint.ANTI_ALIAS_FLAG)
        // DST_IN keeps existing layer pixels only where the round rect covers them, scaling their
        // alpha by that coverage, so everything outside the rounded square becomes transparent.
        mask.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        // The corner radius is 22.5% of the side, e.g. 192 px gives 43.2 px.
        val corner = s * 0.225f
        canvas.drawRoundRect(RectF(0f, 0f, s, s), corner, corner, mask)
        // This must come after the mask draw; restoring earlier would composite the unmasked
        // square into out.
        canvas.restoreToCount(layer)
        return out
    }

    /**
     * Each name string is the stored key, so changing one leaves any value saved under the old
     * name unread, and the typed builder must match the type every reader and writer uses for that
     * key.
     */
    val COLUMNS = intPreferencesKey("columns")
    val ICON_SIZE = intPreferencesKey("icon_size_v5")
    val SHOW_LABELS = booleanPreferencesKey("show_labels")
    val LABEL_SIZE = intPreferencesKey("label_size")
    val V_SPACING = intPreferencesKey("v_spacing_v5")
    val DOCK_ICON_SIZE = intPreferencesKey("dock_icon_size_v5")
    val DOCK_PACKAGES = stringPreferencesKey("dock_packages")
    val HOME_FOLDERS = stringPreferencesKey("home_folders")     // folder containers
    val GLASS_STRENGTH = intPreferencesKey("glass_strength_pct") // 0 clear → 100 frosted
    val CELL_OPACITY = intPreferencesKey("glass_cells_opacity_pct") // translucency 0–100%
    val CLOCK_24H = booleanPreferencesKey("clock_24h")
    val CLOCK_SIZE = intPreferencesKey("clock_size_v4")
    val SHOW_DATE = booleanPreferencesKey("show_date")
    val GLASS_OPACITY = floatPreferencesKey("glass_opacity_v4")    // card fill opacity (surface visibility)
    val BLUR_RADIUS = floatPreferencesKey("blur_radius_v1")
    val OVERLAY_OPACITY = floatPreferencesKey("overlay_opacity_v5")
    val ACCENT = stringPreferencesKey("accent_color")
    val ICON_STYLE = stringPreferencesKey("icon_style")
    val ICON_SHAPE = stringPreferencesKey("icon_shape")
    val ICON_TONE  = stringPreferencesKey("icon_tone")
    val ICON_TINT = floatPreferencesKey("icon_tint_hue")
    val ICON_PACK = stringPreferencesKey("icon_pack")      // "" = none (use real icons)
    val HOME_ORDER = stringPreferencesKey("home_order")
    val HOME_STYLE = stringPreferencesKey("home_style")
    val HIDDEN = stringPreferencesKey("hidden_packages")
    val SHOW_MUSIC = booleanPreferencesKey("show_music_card")
    val SHOW_WEATHER = booleanPreferencesKey("show_weather_card")
    val SHOW_CALENDAR = booleanPreferencesKey("show_calendar_card")
    val SHOW_BATTERY_W = booleanPreferencesKey("show_battery_widget")
    val WIDGET_LAYOUT = stringPreferencesKey("widget_layout")   // widget ids in display order
    val SEEN_DEFAULT = booleanPreferencesKey("has_seen_default_prompt") // first-run “set as default” guide shown once
    val ONBOARDED = booleanPreferencesKey("onboarding_completed")       // onboarding prompts seen once
    val HOME_MODE = stringPreferencesKey("home_mode")           // "rail" | "page"
    val LANGUAGE = stringPreferencesKey("language")             // "" = system default, else a locale tag ("fr")
    val PAGE_ANIM = stringPreferencesKey("page_animation")      // "slide" | "fade" | "cube" | "none"
    val GLASS_MODE = booleanPreferencesKey("glass_mode")         // "transform" | "none"
    val WALL_LIVE = booleanPreferencesKey("wallpaper_live")
    val WALLPAPER_PRESET = stringPreferencesKey("wallpaper_preset")
    val WORLD_CITIES = stringPreferencesKey("world_cities")
    val WIDGET_CLARITY = floatPreferencesKey("widget_clarity")
    val LOCK_CLOCK_ALPHA = floatPreferencesKey("lock_clock_alpha")
    val LOCK_FINGERPRINT = booleanPreferencesKey("lock_fingerprint") // press-to-unlock fingerprint
    val FINGERPRINT_ANIM = stringPreferencesKey("fingerprint_anim")
    val LOCK_LAYOUT = stringPreferencesKey("lock_layout")       // lock surface: classic | android | nothing
    val LOCK_GLASS = booleanPreferencesKey("lock_clock_glass")  // glassmorph the lock clock
    val LOCK_COLOR = stringPreferencesKey("lock_clock_color")     // 0 = auto (wallpaper-derived), else ARGB
    val LOCK_ALIGN = stringPreferencesKey("lock_clock_align")   // Left · Center · Right
    val LOCK_SLOT = stringPreferencesKey("lock_clock_slot")     // Center · Top · Bottom
    val LOCK_DEPTH = booleanPreferencesKey("lock_depth")        // subject−wallpaper depth-split parallax
    val LOCK_BOTTOM = stringPreferencesKey("lock_bottom_widget")
    val LOCK_ENABLED = booleanPreferencesKey("lock_enabled")    // master on/off
    val LOCK_STRETCH = floatPreferencesKey("lock_clock_stretch") // horizontally stretches the lock clock to fill width
    val LOCK_WIDGETS = stringPreferencesKey("lock_widgets")    // bottom dock widgets on the lock screen
    val LOCK_FONT = stringPreferencesKey("lock_clock_font_v2")   // lock-clock face
    val LOCK_WEIGHT = intPreferencesKey("lock_clock_weight")    // 0..2 = light · normal · heavy
    val LOCK_STACKED = booleanPreferencesKey("lock_clock_stacked") // stacked HH / MM
    val LOCK_DY = floatPreferencesKey("lock_clock_dy")            // UP ↔ DOWN nudge
    val LOCK_OFFSETS = stringPreferencesKey("lock_offsets")     // per-element drag offsets
    val LOCK_WPOS = stringPreferencesKey("lock_widgets_pos")    // "Left" · "Center" · "Right"
    val LOCK_PIN = stringPreferencesKey("lock_pin_hash")
    val LOCK_PIN_LEN = intPreferencesKey("lock_pin_len")
    val AI_ENABLED = booleanPreferencesKey("ai_enabled")
    val AI_VOICE = booleanPreferencesKey("ai_voice_replies")
    val AI_VOICE_LANG = stringPreferencesKey("ai_voice_lang")    // "" = system default, else a locale tag ("fr-FR")
    val AI_CONSENT = booleanPreferencesKey("ai_consent")
    val AI_KEY = stringPreferencesKey("ai_key")
    val S_AUTO = booleanPreferencesKey("search_auto_open")
    val S_SUGG = booleanPreferencesKey("search_suggestions")
    val S_BAR = stringPreferencesKey("search_bar")
    val S_LIFT = intPreferencesKey("search_bar_lift")
    val LAUNCH_SPEED = floatPreferencesKey("launch_speed")     // "off" | "slow" | "med" | "fast"
    val APP_ANIM = stringPreferencesKey("app_anim")             // "fade" | "lift" | "zoom" | "slide"
    val DOCK_STYLE = stringPreferencesKey("dock_style")
    val LOCK_WALLPAPER = stringPreferencesKey("lock_wallpaper")
    val WIDGETS_BOTTOM = booleanPreferencesKey("widgets_bottom")
    val EXTRA_WIDGETS = stringPreferencesKey("extra_widgets")    // CSV of appWidget ids
    val WIDGET_SPOTS = stringPreferencesKey("widget_spots")
    val LOCK_CLEAR = booleanPreferencesKey("lock_clock_clear")  // text-only clock
    val CLEAR_LEVEL = floatPreferencesKey("clear_clock_level")
    val CLOCK_COLON = booleanPreferencesKey("lock_clock_colon")  // time-digit separator
    val COMET_ICON_LOOK = stringPreferencesKey("comet_icon_look") // Comet widget icon look
    val UNLOCK_ANIM = stringPreferencesKey("unlock_anim")
    val FLOATING_PHONE = booleanPreferencesKey("floating_phone")
    val FLUID_REFLOW = booleanPreferencesKey("fluid_reflow")
    val DOCK_CORNER = intPreferencesKey("dock_corner_v41")       // glass-dock corner radius
    val LIB_MODE = stringPreferencesKey("library_mode")         // gesture | button | hidden
    val SWIPE = stringPreferencesKey("swipe_sensitivity")
    val QUALITY = stringPreferencesKey("gfx_quality")
    val DEBUG_LOG = booleanPreferencesKey("debug_log")
    val REAL_BLUR = booleanPreferencesKey("real_blur")
    val VAULT_ON = booleanPreferencesKey("vault_enabled")
    val VAULT_PIN = stringPreferencesKey("vault_pin")
    val ROWS = intPreferencesKey("home_rows")
    val UI_FONT = stringPreferencesKey("ui_font")
}
