/*
 * Holds the arguments of one composable call in four generic slots and replays that call when
 * invoked with a Composer, choosing the target by classId. Branches 0, 1, 2, 5 and the fallback
 * read the slots in order. The two typed secondary constructors store their arguments in a
 * shuffled order, which branches 3 and 4 undo. The second invocation argument is ignored, and
 * every call passes the stored changed mask with its lowest bit set and then run through
 * updateChangedFlags.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

import com.syrilix.data.SettingsRepository
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.fx.Row2
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.home.SegRow
import com.syrilix.ui.island.Expanded
import com.syrilix.ui.island.IAct
import com.syrilix.ui.island.IGeo
import com.syrilix.ui.island.IslandModel
import com.syrilix.ui.settings.ColorRow
import com.syrilix.ui.settings.SettingsScreen
import com.syrilix.ui.settings.PersonalizationScreen

import java.util.ArrayList

/**
 * The slots are untyped, so the casts in each branch are the only check that the arguments fit the
 * chosen classId; a mismatch throws ClassCastException.
 */
class PasscodeLambda7 private constructor(val classId: Int, val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val changed: Int) : Function2<Any?, Any?, Any> {
    /**
     * Stores onClick in third and subtitle in fourth under classId 3; branch 3 swaps them back
     * when calling Row2.
     */
    constructor(icon: ImageVector, label: String, subtitle: String, onClick: Function0<Unit>, changed: Int) : this(3, icon, label, onClick, subtitle, changed)
    /**
     * Stores modifier in second, onBack in third and repository in fourth under classId 4; branch
     * 4 reorders them for PersonalizationScreen.
     */
    constructor(settings: LauncherSettings, repository: SettingsRepository, onBack: Function0<Unit>, modifier: Modifier, changed: Int) : this(4, settings, modifier, onBack, repository, changed)
    /**
     * General form used by the other branches: the caller supplies classId, and fourth must be a
     * function.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Function<*>, changed: Int, classId: Int) : this(classId, first, second, third, fourth, changed)

    override operator fun invoke(p1: Any?, p2: Any?): Any {
        when (classId) {
            0 -> { val k = p1 as Composer
                // Every branch applies the same masking; e.g. changed 6 becomes 7 before
                // updateChangedFlags.
                val changed1 = updateChangedFlags(changed or 1)
                Key(first as GlassState, second as Modifier, third as Function0<Unit>, fourth as Function2<Composer, Int, Unit>, k, changed1)
                return Unit }
            1 -> { val k = p1 as Composer
                val changed1 = updateChangedFlags(changed or 1)
                SegRow(first as String, second as List<String>, third as String, fourth as Function1<String, Unit>, k, changed1)
                return Unit }
            2 -> { val k = p1 as Composer
                val changed1 = updateChangedFlags(changed or 1)
                Expanded(first as IAct, second as IslandModel, third as IGeo, fourth as Function1<Any, Unit>, k, changed1)
                return Unit }
            3 -> { val k = p1 as Composer
                val changed1 = updateChangedFlags(changed or 1)
                Row2(first as ImageVector, second as String, fourth as String, third as Function0<Unit>, k, changed1)
                return Unit }
            4 -> { val k = p1 as Composer
                val changed1 = updateChangedFlags(changed or 1)
                val changed0 = third as Function0<Unit>
                val third0 = second as Modifier
                PersonalizationScreen(first as LauncherSettings, fourth as SettingsRepository, changed0, third0, k, changed1)
                return Unit }
            5 -> { val k = p1 as Composer
                val changed1 = updateChangedFlags(changed or 1)
                ColorRow(first as ArrayList<Any>, second as List<Any>, third as String, fourth as Function1<Any, Unit>, k, changed1)
                return Unit }
            else -> { val k = p1 as Composer
                val changed1 = updateChangedFlags(changed or 1)
                SettingsScreen(first as LauncherSettings, second as SettingsRepository, third as Function0<Unit>, fourth as Function0<Unit>, k, changed1)
                return Unit }
        }
    }
}
