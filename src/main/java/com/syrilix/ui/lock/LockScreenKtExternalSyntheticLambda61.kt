/*
 * Adapts a single-argument callback so that an untyped value is cast to the type its branch
 * expects and then forwarded as is, snapped to a step, or wrapped in another function object.
 * `$r8$classId` is fixed at construction and picks the branch on every call, so one class serves
 * many call sites. A value of the wrong type fails its cast with ClassCastException before the
 * callback runs.
 */
package com.syrilix.ui.lock

import com.syrilix.model.AppInfo
import com.syrilix.ui.ai.`CometAiOverlayKt$$ExternalSyntheticLambda31`
import com.syrilix.ui.control.`BluetoothPopupKt$$ExternalSyntheticLambda7`
import com.syrilix.ui.home.`HomePagesKt$$ExternalSyntheticLambda4`
import kotlin.math.roundToInt

class `LockScreenKt$$ExternalSyntheticLambda61`(i: Int, function1: Function1<Any?, Any?>) : Function1<Any?, Any?> {
    @JvmField
    val `$r8$classId`: Int = i

    @JvmField
    val `f$0`: Function1<Any?, Any?> = function1

    override fun invoke(obj: Any?): Any? {
        when (`$r8$classId`) {
            0 -> {
                // Snap to steps of 50 within 200..900
                val integer = (((obj as Float) / 50.0f).roundToInt() * 50).coerceIn(200, 900)
                // The callback receives a boxed Int here, not the Float that came in.
                `f$0`.invoke(integer)
                return Unit
            }
            1 -> {
                `f$0`.invoke(obj as Float)
                return Unit
            }
            2 -> {
                `f$0`.invoke(obj as Float)
                return Unit
            }
            3 -> {
                `f$0`.invoke(obj as AppInfo)
                return Unit
            }
            4 -> {
                `f$0`.invoke(obj as AppInfo)
                return Unit
            }
            5 -> {
                // Float branches 5, 6, 10, 11 and 17 differ only in the second number handed to
                // LockScreenKt$$ExternalSyntheticLambda0, and the callback gets that new object
                // rather than the float.
                `f$0`.invoke(`LockScreenKt$$ExternalSyntheticLambda0`(obj as Float, 12))
                return Unit
            }
            6 -> {
                `f$0`.invoke(`LockScreenKt$$ExternalSyntheticLambda0`(obj as Float, 11))
                return Unit
            }
            7 -> {
                `f$0`.invoke(`CometAiOverlayKt$$ExternalSyntheticLambda31`(obj as String, 7))
                return Unit
            }
            8 -> {
                `f$0`.invoke(`CometAiOverlayKt$$ExternalSyntheticLambda31`(obj as String, 8))
                return Unit
            }
            9 -> {
                `f$0`.invoke(`HomePagesKt$$ExternalSyntheticLambda4`(4, obj as Boolean))
                return Unit
            }
            10 -> {
                `f$0`.invoke(`LockScreenKt$$ExternalSyntheticLambda0`(obj as Float, 15))
                return Unit
            }
            11 -> {
                `f$0`.invoke(`LockScreenKt$$ExternalSyntheticLambda0`(obj as Float, 19))
                return Unit
            }
            12 -> {
                `f$0`.invoke(`HomePagesKt$$ExternalSyntheticLambda4`(8, obj as Boolean))
                return Unit
            }
            13 -> {
                `f$0`.invoke(`CometAiOverlayKt$$ExternalSyntheticLambda31`(obj as String, 14))
                return Unit
            }
            14 -> {
                `f$0`.invoke(`BluetoothPopupKt$$ExternalSyntheticLambda7`(obj as Int, 4))
                return Unit
            }
            15 -> {
                `f$0`.invoke(`HomePagesKt$$ExternalSyntheticLambda4`(9, obj as Boolean))
                return Unit
            }
            16 -> {
                `f$0`.invoke(`HomePagesKt$$ExternalSyntheticLambda4`(7, obj as Boolean))
                return Unit
            }
            17 -> {
                `f$0`.invoke(`LockScreenKt$$ExternalSyntheticLambda0`(obj as Float, 17))
                return Unit
            }
            18 -> {
                `f$0`.invoke(`CometAiOverlayKt$$ExternalSyntheticLambda31`(obj as String, 15))
                return Unit
            }
            else -> {
                // Every id outside 0 to 18 lands here, and its value is cast to a String.
                `f$0`.invoke(`CometAiOverlayKt$$ExternalSyntheticLambda31`(obj as String, 13))
                return Unit
            }
        }
    }
}
