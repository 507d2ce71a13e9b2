/*
 * Holds the arguments of one BigButton or AboutPhonePage call and replays that call with a given
 * composer, so the composable can run again with identical inputs. The id set by the constructor
 * decides which call invoke makes and how the untyped extra slot is cast.
 */
package com.syrilix.ui.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

import com.syrilix.ui.control.BigButton

/**
 * Recomposition restart block for [AboutPhonePage] (id 0) and [BigButton] (id 1).
 */
internal class OsPagesComposableLambda private constructor(
    private val id: Int,
    private val checked: Boolean,
    private val label: String,
    private val value: Long,
    private val onClick: Function0<Unit>,
    private val extra: Any?,
    private val changed: Int,
) : Function2<Composer?, Int, Unit> {

    /**
     * Fixes id 1; the icon goes into extra, and color holds the packed bits that are later rebuilt
     * with Color(ULong).
     */
    constructor(
        icon: ImageVector,
        label: String,
        checked: Boolean,
        color: Long,
        onClick: Function0<Unit>,
        changed: Int,
    ) : this(1, checked, label, color, onClick, icon, changed)

    /**
     * Fixes id 0; the secondary click goes into extra, and value is passed on unchanged as a Long.
     */
    constructor(
        checked: Boolean,
        label: String,
        value: Long,
        onClick: Function0<Unit>,
        onSecondaryClick: Function0<Unit>,
        changed: Int,
    ) : this(0, checked, label, value, onClick, onSecondaryClick, changed)

    override fun invoke(composer: Composer?, ignored: Int) {
        // The second invoke argument is ignored; the stored flags, with their lowest bit set, are
        // passed through updateChangedFlags.
        val flags = updateChangedFlags(changed or 1)
        when (id) {
            1 -> BigButton(
                    extra as ImageVector,
                    label,
                    checked,
                    Color(value.toULong()),
                    onClick,
                    composer as Composer,
                    flags)

            else -> AboutPhonePage(
                    checked,
                    label,
                    value,
                    onClick,
                    extra as Function0<Unit>,
                    composer as Composer,
                    flags)
        }
        return Unit
    }
}
