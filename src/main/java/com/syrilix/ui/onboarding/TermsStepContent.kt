/*
 * Builds the onboarding terms screen and three search-result entries for a lazy list. TermsStep
 * shows four cards that fade and slide in one after another, then a consent toggle whose local
 * state is passed to the continue button. The LazyListScope extensions each add one list item.
 * They read the typed query from a shared MutableState when they compose and again when clicked,
 * so the displayed text and the value acted on follow the latest input. Their click handlers
 * differ in order: the AI card hides the keyboard before asking, quick actions close before
 * running, and web search launches before closing.
 */
package com.syrilix.ui.onboarding

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.fx.Row2
import com.syrilix.ui.fx.Section
import com.syrilix.ui.fx.liquidGlassSurface
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.search.QuickAction

@Composable
private fun TermsStep(it: Boolean, onBack: () -> Unit, onAgree: () -> Unit) {
    // Starts unchecked on every fresh composition of this step. Both the whole row and the Switch
    // write it, and the continue button receives it.
    var accepted by remember { mutableStateOf(false) }
    // Each Triple is icon, badge colour, and a title-to-body Pair; only the title is picked by the
    // `it` flag. Destructured later as (icon, color, txt).
    val items = listOf(
        Triple(Icons.Rounded.Person, Color(0xFF3B82F6), (if (it) "Le chiavi le hai tu" else "You hold the keys") to "CometOS comunica con l'IA solo quando apri Comet AI. In tutti gli altri casi l'IA non entra mai nei tuoi pezzi di vita."),
        Triple(Icons.Rounded.Shield, Color(0xFF10B981), (if (it) "Consumo responsabile" else "Responsible usage") to "Le richieste che fai ad Anthropic consumano i crediti del tuo account (Pro o API). Per approfondire puoi leggere Policies, Termini d'uso e Privacy."),
        Triple(Icons.Rounded.Key, Color(0xFFD946EF), (if (it) "Tutto sul tuo dispositivo" else "All on your device") to "Nessun server CometOS, nessun tracking, nessun cloud. La privacy non è una promessa: è il modo in cui è fatto."),
        Triple(Icons.Rounded.AutoAwesome, Color(0xFFF59E0B), (if (it) "Licenza consapevole" else "Mindful licensing") to "L'app è completa: scegli tu se sostenerne lo sviluppo con il paywall o proseguire gratis."),
    )
    CometBackdrop {
        Column(
            Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Spacer(Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                GlassCircle(44.dp, null, onBack) {
                    Icon(Icons.Rounded.ArrowBack, null, tint = Color.White, modifier = Modifier.size(20.dp))
                }
                Spacer(Modifier.weight(1f))
                CometAppLogo(40.dp)
            }
            Spacer(Modifier.height(18.dp))
            GlassText(if (it) "Prima di iniziare" else "Before we start", 34.sp, Modifier.fillMaxWidth(),
                textAlign = TextAlign.Start)
            Text(if (it) "Quattro cose da sapere su CometOS." else "Four things to know about CometOS.",
                color = Color.White.copy(0.7f), fontSize = 15.sp)
            Spacer(Modifier.height(16.dp))
            val scroll = rememberScrollState()
            // weight(1f) gives the card list whatever height the header and footer leave. It
            // scrolls when the cards overflow, which keeps the toggle and button fixed at the
            // bottom.
            Column(Modifier.weight(1f).verticalScroll(scroll), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                items.forEachIndexed { i, (icon, color, txt) ->
                    val a = remember { Animatable(0f) }
                    // Runs once per card when it enters composition. The delay of i * 80 ms
                    // staggers the cards: card 0 starts at 0 ms and card 3 at 240 ms. Each takes
                    // 460 ms, so the last finishes at 700 ms.
                    LaunchedEffect(Unit) { a.animateTo(1f, tween(460, i * 80, CubicBezierEasing(0.2f, 0.8f, 0.2f, 1f))) }
                    Row(
                        Modifier.fillMaxWidth().graphicsLayer {
                            alpha = a.value
                            // The card slides up from 36 px below its place to 0. At progress 0.5
                            // it sits 18 px low with half opacity.
                            translationY = (1f - a.value) * 36f
                        }.liquidGlassSurface(LocalBackdropGlass.current, 24.dp, 18.dp).padding(16.dp),
                        verticalAlignment = Alignment.Top) {
                        Box(Modifier.size(38.dp).clip(RoundedCornerShape(11.dp)).background(color),
                            contentAlignment = Alignment.Center) {
                            Icon(icon, null, tint = Color.White, modifier = Modifier.size(22.dp))
                        }
                        Spacer(Modifier.width(14.dp))
                        Column(Modifier.weight(1f)) {
                            Text(txt.first, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(3.dp))
                            Text(txt.second, color = Color.White.copy(0.72f), fontSize = 14.sp, lineHeight = 19.sp)
                        }
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
            // The whole row is a tap target, so tapping the label flips the same state the Switch
            // shows.
            Row(
                Modifier.fillMaxWidth().liquidGlassSurface(LocalBackdropGlass.current, 22.dp, 18.dp)
                    .clickable { accepted = !accepted }
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically) {
                Text(if (it) "Accetto i Termini d'uso di CometOS" else "I accept the CometOS Terms of Use",
                    modifier = Modifier.weight(1f), color = Color.White, fontSize = 15.sp)
                Switch(
                    checked = accepted, onCheckedChange = { accepted = it },
                    colors = SwitchDefaults.colors(checkedTrackColor = Color(0xFF32D74B)))
            }
            Spacer(Modifier.height(12.dp))
            // The consent flag is the button's second argument, and onAgree is reached only
            // through this button's callback.
            PillButton(if (it) "Continua" else "Continue", accepted) { onAgree() }
            Spacer(Modifier.height(16.dp))
        }
    }
}

// ─── Search result items ──────────────────────────────────────────────────

// Card that sends the typed query to Comet AI.
internal fun LazyListScope.askAiItem(
    glass: GlassState,
    keyboard: SoftwareKeyboardController?,
    onAsk: (String) -> Unit,
    query: MutableState<String>,
    isIt: Boolean,
) {
    // Adds exactly one list item holding the spacer and the card.
    item {
        Spacer(Modifier.height(4.dp))
        Row(
            Modifier.fillMaxWidth().liquidGlassSurface(glass, 22.dp)
                .clickable {
                    // The keyboard controller may be null, in which case hiding is skipped and the
                    // query is still sent.
                    keyboard?.hide()
                    // Sends the trimmed text, so "  hi " arrives as "hi". A blank field sends an
                    // empty string.
                    onAsk(query.value.trim())
                }
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier.size(38.dp).clip(CircleShape).background(
                    Brush.linearGradient(
                        listOf(Color(0xFF5BE0FF), Color(0xFF3D6BFF), Color(0xFF9B5CFF), Color(0xFFFF4FA3)))),
                contentAlignment = Alignment.Center) {
                Icon(Icons.Rounded.AutoAwesome, null, tint = Color.White, modifier = Modifier.size(20.dp))
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(if (isIt) "Chiedi a Comet AI" else "Ask Comet AI",
                    color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                // Shows the same trimmed text inside curly quotes, cut to one line with an
                // ellipsis.
                Text("\u201c${query.value.trim()}\u201d", color = Color.White.copy(0.6f), fontSize = 13.sp,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

// Section listing the matching quick actions.
internal fun LazyListScope.quickActionsItem(
    isIt: Boolean,
    glass: GlassState,
    actions: List<QuickAction>,
    context: Context,
    onClose: () -> Unit,
) {
    item {
        // Header and card share one item, so the section scrolls as a single unit.
        Section(if (isIt) "Azioni" else "Actions")
        Column(Modifier.fillMaxWidth().liquidGlassSurface(glass, 22.dp)) {
            // Adds one row per action in list order. An empty list still draws the header and an
            // empty glass column.
            for (action in actions) {
                // The label comes from the action's `it` or `en` field, depending on the language
                // flag.
                Row2(action.icon, if (isIt) action.it else action.en, null) {
                    // Closes first, then runs the action with the supplied context.
                    onClose()
                    action.run(context)
                }
            }
        }
    }
}

// Section offering a web search for the typed query.
internal fun LazyListScope.webSearchItem(
    isIt: Boolean,
    glass: GlassState,
    context: Context,
    onClose: () -> Unit,
    query: MutableState<String>,
) {
    item {
        Section("Web")
        Column(Modifier.fillMaxWidth().liquidGlassSurface(glass, 22.dp)) {
            // The title embeds the raw query without trimming, unlike the AI card, and wraps it in
            // straight quotes.
            Row2(
                Icons.Rounded.Language,
                (if (isIt) "Cerca \"" else "Search \"") + query.value + "\"",
                if (isIt) "sul web" else "on the web") {
                // Any exception from startActivity is swallowed, for example
                // ActivityNotFoundException when no app handles ACTION_WEB_SEARCH. Execution then
                // falls through to onClose.
                runCatching {
                    // The query travels in the SearchManager.QUERY extra as typed, spaces
                    // included.
                    context.startActivity(
                        Intent(Intent.ACTION_WEB_SEARCH)
                            .putExtra(SearchManager.QUERY, query.value)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
                // Runs whether or not the launch succeeded, so the search UI closes in both cases.
                onClose()
            }
        }
    }
}
