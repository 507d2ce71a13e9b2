/*
 * Turns each tool call the model makes into an action on the phone. run picks a branch by tool
 * name and reads arguments with org.json's opt getters, so a missing key reads as "", 0 or false
 * rather than throwing. Actions that go through another app use leave. leave returns null when
 * startActivity fails, so branches chain fallbacks with the elvis operator, and failed closes each
 * chain. In-place actions such as the flashlight, volume and brightness go through the lazily
 * built SystemControls and answer through done. Branches that need a runtime grant return an
 * outcome that carries the permission's name instead of acting.
 */
package com.syrilix.ai

import android.Manifest
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.AlarmClock
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.provider.Settings
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Alarm
import androidx.compose.material.icons.rounded.Apps
import androidx.compose.material.icons.rounded.BrightnessMedium
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.Directions
import androidx.compose.material.icons.rounded.Event
import androidx.compose.material.icons.rounded.FlashlightOn
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Sms
import androidx.compose.material.icons.rounded.Timer
import androidx.compose.material.icons.rounded.VolumeUp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.core.content.ContextCompat
import com.syrilix.data.AppRepository
import com.syrilix.media.NowPlayingController
import com.syrilix.model.AppInfo
import com.syrilix.ui.control.SystemControls
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Carries out the model's tool calls (AiSpec.TOOLS) on the phone, through the launcher's own app
 * list and controls and the system's intents. Every call answers the model with a response
 * object ({"ok": true, ...} or {"ok": false, "error": ...}) and a chip for the chat.
 * [apps] is the launcher's app list, [media] its now-playing controller when it has one, and
 * [onComet] opens one of the launcher's own screens, false when the host can't.
 */
class AiActions(
    private val ctx: Context,
    private val apps: List<AppInfo>,
    private val lang: String,
    private val key: String,
    private val media: NowPlayingController?,
    private val onComet: (String) -> Boolean,
) {
    /**
     * Only "it" gets Italian chip labels; every other language gets English ones.
     */
    private val isIt = lang == "it"
    /**
     * Built on first use, so only the flashlight, volume and brightness branches create it.
     */
    private val controls by lazy { SystemControls(ctx) }

    /**
     * An unknown tool name gets an ok=false response with no chip, so the chat shows nothing for
     * it.
     */
    suspend fun run(name: String, args: JSONObject): ActionOutcome = when (name) {
        "open_app" -> openApp(args.optString("name"))
        "look_up" -> lookUpWeb(args.optString("query"))
        "web_search" -> {
            // A missing query reads as "", and the search still runs.
            val q = args.optString("query")
            // The system web-search intent is tried first; the Google results URL in a browser is
            // the fallback.
            val search = Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, q)
            // Uri.encode escapes the query for the URL, so "pizza near me" becomes
            // "pizza%20near%20me".
            leave(search, Icons.Rounded.Search, q) ?: leave(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=" + Uri.encode(q))), Icons.Rounded.Search, q,
            ) ?: failed(Icons.Rounded.Search, q, "no browser")
        }
        "open_url" -> {
            val url = args.optString("url")
            val uri = Uri.parse(if (url.contains("://")) url else "https://$url")
            if (uri.scheme != "http" && uri.scheme != "https") failed(Icons.Rounded.Language, url, "only web links can be opened")
            else leave(Intent(Intent.ACTION_VIEW, uri), Icons.Rounded.Language, uri.host ?: url) ?: failed(Icons.Rounded.Language, url, "no browser")
        }
        "set_timer" -> {
            // A missing seconds argument reads as 0 and is rejected below.
            val seconds = args.optInt("seconds")
            val label = args.optString("label")
            // EXTRA_SKIP_UI asks the clock app to set the timer without showing its own screen.
            val intent = Intent(AlarmClock.ACTION_SET_TIMER)
                .putExtra(AlarmClock.EXTRA_LENGTH, seconds)
                .putExtra(AlarmClock.EXTRA_SKIP_UI, true)
            if (label.isNotBlank()) intent.putExtra(AlarmClock.EXTRA_MESSAGE, label)
            // The label is built before validation, so a failure chip still says which timer was
            // asked for.
            val shown = "Timer " + duration(seconds)
            // The duration is checked before any intent starts, so a zero or negative length never
            // reaches the clock app.
            if (seconds <= 0) failed(Icons.Rounded.Timer, shown, "the duration must be positive")
            else if (start(intent)) done(Icons.Rounded.Timer, shown, JSONObject().put("seconds", seconds))
            else failed(Icons.Rounded.Timer, shown, "no clock app")
        }
        "set_alarm" -> {
            val h = args.optInt("hour")
            val m = args.optInt("minute")
            // Hour and minute are zero-padded, so hour 7 and minute 5 show as "Alarm 07:05" (or
            // "Sveglia 07:05").
            val shown = (if (isIt) "Sveglia " else "Alarm ") + "%02d:%02d".format(h, m)
            val intent = Intent(AlarmClock.ACTION_SET_ALARM)
                .putExtra(AlarmClock.EXTRA_HOUR, h)
                .putExtra(AlarmClock.EXTRA_MINUTES, m)
                .putExtra(AlarmClock.EXTRA_SKIP_UI, true)
            // A blank label adds no message extra.
            args.optString("label").takeIf { it.isNotBlank() }?.let { intent.putExtra(AlarmClock.EXTRA_MESSAGE, it) }
            // Only values 1..7 are kept for the repeat days, so [2, 9, 4] becomes [2, 4]; these
            // are Calendar day constants, 1 being Sunday.
            args.optJSONArray("days")?.let { d ->
                intent.putExtra(AlarmClock.EXTRA_DAYS, ArrayList((0 until d.length()).map { d.optInt(it) }.filter { it in 1..7 }))
            }
            // The time is checked after the intent is built but before it starts, so an invalid
            // time such as 24:00 is never sent.
            if (h !in 0..23 || m !in 0..59) failed(Icons.Rounded.Alarm, shown, "no such time")
            else if (start(intent)) done(Icons.Rounded.Alarm, shown, JSONObject().put("time", "%02d:%02d".format(h, m)))
            else failed(Icons.Rounded.Alarm, shown, "no clock app")
        }
        "flashlight" -> {
            val on = args.optBoolean("on")
            val shown = if (isIt) (if (on) "Torcia accesa" else "Torcia spenta") else (if (on) "Flashlight on" else "Flashlight off")
            // A phone without a torch fails before setTorch is called.
            if (!controls.hasTorch) failed(Icons.Rounded.FlashlightOn, shown, "this phone has no flashlight")
            else {
                controls.setTorch(on)
                done(Icons.Rounded.FlashlightOn, shown, JSONObject().put("on", on))
            }
        }
        "media" -> media(args.optString("action"))
        "volume" -> {
            // The current level is read first because "up" and "down" are relative to it.
            val now = controls.volumeFraction()
            // An explicit level wins over change. Level 40 gives 0.4, and "up" from 0.9 gives
            // 1.05, clamped to 1.0. An unknown change keeps the current level.
            val target = when {
                args.has("level") -> args.optInt("level") / 100f
                else -> when (args.optString("change")) {
                    "up" -> now + 0.15f
                    "down" -> now - 0.15f
                    "mute" -> 0f
                    "max" -> 1f
                    else -> now
                }
            }.coerceIn(0f, 1f)
            // The value is a fraction in 0..1 after the clamp above.
            controls.setVolumeFraction(target)
            // The reported percentage comes from reading the volume again after the set, not from
            // target. It shows whatever level the controls report, rounded: 0.466 gives 47.
            val pct = Math.round(controls.volumeFraction() * 100)
            done(Icons.Rounded.VolumeUp, "Volume $pct%", JSONObject().put("volume", pct))
        }
        "brightness" -> {
            // Out-of-range levels are clamped, so 150 becomes 100; a missing level reads as 0.
            val level = args.optInt("level").coerceIn(0, 100)
            val shown = (if (isIt) "Luminosità " else "Brightness ") + "$level%"
            // Writing the brightness needs the user's grant first.
            if (!controls.canWriteSettings()) ActionOutcome(
                JSONObject().put("ok", false).put("error", "the user must allow Comet to change system settings first"),
                AiChip(Icons.Rounded.BrightnessMedium, shown, false), false, null, Manifest.permission.WRITE_SETTINGS, 0,
            ) else {
                // The 0..100 level becomes a 0..1 fraction, so 60 becomes 0.6.
                controls.setBrightness(level / 100f)
                done(Icons.Rounded.BrightnessMedium, shown, JSONObject().put("brightness", level))
            }
        }
        "call" -> dial(args.optString("contact"), null)
        "message" -> dial(args.optString("contact"), args.optString("text"))
        "directions" -> {
            // The destination goes unchecked; an empty one still opens the maps intent.
            val dest = args.optString("destination")
            // These are the single-letter mode codes of the navigation URI; any other or missing
            // mode falls back to "d", driving.
            val mode = when (args.optString("mode")) { "walking" -> "w"; "bicycling" -> "b"; "transit" -> "r"; else -> "d" }
            // Turn-by-turn navigation is tried first, then a plain geo search, then failure.
            leave(Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(dest) + "&mode=" + mode)), Icons.Rounded.Directions, dest)
                ?: leave(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(dest))), Icons.Rounded.Directions, dest)
                ?: failed(Icons.Rounded.Directions, dest, "no maps app")
        }
        "create_event" -> createEvent(args)
        "open_settings" -> {
            // Unknown or missing page names fall to the main settings screen in the table below.
            val page = args.optString("page")
            // Notifications uses a raw action string rather than a Settings constant.
            val action = when (page) {
                "wifi" -> Settings.ACTION_WIFI_SETTINGS
                "bluetooth" -> Settings.ACTION_BLUETOOTH_SETTINGS
                "display" -> Settings.ACTION_DISPLAY_SETTINGS
                "sound" -> Settings.ACTION_SOUND_SETTINGS
                "battery" -> Intent.ACTION_POWER_USAGE_SUMMARY
                "notifications" -> "android.settings.NOTIFICATION_SETTINGS"
                "apps" -> Settings.ACTION_APPLICATION_SETTINGS
                "location" -> Settings.ACTION_LOCATION_SOURCE_SETTINGS
                "airplane" -> Settings.ACTION_AIRPLANE_MODE_SETTINGS
                "mobile_data" -> Settings.ACTION_DATA_ROAMING_SETTINGS
                "privacy" -> Settings.ACTION_PRIVACY_SETTINGS
                "date" -> Settings.ACTION_DATE_SETTINGS
                "accessibility" -> Settings.ACTION_ACCESSIBILITY_SETTINGS
                "storage" -> Settings.ACTION_INTERNAL_STORAGE_SETTINGS
                else -> Settings.ACTION_SETTINGS
            }
            // "wifi" gives "Settings: wifi"; a blank page or "main" gives just "Settings".
            val shown = (if (isIt) "Impostazioni" else "Settings") + if (page.isNotBlank() && page != "main") ": $page" else ""
            // If no activity handles the specific page, the main settings screen is tried before
            // failing.
            leave(Intent(action), Icons.Rounded.Settings, shown)
                ?: leave(Intent(Settings.ACTION_SETTINGS), Icons.Rounded.Settings, shown)
                ?: failed(Icons.Rounded.Settings, shown, "settings can't be opened")
        }
        "comet" -> {
            // The screen name is passed to the host as given; onComet decides whether it exists.
            val screen = args.optString("screen")
            // Success is marked as leaving, like the other outcomes that open a screen.
            if (onComet(screen)) ActionOutcome(JSONObject().put("ok", true).put("screen", screen), AiChip(Icons.Rounded.Apps, "Comet: $screen"), true, null, null, 0)
            else failed(Icons.Rounded.Apps, "Comet: $screen", "this screen can't be opened from here")
        }
        else -> ActionOutcome(JSONObject().put("ok", false).put("error", "unknown function $name"), null, false, null, null, 0)
    }

    /** Opens the app whose launcher label best matches [name]: same label, then starting with it, then containing it. */
    private fun openApp(name: String): ActionOutcome {
        // Surrounding spaces are dropped before matching.
        val n = name.trim()
        // Three passes run in order, so an exact label beats a prefix and a prefix beats a
        // substring. With "gram", "Instagram" is found only in the third pass. Substring matching
        // needs at least three characters. An empty name can only match an empty label.
        val app = apps.firstOrNull { it.label.equals(n, true) }
            ?: apps.firstOrNull { n.isNotEmpty() && it.label.startsWith(n, true) }
            ?: apps.firstOrNull { n.length >= 3 && it.label.contains(n, true) }
            ?: return failed(Icons.Rounded.Apps, n, "no installed app is called $n")
        // A new AppRepository is made for each launch; its boolean result decides the outcome.
        return if (AppRepository(ctx).launchApp(app, null)) ActionOutcome(
            JSONObject().put("ok", true).put("opened", app.label), AiChip(Icons.Rounded.Apps, app.label), true, null, null, 0,
        ) else failed(Icons.Rounded.Apps, app.label, "the app didn't start")
    }

    /**
     * The outcome carries the LookUp result itself, not only the JSON response.
     */
    private suspend fun lookUpWeb(query: String): ActionOutcome {
        // The network call runs on the IO dispatcher. Cancellation is rethrown so runCatching
        // doesn't report a cancelled coroutine as a failed search. Other errors use the AiError
        // code, or "server".
        val found = runCatching { withContext(Dispatchers.IO) { lookUp(query, lang, key) } }
            .getOrElse { e -> if (e is CancellationException) throw e; return failed(Icons.Rounded.Search, query, (e as? CometAiApi.AiError)?.code ?: "server") }
        // Sources become a JSON array of the URIs lookUp collected.
        val response = JSONObject().put("ok", true).put("result", found.text).put("sources", org.json.JSONArray(found.sources))
        return ActionOutcome(response, AiChip(Icons.Rounded.Search, query), false, found, null, 0)
    }

    /** Play, pause, toggle, next, previous: on the launcher's media controller, else as media keys. */
    private fun media(action: String): ActionOutcome {
        // The raw action name is shown, even for an unknown one.
        val shown = "Media: $action"
        // The controller is used only when it exists and reports an active session; otherwise
        // media keys are sent.
        val playing = media?.state?.value?.takeIf { it.active }
        // An unknown action returns before anything is sent.
        val code = when (action) {
            "play" -> android.view.KeyEvent.KEYCODE_MEDIA_PLAY
            "pause" -> android.view.KeyEvent.KEYCODE_MEDIA_PAUSE
            "toggle" -> android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
            "next" -> android.view.KeyEvent.KEYCODE_MEDIA_NEXT
            "previous" -> android.view.KeyEvent.KEYCODE_MEDIA_PREVIOUS
            else -> return failed(Icons.Rounded.MusicNote, shown, "unknown media action")
        }
        when {
            // With an active session, next and previous go straight to the controller.
            playing != null && action == "next" -> media.next()
            playing != null && action == "previous" -> media.previous()
            // Toggle always flips. Play flips only when paused, and pause only when playing:
            // "play" with isPlaying false gives true != false, so it toggles.
            playing != null && (action == "toggle" || (action == "play") != playing.isPlaying) -> media.togglePlayPause()
            // A play while already playing, or a pause while already paused, does nothing but
            // still reports ok.
            playing != null -> {}
            else -> {
                // Without an active session the key goes to the system as a media key event.
                val audio = ctx.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager
                // A down and then an up event form one full key press.
                audio.dispatchMediaKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code))
                audio.dispatchMediaKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, code))
            }
        }
        val res = JSONObject().put("ok", true).put("action", action)
        // Title and artist join as "Title - Artist", leaving out blank parts; without an active
        // session there is no track field.
        playing?.let { res.put("track", listOf(it.title, it.artist).filter { s -> s.isNotBlank() }.joinToString(" - ")) }
        return done(Icons.Rounded.MusicNote, shown, res)
    }

    /** The dialer for a call, or the messaging app with [text] ready; a name is looked up in the contacts. */
    private fun dial(contact: String, text: String?): ActionOutcome {
        // A null text means a call; any text, even empty, means a message.
        val icon = if (text == null) Icons.Rounded.Call else Icons.Rounded.Sms
        // Only digits and '+' are kept, so "+39 333-123" becomes "+39333123".
        val digits = contact.filter { it.isDigit() || it == '+' }
        // Input counts as a number when it has at least three kept characters and no letters;
        // "Mom" or "12" go to the contacts lookup.
        val number = if (digits.length >= 3 && contact.none { it.isLetter() }) digits else {
            // Reading contacts needs the grant, so without it the outcome carries the
            // READ_CONTACTS permission instead of a number.
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                return ActionOutcome(
                    JSONObject().put("ok", false).put("error", "the user must allow access to contacts first"),
                    AiChip(icon, contact, false), false, null, Manifest.permission.READ_CONTACTS, 0,
                )
            }
            // Without a matching contact that has a number, the action fails.
            findNumber(contact) ?: return failed(icon, contact, "no contact named $contact has a number")
        }
        // ACTION_DIAL only fills in the dialer and places no call; messages use SENDTO with the
        // text as sms_body.
        val intent = if (text == null) Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number)))
        else Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number))).putExtra("sms_body", text)
        // The failure names the missing app type.
        return leave(intent, icon, contact) ?: failed(icon, contact, if (text == null) "no phone app" else "no messaging app")
    }

    /**
     * The name is matched as a substring of display names, and the first row the provider returns
     * wins. Any exception gives null.
     */
    private fun findNumber(name: String): String? = runCatching {
        ctx.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?",
            arrayOf("%$name%"),
            null,
        )?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
    }.getOrNull()

    /**
     * A missing title reads as "" and the event is still offered.
     */
    private fun createEvent(args: JSONObject): ActionOutcome {
        val title = args.optString("title")
        // all_day affects both the default length and the intent's all-day extra.
        val allDay = args.optBoolean("all_day")
        // The times are read in the device's current time zone.
        val zone = ZoneId.systemDefault()
        // An unparsable start fails the call; nothing is inserted.
        val begin = runCatching { time(args.optString("start"), zone) }.getOrNull()
            ?: return failed(Icons.Rounded.Event, title, "the start is not an ISO date-time")
        // A missing or unparsable end defaults to one hour after the start, or 86,400,000 ms (one
        // day) for all-day events.
        val end = runCatching { time(args.optString("end"), zone) }.getOrNull()
            ?: (begin + if (allDay) 86_400_000L else 3_600_000L)
        // ACTION_INSERT opens the calendar's new-event form with these fields filled in; the user
        // saves it there.
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, title)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
            .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay)
        // A blank location adds no location extra.
        args.optString("location").takeIf { it.isNotBlank() }?.let { intent.putExtra(CalendarContract.Events.EVENT_LOCATION, it) }
        return leave(intent, Icons.Rounded.Event, title) ?: failed(Icons.Rounded.Event, title, "no calendar app")
    }

    /** Epoch ms of a local ISO date-time, or of the day's start for a bare date. */
    private fun time(s: String, zone: ZoneId): Long =
        if (s.length <= 10) LocalDate.parse(s).atStartOfDay(zone).toInstant().toEpochMilli()
        else LocalDateTime.parse(s).atZone(zone).toInstant().toEpochMilli()

    /**
     * The largest whole unit wins: 7200 gives "2 h", 300 gives "5 min", 90 gives "90 s". The
     * positive checks make 0 show as "0 s".
     */
    private fun duration(seconds: Int): String = when {
        // 3600 is checked before 60, so any whole number of hours shows in hours.
        seconds % 3600 == 0 && seconds > 0 -> "${seconds / 3600} h"
        seconds % 60 == 0 && seconds > 0 -> "${seconds / 60} min"
        else -> "$seconds s"
    }

    /**
     * NEW_TASK lets the launch work from a Context that isn't an Activity. Any exception, such as
     * no handling activity, gives false.
     */
    private fun start(intent: Intent): Boolean =
        runCatching { ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); true }.getOrDefault(false)

    /** Starts [intent] in its own app; null when nothing handles it. */
    private fun leave(intent: Intent, icon: ImageVector, label: String): ActionOutcome? =
        if (start(intent)) ActionOutcome(JSONObject().put("ok", true), AiChip(icon, label), true, null, null, 0) else null

    /**
     * ok=true is added to the given response object, and the outcome is never marked as leaving.
     */
    private fun done(icon: ImageVector, label: String, res: JSONObject): ActionOutcome =
        ActionOutcome(res.put("ok", true), AiChip(icon, label), false, null, null, 0)

    /**
     * The chip is flagged false so the chat can show the step as failed.
     */
    private fun failed(icon: ImageVector, label: String, error: String): ActionOutcome =
        ActionOutcome(JSONObject().put("ok", false).put("error", error), AiChip(icon, label, false), false, null, null, 0)
}
