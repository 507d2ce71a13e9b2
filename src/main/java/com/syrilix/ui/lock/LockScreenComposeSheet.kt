/*
 * Replays one of four composable calls for the Compose runtime, using a kind number, two untyped
 * object slots and two integer slots. Each public constructor writes its arguments into fixed
 * slots, and invoke casts them back by kind, so the constructors and the when branches must stay
 * in step. What the integer slots mean changes with kind.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.control.BtKind
import com.syrilix.ui.control.BtSheet
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.onboarding.PillButton
import com.syrilix.ui.settings.WallpaperPreview

// Restarts one of four composables; kind tells which one
class LockScreenComposeSheet private constructor(
    private val kind: Int,
    private val first: Any,
    private val second: Any,
    private val flag: Boolean,
    private val action: () -> Unit,
    private val firstInt: Int,
    private val secondInt: Int,
) : (Composer, Int) -> Unit {

    /**
     * Kind 3: firstInt is the wallpaper index and secondInt the changed bits, with settings in
     * first and the select callback in second.
     */
    constructor(
        index: Int,
        flag: Boolean,
        settings: LauncherSettings,
        action: () -> Unit,
        onSelect: (Int) -> Unit,
        changedBits: Int,
    ) : this(3, settings, onSelect, flag, action, index, changedBits)

    /**
     * Kind 0: firstInt carries the changed bits and secondInt the default bits.
     */
    constructor(
        state: GlassState,
        icon: ImageVector,
        flag: Boolean,
        action: () -> Unit,
        changedBits: Int,
        defaultBits: Int,
    ) : this(0, state, icon, flag, action, changedBits, defaultBits)

    /**
     * Kind 1: the count takes firstInt, so the changed bits move to secondInt.
     */
    constructor(
        text: String,
        count: Int,
        btKind: BtKind,
        flag: Boolean,
        action: () -> Unit,
        changedBits: Int,
    ) : this(1, text, btKind, flag, action, count, changedBits)

    constructor(
        text: String,
        flag: Boolean,
        modifier: Modifier,
        action: () -> Unit,
        changedBits: Int,
        defaultBits: Int,
    ) : this(2, text, modifier, flag, action, changedBits, defaultBits)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        when (kind) {
            0 -> RoundGlass(
                first as GlassState,
                second as ImageVector,
                flag,
                action,
                composer,
                updateChangedFlags(firstInt or 1),
                secondInt
            )
            // Only secondInt gets the lowest bit set here, so a count of 3 stays 3 while changed
            // bits of 0 become 1.
            1 -> BtSheet(
                first as String,
                firstInt,
                second as BtKind,
                flag,
                action,
                composer,
                updateChangedFlags(secondInt or 1)
            )
            // As in kind 0, the default bits in secondInt are passed on without the
            // forced-recompose bit.
            2 -> PillButton(
                first as String,
                flag,
                second as Modifier,
                action,
                composer,
                updateChangedFlags(firstInt or 1),
                secondInt
            )
            else -> WallpaperPreview(
                firstInt,
                flag,
                first as LauncherSettings,
                action,
                second as (Int) -> Unit,
                composer,
                updateChangedFlags(secondInt or 1)
            )
        }
    }
}
