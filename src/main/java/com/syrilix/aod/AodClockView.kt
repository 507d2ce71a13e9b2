/*
 * Draws an always-on clock on a black view: the hour and minute through BubbleDigits, a date line,
 * and a battery indicator, all redrawn by onDraw rescheduling itself with postInvalidateDelayed on
 * every path. While the view is attached, an AodReceiver with classId 0 writes the battery,
 * charging and fast fields, and each frame reads them. Per-frame state keeps the last shown time
 * for a slide-and-fade between old and new digits, a drift offset that changes once per minute,
 * and a one-second drop-in measured from construction. The charging visualizer is read from shared
 * preferences once, in the constructor, so a changed setting only applies to a new view.
 */
package com.syrilix.aod

import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.os.SystemClock
import android.text.format.DateFormat
import android.view.View

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Always-on display clock: bubble digits that flip and drift on every minute change,
 * the date below them, and a battery indicator that animates while charging in the
 * style picked in settings.
 */
class AodClockView(ctx: ContextWrapper) : View(ctx) {

    /**
     * Screen density; every size constant below is written in dp and multiplied by this to get
     * pixels.
     */
    private val dp = resources.displayMetrics.density
    // User language from the configuration.
    private val locale: Locale = resources.configuration.locales.get(0)
    /**
     * Only the language code is kept, so tr() ignores the region (for example, fr-CA and fr-FR
     * both get French).
     */
    private val lang = locale.language

    private val timePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.create("sans-serif-thin", Typeface.NORMAL)
        textAlign = Paint.Align.CENTER
    }
    private val datePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        textAlign = Paint.Align.CENTER; color = 0xFFFFFFFF.toInt()
        textSize = 16f * dp; letterSpacing = 0.03f
    }
    private val pctPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
        textAlign = Paint.Align.CENTER; color = 0xFFFFFFFF.toInt()
    }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        textAlign = Paint.Align.CENTER; color = 0xFFFFFFFF.toInt()
        textSize = 13f * dp; letterSpacing = 0.04f
    }
    /**
     * stroke and fill are shared by every branch and keep their shader, colour, alpha and width
     * across frames, so each branch sets these before it draws.
     */
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Percent 0–100, or -1 when unknown; while it is negative, the battery section is skipped
     * entirely.
     */
    var battery = -1
    var charging = false
    /**
     * True when the plug is AC; it only changes the label text chosen in chargeLabel().
     */
    var fast = false
    /**
     * classId 0 makes the receiver cast its owner to this view and write the three battery fields.
     */
    private val batteryRx = AodReceiver(this, 0)
    // AOD animation move: bubble flip on minute change + drift.
    private var shownTime = ""
    /**
     * Previous four-character hour+minute key; it supplies the outgoing digits during the flip and
     * is empty until the first change after the first frame.
     */
    private var prevTime = ""
    /**
     * Uptime of the last key change; the 800 ms flip progress is measured from it.
     */
    private var changeAt = 0L
    /**
     * Starts at -1 so the first frame always computes a drift.
     */
    private var lastMinute = -1
    private var driftX = 0f
    private var driftY = 0f
    // gravity-leap intro baseline
    private val bornAt = SystemClock.uptimeMillis()
    /**
     * Reused every frame to rotate the ring's sweep gradient around the moving centre.
     */
    private val gradMatrix = Matrix()
    // AOD animation move: charge visualizer style picked in settings.
    private val chargeStyle: String =
        ctx.getSharedPreferences("comet_aod", 0).getString("charge_style", "ring") ?: "ring"
    /**
     * Reused for both liquid wave fronts; reset before each layer.
     */
    private val wave = Path()

    init {
        setBackgroundColor(Color.BLACK)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Battery broadcasts are sticky: apply the current state right away.
        context.registerReceiver(batteryRx, IntentFilter(Intent.ACTION_BATTERY_CHANGED))?.let {
            // Running the sticky intent through the same handler fills the battery fields before
            // the first frame, so parsing lives only in AodReceiver.
            batteryRx.onReceive(context, it)
        }
    }

    override fun onDetachedFromWindow() {
        // unregisterReceiver throws if the receiver is not registered, so a failure here is
        // swallowed and does not block detaching.
        try { context.unregisterReceiver(batteryRx) } catch (_: Throwable) {}
        super.onDetachedFromWindow()
    }

    override fun onDraw(c: Canvas) {
        super.onDraw(c)
        val w = width.toFloat(); val h = height.toFloat()
        val now = SystemClock.uptimeMillis()
        // Wall-clock time comes from Calendar, and animation timing from uptime, so a clock change
        // does not disturb the animations.
        val cal = Calendar.getInstance()

        // --- AOD animation move: one-minute gesture — the digits flip and the clock
        // floats to a fresh spot ---
        val timeKey = SimpleDateFormat(if (DateFormat.is24HourFormat(context)) "HH" else "hh", locale).format(cal.time) +
            SimpleDateFormat("mm", locale).format(cal.time)
        // On the very first frame prevTime becomes empty, and the empty previous string suppresses
        // the flip, so no animation plays at startup.
        if (timeKey != shownTime) { prevTime = shownTime; shownTime = timeKey; changeAt = now }
        val minute = cal.get(Calendar.MINUTE)
        if (minute != lastMinute) {
            lastMinute = minute
            // The drift angle advances 47° per minute; for minute 5 it is 235°, so driftX ≈
            // -0.574·12 ≈ -6.9 dp and driftY ≈ -0.819·18 ≈ -14.7 dp, an ellipse 12 dp wide and 18
            // dp tall.
            val a = (minute * 47 % 360) * PI / 180.0
            driftX = (cos(a) * 12.0 * dp).toFloat()
            driftY = (sin(a) * 18.0 * dp).toFloat()
        }
        // The drifted horizontal centre used by every element, so the whole layout moves together.
        val cxd = w / 2f + driftX

        // gravity-leap intro: the clock blob falls in from above — settle = 1 - (1-t)^3
        val settle = 1f - (1f - ((now - bornAt) / 1000f).coerceIn(0f, 1f)).let { it * it * it }
        // Half a second after construction, settle = 1 - 0.5³ = 0.875 and the drop is 0.125·40 = 5
        // dp; settle also scales every alpha below, so everything fades in over the first second.
        val fallY = (1f - settle) * 40f * dp

        // big mono time — the hero, held slightly above center (AOD animation move drift + boot leap)
        val t = now / 1000f
        // The vertical anchor; the glow and the digit baseline are offsets from it in fractions of
        // timeSize.
        val timeY = h * 0.16f + fallY + driftY
        // 46% of the width, capped at 210 dp; it sets the glow position and the digit baseline.
        val timeSize = (minOf(w * 0.46f, 210f * dp))
        timePaint.textSize = timeSize
        // soft neon glow bloom behind the digits — breathing opacity
        val glowA = (0.5f + 0.5f * kotlin.math.sin((t * 0.9f).toDouble()).toFloat())
        // A new gradient is built every frame because its centre follows the drift and the drop.
        fill.shader = RadialGradient(cxd, timeY + timeSize * 0.95f, w * 0.55f, Color.argb((40 + 30 * glowA).toInt(), 90, 110, 255), 0, Shader.TileMode.CLAMP)
        fill.alpha = (255 * settle).toInt()
        c.drawCircle(cxd, timeY + timeSize * 0.95f, w * 0.55f, fill)
        // The shader is cleared so later fills use their plain colour.
        fill.shader = null
        // --- AOD animation move: Liquid-Glass bubble digits flip on a minute change. ---
        val timeStr = SimpleDateFormat(if (DateFormat.is24HourFormat(context)) "HH" else "hh", locale).format(cal.time) +
            ":" + SimpleDateFormat("mm", locale).format(cal.time)
        // The digit size is 88% of the width divided by measure() at size 1, then capped at 20% of
        // the height so tall text cannot crowd the battery area.
        val bubbleSize = minOf(w * 0.88f / com.syrilix.ui.components.BubbleDigits.measure(timeStr, 1f), h * 0.2f)
        val numY = timeY + timeSize * 0.55f
        // The stored key has no colon, so it is rebuilt as "HH:mm"; any other length yields an
        // empty string, which disables the flip.
        val prevStr = if (prevTime.length == 4) prevTime.take(2) + ":" + prevTime.drop(2) else ""
        // Ease-out cubic over 800 ms; at 400 ms the progress is 0.5 and leap = 1 - 0.125 = 0.875.
        val leap = ((now - changeAt) / 800f).coerceIn(0f, 1f).let { 1f - (1f - it) * (1f - it) * (1f - it) }
        val col = Color.rgb(226, 222, 255)
        // During the flip, the old time rises 18 dp while it fades and the new one climbs from 18
        // dp below while it appears; their alphas always add up to settle.
        if (prevStr.isNotEmpty() && prevStr != timeStr && leap < 1f) {
            com.syrilix.ui.components.BubbleDigits.draw(c, prevStr, cxd, numY - leap * 18f * dp, bubbleSize, dp, col, settle * (1f - leap))
            com.syrilix.ui.components.BubbleDigits.draw(c, timeStr, cxd, numY + (1f - leap) * 18f * dp, bubbleSize, dp, col, settle * leap)
        } else {
            com.syrilix.ui.components.BubbleDigits.draw(c, timeStr, cxd, numY, bubbleSize, dp, col, settle)
        }
        // date line — "Thursday 10 July" style in the user's language
        var dateStr = SimpleDateFormat("EEEE d MMMM", locale).format(cal.time)
        // The first character is title-cased because some languages give the weekday name in
        // lowercase.
        if (dateStr.isNotEmpty()) dateStr = dateStr[0].titlecase(locale) + dateStr.substring(1)
        datePaint.alpha = (190 * settle).toInt()
        // The date sits 34 dp below the digit baseline plus one digit size.
        c.drawText(dateStr, cxd, numY + bubbleSize + 34f * dp, datePaint)

        // Battery indicator: an animated visualizer while charging, a small static ring otherwise.
        // The charging styles other than the ring repost and return on their own.
        if (battery >= 0) {
            // ring/bar baselines
            val ringY = h * 0.80f + driftY * 0.5f
        // Every style except the ring posts its own redraw and returns, skipping the shared post
        // at the end.
        if (charging) {
          when (chargeStyle) {
            "liquid" -> {
                // water fills a glass tube up to the battery level
                val bw = 78f * dp; val bh = 132f * dp
                val bx = cxd - bw / 2f; val r = 26f * dp
                // The tube is bh tall, and its bottom sits r below ringY.
                val tube = RectF(bx, ringY - bh + r, bx + bw, ringY + r)
                // bulb
                fill.shader = null; fill.color = Color.argb((70 * settle).toInt(), 255, 255, 255)
                // A small cap drawn just above the tube top.
                c.drawRoundRect(RectF(cxd - 14f * dp, tube.top - 8f * dp, cxd + 14f * dp, tube.top + 2f * dp), 4f * dp, 4f * dp, fill)
                // clip everything to the glass tube
                val sc = c.save()
                val clip = Path().apply { addRoundRect(tube, r, r, Path.Direction.CW) }
                // Clipping keeps the waves and bubbles inside the rounded tube until
                // restoreToCount.
                c.clipPath(clip)
                // The water surface; at 50% it is half of bh above the tube bottom, and at 100% it
                // is the tube top.
                val fillY = tube.bottom - bh * (battery / 100f)
                // two overlapping sinusoid fronts, phases chasing each other
                for (lay in 0..1) {
                    wave.reset()
                    // Layer 0 is a 2 dp wave moving at 2.2 rad/s; layer 1 is a 7 dp wave at 3.1
                    // rad/s, offset by 1.7 rad.
                    val amp = (2f + lay * 5f) * dp
                    val phase = t * (lay * 0.9f + 2.2f) + lay * 1.7f
                    val startX = tube.left
                    wave.moveTo(startX, tube.bottom)
                    var x = tube.left
                    // The surface is sampled every 3 dp across one full sine period (6.283 ≈ 2π
                    // over the tube width), then closed down to the bottom corners into a filled
                    // shape.
                    while (x <= tube.right + 1f) {
                        val y = fillY + amp * sin(((x - tube.left) / bw * 6.283f) + phase)
                        wave.lineTo(x, y)
                        x += 3f * dp
                    }
                    wave.lineTo(tube.right, tube.bottom)
                    wave.close()
                    // A vertical gradient from surface to bottom; layer 1 is drawn second and more
                    // opaque, so it lies over layer 0.
                    fill.shader = android.graphics.LinearGradient(0f, fillY, 0f, tube.bottom,
                        if (lay == 0) Color.argb((150 * settle).toInt(), 80, 160, 255) else Color.argb((230 * settle).toInt(), 60, 230, 170),
                        if (lay == 0) Color.argb((150 * settle).toInt(), 120, 90, 255) else Color.argb((230 * settle).toInt(), 40, 150, 255),
                        Shader.TileMode.CLAMP)
                    c.drawPath(wave, fill)
                }
                fill.shader = null
                // bubbles rising in the liquid
                for (i in 0 until 8) {
                    // Each bubble's progress cycles 0..1, staggered by 1/8, so the eight are
                    // evenly spaced in height.
                    val rise = (0.35f * t + i * 0.125f) % 1f
                    // i·37 mod 10 gives 0, 7, 4, 1, 8, 5, 2, 9, which places the bubbles between
                    // 0.2 and 0.74 of the tube width.
                    val bxx = tube.left + ((i * 37 % 10) * 0.06f + 0.2f) * bw
                    val byy = tube.bottom - rise * (tube.bottom - fillY)
                    // At 0% the surface equals the tube bottom, so no bubble passes this test and
                    // none is drawn.
                    if (byy > fillY) {
                        fill.color = Color.argb((120 * (1f - rise) * settle).toInt(), 255, 255, 255)
                        c.drawCircle(bxx, byy, (1.5f + (i % 3)) * dp, fill)
                    }
                }
                // The clip is restored before the outline so the stroke is not cut in half by the
                // tube edge.
                c.restoreToCount(sc)
                // glass outline
                fill.shader = null; stroke.shader = null
                stroke.strokeWidth = 2.5f * dp; stroke.color = Color.argb((120 * settle).toInt(), 255, 255, 255)
                c.drawRoundRect(tube, r, r, stroke)
                pctPaint.textSize = 30f * dp; pctPaint.alpha = (255 * settle).toInt()
                c.drawText("$battery%", cxd, tube.centerY() + 10f * dp, pctPaint)
                labelPaint.alpha = (170 * settle).toInt()
                c.drawText(chargeLabel(), cxd, tube.bottom + 30f * dp, labelPaint)
                // charging is true in this branch, so this always schedules 33 ms.
                postInvalidateDelayed(if (charging) 33L else 100L)
                return
            }
            "bubbles" -> {
                // ten small spheres rise toward the charge sphere — Liquid Glass bubbles
                val br = 50f * dp
                val halo = ringY - 10f * dp
                // sparkle orbs
                for (i in 0 until 10) {
                    val rise = (0.42f * t + i * 0.1f) % 1f
                    // sin(i·1.9) gives each orb a fixed side offset, which narrows toward the
                    // centre as rise approaches 1 (factor 1 - rise²).
                    val bx = cxd + kotlin.math.sin(i * 1.9f) * br * 1.1f * (1f - rise * rise)
                    // Orbs start 20 dp below the view's bottom edge and rise to the sphere centre.
                    val by = h + 20f * dp - (h + 20f * dp - halo) * rise
                    // The radius grows from 5 to 14 dp as the orb rises, scaled by 0.7, 0.9 or
                    // 1.1.
                    val r = ((i % 3) * 0.2f + 0.7f) * (5f + rise * 9f) * dp
                    fill.shader = null
                    fill.color = if (i % 2 == 0) Color.rgb(70, 220, 255) else Color.rgb(150, 110, 255)
                    fill.alpha = (210 * (rise * 0.6f + 0.4f) * settle).toInt()
                    c.drawCircle(bx, by, r, fill)
                }
                // the big breathing charge sphere
                val breath = br * (1f + 0.04f * kotlin.math.sin(t * 3f))
                // The radius breathes ±4%; the gradient centre is shifted up and left to give a
                // highlight.
                fill.shader = RadialGradient(cxd - breath * 0.3f, halo - breath * 0.3f, breath * 1.3f,
                    intArrayOf(Color.rgb(140, 240, 255), Color.rgb(80, 120, 255), Color.rgb(150, 80, 255)), null, Shader.TileMode.CLAMP)
                fill.alpha = (235 * settle).toInt()
                c.drawCircle(cxd, halo, breath, fill)
                // The outer glow is drawn after the sphere, so it tints the sphere as well.
                fill.shader = RadialGradient(cxd, halo, breath * 2f, Color.argb((70 * settle).toInt(), 90, 140, 255), 0, Shader.TileMode.CLAMP)
                c.drawCircle(cxd, halo, breath * 2f, fill)
                fill.shader = null
                pctPaint.textSize = 30f * dp; pctPaint.alpha = (255 * settle).toInt()
                c.drawText("$battery%", cxd, halo + 10f * dp, pctPaint)
                labelPaint.alpha = (170 * settle).toInt()
                c.drawText(chargeLabel(), cxd, halo + breath + 34f * dp, labelPaint)
                postInvalidateDelayed(if (charging) 33L else 100L)
                return
            }
            "pulse" -> {
                // a battery outline with a pulsing fill level
                val bw = 150f * dp; val bh = 64f * dp
                val body = RectF(cxd - bw / 2f, ringY - bh / 2f, cxd + bw / 2f, ringY + bh / 2f)
                val r = 16f * dp
                stroke.shader = null; stroke.strokeWidth = 3f * dp
                stroke.color = Color.argb((140 * settle).toInt(), 255, 255, 255)
                c.drawRoundRect(body, r, r, stroke)
                // positive terminal nub
                fill.shader = null; fill.color = Color.argb((140 * settle).toInt(), 255, 255, 255)
                c.drawRoundRect(RectF(body.right + 4f * dp, ringY - 12f * dp, body.right + 10f * dp, ringY + 12f * dp), 3f * dp, 3f * dp, fill)
                // padded inner fill rect
                val pad = 6f * dp
                // The fill width is proportional to the level; with bw = 150 dp and 50%, it is
                // (150 - 12)·0.5 = 69 dp.
                val inner = RectF(body.left + pad, body.top + pad, body.left + pad + (bw - 2 * pad) * (battery / 100f), body.bottom - pad)
                val flash = 0.75f + 0.25f * kotlin.math.sin(t * 2.4f)
                // At 20% or below the fill turns red.
                fill.color = if (battery <= 20) Color.rgb(255, 69, 58) else Color.rgb(48, 209, 88)
                fill.alpha = (255 * flash * settle).toInt()
                // The fill is skipped when it is 1 px wide or less, such as at 0%.
                if (inner.width() > 1f) c.drawRoundRect(inner, r - pad, r - pad, fill)
                pctPaint.textSize = 30f * dp; pctPaint.alpha = (255 * settle).toInt()
                c.drawText("$battery%", cxd, body.top - 22f * dp, pctPaint)
                labelPaint.alpha = (170 * settle).toInt()
                c.drawText(chargeLabel(), cxd, body.bottom + 34f * dp, labelPaint)
                postInvalidateDelayed(if (charging) 33L else 100L)
                return
            }
            else -> {
          // ring: a bright, animated charge ring below the clock.
                val radius = 62f * dp
                stroke.shader = null
                stroke.strokeWidth = 5f * dp
                // A faint full circle is drawn as the track behind the level arc.
                stroke.color = Color.argb((38 * settle).toInt(), 255, 255, 255)
                c.drawCircle(cxd, ringY, radius, stroke)
                val oval = RectF(cxd - radius, ringY - radius, cxd + radius, ringY + radius)
                // For example, 75% gives a 270° arc.
                val sweep = battery * 360f / 100f
                // bright cyan -> blue -> indigo gradient that slowly rotates.
                val grad = android.graphics.SweepGradient(
                    cxd, ringY,
                    intArrayOf(Color.rgb(72, 230, 255), Color.rgb(80, 120, 255),
                        Color.rgb(170, 110, 255), Color.rgb(72, 230, 255)),
                    null,
                )
                // The gradient turns 60° per second, one full turn every 6 s.
                gradMatrix.setRotate((t * 60f) % 360f, cxd, ringY)
                grad.setLocalMatrix(gradMatrix)
                stroke.shader = grad
                stroke.alpha = (255 * settle).toInt()
                // The arc starts at -90°, which is 12 o'clock, and runs clockwise.
                c.drawArc(oval, -90f, sweep, false, stroke)
                // a bright head with a fading tail chasing around the ring
                val headA = ((t * 140f) % 360f)
                stroke.shader = null
                // Fourteen 4° segments trail the head, each dimmer and thinner; the head circles
                // the full ring at 140°/s whatever the level.
                for (k in 0 until 14) {
                    val ka = headA - k * 4f
                    stroke.color = Color.WHITE
                    stroke.alpha = ((150 * (1f - k / 14f)) * settle).toInt()
                    stroke.strokeWidth = 5f * dp * (1f - k / 20f)
                    c.drawArc(oval, ka, 4f, false, stroke)
                }
                // rising mini sparks
                for (i in 0 until 12) {
                    // The offsets of 0.083 ≈ 1/12 space the twelve sparks evenly through their
                    // cycle.
                    val life = (t * 0.45f + i * 0.083f) % 1f
                    val sx = cxd + (1f - life) * kotlin.math.sin(i * 2.3f) * radius * 0.55f
                    // Sparks start 2.2 radii below the ring centre and rise 1.9 radii, drifting
                    // inward as they go.
                    val sy = ringY + radius * 2.2f - life * radius * 1.9f
                    // sin(life·π) makes each spark fade in and then out over its life.
                    val a = kotlin.math.sin(life * Math.PI).toFloat()
                    fill.color = Color.rgb(140, 200, 255)
                    fill.alpha = (200 * a * settle).toInt()
                    c.drawCircle(sx, sy, ((i % 3) * 0.7f + 1.2f) * dp, fill)
                }
                // soft center glow
                fill.shader = RadialGradient(cxd, ringY, radius * 0.9f,
                    Color.argb((50 * settle).toInt(), 90, 140, 255), 0, Shader.TileMode.CLAMP)
                c.drawCircle(cxd, ringY, radius * 0.9f, fill)
                fill.shader = null
                // percent centered inside + label below
                pctPaint.textSize = 38f * dp
                pctPaint.alpha = (255 * settle).toInt()
                c.drawText("$battery%", cxd, ringY + 10f * dp, pctPaint)
                labelPaint.alpha = (170 * settle).toInt()
                c.drawText(chargeLabel(), cxd, ringY + radius + 30f * dp, labelPaint)
            }
          }
        } else {
            // minimal static ring + number when not charging
            val br = 9f * dp
            // A small ring 22 dp left of centre, with the percentage written to its right.
            val bx = cxd - 22f * dp; val by = ringY
            val bb = RectF(bx - br, by - br, bx + br, by + br)
            stroke.shader = null
            stroke.strokeWidth = 2.5f * dp
            stroke.color = Color.argb((50 * settle).toInt(), 255, 255, 255)
            c.drawCircle(bx, by, br, stroke)
            stroke.color = if (battery <= 20) Color.rgb(255, 69, 58) else 0xFFFFFFFF.toInt()
            stroke.alpha = (230 * settle).toInt()
            c.drawArc(bb, -90f, battery * 360f / 100f, false, stroke)
            labelPaint.alpha = (170 * settle).toInt()
            // labelPaint is shared with the centred charge label, so the left alignment is undone
            // right after use.
            labelPaint.textAlign = Paint.Align.LEFT
            c.drawText("$battery%", bx + br + 8f * dp, by + 5f * dp, labelPaint)
            labelPaint.textAlign = Paint.Align.CENTER
        }
        }

        // redraw at about 30 fps while charging, 10 fps otherwise
        postInvalidateDelayed(if (charging) 33L else 100L)
    }

    /**
     * Italian, Spanish, French and German get their own string; any other language gets English.
     */
    private fun tr(en: String, it: String, es: String, fr: String, de: String): String = when (lang) {
        "it" -> it; "es" -> es; "fr" -> fr; "de" -> de; else -> en
    }
    /**
     * Full (100% or more) takes precedence over fast, so a full battery on AC shows "Charged".
     */
    private fun chargeLabel(): String = when {
        battery >= 100 -> tr("Charged", "Carica completa", "Cargado", "Chargé", "Geladen")
        fast -> tr("Fast charging", "Ricarica rapida", "Carga rápida", "Charge rapide", "Schnellladen")
        else -> tr("Charging", "In carica", "Cargando", "En charge", "Lädt")
    }
}
