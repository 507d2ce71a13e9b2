package com.syrilix.ui.lock

import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Builds ColorOS-style digit outlines as [Path]s from stroked polylines,
 * stadium-shaped rings and filled polygons, in a cell of `digitW`×`digitW * aspect`.
 */
object ColorOsDigits {

    /** A polyline stroked at [wf] times the base stroke width. */
    private class Line(val pts: List<FloatArray> = ArrayList(), val closed: Boolean = false, val wf: Float = 1f)
    /** A ring around the vertical axis from cTop to cBot at x = cx, with radius r. */
    private class Stadium(val cx: Float, val cTop: Float, val cBot: Float, val r: Float)

    /**
     * lines() appends rings and polygons here as a side effect; outline() clears both before each
     * digit, so each digit only sees its own shapes.
     */
    private val rings = ArrayList<Stadium>()
    private val polys = ArrayList<Path>()

    /** n + 1 points on a circular arc from a0 to a1 degrees (y down). */
    private fun arc(cx: Float, cy: Float, r: Float, a0: Float, a1: Float, n: Int = 28): List<FloatArray> {
        val l = ArrayList<FloatArray>()
        for (i in 0..n) {
            // With y pointing down, 180→360 runs from the left, over the top, to the right.
            // Callers drop(1) the first point because it repeats the point before it.
            val t = Math.toRadians((a0 + (a1 - a0) * i / n).toDouble())
            l.add(floatArrayOf(cos(t).toFloat() * r + cx, sin(t).toFloat() * r + cy))
        }
        return l
    }

    private fun p(x: Float, y: Float) = floatArrayOf(x, y)

    /** Rounded elbow: a quadratic curve around the corner [q] between [from] and [to], radius at most r. */
    private fun fillet(from: FloatArray, q: FloatArray, to: FloatArray, r: Float, n: Int = 12): List<FloatArray> {
        fun u(o: FloatArray, t: FloatArray): FloatArray {
            val dx = t[0] - o[0]; val dy = t[1] - o[1]
            // The floor keeps coincident points from dividing by zero. The third element carries
            // the leg length.
            val l = sqrt(dx * dx + dy * dy).coerceAtLeast(1e-3f)
            return floatArrayOf(dx / l, dy / l, l)
        }
        val uf = u(q, from); val ut = u(q, to)
        // Each curve end stays within 45% of its leg, so two fillets on one leg cannot overlap.
        val d = minOf(r, uf[2] * 0.45f, ut[2] * 0.45f)
        val s = floatArrayOf(q[0] + uf[0] * d, q[1] + uf[1] * d)
        val e = floatArrayOf(q[0] + ut[0] * d, q[1] + ut[1] * d)
        val l = ArrayList<FloatArray>()
        for (i in 0..n) {
            val t = i / n.toFloat(); val k = 1 - t
            l.add(floatArrayOf(k * k * s[0] + 2 * k * t * q[0] + t * t * e[0],
                k * k * s[1] + 2 * k * t * q[1] + t * t * e[1]))
        }
        return l
    }

    private fun lines(ch: Char, w: Float, h: Float, s: Float): MutableList<Line> {
        // Centre lines are inset by half a stroke so the stroke's outer edge touches the cell.
        // With w = 100 and s = 20: x0 = 10, x1 = 90, r = 40, cx = 50.
        val x0 = s / 2f; val x1 = w - s / 2f; val y0 = s / 2f; val y1 = h - s / 2f
        val r = (x1 - x0) / 2f
        val cx = (x0 + x1) / 2f
        val cTop = y0 + r; val cBot = y1 - r
        val result = ArrayList<Line>()
        fun open(vararg parts: List<FloatArray>) = result.add(Line(parts.flatMap { it }))
        fun thin(wf: Float, vararg parts: List<FloatArray>) = result.add(Line(parts.flatMap { it }, wf = wf))
        // cBot is raised to at least cTop so a short cell never gives an inverted ring rectangle.
        fun ring(c: Float, t: Float, b: Float, rr: Float) = rings.add(Stadium(c, t, maxOf(t, b), rr))

        when (ch) {
            // zero: one stadium ring
            '0' -> ring(cx, cTop, cBot, r)
            // one: vertical stem, top flag and a base bar
            '1' -> {
                open(listOf(p(cx, 0f), p(cx, h)))
                open(listOf(p(0f, y0), p(cx, y0)))
                open(listOf(p(w * 0.05f, y1), p(w * 0.95f, y1)))
            }
            // two: rounded top hook, filleted turn into a diagonal, flat foot
            '2' -> {
                val turn = p(x1, maxOf(0.42f * h, cTop + s * 1.2f))
                val foot = p(x0 - s * 0.30f, y1)
                val apex = p(x1, maxOf(cTop, turn[1] - s * 1.6f))
                open(listOf(p(x0, maxOf(0.40f * h, cTop + s * 0.8f)), p(x0, cTop)), arc(cx, cTop, r, 180f, 360f).drop(1),
                    listOf(apex), fillet(apex, turn, foot, s * 1.5f), listOf(foot))
                open(listOf(p(0f, y1), p(w, y1)))
            }
            // three: narrower upper bowl meeting a lower bowl at mid-height
            '3' -> {
                val midY = h * 0.49f; val cutr = s * 0.9f; val topClear = 0.34f * h
                // x0 equals y0, so cRr serves as both centre coordinates, and the top of the upper
                // arc lands on y0.
                val bowR = x1 - s * 0.18f; val rr = (bowR - x0) / 2f; val cRr = x0 + rr; val jx = cx - r * 0.35f
                open(listOf(p(x0, topClear), p(x0, cRr)), arc(cRr, cRr, rr, 180f, 360f).drop(1),
                    listOf(p(bowR, midY - cutr)), arc(bowR - cutr, midY - cutr, cutr, 0f, 90f).drop(1), listOf(p(jx, midY)))
                open(listOf(p(jx, midY), p(x1 - cutr, midY)), arc(x1 - cutr, midY + cutr, cutr, -90f, 0f).drop(1),
                    listOf(p(x1, cBot)), arc(cx, cBot, r, 0f, 180f).drop(1), listOf(p(x0, h * 0.64f)))
            }
            // four: filled polygon body; a triangular notch is cut from the inner
            //   corner when there is enough room for it
            '4' -> {
                val sr = 0.86f * w
                val sl = (sr - s).coerceAtLeast(w * 0.30f)
                val bar = 0.70f * h
                val sb = (bar + s * 0.92f).coerceAtMost(h * 0.88f)
                val wl = (sl - s * 0.50f).coerceAtLeast(w * 0.10f)
                val v = Path().apply {
                    moveTo(wl, 0f); lineTo(sr, 0f); lineTo(sr, bar); lineTo(w, bar)
                    lineTo(w, sb); lineTo(sr, sb); lineTo(sr, h); lineTo(sl, h); lineTo(sl, sb)
                    lineTo(0f, sb); lineTo(0f, bar); close()
                }
                val off = 0.82f * s
                // This horizontal shift moves the diagonal (wl,0)–(0,bar) by a perpendicular
                // distance of off. The notch's slanted edge lies on that shifted line, which
                // leaves a diagonal stroke off thick.
                val dx = off * Math.sqrt((wl * wl + bar * bar).toDouble()).toFloat() / bar
                val pinX = sl - dx
                // The notch is skipped when it would start almost at the left edge.
                if (pinX > 0.12f * s) {
                    // This is the diagonal's height at pinX, floored at 0.35·s. The next check
                    // drops the notch if it would reach within 0.3·s of the bar.
                    val pinY = ((1f - pinX / wl) * bar).coerceAtLeast(s * 0.35f)
                    if (pinY < bar - s * 0.30f) v.op(Path().apply {
                        moveTo(dx, bar); lineTo(sl, bar); lineTo(sl, pinY); close()
                    }, Path.Op.DIFFERENCE)
                }
                polys.add(v)
            }
            // five: top bar and left stem, then an open lower bowl
            '5' -> {
                open(listOf(p(w, y0), p(x0, y0), p(x0, h * 0.53f)))
                val bTop = h * 0.37f + r
                open(listOf(p(x0, bTop)), arc(cx, bTop, r, 180f, 360f).drop(1), listOf(p(x1, cBot)),
                    arc(cx, cBot, r, 0f, 180f).drop(1), listOf(p(x0, h * 0.66f)))
            }
            // six: lower ring plus a hooked spine from the right side
            '6' -> {
                val bCy = h * 0.43f + r
                ring(cx, bCy, cBot, r)
                open(listOf(p(x1, h * 0.33f), p(x1, cTop)), arc(cx, cTop, r, 360f, 180f).drop(1), listOf(p(x0, bCy)))
            }
            // seven: top bar + diagonal reaching below the cell
            '7' -> open(listOf(p(0f, y0), p(x1, y0), p(cx - r * 0.30f, h + s)))
            // eight: two stacked rings meeting at 0.47h
            '8' -> { val mid = h * 0.47f; ring(cx, cTop, mid - r, r); ring(cx, mid + r, cBot, r) }
            // nine: the 6 turned 180° about the digit centre
            '9' -> {
                // Only rings added by the '6' call below are turned; earlier entries are left
                // alone.
                val s0 = rings.size
                for (ln in lines('6', w, h, s)) {
                    val np = ln.pts.map { p(w - it[0], h - it[1]) }
                    result.add(Line(np, ln.closed))
                }
                for (i in s0 until rings.size) {
                    val rs = rings[i]
                    // The rotation maps the ends to h − cBot and h − cTop, swapped so the top
                    // stays above the bottom.
                    rings[i] = Stadium(w - rs.cx, h - rs.cBot, h - rs.cTop, rs.r)
                }
            }
        }
        return result
    }

    /**
     * Outlines the digits of [text]. Returns the ink of all but the last two digits,
     * the ink of the last two (only when there are more than two digits), and the total width.
     */
    fun outline(text: String, digitW: Float, aspect: Float, weight: Float, gap: Float): Triple<Path, Path, Float> {
        val digits = text.filter { it.isDigit() }
        val h = digitW * aspect
        // Example: digitW = 100 and weight 0.2 give a stroke of 20. Weights outside 0.09–0.36 are
        // clamped.
        val base = weight.coerceIn(0.09f, 0.36f) * digitW
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeWidth = base; strokeCap = Paint.Cap.BUTT
            strokeJoin = Paint.Join.MITER; strokeMiter = 3f
        }
        val ink = Path(); val filament = Path(); var x = 0f
        for ((di, ch) in digits.withIndex()) {
            // For "1234", 1 and 2 go to ink and 3 and 4 go to filament. With two digits or fewer,
            // everything goes to ink.
            val lastTwo = digits.length > 2 && di >= digits.length - 2
            val target = if (lastTwo) filament else ink
            rings.clear(); polys.clear()
            val glyph = Path()
            for (line in lines(ch, digitW, h, base)) {
                if (line.pts.size < 2) continue
                val q = Path()
                line.pts.forEachIndexed { i, pt -> if (i == 0) q.moveTo(x + pt[0], pt[1]) else q.lineTo(x + pt[0], pt[1]) }
                if (line.closed) q.close()
                // strokeWidth is reset for every line because wf varies between lines.
                val f = Path(); paint.strokeWidth = base * line.wf; paint.getFillPath(q, f); glyph.op(f, Path.Op.UNION)
            }
            for (st in rings) {
                // The outer and inner stadiums differ by one stroke width. The inner radius is
                // kept at least 0.5 so the cut-out never collapses.
                val o = st.r + base / 2f; val i = (st.r - base / 2f).coerceAtLeast(0.5f)
                val ring = Path().apply { addRoundRect(RectF(x + st.cx - o, st.cTop - o, x + st.cx + o, st.cBot + o), o, o, Path.Direction.CW) }
                ring.op(Path().apply { addRoundRect(RectF(x + st.cx - i, st.cTop - i, x + st.cx + i, st.cBot + i), i, i, Path.Direction.CW) }, Path.Op.DIFFERENCE)
                glyph.op(ring, Path.Op.UNION)
            }
            for (pl in polys) {
                val q = Path(pl); q.offset(x, 0f); glyph.op(q, Path.Op.UNION)
            }
            // clip the glyph to its own cell
            glyph.op(Path().apply { addRect(x, 0f, x + digitW, h, Path.Direction.CW) }, Path.Op.INTERSECT)
            target.op(glyph, Path.Op.UNION)
            x += digitW + gap
        }
        // Text with no digits leaves x = 0, so the width is 0 rather than −gap.
        return Triple(ink, filament, (x - gap).coerceAtLeast(0f))
    }
}
