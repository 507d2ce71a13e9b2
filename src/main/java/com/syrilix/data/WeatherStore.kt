/*
 * Keeps one shared forecast for the launcher and publishes it through a StateFlow that starts as
 * Loading. refresh decides between the stored forecast and a new fetch. A fetch takes the newest
 * last-known fix from any provider, asks the server by latitude and longitude, parses the JSON
 * body into WeatherData, looks up the city with Geocoder, and writes the result to prefs in the
 * same shape parse reads, with city and fetchedAt added. Each failure keeps the last good forecast
 * inside the Error so the screen can still show it. label maps WMO codes to text in five
 * languages.
 */
package com.syrilix.data

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlin.math.roundToInt

/** One forecast for the device's place: now, today's range, the coming hours and days. */
data class WeatherData(
    val city: String?,
    val tempC: Int,
    val feelsC: Int,
    val code: Int,
    val maxC: Int,
    val minC: Int,
    val humidity: Int,
    val windKmh: Int,
    val sunset: String,
    val hourly: List<HourPoint>,
    val daily: List<DayPoint>,
    val fetchedAt: Long,
)

/**
 * Loading is only the starting value: every return path of refresh sets Ready or Error.
 */
sealed class WeatherState {
    object Loading : WeatherState()
    data class Ready(val data: WeatherData) : WeatherState()
    /** [reason] is "location" (no permission or no fix), "offline" or "server". */
    data class Error(val reason: String, val cached: WeatherData?) : WeatherState()
}

/**
 * Weather for the device's last known place, fetched from the forecast server at [baseUrl] as
 * GET baseUrl?lat=..&lon=.. and kept in prefs "comet_weather" so a failed refresh still shows
 * the last forecast.
 */
object WeatherStore {
    /** The forecast server; runs and tests point it at a stand-in on this machine. */
    @Volatile
    var baseUrl: String = System.getProperty("syrilix.weather.url") ?: "http://127.0.0.1:8710/forecast"

    /** A forecast younger than this is not fetched again unless forced. */
    private const val MAX_AGE_MS = 30 * 60 * 1000L

    /**
     * Written only by refresh. current() reads it back, so the forecast in memory is used before
     * the stored copy.
     */
    private val _state = MutableStateFlow<WeatherState>(WeatherState.Loading)
    val state: StateFlow<WeatherState> = _state.asStateFlow()

    /**
     * Loads the forecast for the current place. [force] fetches even when the stored forecast is
     * still fresh (a new place or a newly granted permission).
     */
    suspend fun refresh(context: Context, force: Boolean = false) = withContext(Dispatchers.IO) {
        val ctx = context.applicationContext
        val prefs = ctx.getSharedPreferences("comet_weather", Context.MODE_PRIVATE)
        // The forecast in memory is tried first, and prefs are read only when the state holds none
        // (Loading, or an Error without cache). A stored copy that fails to parse counts as no
        // cache. Passing null as city makes parse take the stored "city" field.
        val cached = current() ?: prefs.getString("data", null)?.let { runCatching { parse(JSONObject(it), null) }.getOrNull() }
        // Fresh means fetched under 30 minutes ago. With fetchedAt 1,000,000 and now 2,500,000,
        // the age is 1,500,000 ms, which is below 1,800,000, so the cache is served. parse keeps a
        // stored fetchedAt, so the age carries over when the app starts again.
        if (!force && cached != null && System.currentTimeMillis() - cached.fetchedAt < MAX_AGE_MS) {
            _state.value = WeatherState.Ready(cached)
            return@withContext
        }
        // Without a fix nothing is fetched, and the error carries the old forecast.
        val loc = lastLocation(ctx)
        if (loc == null) {
            _state.value = WeatherState.Error("location", cached)
            return@withContext
        }
        // Only an IOException counts as offline; a timeout is one of these.
        val body = try {
            fetch(loc)
        } catch (e: IOException) {
            _state.value = WeatherState.Error("offline", cached)
            return@withContext
        }
        val json = runCatching { JSONObject(body) }.getOrNull()
        // A missing required field makes parse throw, and runCatching turns that into a "server"
        // error. A body that is not JSON fails the same way. cityOf runs only once the body parsed
        // as JSON.
        val data = json?.let { runCatching { parse(it, cityOf(ctx, loc)) }.getOrNull() }
        if (data == null) {
            _state.value = WeatherState.Error("server", cached)
            return@withContext
        }
        // apply writes asynchronously; the state set next is what later refreshes read first.
        prefs.edit().putString("data", toJson(data).toString()).apply()
        _state.value = WeatherState.Ready(data)
    }

    /**
     * Ready and Error can both hold a forecast for refresh to reuse; Loading holds none.
     */
    private fun current(): WeatherData? = when (val s = _state.value) {
        is WeatherState.Ready -> s.data
        is WeatherState.Error -> s.cached
        WeatherState.Loading -> null
    }

    /** The newest fix any provider holds; null without a location permission. */
    private fun lastLocation(ctx: Context): Location? {
        // Either the coarse or the fine permission is enough.
        val granted = listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            .any { ContextCompat.checkSelfPermission(ctx, it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) return null
        val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return try {
            // getProviders(false) also lists disabled providers, so a fix cached by a provider
            // that is now off can still be used. The newest by time wins: fixes at 500 and 900
            // give the one at 900.
            lm.getProviders(false).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            // getLastKnownLocation throws SecurityException when the permission is missing at call
            // time, and that is treated as no fix.
            null
        }
    }

    private fun fetch(loc: Location): String {
        // Locale.ROOT keeps a dot as the decimal separator whatever the device locale. Coordinates
        // are rounded to four decimals, so 45.46421 becomes 45.4642.
        val url = URL(String.format(Locale.ROOT, "%s?lat=%.4f&lon=%.4f", baseUrl, loc.latitude, loc.longitude))
        val conn = url.openConnection() as HttpURLConnection
        // Both timeouts are 8 seconds.
        conn.connectTimeout = 8000
        conn.readTimeout = 8000
        try {
            // Any status other than 200 gives an empty body. JSONObject("") then fails in refresh,
            // which reports a "server" error.
            if (conn.responseCode != HttpURLConnection.HTTP_OK) return ""
            return conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }

    /**
     * getFromLocation blocks, which is acceptable because refresh runs on the IO dispatcher. Any
     * failure, including no geocoder or no network, gives null, and parse then falls back to a
     * "city" field in the JSON.
     */
    @Suppress("DEPRECATION")
    private fun cityOf(ctx: Context, loc: Location): String? = runCatching {
        if (!Geocoder.isPresent()) return null
        Geocoder(ctx, Locale.getDefault()).getFromLocation(loc.latitude, loc.longitude, 1)
            ?.firstOrNull()?.locality
    }.getOrNull()

    /**
     * The forecast format: {"current":{temp,feels,code,humidity,wind}, "today":{max,min,sunset},
     * "hourly":[{hour,temp,code}], "daily":[{day,code,max,min}]}, temperatures in °C and wind in
     * km/h. A stored forecast adds "city" and "fetchedAt".
     */
    private fun parse(o: JSONObject, city: String?): WeatherData {
        // "current" and "today" are required and throw when absent; "hourly" and "daily" default
        // to empty.
        val cur = o.getJSONObject("current")
        val today = o.getJSONObject("today")
        val hourly = o.optJSONArray("hourly") ?: JSONArray()
        val daily = o.optJSONArray("daily") ?: JSONArray()
        // Doubles are rounded with ties toward positive infinity: 21.5 becomes 22 and -0.5 becomes
        // 0. A server body has no fetchedAt, so it gets the current time; a stored copy keeps its
        // own.
        return WeatherData(
            city = city ?: o.optString("city").takeIf { it.isNotBlank() },
            tempC = cur.getDouble("temp").roundToInt(),
            feelsC = cur.getDouble("feels").roundToInt(),
            code = cur.getInt("code"),
            maxC = today.getDouble("max").roundToInt(),
            minC = today.getDouble("min").roundToInt(),
            humidity = cur.getInt("humidity"),
            windKmh = cur.getDouble("wind").roundToInt(),
            sunset = today.optString("sunset"),
            hourly = (0 until hourly.length()).map { i ->
                hourly.getJSONObject(i).let { HourPoint(it.getString("hour"), it.getDouble("temp").roundToInt(), it.getInt("code")) }
            },
            daily = (0 until daily.length()).map { i ->
                daily.getJSONObject(i).let {
                    DayPoint(it.getInt("day"), it.getInt("code"), it.getDouble("max").roundToInt(), it.getDouble("min").roundToInt())
                }
            },
            fetchedAt = o.optLong("fetchedAt", System.currentTimeMillis()),
        )
    }

    /**
     * Writes the rounded ints, which parse reads back unchanged through getDouble. A null city is
     * stored as "", and the isNotBlank check in parse turns it back into null.
     */
    private fun toJson(d: WeatherData): JSONObject = JSONObject()
        .put("city", d.city ?: "")
        .put("fetchedAt", d.fetchedAt)
        .put("current", JSONObject().put("temp", d.tempC).put("feels", d.feelsC).put("code", d.code)
            .put("humidity", d.humidity).put("wind", d.windKmh))
        .put("today", JSONObject().put("max", d.maxC).put("min", d.minC).put("sunset", d.sunset))
        .put("hourly", JSONArray(d.hourly.map { JSONObject().put("hour", it.hour).put("temp", it.tempC).put("code", it.code) }))
        .put("daily", JSONArray(d.daily.map {
            JSONObject().put("day", it.dayIndex).put("code", it.code).put("max", it.maxC).put("min", it.minC)
        }))

    /** Text for a WMO weather code in en, it, es, fr or de (anything else gets English). */
    fun label(code: Int, lang: String): String {
        // This index selects the language in every five-entry array below.
        val i = when (lang) { "it" -> 1; "es" -> 2; "fr" -> 3; "de" -> 4; else -> 0 }
        // Codes are grouped by value or range: 63 falls in 61..67 and reads "Rain". A code outside
        // every group, such as 4, gives the Unknown row.
        val names = when (code) {
            0 -> arrayOf("Clear", "Sereno", "Despejado", "Dégagé", "Klar")
            1 -> arrayOf("Mostly clear", "Poco nuvoloso", "Mayormente despejado", "Plutôt dégagé", "Überwiegend klar")
            2 -> arrayOf("Partly cloudy", "Parzialmente nuvoloso", "Parcialmente nublado", "Partiellement nuageux", "Teilweise bewölkt")
            3 -> arrayOf("Overcast", "Coperto", "Cubierto", "Couvert", "Bedeckt")
            45, 48 -> arrayOf("Fog", "Nebbia", "Niebla", "Brouillard", "Nebel")
            in 51..57 -> arrayOf("Drizzle", "Pioviggine", "Llovizna", "Bruine", "Nieselregen")
            in 61..67 -> arrayOf("Rain", "Pioggia", "Lluvia", "Pluie", "Regen")
            in 71..77 -> arrayOf("Snow", "Neve", "Nieve", "Neige", "Schnee")
            in 80..82 -> arrayOf("Showers", "Rovesci", "Chubascos", "Averses", "Schauer")
            85, 86 -> arrayOf("Snow showers", "Rovesci di neve", "Chubascos de nieve", "Averses de neige", "Schneeschauer")
            in 95..99 -> arrayOf("Thunderstorm", "Temporale", "Tormenta", "Orage", "Gewitter")
            else -> arrayOf("Unknown", "Sconosciuto", "Desconocido", "Inconnu", "Unbekannt")
        }
        return names[i]
    }
}
