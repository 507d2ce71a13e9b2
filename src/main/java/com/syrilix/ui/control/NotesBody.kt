/*
 * Shows a note inside a Column that fills its space: an optional translated title, then a box
 * holding a placeholder and a BasicTextField. The text lives in the caller's MutableState, which
 * supplies the field's value. Each edit updates that state and is also stored under the "note" key
 * of the given SharedPreferences. The text is never read back from the prefs here.
 */
package com.syrilix.ui.control

import android.content.SharedPreferences
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.components.tr

/** Notes body: a title when there are at least two rows, then a text field filling the rest.
 *  A single row makes the field single-line. */
@Composable
internal fun NotesBody(
    span: Int,
    lang: String,
    highlight: Modifier?,
    prefs: SharedPreferences,
    editable: Boolean,
    note: MutableState<String>
) {
    Column(Modifier.fillMaxSize()) {
        // With span 1 both the title and its Spacer are skipped, so the box gets the full height.
        if (span >= 2) {
            // The title is yellow whenever a highlight modifier is passed, though that modifier is
            // not applied anywhere in this function.
            Text(
                tr(lang, "Notes", "Note", "Notas", "Notes", "Notizen"),
                color = if (highlight != null) Color(0xFFFFD60A) else Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(4.dp))
        }
        // weight(1f) gives the box whatever height is left after the title, so the field fills the
        // rest.
        Box(Modifier.fillMaxWidth().weight(1f)) {
            // The placeholder sits under the field in the same Box and disappears as soon as the
            // state holds any character.
            if (note.value.isEmpty()) {
                Text(
                    tr(
                        lang,
                        "Tap to write\u2026",
                        "Tocca per scrivere\u2026",
                        "Toca para escribir\u2026",
                        "Touchez pour \u00e9crire\u2026",
                        "Tippen zum Schreiben\u2026"
                    ),
                    color = Color.White.copy(alpha = 0.55f),
                    fontSize = 15.sp
                )
            }
            // every edit is kept in the state and written to the prefs
            val onValueChange = remember(prefs) {
                { text: String ->
                    note.value = text
                    // apply() writes asynchronously, so typing never waits on disk.
                    prefs.edit().putString("note", text).apply()
                }
            }
            // With enabled false the text still shows but cannot be edited, so no prefs write
            // happens.
            BasicTextField(
                value = note.value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxSize(),
                enabled = editable,
                textStyle = TextStyle(color = Color.White, fontSize = 15.sp, lineHeight = 20.sp),
                singleLine = span <= 1,
                cursorBrush = SolidColor(Color.White)
            )
        }
    }
}
