package com.syrilix.ui.onboarding

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.syrilix.ui.theme.CometBrand

@Composable
fun DefaultLauncherStep(italian: Boolean, onDone: () -> Unit) {
    /** Apre un'impostazione di sistema (Home app se disponibile, altrimenti fallback). */
    fun ask(launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
        // Tried in order, from the most specific screen to general Settings. The first one that
        // launches wins, so the user lands somewhere if any of them resolves.
        val attempts = listOf(
            Intent(Settings.ACTION_HOME_SETTINGS),
            Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS),
            Intent(Settings.ACTION_SETTINGS),
        )
        // launch throws when no activity handles the intent, so a failure falls through to the
        // next entry. If all three fail, nothing opens and the step stays as it is.
        for (intent in attempts) {
            try {
                launcher.launch(intent)
                return
            } catch (e: Throwable) {
                // prova il prossimo
            }
        }
    }

    val ctx = LocalContext.current
    // Seeded once from the current state. Later updates come only from the result callback and the
    // resume check.
    var isDefault by remember { mutableStateOf(isDefaultHome(ctx)) }

    // Si apre l'impostazione di sistema; al ritorno ri-controlla se Comet è la Home.
    val pickLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { isDefault = isDefaultHome(ctx) }

    // Se è default vai avanti da solo.
    LaunchedEffect(isDefault) { if (isDefault) onDone() }

    // Torna in foreground: ri-controlla subito.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // Also catches a change made outside the launched screen, since the result callback fires
        // only when that screen returns.
        isDefault = isDefaultHome(ctx)
    }
    // Al primo ingresso apre subito le impostazioni se Comet non è ancora la Home.
    LaunchedEffect(Unit) {
        // Runs once on first composition and reads the seeded value. If Comet is already the Home,
        // the effect above calls onDone instead and Settings never opens.
        if (!isDefault) ask(pickLauncher)
    }
    // Il logo fluttua su e giù
    val t = rememberInfiniteTransition(label = "def")
    // The offset is in pixels, from -8 to 8 and back. Reverse makes one full swing 2 × 2200 = 4400
    // ms.
    val floatOffset by t.animateFloat(
        -8f, 8f,
        infiniteRepeatable(
            tween(2200, easing = FastOutSlowInEasing),
            RepeatMode.Reverse,
        ),
        label = "f",
    )
    // Dissolvenza d'ingresso della colonna.
    val enter = remember { Animatable(0f) }
    // Runs once per entry into composition, fading alpha from 0 to 1 with the default spring.
    LaunchedEffect(Unit) {
        enter.animateTo(1f)
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(Color(0xFF040915), Color(0xFF0B1B36)),
                ),
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Alpha is read inside graphicsLayer, so the fade updates only the layer and does not
        // recompose the column.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .padding(horizontal = 30.dp)
                .graphicsLayer { alpha = enter.value },
        ) {
            // The float offset is read inside graphicsLayer as well, so each frame moves the layer
            // without recomposing.
            Box(
                Modifier.graphicsLayer { translationY = floatOffset },
                contentAlignment = Alignment.TopStart,
            ) {
                CometTile(110.dp)
            }
            Spacer(Modifier.height(34.dp))

            // Badge stato
            if (isDefault) {
                Box(
                    Modifier
                        .size(54.dp)
                        .clip(CircleShape)
                        .background(Color(0xFF30D158)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Rounded.Check, null,
                        Modifier.size(34.dp), tint = Color.White,
                    )
                }
            }
            if (isDefault) {
                Spacer(Modifier.height(16.dp))
            }
            Text(
                text = when {
                    isDefault -> if (italian) "Comet è la tua Home" else "Comet is your Home"
                    else -> if (italian) "Rendi Comet la tua Home" else "Make Comet your Home"
                },
                color = Color.White,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(10.dp))
            Text(
                text = if (italian) "Si aprirà \"App predefinite → App Home\": scegli Comet Launcher e torna indietro."
                else "\"Default apps → Home app\" will open: pick Comet Launcher and come back.",
                color = Color.White.copy(alpha = 0.65f),
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(36.dp))
            Text(
                text = when {
                    isDefault -> if (italian) "Continua" else "Continue"
                    else -> if (italian) "Scegli Comet Launcher" else "Choose Comet Launcher"
                },
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(24.dp))
                    .background(
                        Brush.horizontalGradient(
                            listOf(CometBrand.Sky, Color(0xFF0A84FF)),
                        ),
                    )
                    .clickable {
                        // Same choice as the automatic paths: advance when Comet is already the
                        // default, otherwise reopen the Settings chain.
                        if (isDefault) onDone()
                        else ask(pickLauncher)
                    }
                    .padding(vertical = 17.dp),
            )
            Spacer(Modifier.height(12.dp))
            Text(
                text = if (italian) "Comet funziona solo come launcher principale"
                else "Comet only works as your main launcher",
                color = Color.White.copy(alpha = 0.45f),
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/** True when this app is the phone's default Home: the activity that answers the Home intent is ours. */
internal fun isDefaultHome(ctx: Context): Boolean {
    val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
    val info = ctx.packageManager.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY)
    return info?.activityInfo?.packageName == ctx.packageName
}
