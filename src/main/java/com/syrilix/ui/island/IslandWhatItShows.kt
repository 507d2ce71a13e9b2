/*
 * Lists what the island can show under a heading. It builds seven PrefRows from key/label pairs,
 * each with true as the third argument, and then adds a separate hide_idle row with false.
 */
package com.syrilix.ui.island

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.fx.PrefRow

@Composable
internal fun IslandWhatItShows(isIt: Boolean) {
    Text(if (isIt) "Cosa mostra" else "What it shows", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(6.dp))
    // Each key is the name handed to PrefRow, and isIt picks the Italian or English label. A pair
    // added here gets a row with the same true argument.
    listOf(
        "music" to if (isIt) "Musica" else "Music",
        "calls" to if (isIt) "Chiamate" else "Calls",
        "timers" to if (isIt) "Timer, cronometro, navigazione" else "Timers, stopwatch, navigation",
        "notifs" to if (isIt) "Nuove notifiche" else "New notifications",
        "charging" to if (isIt) "Ricarica" else "Charging",
        "ringer" to if (isIt) "Silenzioso / suoneria" else "Silent / ring",
        "bt" to if (isIt) "Cuffie e casse Bluetooth" else "Bluetooth headphones and speakers"
    ).forEach { (key, label) -> PrefRow(key, label, true) }
    // hide_idle stays outside the list because its third argument is false rather than true.
    PrefRow("hide_idle", if (isIt) "Nascondi quando non c'è niente" else "Hide when nothing is going on", false)
}
