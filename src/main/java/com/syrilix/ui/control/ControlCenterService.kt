package com.syrilix.ui.control

import android.accessibilityservice.AccessibilityService
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.syrilix.data.VolumeKeys
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.island.IslandOverlay
import kotlin.math.roundToInt

/**
 * "Comet Control Center", the accessibility service: it owns the overlay windows (the island at
 * the top, the volume panel on the edge with the keys), catches the volume keys and runs the
 * global actions (screenshot, lock, power dialog, recents, split screen) the control center asks for.
 */
class ControlCenterService : AccessibilityService(), LifecycleOwner, SavedStateRegistryOwner {

    companion object {
        /** The connected service, or null while it is off. */
        @Volatile
        var instance: ControlCenterService? = null
            private set

        /** The overlay's glass, API 31 and up; null below, or when it cannot be built. */
        val overlayGlass: GlassState?
            get() = if (Build.VERSION.SDK_INT >= 31) runCatching { GlassState.overlayState }.getOrNull() else null

        /**
         * The island shown in the top overlay window (ui/island's IslandUi). It reports the
         * touchable area it needs as (left, width, height) in pixels; null leaves the slot empty.
         */
        var island: (@Composable (onBounds: (Int, Int, Int) -> Unit) -> Unit)? = { onBounds -> IslandOverlay(onBounds) }

        /** How long the volume panel stays after the last key press or touch. */
        const val HIDE_MS = 2500L

        /**
         * The edge the volume keys are on for the display [rotation], and the panel's centre along
         * that edge (0..1, from the top or from the left). The saved [spot] is measured in portrait.
         */
        fun placement(spot: VolumeKeys.Spot, rotation: Int, screenW: Int, screenH: Int): VolumeKeys.Placement {
            val right = spot.side != "left"
            return when (rotation) {
                // Turned a quarter anticlockwise: the right edge is now the top, the phone's top on the left.
                Surface.ROTATION_90 -> VolumeKeys.Placement(if (right) VolumeKeys.Edge.TOP else VolumeKeys.Edge.BOTTOM, spot.pos, screenW, screenH)
                Surface.ROTATION_180 -> VolumeKeys.Placement(if (right) VolumeKeys.Edge.LEFT else VolumeKeys.Edge.RIGHT, 1f - spot.pos, screenW, screenH)
                Surface.ROTATION_270 -> VolumeKeys.Placement(if (right) VolumeKeys.Edge.BOTTOM else VolumeKeys.Edge.TOP, 1f - spot.pos, screenW, screenH)
                else -> VolumeKeys.Placement(if (right) VolumeKeys.Edge.RIGHT else VolumeKeys.Edge.LEFT, spot.pos, screenW, screenH)
            }
        }

        /**
         * The panel window in screen pixels: [thick] across the edge, [long] along it, centred on
         * the placement and kept on the screen.
         */
        fun panelWindow(p: VolumeKeys.Placement, thick: Int, long: Int): Rect {
            val alongY = (p.along * p.screenH - long / 2f).roundToInt().coerceIn(0, (p.screenH - long).coerceAtLeast(0))
            val alongX = (p.along * p.screenW - long / 2f).roundToInt().coerceIn(0, (p.screenW - long).coerceAtLeast(0))
            return when (p.edge) {
                VolumeKeys.Edge.RIGHT -> Rect(p.screenW - thick, alongY, p.screenW, alongY + long)
                VolumeKeys.Edge.LEFT -> Rect(0, alongY, thick, alongY + long)
                VolumeKeys.Edge.TOP -> Rect(alongX, 0, alongX + long, thick)
                VolumeKeys.Edge.BOTTOM -> Rect(alongX, p.screenH - thick, alongX + long, p.screenH)
            }
        }
    }

    /** The edge volume panel: the media stream and what the panel shows. */
    val panel by lazy { VolumePanel(this) }
    private val volume get() = panel.ui
    private val main = Handler(Looper.getMainLooper())
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val savedState = SavedStateRegistryController.create(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry
    override val savedStateRegistry: SavedStateRegistry get() = savedState.savedStateRegistry

    private val windows by lazy { getSystemService(Context.WINDOW_SERVICE) as WindowManager }
    private var panelView: ComposeView? = null
    private var islandView: ComposeView? = null
    private var edge = VolumeKeys.Edge.RIGHT
    private val hide = Runnable { hidePanel() }
    private val popup by lazy { BluetoothPopup(this) }
    /** A device connecting shows the Bluetooth sheet. */
    private val bluetooth = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val device = if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
            else @Suppress("DEPRECATION") intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
            device?.let { popup.onConnected(it) }
        }
    }

    override fun onCreate() {
        super.onCreate()
        savedState.performRestore(null)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    public override fun onServiceConnected() {
        super.onServiceConnected()
        instance = this
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        runCatching { addOverlay() }
        ContextCompat.registerReceiver(this, bluetooth, IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED), ContextCompat.RECEIVER_EXPORTED)
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}

    override fun onUnbind(intent: Intent?): Boolean {
        instance = null
        runCatching { unregisterReceiver(bluetooth) }
        removeOverlay()
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        instance = null
        removeOverlay()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }

    /** The volume keys move the media volume and show the edge panel; other keys pass on. */
    public override fun onKeyEvent(event: KeyEvent): Boolean {
        val up = event.keyCode == KeyEvent.KEYCODE_VOLUME_UP
        if (!up && event.keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) return false
        // With the panel turned off the system's own volume dialog handles the keys.
        if (!VolumePrefs.enabled(this)) return false
        if (event.action == KeyEvent.ACTION_DOWN) step(up)
        return true
    }

    /** Runs a global action after [delayMs], so a closing sheet is off the screen first. */
    fun runGlobal(action: Int, delayMs: Long) {
        main.postDelayed({ performGlobalAction(action) }, delayMs)
    }

    /** One volume key press: the panel comes out beside the keys. */
    fun step(up: Boolean) {
        panel.step(up)
        show()
    }

    private fun show() {
        if (!volume.shown) placePanel()
        volume.shown = true
        setTouchable(true)
        main.removeCallbacks(hide)
        // An open panel stays while the finger is on it; the release starts the timer again.
        if (!volume.expanded) main.postDelayed(hide, HIDE_MS)
    }

    private fun hidePanel() {
        main.removeCallbacks(hide)
        volume.shown = false
        volume.expanded = false
        volume.dragging = false
        setTouchable(false)
    }

    private fun addOverlay() {
        val view = overlayView {
            EdgePanel()
        }
        windows.addView(view, overlayParams(0, 0, touchable = false))
        panelView = view
        placePanel()
        val slot = island ?: return
        val top = overlayView {
            slot { left, width, height ->
                islandView?.let { v ->
                    val lp = v.layoutParams as WindowManager.LayoutParams
                    lp.x = left; lp.width = width; lp.height = height
                    runCatching { windows.updateViewLayout(v, lp) }
                }
            }
        }
        windows.addView(top, overlayParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, touchable = true))
        islandView = top
    }

    private fun removeOverlay() {
        main.removeCallbacksAndMessages(null)
        listOfNotNull(panelView, islandView).forEach { runCatching { windows.removeViewImmediate(it) } }
        panelView = null
        islandView = null
    }

    private fun overlayView(content: @Composable () -> Unit) = ComposeView(this).apply {
        setViewTreeLifecycleOwner(this@ControlCenterService)
        setViewTreeSavedStateRegistryOwner(this@ControlCenterService)
        setContent(content)
    }

    private fun overlayParams(width: Int, height: Int, touchable: Boolean) = WindowManager.LayoutParams(
        width, height,
        WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
            (if (touchable) 0 else WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE),
        PixelFormat.TRANSLUCENT,
    ).apply { gravity = Gravity.TOP or Gravity.LEFT }

    /** Moves the panel window to the keys, for the saved spot and the current rotation. */
    private fun placePanel() {
        val view = panelView ?: return
        val size = Rect().also { @Suppress("DEPRECATION") windows.defaultDisplay.getRectSize(it) }
        val metrics = resources.displayMetrics
        val w = if (size.width() > 0) size.width() else metrics.widthPixels
        val h = if (size.height() > 0) size.height() else metrics.heightPixels
        @Suppress("DEPRECATION") val rotation = windows.defaultDisplay.rotation
        val p = placement(VolumePrefs.spot(this), rotation, w, h)
        edge = p.edge
        volume.right = p.edge != VolumeKeys.Edge.LEFT
        volume.turned = p.edge == VolumeKeys.Edge.TOP || p.edge == VolumeKeys.Edge.BOTTOM
        val r = panelWindow(p, (PANEL_THICK * metrics.density).roundToInt(), (PANEL_LONG * metrics.density).roundToInt())
        val lp = view.layoutParams as WindowManager.LayoutParams
        lp.x = r.left; lp.y = r.top; lp.width = r.width(); lp.height = r.height()
        runCatching { windows.updateViewLayout(view, lp) }
    }

    private fun setTouchable(on: Boolean) {
        val view = panelView ?: return
        val lp = view.layoutParams as WindowManager.LayoutParams
        val flags = if (on) lp.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE.inv()
        else lp.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        if (flags == lp.flags) return
        lp.flags = flags
        runCatching { windows.updateViewLayout(view, lp) }
    }

    /** The edge panel, turned a quarter for the top edge and half again for the bottom. */
    @Composable
    private fun EdgePanel() {
        val edgePanel: @Composable () -> Unit = {
            VolumePanelUi(
                volume,
                onTouch = { volume.expanded = true; main.removeCallbacks(hide) },
                onDrag = { panel.drag(it) },
                onDragEnd = { volume.dragging = false; panel.sync() },
                onMute = { panel.toggleMute() },
                onRelease = { main.removeCallbacks(hide); main.postDelayed(hide, HIDE_MS) },
                onOutside = { hidePanel() },
            )
        }
        if (!volume.turned) edgePanel()
        else Box(Modifier.fillMaxSize().graphicsLayer { rotationZ = if (edge == VolumeKeys.Edge.BOTTOM) 180f else 0f }) {
            QuarterTurn(volume) { Box(Modifier.requiredSize(PANEL_THICK.dp, PANEL_LONG.dp)) { edgePanel() } }
        }
    }
}

/** The edge panel window: across the edge (the open drop's 40 dp and room to touch beside it) and along it. */
private const val PANEL_THICK = 72
private const val PANEL_LONG = 280
