/*
 * Presents a CometOS update in three layers, all driven by CometUpdater's state flows: a banner
 * card for the release, a full-screen progress overlay while downloading or installing, and a
 * what's-new screen. The banner derives the release from the update state and appears only when
 * the caller allows it and that release's versionCode equals the announced one. Its buttons defer
 * the release or start downloadAndInstall. Without install permission, the main button opens the
 * settings and sets a pending flag, which the ON_RESUME handler uses to start the install when the
 * user returns.
 */
package com.syrilix.update

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.syrilix.ui.components.liquidGlass
import com.syrilix.ui.components.tr
import com.syrilix.ui.theme.CometBrand
import com.syrilix.ui.theme.CometLogo
import dev.liquidglass.compose.LiquidGlassProviderState
import kotlinx.coroutines.launch

/**
 * The caller's visible flag only gates the banner; the two full-screen overlays at the end depend
 * on the update state and on whatsNew alone.
 */
@Composable
fun UpdateBanner(
    state: LiquidGlassProviderState,
    lang: String,
    visible: Boolean,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val updateState = CometUpdater.state.collectAsState()
    // The State object is kept, not only its value, because UpdateProgressContent is given the
    // State itself, while the banner reads the delegated value.
    val update by updateState
    val announced by CometUpdater.announced.collectAsState()
    val t = updateTexts(lang)

    // --- "Erlauben" -> Erlaubnis prüfen -> installieren ---
    var canInstall by remember { mutableStateOf(CometUpdater.canInstall(context)) }
    var pendingInstall by remember { mutableStateOf(false) }

    // Beim Zurückkommen aus den Einstellungen erneut prüfen und direkt
    // weitermachen, sobald installiert werden darf.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // The permission is read again on every resume, since the user may have granted it in the
        // system settings while the app was in the background.
        canInstall = CometUpdater.canInstall(context)
        // Reading the flow's current value gives the state as it is at resume time, not as of the
        // last recomposition.
        val cur = CometUpdater.state.value
        // The install only starts by itself if the user left through the Allow button and the
        // updater still offers a release. Clearing the flag first keeps a later resume from
        // starting a second download.
        if (pendingInstall && canInstall && cur is CometUpdater.State.Available) {
            pendingInstall = false
            scope.launch { CometUpdater.downloadAndInstall(context, cur.release) }
        }
    }

    // Every state except Idle carries a release. Because this when has no else branch, adding a
    // new state to CometUpdater.State fails to compile here until it is handled.
    val release = when (val s = update) {
        is CometUpdater.State.Available -> s.release
        is CometUpdater.State.Downloading -> s.release
        is CometUpdater.State.Installing -> s.release
        is CometUpdater.State.Failed -> s.release
        CometUpdater.State.Idle -> null
    }
    // Example: a release with versionCode 42 while announced holds 41 keeps the banner hidden even
    // though an update is available.
    val shown = visible && release != null && release.versionCode == announced

    // The lambdas given as {-it} start and end the slide one full banner height above its place,
    // so the card drops in from the top and leaves the same way.
    AnimatedVisibility(
        visible = shown,
        modifier = modifier,
        enter = fadeIn(tween(220)) +
            slideInVertically(spring(dampingRatio = 0.8f, stiffness = 380f)) { -it },
        exit = fadeOut(tween(160)) + slideOutVertically(tween(200)) { -it },
    ) {
        // AnimatedVisibility keeps composing its content during the exit animation, when the state
        // may already be back to Idle and the release gone. Returning early draws nothing then.
        if (release == null) return@AnimatedVisibility
        Column(
            modifier = Modifier
                .padding(horizontal = 14.dp, vertical = 8.dp)
                .fillMaxWidth()
                .liquidGlass(state, 26.dp, 26.dp)
                .padding(start = 16.dp, top = 14.dp, end = 12.dp, bottom = 12.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                CometLogo(38.dp)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(
                        "CometOS ${release.versionName}", color = Color.White,
                        fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
                    )
                    // In the Available state the subtitle shows the release notes for the current
                    // language, and the generic available text when those notes are blank.
                    val sub = when (update) {
                        is CometUpdater.State.Downloading -> t.downloading
                        is CometUpdater.State.Installing -> t.installing
                        is CometUpdater.State.Failed -> t.failed
                        else -> release.notesFor(lang).ifBlank { t.available }
                    }
                    Text(
                        sub, color = Color.White.copy(alpha = 0.72f),
                        fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis,
                    )
                }
            }

            // While busy, the buttons are replaced by a progress bar, so a second download cannot
            // be started from the banner.
            val busy = update is CometUpdater.State.Downloading ||
                update is CometUpdater.State.Installing

            if (!busy) {
                Spacer(Modifier.height(10.dp))
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Spacer(Modifier.weight(1f))
                    // Later passes the shown release to CometUpdater.later. This button is not
                    // gated by the install permission.
                    Text(
                        t.later, color = Color.White.copy(alpha = 0.75f),
                        fontSize = 14.sp, fontWeight = FontWeight.Medium,
                        modifier = Modifier
                            .clip(RoundedCornerShape(50))
                            .clickable { CometUpdater.later(context, release) }
                            .padding(horizontal = 14.dp, vertical = 9.dp),
                    )
                    Spacer(Modifier.width(4.dp))
                    // A failure takes precedence: the label reads Retry even without permission.
                    // The click handler below still branches only on canInstall, so Retry may open
                    // the settings.
                    val cta = when {
                        update is CometUpdater.State.Failed -> t.retry
                        canInstall -> t.update
                        else -> t.allow
                    }
                    Text(
                        cta, color = Color.White,
                        fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                        modifier = Modifier
                            .clip(RoundedCornerShape(50))
                            .background(CometBrand.button)
                            .clickable {
                                // Without permission the install is not attempted; the pending
                                // flag hands the job to the ON_RESUME handler above.
                                if (!canInstall) {
                                    pendingInstall = true
                                    CometUpdater.openInstallPermissionSettings(context)
                                } else {
                                    scope.launch { CometUpdater.downloadAndInstall(context, release) }
                                }
                            }
                            .padding(horizontal = 18.dp, vertical = 9.dp),
                    )
                }
            } else {
                // In the Installing state there is no progress value, so the bar is shown full.
                // Example: a progress of 0.4 fills the inner bar to 40 percent of the track width.
                val p = (update as? CometUpdater.State.Downloading)?.progress ?: 1f
                // The animation smooths jumps between progress updates over 250 ms instead of
                // letting the bar snap.
                val animP by animateFloatAsState(
                    p, tween(250), label = "updateProgress",
                )
                Spacer(Modifier.height(12.dp))
                Box(
                    Modifier
                        .padding(end = 4.dp)
                        .fillMaxWidth()
                        .height(4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(Color.White.copy(alpha = 0.18f)),
                ) {
                    Box(
                        Modifier.fillMaxWidth(animP).fillMaxHeight()
                            .clip(RoundedCornerShape(2.dp))
                            .background(CometBrand.gradient),
                    )
                }
                Spacer(Modifier.height(4.dp))
            }
        }
    }

    // Full screen over home: the download and install in course, and once, at the first start
    // after an update, the release now installed.
    val texts = remember(lang) { sheetTexts(lang) }
    // This overlay uses the same two busy states as the banner's progress bar, so both show the
    // same phase at the same time.
    AnimatedVisibility(
        visible = update is CometUpdater.State.Downloading || update is CometUpdater.State.Installing,
        modifier = Modifier.fillMaxSize(),
        enter = fadeIn(tween(220)),
        exit = fadeOut(tween(220)),
    ) {
        UpdateProgressContent(texts, updateState)
    }
    // The value starts as null and gets whatever whatsNew returns once, when this composable
    // enters the composition. A null result means no screen.
    val whatsNew = produceState<CometUpdater.Release?>(null) { value = CometUpdater.whatsNew(context) }
    // Nothing in this function sets the flag. It is handed to WhatsNewContent as the mutable state
    // itself, which is what lets that screen be dismissed.
    val splashDone = remember { mutableStateOf(false) }
    AnimatedVisibility(
        visible = whatsNew.value != null && !splashDone.value,
        modifier = Modifier.fillMaxSize(),
        enter = fadeIn(tween(220)),
        exit = fadeOut(tween(400)),
    ) {
        WhatsNewContent(texts, whatsNew, splashDone)
    }
}

/**
 * Any code other than de, es, fr and it, for example pt or an empty string, falls back to the
 * English strings. The arguments are positional, so their order decides which text lands in which
 * field.
 */
private fun updateTexts(lang: String): UpdateTexts = when (lang) {
    "de" -> UpdateTexts(
        "Neue Version verfügbar", "Wird geladen…", "Wird installiert…", "Update fehlgeschlagen.",
        "Aktualisieren", "Später", "Erlauben", "Erneut",
    )
    "es" -> UpdateTexts(
        "Nueva versión disponible", "Descargando…", "Instalando…", "No se pudo actualizar.",
        "Actualizar", "Más tarde", "Permitir", "Reintentar",
    )
    "fr" -> UpdateTexts(
        "Nouvelle version disponible", "Téléchargement…", "Installation…", "La mise à jour a échoué.",
        "Mettre à jour", "Plus tard", "Autoriser", "Réessayer",
    )
    "it" -> UpdateTexts(
        "Nuova versione disponibile", "Download in corso…", "Installazione…", "Aggiornamento non riuscito.",
        "Aggiorna", "Più tardi", "Consenti", "Riprova",
    )
    else -> UpdateTexts(
        "New version available", "Downloading…", "Installing…", "Update failed.",
        "Update", "Later", "Allow", "Retry",
    )
}

/**
 * The texts of the update screens: the banner's own where a field has one of that name (kickerNew
 * is the banner's "available", updateNow its "update"), the rest in the same five languages.
 */
private fun sheetTexts(lang: String): SheetTexts {
    // Reusing the banner's texts keeps the wording identical between the banner and the
    // full-screen screens.
    val t = updateTexts(lang)
    // Like UpdateTexts, this constructor is called positionally, so a new text has to be inserted
    // at the position of its parameter, or every following field shifts by one.
    return SheetTexts(
        t.available,
        tr(lang, "Updated to", "Aggiornato a", "Actualizado a", "Mis à jour vers", "Aktualisiert auf"),
        tr(lang, "New", "Novità", "Novedades", "Nouveautés", "Neu"),
        tr(lang, "Fixed", "Correzioni", "Correcciones", "Corrections", "Behoben"),
        tr(lang, "Removed", "Rimosso", "Eliminado", "Supprimé", "Entfernt"),
        tr(lang, "No details for this release", "Nessun dettaglio per questa versione", "Sin detalles de esta versión", "Aucun détail pour cette version", "Keine Details zu dieser Version"),
        t.update, t.later, t.allow, t.retry, t.downloading, t.installing,
        tr(lang, "Keep this screen open until it finishes", "Tieni aperta questa schermata fino alla fine", "Mantén esta pantalla abierta hasta que termine", "Gardez cet écran ouvert jusqu'à la fin", "Lass diesen Bildschirm bis zum Ende offen"),
        t.failed,
        tr(lang, "Checksum verified", "Checksum verificato", "Suma de control verificada", "Somme de contrôle vérifiée", "Prüfsumme bestätigt"),
        tr(lang, "Continue", "Continua", "Continuar", "Continuer", "Weiter"),
        tr(lang, "Official release", "Versione ufficiale", "Versión oficial", "Version officielle", "Offizielle Version"),
        tr(lang, "Software Update", "Aggiornamento software", "Actualización de software", "Mise à jour logicielle", "Softwareupdate"),
        tr(lang, "Download", "Download", "Descarga", "Téléchargement", "Download"),
        tr(lang, "Verify", "Verifica", "Verificación", "Vérification", "Prüfung"),
        tr(lang, "Install", "Installazione", "Instalación", "Installation", "Installation"),
    )
}
