package com.syrilix.ui.island

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.syrilix.ui.fx.setBool

@Composable
internal fun IslandRowContent(ctx: Context, onState: MutableState<Boolean>, isIt: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the text column all leftover width, which pushes the Switch to the
        // row's end.
        Column(Modifier.weight(1f)) {
            Text("Dynamic Island", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Text(if (isIt) "Sopra tutte le app" else "Above every app", color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp)
        }
        // checked reads onState, so the switch only moves once onState is set. The "on"
        // preference, which the onboarding and the island's service read, is written first.
        Switch(checked = onState.value, onCheckedChange = { ctx.setBool("on", it); onState.value = it },
            colors = SwitchDefaults.colors(checkedTrackColor = Color(0xFF32D74B)))
    }
}
