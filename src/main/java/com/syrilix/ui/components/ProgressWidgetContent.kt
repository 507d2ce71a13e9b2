package com.syrilix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode

/**
 * Renders up to a size-dependent number of labelled progress bars. Each entry in rows is a label,
 * a usage value and a bar colour.
 */
class ProgressWidgetContent(
    private val height: Int,
    private val width: Int,
    private val rows: List<Triple<String, Float, Color>>,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        val composer = p1 as ComposerImpl
        // When the low two bits of the flags equal 2 and the composer is skipping, recomposition
        // is skipped and the earlier bars stay.
        if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Rows shown, by height then width: height 1 or less gives 2 when wide, else 1; height
            // 2 gives 4 when wide, else 3; taller shows every row. take returns fewer when the
            // list is shorter, and an empty list draws no bars.
            val shown =
                if (height <= 1) {
                    rows.take(if (width >= 4) 2 else 1)
                } else if (height == 2) {
                    rows.take(if (width >= 4) 4 else 3)
                } else {
                    rows
                }
            // Only a short and wide widget lays bars side by side. Every other size stacks them.
            if (height <= 1 && width >= 4) {
                composer.startReplaceGroup(-629861634)

                // CompactWide: bars side by side
                val rowModifier = SizeKt.fillMaxSize(Modifier, 1.0f)
                // The bars in the row are spaced 14dp apart.
                val rowMeasurePolicy = RowKt.rowMeasurePolicy(
                    Arrangement.spacedBy_0680j_4(14),
                    Alignment.CenterVertically,
                    composer,
                    54,
                )
                val keyHash = composer.compoundKeyHash
                val localMap = composer.currentCompositionLocalScope()
                val materialized = Actual_jvmKt.materializeModifier(composer, rowModifier)

                val factory = ComposeUiNode.Constructor
                composer.startReusableNode()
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
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    composer.updateRememberedValue(keyHash)
                    composer.apply(keyHash, setKeyHash)
                }
                AnchoredGroupPath.set_impl(
                    composer,
                    materialized,
                    ComposeUiNode.SetModifier,
                )
                // The loop sits in its own group because the number of rows can change between
                // compositions.
                composer.startReplaceGroup(426963748)
                val iterator = shown.iterator()
                while (iterator.hasNext()) {
                    val (label, usage, barColor) =
                        iterator.next()
                    // Each bar gets weight 1, so the shown bars split the row width equally. The
                    // colour is passed as its packed value.
                    ExtraWidgetsKt.ProgressRow(
                        label,
                        usage,
                        barColor.value,
                        RowScopeInstance.`weight$default`(Modifier, 1.0f),
                        composer,
                        0,
                        0,
                    )
                }
                // Closes the loop group, then the row node, then the branch group, in that order.
                composer.end(false)
                composer.end(true)
                composer.end(false)
            } else {
                composer.startReplaceGroup(-629595034)

                // Normal: vertical rows
                val columnModifier = SizeKt.fillMaxSize(Modifier, 1.0f)
                // SpaceEvenly spreads the stacked rows over the full height, whatever their count.
                val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(
                    Arrangement.SpaceEvenly,
                    Alignment.Start,
                    composer,
                    6,
                )
                val keyHash = composer.compoundKeyHash
                val localMap = composer.currentCompositionLocalScope()
                val materialized = Actual_jvmKt.materializeModifier(composer, columnModifier)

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
                composer.startReplaceGroup(426970767)
                val iterator = shown.iterator()
                while (iterator.hasNext()) {
                    val (label2, usage2, color2) =
                        iterator.next()
                    // Stacked rows pass no modifier, so each takes its natural size inside the
                    // column.
                    ExtraWidgetsKt.ProgressRow(
                        label2,
                        usage2,
                        color2.value,
                        null,
                        composer,
                        0,
                        8,
                    )
                }
                // Closes the loop group, then the column node, then the branch group, in that
                // order.
                composer.end(false)
                composer.end(true)
                composer.end(false)
            }
        }
        return Unit
    }
}
