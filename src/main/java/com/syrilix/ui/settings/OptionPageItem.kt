/*
 * Renders one tappable row of a lazy option list. The caller passes an index, and the row looks up
 * that option in items, shows its label and reports taps through onPick. It shows a check mark
 * when the option's id equals page.selected. The row only reflects the selection held in page and
 * never changes it. A divider follows every row except the one equal to the last entry of
 * page.options.
 */
package com.syrilix.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Single selectable row of the option sheet with a check mark
 *  on the currently-active entry, separated by a thin divider. */
internal class OptionPageItem(private val items: List<Opt>, private val onPick: (Opt) -> Unit, private val page: OptionPage) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException when index is outside items, so callers must pass
        // indices from 0 until items.size.
        val opt = items[index]
        Row(
            Modifier.fillMaxWidth().clickable { onPick(opt) }.padding(horizontal = 20.dp, vertical = 17.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                opt.label,
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            if (opt.id == page.selected) {
                Icon(Icons.Rounded.Check, null, tint = Accent, modifier = Modifier.size(26.dp))
            }
        }
        // This compares by equals against page.options rather than items, and last() throws
        // NoSuchElementException when page.options is empty.
        if (opt != page.options.last()) {
            HorizontalDivider(
                thickness = 0.5.dp, color = Color.White.copy(alpha = 0.06f),
                modifier = Modifier.padding(start = 20.dp)
            )
        }
    }

}
