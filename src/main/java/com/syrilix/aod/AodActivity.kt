package com.syrilix.aod

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.WindowManager

/**
 * The always-on and charging screen: a full-screen AodClockView shown over the lock screen.
 * It closes on a tap, when the device is unlocked, and, as the charging screen ("charge"),
 * when the charger is pulled.
 */
class AodActivity : Activity() {
    private val dismiss = AodReceiver(this, 2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setShowWhenLocked(true)
        setTurnScreenOn(true)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(AodClockView(this).apply { setOnClickListener { finish() } })
        val filter = IntentFilter(Intent.ACTION_USER_PRESENT)
        if (intent.getBooleanExtra("charge", false)) filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        registerReceiver(dismiss, filter)
    }

    override fun onDestroy() {
        runCatching { unregisterReceiver(dismiss) }
        super.onDestroy()
    }
}
