/*
 * Renders a full-screen settings page that shows a stored crash report, lets the user copy it to
 * the clipboard or clear it, and leaves through either an on-screen back button or the system back
 * action. The report is read once through CrashLog.read when the page enters composition and is
 * kept in remembered state. Clearing deletes it through CrashLog.clear and blanks that state, so
 * the page switches to the empty message without reading again. Every visible string goes through
 * the local t helper, which picks the Italian or English text from the italian flag.
 */
package com.syrilix.ui.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.components.Backdrop
import com.syrilix.util.CrashLog

/**
 * Pagina "Segnalazione errori": mostra l'eventuale traccia di un crash
 * precedente ([CrashLog]) per poterla copiare e mandare allo sviluppatore.
 */
@Composable
fun CrashPage(italian: Boolean, onBack: () -> Unit) {
    // Evaluated on each recomposition, so a new italian value redraws the whole page in the other
    // language; both texts are built even though only one is returned.
    fun t(itText: String, enText: String) = if (italian) itText else enText

    val context = LocalContext.current
    // remember has no key, so the first read survives recompositions: a crash logged while this
    // page stays open only shows after the page leaves composition and is composed again.
    var report by remember { mutableStateOf(CrashLog.read(context)) }
    // Sends the system back action to the same onBack callback as the chevron button, so both
    // exits behave the same.
    BackHandler(onBack = onBack)

    // The back button is declared after the Column in this Box, so it draws on top of the column
    // and stays fixed while the content scrolls beneath it.
    Box(Modifier.fillMaxSize()) {
        Column(
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
        ) {
            // Leaves room for that overlaid button: 10 dp of top padding plus its 52 dp height is
            // 62 dp, which stays under this 76 dp gap.
            Spacer(Modifier.height(76.dp))
            Text(
                t("Segnalazione errori", "Error report"),
                color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 8.dp, bottom = 8.dp),
            )
            Text(
                t(
                    "Se Comet o il Centro di controllo si chiudono da soli, qui trovi cosa è successo. Copialo e mandalo allo sviluppatore: resta solo sul telefono finché non lo condividi tu.",
                    "If Comet or the Control Center close by themselves, this is what happened. Copy it and send it to the developer: it stays on the phone until you share it.",
                ),
                color = Color.White.copy(alpha = 0.62f), fontSize = 15.sp, lineHeight = 20.sp,
                modifier = Modifier.padding(start = 8.dp, end = 8.dp, bottom = 16.dp),
            )

            // A report made only of whitespace also counts as empty, so it shows the placeholder
            // instead of the Copy and Clear buttons.
            if (report.isBlank()) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .settingsGlass(Backdrop.heavy, 22.dp)
                        .padding(22.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(t("Nessun errore registrato 🎉", "No errors recorded 🎉"), color = Color.White, fontSize = 16.sp)
                }
            } else {
                // Both buttons use weight 1f, so they split evenly the width left after the 10 dp
                // spacer.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    Text(
                        t("Copia", "Copy"),
                        color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(50))
                            .background(Color(0xFF3349FF))
                            .clickable {
                                // The click handler captures report from this composition, so it
                                // copies the same text that is currently on screen; the first
                                // ClipData argument is only the clip's label.
                                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                clipboard.setPrimaryClip(ClipData.newPlainText("Comet error report", report))
                                Toast.makeText(context, t("Copiato", "Copied"), Toast.LENGTH_SHORT).show()
                            }
                            .padding(vertical = 13.dp),
                    )
                    Spacer(Modifier.width(10.dp))
                    Text(
                        t("Cancella", "Clear"),
                        color = Color(0xFFFF6B60), fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(50))
                            .background(Color.White.copy(alpha = 0.1f))
                            .clickable {
                                CrashLog.clear(context)
                                report = ""
                            }
                            .padding(vertical = 13.dp),
                    )
                }
                Spacer(Modifier.height(14.dp))
                Box(
                    Modifier
                        .fillMaxWidth()
                        .settingsGlass(Backdrop.heavy, 18.dp)
                        .padding(14.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // horizontalScroll gives the text unbounded width, so long stack-trace lines
                    // stay on one line and scroll sideways instead of wrapping, and the monospace
                    // font keeps their columns aligned.
                    Text(
                        report,
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 11.sp,
                        fontFamily = FontFamily.Monospace,
                        lineHeight = 15.sp,
                        modifier = Modifier.horizontalScroll(rememberScrollState()),
                    )
                }
            }
            // Keeps space at the bottom so the end of a long report can scroll clear of the screen
            // edge.
            Spacer(Modifier.height(40.dp))
        }

        // Torna indietro
        Box(
            Modifier
                .statusBarsPadding()
                .padding(start = 16.dp, top = 10.dp)
                .size(52.dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.14f))
                .clickable(onClick = onBack),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Rounded.ChevronLeft, contentDescription = null, tint = Color.White, modifier = Modifier.size(30.dp))
        }
    }
}
