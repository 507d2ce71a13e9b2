/*
 * Wraps one MutableFloatState in a single-argument function. Depending on `$r8$classId`, it either
 * writes a measured height, a window position or an incoming Float into the state, or reads the
 * state to set graphics layer properties. Branches 2 and 3 also copy the value into the global
 * GlassTuning fields, so the value reaches code beyond this state.
 */
package com.syrilix.ui.lock

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.dp
import com.syrilix.ui.components.GlassTuning

class `LockScreenKt$$ExternalSyntheticLambda9`(parcelableSnapshotMutableFloatState: MutableFloatState, i: Int) : Function1<Any?, Any?> {
    @JvmField
    val `$r8$classId`: Int = i

    @JvmField
    val `f$0`: MutableFloatState = parcelableSnapshotMutableFloatState

    override fun invoke(obj: Any?): Any? {
        when (`$r8$classId`) {
            0 -> {
                // Stores the layout height in pixels, converted from Int.
                `f$0`.floatValue = (obj as LayoutCoordinates).size.height.toFloat()
                return Unit
            }
            1 -> {
                val reusableGraphicsLayerScope = obj as GraphicsLayerScope
                // Negative stored values are clamped, so -12f gives no shift while 30f moves the
                // layer down 30 px.
                reusableGraphicsLayerScope.translationY = `f$0`.floatValue.coerceAtLeast(0.0f)
                return Unit
            }
            2 -> {
                val fFloatValue = obj as Float
                `f$0`.floatValue = fFloatValue
                GlassTuning.opacity = fFloatValue
                return Unit
            }
            3 -> {
                val fFloatValue2 = obj as Float
                `f$0`.floatValue = fFloatValue2
                GlassTuning.strength = fFloatValue2
                return Unit
            }
            4 -> {
                // Stores the window y coordinate of the layout's top-left corner, in pixels.
                `f$0`.floatValue = (obj as LayoutCoordinates).localToWindow(Offset.Zero).y
                return Unit
            }
            5 -> {
                `f$0`.floatValue = (obj as LayoutCoordinates).size.height.toFloat()
                return Unit
            }
            6 -> {
                `f$0`.floatValue = (obj as LayoutCoordinates).size.height.toFloat()
                return Unit
            }
            7 -> {
                `f$0`.floatValue = obj as Float
                return Unit
            }
            8 -> {
                `f$0`.floatValue = obj as Float
                return Unit
            }
            9 -> {
                `f$0`.floatValue = obj as Float
                return Unit
            }
            else -> {
                val reusableGraphicsLayerScope2 = obj as GraphicsLayerScope
                val fFloatValue3 = `f$0`.floatValue
                // The stored value is used unclamped. 0 leaves scale 1, no shift, square corners
                // and no clip. 0.5 gives scale 0.96, a 12 dp shift to the right, 14 dp corners and
                // clipping. 1 gives 0.92, 24 dp and 28 dp.
                val scale = 1.0f - 0.08f * fFloatValue3
                reusableGraphicsLayerScope2.scaleX = scale
                reusableGraphicsLayerScope2.scaleY = scale
                // translationX is in pixels, so density turns 24 dp per unit of the stored value
                // into pixels.
                reusableGraphicsLayerScope2.translationX = reusableGraphicsLayerScope2.density * 24 * fFloatValue3
                reusableGraphicsLayerScope2.shape = RoundedCornerShape((28 * fFloatValue3).dp)
                reusableGraphicsLayerScope2.clip = fFloatValue3 > 0.0f
                return Unit
            }
        }
    }
}
