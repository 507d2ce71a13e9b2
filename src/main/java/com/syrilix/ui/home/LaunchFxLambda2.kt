/*
 * Produces the draw and graphics-layer callbacks, with each constructor fixing classId and the
 * branch invoke runs. Branch 0 reads the LaunchFx progress at every call and passes it to
 * drawLaunchWindow with the bitmap, colour, amount and enabled flag. Branch 1 reads the scale and
 * rotation State values at every call.
 */
package com.syrilix.ui.home

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.syrilix.ui.fx.drawLaunchWindow

class LaunchFxLambda2 : (Any?) -> Any? {
    private val classId: Int
    private val source: Any?
    private val extra: Any?
    private val amount: Float
    private val enabled: Boolean

    constructor(
        fx: LaunchFx,
        bitmap: ImageBitmap?,
        amount: Float,
        enabled: Boolean
    ) {
        this.classId = 0
        this.source = fx
        this.extra = bitmap
        this.amount = amount
        this.enabled = enabled
    }

    /**
     * This constructor stores a scale State and an optional rotation State; enabled and amount
     * only affect rotation.
     */
    constructor(amount: Float, scale: State<*>, rotation: State<*>?, enabled: Boolean) {
        this.classId = 1
        this.source = scale
        this.enabled = enabled
        this.extra = rotation
        this.amount = amount
    }

    override fun invoke(p1: Any?) = when (classId) {
        0 -> (p1 as DrawScope).run {
            val fx = source as LaunchFx
            drawLaunchWindow(
                this,
                (fx.p.value as Number).toFloat(),
                fx.from,
                extra as ImageBitmap?,
                fx.color,
                amount,
                enabled
            )
        }

        else -> (p1 as GraphicsLayerScope).run {
            with(source as State<*>) {
                value as Number
            }.toFloat().let {
                scaleX = it
                scaleY = it
            }
            // Rotation is zero when disabled or when no rotation State is given. Otherwise it is
            // the State value times amount, so 30 with amount 0.5 gives 15 degrees.
            rotationZ = if (enabled) ((extra as State<*>?)?.let { (it.value as Number).toFloat() } ?: 0f) * amount * 1f
            else 0f
        }
    }
}
