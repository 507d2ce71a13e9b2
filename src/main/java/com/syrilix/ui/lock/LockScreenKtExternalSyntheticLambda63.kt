/*
 * Calls ClockStyleSheet again with twenty stored arguments and two flag words, from a Function2
 * that takes the composer as its first argument. invoke casts that first argument to ComposerImpl
 * and ignores the second. The stored values are passed by position in field order, so the
 * constructor, the fields and the call must keep the same order.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.syrilix.ui.glass.GlassState

class `LockScreenKt$$ExternalSyntheticLambda63`(
    str: String,
    function1: Function1<Any?, Any?>,
    glassState: GlassState,
    z: Boolean,
    str2: String,
    function12: Function1<Any?, Any?>,
    str3: String,
    function13: Function1<Any?, Any?>,
    z2: Boolean,
    function14: Function1<Any?, Any?>,
    i: Int,
    function15: Function1<Any?, Any?>,
    list: List<*>,
    z3: Boolean,
    function16: Function1<Any?, Any?>,
    z4: Boolean,
    function17: Function1<Any?, Any?>,
    f: Float,
    function18: Function1<Any?, Any?>,
    function0: Function0<Any?>,
    i2: Int,
    i3: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * Fields f$0 to f$19 mirror the constructor parameters one to one and are handed to
     * ClockStyleSheet in this order.
     */
    @JvmField val `f$0`: String = str
    @JvmField val `f$1`: Function1<Any?, Any?> = function1
    @JvmField val `f$2`: GlassState = glassState
    @JvmField val `f$3`: Boolean = z
    @JvmField val `f$4`: String = str2
    @JvmField val `f$5`: Function1<Any?, Any?> = function12
    @JvmField val `f$6`: String = str3
    @JvmField val `f$7`: Function1<Any?, Any?> = function13
    @JvmField val `f$8`: Boolean = z2
    @JvmField val `f$9`: Function1<Any?, Any?> = function14
    @JvmField val `f$10`: Int = i
    @JvmField val `f$11`: Function1<Any?, Any?> = function15
    @JvmField val `f$12`: List<*> = list
    @JvmField val `f$13`: Boolean = z3
    @JvmField val `f$14`: Function1<Any?, Any?> = function16
    @JvmField val `f$15`: Boolean = z4
    @JvmField val `f$16`: Function1<Any?, Any?> = function17
    @JvmField val `f$17`: Float = f
    @JvmField val `f$18`: Function1<Any?, Any?> = function18
    @JvmField val `f$19`: Function0<Any?> = function0
    @JvmField val `f$20`: Int = i2
    @JvmField val `f$21`: Int = i3

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        // The first flag word gets its lowest bit set before updateChangedFlags; the second goes
        // through updateChangedFlags with no other change.
        val iUpdateChangedFlags = AnchoredGroupPath.updateChangedFlags(`f$20` or 1)
        val iUpdateChangedFlags2 = AnchoredGroupPath.updateChangedFlags(`f$21`)
        ClockStyleSheet(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, `f$11`, `f$12`, `f$13`, `f$14`, `f$15`, `f$16`, `f$17`, `f$18`, `f$19`, obj as ComposerImpl, iUpdateChangedFlags, iUpdateChangedFlags2)
        return Unit
    }
}
