/*
 * Tests the weather store against a local test server, with a granted coarse location and a fresh
 * last-known network fix. The first test checks the shape of a fetched forecast. The second checks
 * that each kind of failure sets its own error reason while keeping the last good forecast. The
 * store is a shared object, so its base URL and state carry from one call to the next.
 */
package com.syrilix.data

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import weather.WeatherServer

@RunWith(RobolectricTestRunner::class)
class WeatherStoreTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which is then read back for the URL.
        server = WeatherServer.start(0)
        WeatherStore.baseUrl = "http://127.0.0.1:${server.address.port}/forecast"
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The fix time is set to now, so the location is current.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location("network").apply {
            latitude = 45.46; longitude = 9.19; time = System.currentTimeMillis()
        })
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * Throws ClassCastException if the state is anything but Ready.
     */
    private fun ready() = (WeatherStore.state.value as WeatherState.Ready).data

    @Test
    fun forecastForThePlace() = runBlocking {
        // The second argument forces a fetch. Without it, as the next test shows, a fresh enough
        // forecast is kept.
        WeatherStore.refresh(app, true)
        val d = ready()
        // Expects 24 hourly entries and seven days, indexed 0 to 6.
        assertEquals(24, d.hourly.size)
        assertEquals((0..6).toList(), d.daily.map { it.dayIndex })
        assertTrue(d.minC <= d.maxC && d.humidity in 0..100)
        assertTrue(d.sunset.matches(Regex("\\d\\d:\\d\\d")))
    }

    @Test
    fun failuresKeepTheLastForecast() = runBlocking {
        WeatherStore.refresh(app, true)
        val first = ready()
        // Fresh enough: no fetch is needed.
        WeatherStore.refresh(app)
        assertEquals(first, ready())
        // A server that answers with an error status is a server fault, not a lost network.
        WeatherStore.baseUrl = "http://127.0.0.1:${server.address.port}/nowhere"
        WeatherStore.refresh(app, true)
        assertEquals(WeatherState.Error("server", first), WeatherStore.state.value)
        // With the server stopped, the connection fails, which is reported as "offline".
        server.stop(0)
        WeatherStore.refresh(app, true)
        assertEquals(WeatherState.Error("offline", first), WeatherStore.state.value)
        // Without the location permission, the reason is "location", and the old forecast is still
        // carried.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        WeatherStore.refresh(app, true)
        assertEquals(WeatherState.Error("location", first), WeatherStore.state.value)
    }
}
