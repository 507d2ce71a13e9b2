/*
 * Draws one of two widget faces into the DrawScope it is given: an analog clock for classId 0 and
 * a progress ring for any other classId. Colors arrive as packed Long bits and are turned back
 * into Color values during drawing. Each branch casts `captured` to its own type, so an object
 * must be built through the constructor that matches its branch. Otherwise the cast throws
 * ClassCastException. Both branches return Unit, which satisfies the Any? result type of
 * Function1.
 */
package com.syrilix.ui.components

import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

import java.time.LocalDateTime

import kotlin.math.cos
import kotlin.math.sin

/**
 * Draw callback shared by two widgets. classId selects the branch, and each public constructor
 * pairs its classId with the captured type that branch casts: LocalDateTime for 0,
 * MutableLongState for 1.
 */
class ExtraWidgetsLambda32 private constructor(
    private val classId: Int,
    private val active: Boolean,
    private val value: Long,
    private val accent: Long,
    private val captured: Any?,
) : Function1<Any?, Any?> {
    /**
     * Progress ring: value is the filled amount and `state` holds the total it is divided by.
     */
    constructor(
        active: Boolean,
        value: Long,
        accent: Long,
        state: MutableLongState,
    ) : this(1, active, value, accent, state)

    /**
     * Clock: value colors the dial ticks and the hour and minute hands, while accent colors the
     * second hand and the center dot.
     */
    constructor(
        active: Boolean,
        value: Long,
        time: LocalDateTime,
        accent: Long,
    ) : this(0, active, value, accent, time)

    override fun invoke(p1: Any?): Any? =
        when (classId) {
            // Analog clock face: dial, minute ticks and hands for the captured time.
            0 -> {
                val s = p1 as DrawScope
                run {
                    // `toULong` keeps the Long's bits unchanged, which matches the packed form
                    // that Color(ULong) reads.
                    val handColor = Color(value.toULong())
                    val accentColor = Color(accent.toULong())
                    // The radius comes from the smaller side so the face fits: a 200x300 scope
                    // gives r=100 centered at (100,150).
                    val r = s.size.minDimension / 2f
                    val c = Offset(s.size.width / 2f, s.size.height / 2f)
                    // An active clock gets an opaque gradient dial spanning exactly its
                    // top-to-bottom extent, and an inactive one gets a 10% white disc.
                    if (active) {
                        s.drawCircle(
                            brush =
                                Brush.verticalGradient(
                                    colors = listOf(Color.White, Color(0xFFE9E9EE)),
                                    startY = c.y - r,
                                    endY = c.y + r,
                                ),
                            radius = r,
                            center = c,
                        )
                    } else {
                        s.drawCircle(
                            color = Color.White.copy(alpha = 0.1f),
                            radius = r,
                            center = c,
                        )
                    }
                    for (i in 0 until 60) {
                        // Subtracting PI/2 puts tick 0 at the top. Because y grows downward,
                        // angles run clockwise, so i=15 gives 0 rad, pointing right (3 o'clock).
                        val ang = (i.toDouble() / 60.0) * 2 * Math.PI - Math.PI / 2
                        // Every fifth tick is an hour mark: it starts at 0.8r instead of 0.88r and
                        // is thicker and more opaque. All ticks end at 0.94r.
                        val major = i % 5 == 0
                        val r1 = r * if (major) 0.8f else 0.88f
                        val r2 = r * 0.94f
                        s.drawLine(
                            color = handColor.copy(alpha = if (major) 0.85f else 0.28f),
                            start = c + Offset(r1 * cos(ang).toFloat(), r1 * sin(ang).toFloat()),
                            end = c + Offset(r2 * cos(ang).toFloat(), r2 * sin(ang).toFloat()),
                            strokeWidth = if (major) r * 0.035f else r * 0.018f,
                            cap = StrokeCap.Round,
                        )
                    }
                    val now =
                        captured as
                            LocalDateTime
                    // Each value carries the fraction of the next smaller unit so the hands sweep
                    // smoothly. At 15:30:00, mn=30 and hr=3.5, so the hour-hand fraction is
                    // 3.5/12≈0.29, halfway between 3 and 4.
                    val s2 = now.second + now.nano / 1_000_000_000.0
                    val mn = now.minute + s2 / 60.0
                    val hr = (now.hour % 12) + mn / 60.0
                    fun hand(
                        frac: Double,
                        len: Float,
                        width: Float,
                        color: Color,
                    ) {
                        // This uses the same angle convention as the ticks: frac 0 points up and
                        // 0.25 points right.
                        val a = frac * 2 * Math.PI - Math.PI / 2
                        s.drawLine(
                            color = color,
                            start = c,
                            end = c + Offset(len * cos(a).toFloat(), len * sin(a).toFloat()),
                            strokeWidth = width,
                            cap = StrokeCap.Round,
                        )
                    }

                    // The hour hand is shortest and thickest. The second hand is longest, thinnest
                    // and drawn in the accent color.
                    hand(hr / 12.0, r * 0.5f, r * 0.075f, handColor)
                    hand(mn / 60.0, r * 0.74f, r * 0.055f, handColor)
                    hand(s2 / 60.0, r * 0.8f, r * 0.022f, accentColor)
                    // The hand-colored dot is drawn first so the smaller accent dot paints over
                    // its middle.
                    s.drawCircle(handColor, r * 0.06f, c)
                    s.drawCircle(accentColor, r * 0.03f, c)
                }
                Unit
            }
            // Progress ring: a faint full track with the filled share drawn from the top.
            else -> {
                val s = p1 as DrawScope
                run {
                    val stroke = s.size.minDimension * 0.09f
                    s.drawArc(
                        Color.White.copy(alpha = 0.15f),
                        0f,
                        360f,
                        false,
                        style = Stroke(stroke),
                    )
                    // The share is value divided by the total. A total of zero or below gives 0,
                    // so there is no division by zero. For example, value 30 of total 120 gives
                    // 0.25, a 90° sweep.
                    val frac =
                        if (active) {
                            val state = captured as MutableLongState
                            if (state.longValue > 0L) value.toFloat() / state.longValue else 0f
                        } else {
                            0f
                        }
                    // Starting at -90° puts the beginning of the filled arc at the top, and
                    // positive sweep runs clockwise.
                    s.drawArc(
                        Color(accent.toULong()),
                        -90f,
                        360f * frac,
                        false,
                        style = Stroke(stroke, cap = StrokeCap.Round),
                    )
                }
                Unit
            }
        }
}
