/*
 * Captures the arguments of widgetSpecContent, including a content function taking padding, a
 * Float, a Boolean and a Composer, and passes them on when invoked with a Composer and an Int. The
 * fields are fixed once the object is built, so every invoke uses the same spec, callbacks and
 * flags.
 */
package com.syrilix.ui.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset

import com.syrilix.model.WidgetSpec

class WidgetSpecLambda(
    private val selected: Boolean,
    private val pageState: State<Int>,
    private val spec: WidgetSpec,
    private val scale: Float,
    private val color: Long,
    private val onResize: (String, Int) -> Unit,
    private val visible: Boolean,
    private val modifier: Modifier,
    private val onRemove: () -> Unit,
    private val onDrag: (String, Offset) -> Unit,
    private val onLongPress: (String) -> Unit,
    private val locked: Boolean,
    private val enabled: Boolean,
    private val onTap: (Int, Offset) -> Unit,
    private val onEdit: () -> Unit,
    private val content: Function4<PaddingValues?, Float, Boolean, Composer?, Any?>,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int
) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changedBits: Int) {
        // The three stored changed values come first, then the per-call composer and changedBits.
        // Locked and enabled are adjacent Booleans, so keeping this order exactly as in the
        // constructor is what keeps each flag in its intended parameter.
        widgetSpecContent(
            selected,
            pageState,
            spec,
            scale,
            color,
            onResize,
            visible,
            modifier,
            onRemove,
            onDrag,
            onLongPress,
            locked,
            enabled,
            onTap,
            onEdit,
            content,
            changed,
            changed1,
            changed2,
            composer,
            changedBits
        )
    }
}
