/*
 * Draws the expanded island as a circle with a white icon, and the whole circle is clickable. The
 * click handler is an ExpandedActionLambda built with classId 0, so a tap calls open with pi and
 * collapses the model when kind is -1.
 */
package com.syrilix.ui.island

import android.app.PendingIntent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CallEnd
import androidx.compose.material.icons.rounded.Phone
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The expanded circle: fires the pending intent; a call (kind -1) shows hang-up and collapses the island. */
@Composable
private fun ExpandedIslandContent(
    open: (PendingIntent) -> Unit, pi: PendingIntent, kind: Int, m: IslandModel
) {
    // remember, keyed on all four inputs, keeps one handler instance across recompositions until
    // one of them changes.
    Box(
        Modifier.fillMaxSize().clip(CircleShape)
            .clickable(onClick = remember(open, pi, kind, m) { ExpandedActionLambda(kind, 0, open, pi, m) }),
        contentAlignment = Alignment.Center
    ) {
        // Kind -1 shows the hang-up icon, and any other kind shows the phone icon.
        Icon(
            if (kind == -1) Icons.Rounded.CallEnd else Icons.Rounded.Phone,
            null, Modifier.size(24.dp), tint = Color.White
        )
    }
}
