/*
 * Sends a Composer to one of six composables chosen by classId, each given the captured first,
 * second and third values plus refreshed change flags; classId 5 and any other unlisted id reach
 * TitleBlock. The primary constructor is untyped, so the caller must pair classId with values of
 * the types that case casts to, or invoking it throws ClassCastException. Every branch forces the
 * call by setting bit 0 of changed.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.syrilix.ui.fx.HeaderPill
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.island.Compact
import com.syrilix.ui.island.IAct
import com.syrilix.ui.island.IGeo
import com.syrilix.ui.island.IslandModel
import com.syrilix.ui.onboarding.OnboardingFlow
import com.syrilix.ui.settings.Chips
import com.syrilix.ui.settings.TitleBlock

class LockScreenLambda53(
    private val changed: Int,
    private val classId: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : Function2<Any?, Any?, Any?> {

    /**
     * This constructor builds the TitleBlock case and stores subtitle as first and title as
     * second.
     */
    constructor(title: String, subtitle: String, modifier: Modifier, changed: Int) :
        this(changed, 5, subtitle, title, modifier)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        val unit = Unit
        return when (classId) {
            0 -> {
                val updateChangedFlags = updateChangedFlags(changed or 1)
                GlassPill(first as GlassState, second as String, third as () -> Unit, composer, updateChangedFlags)
                unit
            }
            1 -> {
                val updateChangedFlags2 = updateChangedFlags(changed or 1)
                Compact(first as IAct, second as IslandModel, third as IGeo, composer, updateChangedFlags2)
                unit
            }
            2 -> {
                val updateChangedFlags3 = updateChangedFlags(changed or 1)
                HeaderPill(first as ImageVector, second as String, third as () -> Unit, composer, updateChangedFlags3)
                unit
            }
            3 -> {
                val updateChangedFlags4 = updateChangedFlags(changed or 1)
                OnboardingFlow(first as List<*>, second as Function6<*, *, *, *, *, *, *>, third as Modifier, composer, updateChangedFlags4)
                unit
            }
            4 -> {
                val updateChangedFlags5 = updateChangedFlags(changed or 1)
                // The second value goes to Chips uncast, so any type, including null, is accepted
                // here.
                Chips(first as List<*>, second, third as (Any?) -> Unit, composer, updateChangedFlags5)
                unit
            }
            else -> {
                val updateChangedFlags6 = updateChangedFlags(changed or 1)
                // Passing second before first undoes the order the secondary constructor stored,
                // so TitleBlock receives title and then subtitle.
                TitleBlock(second as String, first as String, third as Modifier, composer, updateChangedFlags6)
                unit
            }
        }
    }
}
