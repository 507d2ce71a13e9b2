/*
 * Shows a full-screen page where the user types, saves or clears a personal key, with every label
 * in Italian or English depending on the italian flag. The draft lives in local state k, which
 * starts from current. Save hands the trimmed draft to onSave and then leaves through onBack.
 * Removal is offered only when a key was already stored; it passes an empty string to onSave
 * through a confirmation prompt. System back and the round chevron button both call onBack without
 * saving.
 */
package com.syrilix.ui.ai

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.components.Backdrop
import com.syrilix.ui.components.Confirm
import com.syrilix.ui.settings.settingsGlass

// Page for entering or removing the user's own Google AI Studio key.
@Composable
fun AiKeyPage(italian: Boolean, current: String, onSave: (String) -> Unit, onBack: () -> Unit) {
    // remember has no key, so k takes current only when the page first enters composition; a later
    // change to current does not reset the draft.
    var k by remember { mutableStateOf(current) }
    // Leaving by the system back gesture never calls onSave, so unsaved edits in k are dropped.
    BackHandler(onBack = onBack)
    Box(Modifier.fillMaxSize()) {
        // imePadding together with verticalScroll keeps the field and buttons reachable while the
        // keyboard is open. The 76dp spacer clears the overlaid back button, which ends at 10dp +
        // 52dp = 62dp below the status bar.
        Column(Modifier.fillMaxSize().statusBarsPadding().imePadding().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            Spacer(Modifier.height(76.dp))
            Text(if (italian) "Chiave personale" else "Personal key", color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 8.dp, bottom = 10.dp))
            Text(
                if (italian) "Facoltativa. Senza chiave Comet AI usa gratis il server di Comet. Con una tua chiave di Google AI Studio le domande vanno direttamente a Gemini di Google, con il tuo account e alle sue condizioni (servono 18 anni). La chiave resta solo su questo telefono."
                else "Optional. Without a key Comet AI uses the Comet server for free. With your own Google AI Studio key, questions go straight to Google's Gemini, under your account and its terms (18+). The key stays on this phone only.",
                color = Color.White.copy(alpha = 0.65f), fontSize = 15.sp, lineHeight = 20.sp, modifier = Modifier.padding(start = 8.dp, end = 8.dp, bottom = 18.dp),
            )
            Box(Modifier.fillMaxWidth().settingsGlass(Backdrop.heavy, 22.dp).padding(horizontal = 18.dp, vertical = 16.dp)) {
                // The Box stacks its children, so this hint is drawn under the transparent text
                // field and is shown only while the draft is empty.
                if (k.isEmpty()) Text(if (italian) "Incolla la chiave (AIza…)" else "Paste the key (AIza…)", color = Color.White.copy(alpha = 0.4f), fontSize = 17.sp)
                // Every edit is trimmed, so a pasted key with a trailing newline or leading spaces
                // is stored without them; spaces inside the text stay. The password transformation
                // masks the characters on screen.
                BasicTextField(
                    value = k, onValueChange = { k = it.trim() }, singleLine = true,
                    textStyle = TextStyle(color = Color.White, fontSize = 17.sp), cursorBrush = SolidColor(Color(0xFF5BE0FF)),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth(),
                )
            }
            Spacer(Modifier.height(16.dp))
            // onSave runs before onBack. Saving an empty field passes "", the same value the
            // remove action sends.
            Text(if (italian) "Salva" else "Save", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(50)).background(aiGradient).clickable { onSave(k.trim()); onBack() }.padding(vertical = 15.dp))
            // This tests the stored key current, not the draft k, so clearing the field does not
            // show or hide this button.
            if (current.isNotEmpty()) {
                Spacer(Modifier.height(10.dp))
                Text(
                    if (italian) "Rimuovi la chiave" else "Remove the key", color = Color(0xFFFF453A), fontSize = 16.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth().settingsGlass(Backdrop.heavy, 22.dp).clickable {
                        // The clearing lambda is passed to Confirm.ask instead of running at once.
                        // When it runs, it saves "" and then leaves the page.
                        Confirm.ask(italian, "Rimuovere la chiave?", "Remove the key?", "Comet AI tornerà a usare il server di Comet.", "Comet AI will go back to using the Comet server.") { onSave(""); onBack() }
                    }.padding(vertical = 15.dp),
                )
            }
            Spacer(Modifier.height(40.dp))
        }
        // Drawn after the Column inside the same Box, so it sits on top of the scrolling content
        // and stays fixed while the content scrolls.
        Box(Modifier.statusBarsPadding().padding(start = 16.dp, top = 10.dp).size(52.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.14f)).clickable(onClick = onBack), Alignment.Center) {
            Icon(Icons.Rounded.ChevronLeft, null, tint = Color.White, modifier = Modifier.size(30.dp))
        }
    }
}
