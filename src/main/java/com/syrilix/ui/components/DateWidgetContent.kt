package com.syrilix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpKt
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Renders the date widget in one of three layouts chosen from its grid size: compact when height
 * is 1 or less (zero or negative too), wide when taller and width is at least 4, otherwise normal.
 */
class DateWidgetContent(
    private val height: Int,
    private val width: Int,
    private val weekdayLabel: String,
    private val now: LocalDateTime,
    private val monthLabel: String,
    private val locale: Locale,
) : Function2<Any?, Any?, Any?> {
    /**
     * p1 is the composer and p2 the change flags. It always returns Unit, so the result carries
     * nothing.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        val composer = p1 as ComposerImpl
        // When the low two bits of the flags equal 2 and the composer reports skipping, the
        // previous output is kept. No text is re-read, so a changed now only shows up through a
        // new instance.
        if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Only height decides compact, whatever the width: a 1x4 widget still gets the single
            // row.
            if (height <= 1) {
                // Each branch opens its own replace group with a distinct key, so switching layout
                // replaces the old node tree rather than reusing it.
                composer.startReplaceGroup(1057792096)

                // Compact: weekday, day and month in one row
                val rowMeasurePolicy = RowKt.rowMeasurePolicy(
                    Arrangement.Start,
                    Alignment.CenterVertically,
                    composer,
                    48,
                )
                // The key hash, locals and modifier are read before the node starts because they
                // describe the position of this node in the composition.
                val keyHash = composer.compoundKeyHash
                val localMap = composer.currentCompositionLocalScope()
                val materialized = Actual_jvmKt.materializeModifier(composer, Modifier)

                val factory = ComposeUiNode.Constructor
                composer.startReusableNode()
                // A new node is created only while inserting; on recomposition the existing node
                // in the slot table is reused.
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                AnchoredGroupPath.set_impl(
                    composer,
                    rowMeasurePolicy,
                    ComposeUiNode.SetMeasurePolicy,
                )
                AnchoredGroupPath.set_impl(
                    composer,
                    localMap,
                    ComposeUiNode.SetResolvedCompositionLocals,
                )
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                // The key hash is written only on first insert or when it differs from the
                // remembered value, which avoids a write on every recomposition.
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    composer.updateRememberedValue(keyHash)
                    composer.apply(keyHash, setKeyHash)
                }
                AnchoredGroupPath.set_impl(
                    composer,
                    materialized,
                    ComposeUiNode.SetModifier,
                )
                // The trailing space here and the leading space on the month label keep the three
                // pieces apart on one line.
                TextKt.Text__4IGK_g(
                    weekdayLabel + " ",
                    null,
                    Color.`copy_wmQWz5c$default`(0.8f, Color.White),
                    DpKt.getSp(18),
                    null,
                    FontWeight.SemiBold,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    200064,
                    0,
                    131026,
                )
                TextKt.Text__4IGK_g(
                    now.dayOfMonth.toString(),
                    null,
                    Color.White,
                    DpKt.getSp(28),
                    null,
                    FontWeight.Bold,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    200064,
                    0,
                    131026,
                )
                TextKt.Text__4IGK_g(
                    " " + monthLabel,
                    null,
                    Color.`copy_wmQWz5c$default`(0.8f, Color.White),
                    DpKt.getSp(18),
                    null,
                    FontWeight.SemiBold,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    200064,
                    0,
                    131026,
                )
                // Closes the row node first, then its replace group. Reversing these two calls
                // would leave the groups unbalanced.
                composer.end(true)
                composer.end(false)
            } else {
                // Reached only when height is at least 2. Width 4 or more gives the side-by-side
                // layout.
                if (width >= 4) {
                    composer.startReplaceGroup(1057806478)

                    // Wide: large day number beside weekday and month with year
                    val rowModifier = SizeKt.fillMaxSize(Modifier, 1.0f)
                    val rowMeasurePolicy = RowKt.rowMeasurePolicy(
                        Arrangement.Start,
                        Alignment.CenterVertically,
                        composer,
                        48,
                    )
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocalMap = composer.currentCompositionLocalScope()
                    val rowMaterialized = Actual_jvmKt.materializeModifier(composer, rowModifier)

                    val factory = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(
                        composer,
                        rowMeasurePolicy,
                        setMeasurePolicy,
                    )
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(
                        composer,
                        rowLocalMap,
                        setLocals,
                    )
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        composer.updateRememberedValue(rowKeyHash)
                        composer.apply(rowKeyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    AnchoredGroupPath.set_impl(
                        composer,
                        rowMaterialized,
                        setModifier,
                    )
                    // Negative letter spacing of 2sp pulls the 72sp digits closer together.
                    TextKt.Text__4IGK_g(
                        now.dayOfMonth.toString(),
                        null,
                        Color.White,
                        DpKt.getSp(72),
                        null,
                        FontWeight.Bold,
                        null,
                        DpKt.getSp(-2),
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        12782976,
                        0,
                        130898,
                    )
                    // A fixed 16dp gap separates the day number from the text column.
                    OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(Modifier, 16))
                    val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.Top,
                        Alignment.Start,
                        composer,
                        0,
                    )
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocalMap = composer.currentCompositionLocalScope()
                    val columnMaterialized = Actual_jvmKt.materializeModifier(composer, Modifier)

                    // The column reuses the row's node factory and setters. It is a second node
                    // nested inside the row, opened before the row is closed.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(
                        composer,
                        columnMeasurePolicy,
                        setMeasurePolicy,
                    )
                    AnchoredGroupPath.set_impl(
                        composer,
                        columnLocalMap,
                        setLocals,
                    )
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        composer.updateRememberedValue(columnKeyHash)
                        composer.apply(columnKeyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(
                        composer,
                        columnMaterialized,
                        setModifier,
                    )
                    // The wide layout formats the weekday and the month from now with the given
                    // locale, rather than using weekdayLabel and monthLabel. Each result goes
                    // through dateWidgetCap with the same locale.
                    TextKt.Text__4IGK_g(
                        ExtraWidgetsKt.dateWidgetCap(
                            locale,
                            now.format(
                                DateTimeFormatter.ofPattern(
                                    "EEEE",
                                    locale,
                                ),
                            ),
                        ),
                        null,
                        Color.White,
                        DpKt.getSp(20),
                        null,
                        FontWeight.SemiBold,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        200064,
                        0,
                        131026,
                    )
                    // The pattern yields the full month name followed by a four-digit year of era,
                    // shown dimmed at 70% alpha.
                    TextKt.Text__4IGK_g(
                        ExtraWidgetsKt.dateWidgetCap(
                            locale,
                            now.format(
                                DateTimeFormatter.ofPattern(
                                    "MMMM yyyy",
                                    locale,
                                ),
                            ),
                        ),
                        null,
                        Color.`copy_wmQWz5c$default`(0.7f, Color.White),
                        DpKt.getSp(15),
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        3456,
                        0,
                        131058,
                    )
                    // Two nodes are open here, column then row, so two node ends come before the
                    // group end.
                    composer.end(true)
                    composer.end(true)
                    composer.end(false)
                } else {
                    // Normal layout: the weekday and month share a line above a centred day
                    // number.
                    composer.startReplaceGroup(1057826934)

                    // Normal: bigger day number
                    val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.Top,
                        Alignment.CenterHorizontally,
                        composer,
                        48,
                    )
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = Actual_jvmKt.materializeModifier(composer, Modifier)

                    val factory = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(
                        composer,
                        columnMeasurePolicy,
                        ComposeUiNode.SetMeasurePolicy,
                    )
                    AnchoredGroupPath.set_impl(
                        composer,
                        localMap,
                        ComposeUiNode.SetResolvedCompositionLocals,
                    )
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash)
                        composer.apply(keyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(
                        composer,
                        materialized,
                        ComposeUiNode.SetModifier,
                    )
                    TextKt.Text__4IGK_g(
                        weekdayLabel + " " + monthLabel,
                        null,
                        Color.`copy_wmQWz5c$default`(0.85f, Color.White),
                        DpKt.getSp(16),
                        null,
                        FontWeight.SemiBold,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        200064,
                        0,
                        131026,
                    )
                    // The digit size grows with height: height 2 gives 68sp, height 3 or more
                    // gives 96sp.
                    TextKt.Text__4IGK_g(
                        now.dayOfMonth.toString(),
                        null,
                        Color.White,
                        DpKt.getSp(
                            if (height >= 3
                            ) {
                                96
                            } else {
                                68
                            },
                        ),
                        null,
                        FontWeight.Bold,
                        null,
                        DpKt.getSp(-2),
                        null,
                        null,
                        DpKt.getSp(70),
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        12779904,
                        6,
                        129874,
                    )
                    // Closes the column node, then the replace group.
                    composer.end(true)
                    composer.end(false)
                }
            }
        }
        return Unit
    }
}
