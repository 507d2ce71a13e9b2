/*
 * Builds the first-run setup screens of a Compose home-screen launcher, each step shown in Italian
 * or English. OnboardingFlow holds the step number and every choice in MutableState holders,
 * rebuilt from SharedPreferences when it starts. It saves them again through OnboardingProgress
 * whenever any of them changes, and hands the holders to OnboardingFlowContent, which draws the
 * screen for the current step. The step screens report back only through callbacks:
 * DefaultLauncherStep re-checks isDefaultHome after each trip to system settings, DeviceStep runs
 * a timed detection sequence, and Optimising drives a progress ring from a wall-clock loop.
 * ThemeStep pages through LOCK_THEMES rendered by PhoneMock, and Ready ends the flow.
 */
package com.syrilix.ui.onboarding

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.theme.CometBrand
import com.syrilix.ui.theme.CometLogo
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
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import com.syrilix.R
import com.syrilix.data.DeviceProfile
import kotlin.math.cos
import kotlin.math.sin
import kotlin.text.take
import kotlinx.coroutines.delay
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.GridView
import androidx.compose.material.icons.rounded.Translate
import androidx.compose.ui.graphics.vector.ImageVector
import com.syrilix.model.AppInfo
import com.syrilix.model.IconStyle
import com.syrilix.ui.components.PreviewIcon
import com.syrilix.ui.components.SampleGlyphs
import com.syrilix.ui.theme.CometAccent
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import com.syrilix.model.LOCK_THEMES
import com.syrilix.ui.lock.StretchClock
import com.syrilix.ui.lock.clockFont
import java.util.Locale
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.material.icons.rounded.Alarm
import androidx.compose.material.icons.rounded.BatteryFull
import androidx.compose.material.icons.rounded.CalendarToday
import androidx.compose.material.icons.rounded.Cloud
import androidx.compose.material.icons.rounded.DirectionsWalk
import androidx.compose.material.icons.rounded.FlashlightOn
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material.icons.rounded.Thermostat
import androidx.compose.material.icons.rounded.WaterDrop
import androidx.compose.ui.layout.ContentScale
import com.syrilix.data.Wallpapers
import com.syrilix.model.LockTheme
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material.icons.rounded.TouchApp
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.ui.graphics.lerp
import androidx.compose.runtime.MutableState

// ─────────────────────────── PALETTE ───────────────────────────

val SetupInk = Color.White
/**
 * Secondary text colour for the setup screens, kept beside SetupInk so both are defined in one
 * place.
 */
val SetupSub = Color(0xB3FFFFFF)
val CardBg = Color(0x24FFFFFF)
/**
 * Shorthand for the brand blue; CometTile and GlowButton use it for their coloured shadows.
 */
val Blue = CometBrand.Blue

/**
 * One selectable UI language; available decides whether OnboardingFlow may pick this code, either
 * from the saved choice or from the device locale.
 */
data class Lang(val code: String, val name: String, val available: Boolean)

/**
 * Only entries with available = true can become the active language, so with this list only "it"
 * and "en" can be chosen.
 */
val LANGS = listOf(
    Lang("it", "Italiano", true),
    Lang("en", "English", true),
    Lang("es", "Español", false),
    Lang("fr", "Français", false),
    Lang("de", "Deutsch", false),
)

/**
 * Brand names offered in the device picker; each one has a model list in MODELS, and MODELS[brand]
 * returns null for any name not in this list.
 */
val BRANDS = listOf("Google", "Samsung", "Xiaomi", "OPPO", "OnePlus", "Motorola", "Nothing", "Altro")

// Selectable device models, keyed by the entries of BRANDS.
val MODELS = mapOf(
    "Google" to listOf("Pixel 10 Pro XL", "Pixel 10 Pro", "Pixel 10", "Pixel 9a",
        "Pixel 9 Pro XL", "Pixel 9 Pro", "Pixel 9", "Pixel 8a", "Pixel 8 Pro",
        "Pixel 8", "Pixel 7a", "Pixel 7", "Pixel 6a"),
    "Samsung" to listOf("Galaxy S25 Ultra", "Galaxy S25+", "Galaxy S25", "Galaxy S25 FE",
        "Galaxy S24 Ultra", "Galaxy S24", "Galaxy S23", "Galaxy Z Fold7",
        "Galaxy Z Flip7", "Galaxy A56", "Galaxy A55", "Galaxy A36", "Galaxy A35",
        "Galaxy A26", "Galaxy A16"),
    "Xiaomi" to listOf("Xiaomi 15 Ultra", "Xiaomi 15", "Xiaomi 15T Pro", "Xiaomi 14T",
        "Redmi Note 14 Pro+", "Redmi Note 14 Pro", "Redmi Note 14", "Redmi 14C",
        "POCO F7 Pro", "POCO F7", "POCO X7 Pro"),
    "OPPO" to listOf("Find X9 Pro", "Find X9", "Find X8 Pro", "Find X8",
        "Reno 14 Pro", "Reno 14", "Reno 13", "A5 Pro", "A80"),
    "OnePlus" to listOf("OnePlus 15", "OnePlus 13", "OnePlus 13R", "OnePlus 13s",
        "OnePlus 12", "Nord 5", "Nord CE5", "Nord 4"),
    "Motorola" to listOf("Edge 60 Pro", "Edge 60", "Edge 50 Pro", "razr 60 ultra",
        "moto g86", "moto g85", "moto g56", "moto g55"),
    "Nothing" to listOf("Phone (3)", "Phone (3a) Pro", "Phone (3a)", "Phone (2a)",
        "Phone (2)", "CMF Phone 2 Pro", "CMF Phone 1"),
    "Altro" to listOf("Altro modello"),
)
/**
 * Square brand tile: the CometLogo drawn at the given size, sitting on a blue shadow whose rounded
 * outline matches the tile.
 */
@Composable
fun CometTile(size: Dp) {
    // The corner radius scales with the tile, at 28% of its side: a 110 dp tile gets 30.8 dp
    // corners, so small and large tiles keep the same outline.
    val shape = RoundedCornerShape(size * 0.28f)
    Box(
        Modifier
            .size(size)
            .shadow(28.dp, shape, ambientColor = Blue, spotColor = Blue),
        contentAlignment = Alignment.Center,
    ) {
        CometLogo(size)
    }
}

/**
 * Asks the user to make this app the default Home, sends them to system settings, and moves on by
 * itself through onDone as soon as isDefaultHome turns true.
 */
@Composable
fun DefaultLauncherStep(italian: Boolean, onDone: () -> Unit) {
    /** Apre un'impostazione di sistema (Home app se disponibile, altrimenti fallback). */
    fun ask(launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
        // Intents are tried in order from the most specific screen to the general settings page,
        // because a device may have no activity for the first ones.
        val attempts = listOf(
            Intent(Settings.ACTION_HOME_SETTINGS),
            Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS),
            Intent(Settings.ACTION_SETTINGS),
        )
        // launch throws ActivityNotFoundException when no activity handles the intent; the catch
        // moves on to the next entry, and the return stops after the first one that opens.
        for (intent in attempts) {
            try {
                launcher.launch(intent)
                return
            } catch (e: Throwable) {
                // prova il prossimo
            }
        }
    }

    // The context is captured once so the result callback and the lifecycle effect can re-run
    // isDefaultHome without reading a composition local.
    val ctx = LocalContext.current
    // Seeded from a live check, so a user who is already on the default Home never sees the
    // prompt: the LaunchedEffect below calls onDone at once.
    var isDefault by remember { mutableStateOf(isDefaultHome(ctx)) }

    // Si apre l'impostazione di sistema; al ritorno ri-controlla se Comet è la Home.
    val pickLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { isDefault = isDefaultHome(ctx) }

    // Se è default vai avanti da solo.
    LaunchedEffect(isDefault) { if (isDefault) onDone() }

    // Torna in foreground: ri-controlla subito.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // Re-checking on every resume also covers a user who comes back from settings by a path
        // that does not deliver an activity result.
        isDefault = isDefaultHome(ctx)
    }
    // Al primo ingresso apre subito le impostazioni se Comet non è ancora la Home.
    LaunchedEffect(Unit) {
        // Runs once per entry into this step; when the app is already default the check fails and
        // settings are not opened.
        if (!isDefault) ask(pickLauncher)
    }
    // Il logo fluttua su e giù
    val t = rememberInfiniteTransition(label = "def")
    // graphicsLayer translationY is in pixels, so the tile drifts 8 px up and 8 px down, taking
    // 2200 ms for each direction.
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
    // Fades the whole column in from transparent to opaque once, when the step first appears.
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
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .padding(horizontal = 30.dp)
                .graphicsLayer { alpha = enter.value },
        ) {
            // The bob is applied in graphicsLayer, so it moves the tile without re-measuring the
            // rest of the column.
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
            // The extra gap appears only with the green badge, so the heading keeps the same
            // spacing from the tile when there is no badge.
            if (isDefault) {
                Spacer(Modifier.height(16.dp))
            }
            // Heading text switches from the request to the confirmation as soon as isDefault
            // turns true.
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
            // Tells the user which settings screen to expect; this text stays the same in both
            // states.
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
                        // Once the app is default the button simply continues; otherwise it
                        // re-runs the same intent fallback chain as the automatic first prompt.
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
    // The Home intent is the one the system sends on a Home-button press, so the activity it
    // resolves to is the current default launcher.
    val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
    // MATCH_DEFAULT_ONLY keeps only activities that declare the default category; when no default
    // is chosen the system chooser comes back instead, and its package is not ours.
    val info = ctx.packageManager.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY)
    // A null result, or a null activityInfo, compares as not equal to our package name, so the
    // answer is false.
    return info?.activityInfo?.packageName == ctx.packageName
}

/**
 * Device detection screen: it scans for about 2.2 s, shows the brand and model from DeviceProfile,
 * types the name out, springs the check mark in, then calls onPick.
 */
@Composable
fun DeviceStep(ro: Boolean, onNext: () -> Unit, onPick: () -> Unit) {
    // While picking is true, DevicePicker replaces this screen, and the early return keeps the
    // code below out of composition.
    var picking by remember { mutableStateOf(false) }
    // State remembered after this point leaves composition while the picker is shown, so closing
    // the picker restarts the scan sequence from phase 0.
    if (picking) {
        DevicePicker(ro, { picking = false }, onPick)
        return
    }

    val ctx = LocalContext.current
    val profile = DeviceProfile
    // Computed once for this composition, for example "Google Pixel 8"; its length sets how many
    // typing ticks run.
    val fullName = remember { "${profile.brand} ${profile.model}" } // es. "Samsung S23 Ultra"
    var phase by remember { mutableIntStateOf(0) }                  // 0 scan → 1 riconosciuto
    var namePhase by remember { mutableIntStateOf(0) }              // digitazione del nome
    val pulse = remember { Animatable(0f) }                         // ritorno elastico (check + tilt 3D)

    // The whole sequence is one coroutine, so each stage starts only after the one before it ends,
    // and leaving composition cancels whatever is left.
    LaunchedEffect(Unit) {
        // 1) scansione del telefono + prova di vita
        delay(2200); phase = 1; Haptic.play(ctx, Haptic.SUCCESS); tick()
        // Short pause between the recognition cue and the first typed letter.
        delay(320)
        // 2) il nome si digita in lettere una a una (macchina da scrivere a neon)
        for (i in 1..fullName.length) { namePhase = i; tick(); delay(42) }
        // 3) scatto elastico del check e della reveal
        pulse.snapTo(0f)
        // pulse stays at 0 while the name is typed, so the check mark, the spec line and the
        // phone's settle pose all wait for this bouncy spring, which overshoots 1 before it
        // settles.
        pulse.animateTo(1f, spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessMedium))
        // Holds the finished reveal for 1.2 s before onPick is called, so the user can read the
        // name.
        delay(1200)
        // Ends the screen by calling onPick.
        onPick()
    }

    // Scansione continua: l'anello di comete e la luce sopra-sotto del telefono
    val inf = rememberInfiniteTransition(label = "scan")
    // sweep goes from 0 to 1 every 1600 ms and restarts; the dot ring and the glow strip on the
    // phone both read it, so they move in step.
    val sweep by inf.animateFloat(0f, 1f, infiniteRepeatable(tween(1600, easing = LinearEasing), RepeatMode.Restart), label = "ring")
    // Oscillazione 3D del telefono in scansione (rock ±5°) — si placa al riconoscimento
    val rim by inf.animateFloat(-5f, 5f, infiniteRepeatable(tween(2400, easing = FastOutSlowInEasing), RepeatMode.Reverse), label = "tilt")
    val g = CometBrand.Glow

    Box(
        Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xFF040915), Color(0xFF0B1B36)))),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
        // The 260 dp box holds the dot ring, the phone and the check mark stacked together, all
        // centred on the same point.
        Box(Modifier.size(260.dp), contentAlignment = Alignment.Center) {
            // Anello punteggiato di scansione (comete fisse in rotazione)
            Canvas(Modifier.fillMaxSize()) {
                // Dots sit on the largest circle that fits the canvas, centred on it.
                val r = size.minDimension / 2f
                val c = Offset(size.width / 2f, size.height / 2f)
                if (phase == 0) {
                    // The ring exists only while scanning; from phase 1 the canvas draws nothing.
                    repeat(28) { i ->
                        val a = (i / 28f) * 360f - 90f
                        // Dot angles start at -90 degrees, so dot 0 sits at the top and the dots
                        // run clockwise in screen coordinates.
                        val rad = Math.toRadians(a.toDouble())
                        // gap is how many degrees dot i trails the sweep head, always in 0..360.
                        // Example: with sweep 0.5 the head is at 180 degrees, dot 7 sits at 90, so
                        // gap is 90.
                        val gap = (sweep * 360f - (i / 28f) * 360f).mod(360f)
                        // Dots more than 200 degrees behind the head are at 0; in the example, 1 -
                        // 90/200 = 0.55, and the drawn alpha is 0.25 + 0.55 × 0.6 = 0.58.
                        val alpha = (1f - gap / 200f).coerceIn(0f, 1f)
                        drawCircle(
                            g.copy(alpha = 0.25f + alpha * 0.6f), 3.dp.toPx(),
                            Offset(c.x + cos(rad).toFloat() * r, c.y + sin(rad).toFloat() * r),
                        )
                    }
                }
            }
            // Telefono → Void (logo Comet/O). Tilt 3D + luce che scorre sopra e sotto.
            Box(
                Modifier
                    .size(width = 84.dp, height = 158.dp)
                    .graphicsLayer {
                        // Tilt 3D in scansione; si placa e scatta elastico al riconoscimento.
                        rotationX = if (phase == 0) rim * 0.5f else pulse.value * 12f - 6f
                        // Together with rotationX above, scanning rocks the phone by at most ±2.5°
                        // and ±3°. After recognition, pulse 0 gives a -6°/-11° pose and pulse 1
                        // gives +6°/+11°, so the spring swings the phone across.
                        rotationY = if (phase == 0) rim * 0.6f else pulse.value * 22f - 11f
                        // cameraDistance is scaled by density so the 3D tilt looks the same on
                        // screens of any pixel density.
                        cameraDistance = 14f * density
                        // The phone grows from 86% to full size as pulse reaches 1, and scaleY
                        // copies scaleX so the proportions stay fixed.
                        scaleX = 0.86f + 0.14f * pulse.value; scaleY = scaleX
                    }
                    .shadow(30.dp, RoundedCornerShape(24.dp), ambientColor = g, spotColor = g)
                    .clip(RoundedCornerShape(24.dp))
                    .background(CometBrand.gradient)
                    .border(2.5f.dp, Color(0xFF9FB4D6), RoundedCornerShape(24.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // The glow logo sits in the centre of the phone in both phases.
                Image(painterResource(R.drawable.ic_comet_glow), null, Modifier.size(44.dp))
                // Bagliore sul bordo superiore del telefono durante la scansione.
                if (phase == 0) {
                    Box(
                        Modifier
                            .align(Alignment.TopCenter)
                            .fillMaxWidth()
                            .height(3.dp)
                            .graphicsLayer {
                                // bright is a triangle wave over one sweep: 0 at sweep 0, 1 at
                                // 0.5, back to 0 at 1.
                                val bright = if (sweep < 0.5f) sweep * 2f else (1f - sweep) * 2f
                                rotationZ = 180f; cameraDistance = 24f * density
                                alpha = (0.45f + 0.5f * bright).coerceIn(0f, 1f)
                                // At sweep 0.25, bright is 0.5, so s is 0.6, scaleY is 0.88 and
                                // alpha is 0.45 + 0.25 = 0.7.
                                val s = 0.2f + 0.8f * bright
                                scaleX = s; scaleY = 0.7f + 0.3f * s
                            }
                            .background(g.copy(alpha = 0.8f), RectangleShape),
                    )
                }
            }
            // Spunta "riconosciuto"
            if (phase == 1) {
                // The check mark spins in on the Y axis, turning 150° to 0°, while it scales from
                // 0 to full with pulse; it stays hidden while the name is typed.
                Box(
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 70.dp, bottom = 40.dp)
                        .size(40.dp)
                        .graphicsLayer { scaleX = pulse.value; scaleY = pulse.value; rotationY = (1f - pulse.value) * 150f }
                        .clip(CircleShape)
                        .background(g, RectangleShape),
                    contentAlignment = Alignment.Center,
                ) { Icon(Icons.Rounded.Check, null, Modifier.size(26.dp), tint = Color.Black) }
            }
        }
        Spacer(Modifier.height(18.dp))
        // "Riconosco il tuo telefono…" → "Il tuo telefono"
        Text(
            when {
                phase == 0 -> if (ro) "Riconosco il tuo telefono…" else "Detecting your phone…"
                else -> if (ro) "Il tuo telefono" else "Your phone"
            },
            color = Color.White.copy(alpha = 0.65f), fontSize = 15.sp,
        )
        Spacer(Modifier.height(6.dp))
        // Nome del telefono: digitato in lettere dopo il riconoscimento (macchina da scrivere)
        val shown = fullName.take(namePhase)
        // Before the first letter is typed a single space is shown, so the line keeps its height
        // and the layout does not jump.
        Text(shown.ifEmpty { " " }, color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(4.dp))
        // Caratteristiche: appaiono al riconoscimento
        val specs = if (phase == 1)
            "%.0f".format(DeviceProfile.ramGb) + " GB RAM · ${DeviceProfile.cores} core · ${DeviceProfile.refreshHz.toInt()} Hz"
        else " "
        // Fades in with pulse, so it appears together with the check mark; the string before
        // recognition is a space that keeps the line's height reserved.
        Text(
            specs,
            modifier = Modifier.graphicsLayer { alpha = pulse.value },
            color = Color(0xFF7FC8FF), fontSize = 14.sp,
        )
        } // /Column

        // Ancorato in basso: sempre visibile qualunque sia il nome del telefono
        Text(
            if (ro) "Non è il tuo telefono?" else "Not your phone?",
            Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 30.dp)
                .clip(RoundedCornerShape(50))
                .clickable { picking = true }
                .padding(horizontal = 14.dp, vertical = 8.dp),
            color = Color.White.copy(alpha = 0.6f), fontSize = 14.sp,
        )
    }
}

/**
 * Full-width, 64 dp primary button with a blue glow; the caller's modifier is applied first, so
 * its padding or weight wraps the button.
 */
@Composable
fun GlowButton(
    label: String,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // One shape is shared by the shadow, the clip and the border, so all three follow the same
    // outline.
    val shape = RoundedCornerShape(20.dp)
    // The shadow comes before clip so it is drawn outside the rounded shape, and clickable comes
    // after clip so the ripple is confined to it.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(64.dp)
            .shadow(22.dp, shape, ambientColor = Blue, spotColor = Blue)
            .clip(shape)
            .background(CometBrand.button)
            .border(1.dp, Color.White.copy(alpha = .25f), shape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            color = Color.White,
            fontSize = 19.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
fun IconStyleStep(
    apps: List<AppInfo>,
    style: IconStyle,
    compact: Boolean,
    onStyleChosen: (IconStyle, Boolean) -> Unit,
    onBack: () -> Unit,
    onNext: () -> Unit,
    localized: (String, String) -> String,
) {
    // Chooses eight preview icons, favouring well-known apps; keyed on apps, so the choice is made
    // again only when the app list changes.
    val tiles = remember(apps) {
        val byName = linkedMapOf<String, AppInfo>()
        // Package-name fragments tried in this order, each matched case-insensitively against the
        // installed packages.
        val preferred = listOf(
            "chrome", "whatsapp", "spotify", "camera", "instagram", "telegram",
            "maps", "youtube", "photos", "gmail", "calendar", "messaging", "dialer",
        )
        // return@forEach only skips the rest of the body, so once eight tiles exist the remaining
        // keywords are looked at but add nothing.
        preferred.forEach { pref ->
            if (byName.size >= 8) return@forEach
            // Takes the first app whose package contains the keyword and has not been picked yet,
            // so two keywords never claim the same app.
            apps.firstOrNull { it.packageName.contains(pref, ignoreCase = true) && it.packageName !in byName }
                ?.let { byName[it.packageName] = it }
        }
        // Then tops up with any other apps in list order; putIfAbsent ignores packages already
        // picked by keyword.
        apps.forEach { app ->
            if (byName.size >= 8) return@forEach
            byName.putIfAbsent(app.packageName, app)
        }
        // Fill up to eight preview tiles with sample glyphs.
        val realTiles = byName.values.map { PreviewIcon(it.icon, null) }.toMutableList()
        // Example: with only 5 installed apps, 5 real tiles are made and the sample glyphs at
        // indexes 0, 1 and 2 are added.
        var guide = 0
        while (realTiles.size < 8) {
            // The modulo lets the glyphs repeat if there are fewer of them than empty slots, so
            // the loop always reaches eight.
            realTiles += PreviewIcon(null, SampleGlyphs.all[guide % SampleGlyphs.all.size])
            guide++
        }
        realTiles
    }
    // Each entry pairs a style with a flag and a display label; the list order sets the order in
    // which IconStylePicker shows them.
    val iconEntries = listOf(
        Triple(IconStyle.LIQUID_GLASS, true, "Liquid Glass"),
        Triple(IconStyle.SOLID, false, localized("Solide", "Solid")),
    )
    // SetupPage supplies the shared header and the back/next controls; the trailing block is the
    // body for this step.
    SetupPage(
        Icons.Rounded.AutoAwesome,
        localized("Stile icone", "Icon style"),
        localized("Scegli lo stile che preferisci", "Choose the icon style you like"),
        "Visual",
        localized("Configura", "Set up"),
        onBack,
        onNext,
    ) {
        // The picker only reports choices through onStyleChosen; the caller owns the style and
        // compact values it shows.
        IconStylePicker(
            localized = localized,
            tiles = tiles,
            style = style,
            compact = compact,
            iconEntries = iconEntries,
            onStyleChosen = onStyleChosen,
        )
    }
}

@Composable
fun LanguageStep(
    selectedLanguage: String,
    onLanguageSelected: (String) -> Unit,
    onBack: () -> Unit,
    onNext: () -> Unit,
    localized: (String, String) -> String,
) {
    // Shows the language list inside the shared setup page and has no subtitle badge.
    SetupPage(
        Icons.Rounded.Translate,
        localized("Lingua", "Language"),
        localized("Scegli la lingua del launcher", "Choose the launcher language"),
        null,
        localized("Avanti", "Next"),
        onBack,
        onNext,
    ) {
        // The helper returns a composable lambda, so the trailing () calls it here. A picked Lang
        // is reduced to its code before it is passed up.
        LayoutStepLanguageLambda(localized, { onLanguageSelected(it.code) }, selectedLanguage)()
    }
}

@Composable
fun LayoutStep(
    selectedLayout: String,
    onLayoutSelected: (String) -> Unit,
    onBack: () -> Unit,
    onNext: () -> Unit,
    localized: (String, String) -> String,
) {
    // Layout step in the same SetupPage frame as the language step; it writes nothing and only
    // passes the chosen id up through onLayoutSelected.
    SetupPage(
        Icons.Rounded.GridView,
        localized("Layout Home", "Home layout"),
        localized("Come vuoi la tua schermata Home?", "How do you want your Home Screen?"),
        null,
        localized("Avanti", "Next"),
        onBack,
        onNext,
    ) {
        // Home layout picker with previews; its ids ("all", "minimal") are the settings' homeMode values
        LayoutStepPickerLambda(localized, selectedLayout, onLayoutSelected)()
    }
}

/**
 * Three preview cards side by side. A card counts as selected only when selectedLayout equals its
 * id, so a value matching none of "icons", "labels" or "widgets" leaves all three unselected.
 */
@Composable
private fun LayoutStepContent(
    localized: (String, String) -> String,
    selectedLayout: String,
    onLayoutSelected: (String) -> Unit,
) {
    // Each card gets weight 1, so the three cards share the row width equally after the two 12 dp
    // gaps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Bare icon grid: labels, widget and folder are all off.
        LayoutPreviewCard(
            modifier = Modifier.weight(1f),
            name = localized("Solo icone", "Icons only"),
            selected = selectedLayout == "icons",
            onClick = { onLayoutSelected("icons") },
        ) {
            MiniGrid(
                columns = 4, rows = 5,
                showLabels = false,
                showWidget = false,
                showFolder = false,
            )
        }
        LayoutPreviewCard(
            modifier = Modifier.weight(1f),
            name = localized("Icone + nomi", "Icons + labels"),
            selected = selectedLayout == "labels",
            onClick = { onLayoutSelected("labels") },
        ) {
            MiniGrid(
                columns = 4, rows = 5,
                showLabels = true,
                showWidget = false,
                showFolder = false,
            )
        }
        LayoutPreviewCard(
            modifier = Modifier.weight(1f),
            name = localized("Nomi + widget + cartelle", "Labels + widgets + folders"),
            selected = selectedLayout == "widgets",
            onClick = { onLayoutSelected("widgets") },
        ) {
            MiniGrid(
                columns = 4, rows = 5,
                showLabels = true,
                showWidget = true,
                showFolder = true,
            )
        }
    }
}

/**
 * Clickable card around a preview. The selected state is shown by a brighter fill, a 2 dp accent
 * border, bold text and a check icon.
 */
@Composable
private fun RowScope.LayoutPreviewCard(
    modifier: Modifier = Modifier,
    name: String,
    selected: Boolean,
    onClick: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The same shape is used for both clip and border, so the border follows the rounded corners.
    val shape = RoundedCornerShape(14.dp)
    // The caller's modifier carries the row weight and comes first; the padding after clickable
    // keeps the whole card area tappable.
    Column(
        modifier = modifier
            .clip(shape)
            .background(Color.White.copy(alpha = if (selected) 0.22f else 0.10f))
            .border(
                if (selected) 2.dp else 1.dp,
                if (selected) CometAccent else Color.White.copy(alpha = 0.30f),
                shape,
            )
            .clickable(onClick = onClick)
            .padding(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        content()
        Spacer(Modifier.height(6.dp))
        Text(
            name,
            color = Color.White,
            fontSize = 9.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = 11.sp,
        )
        // The check icon adds about 16 dp of height, so the selected card is taller than the
        // others.
        if (selected) {
            Spacer(Modifier.height(2.dp))
            Icon(
                Icons.Rounded.CheckCircle,
                contentDescription = null,
                tint = CometAccent,
                modifier = Modifier.size(14.dp),
            )
        }
    }
}

/**
 * Schematic home-screen grid of rows × columns placeholder cells, with an optional widget bar on
 * top and an optional folder cell.
 */
@Composable
private fun MiniGrid(columns: Int, rows: Int, showLabels: Boolean, showWidget: Boolean, showFolder: Boolean) {
    // The height is fixed at 140 dp, so the three layout previews line up whatever they contain.
    Column(
        modifier = Modifier.height(140.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // The widget bar takes 30 dp plus a 4 dp gap above the first row of icons.
        if (showWidget) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(30.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color.White.copy(alpha = .14f))
                    .border(.7.dp, Color.White.copy(alpha = .35f), RoundedCornerShape(8.dp))
                    .padding(4.dp),
            ) {
                Text("Clock", color = Color.White, fontSize = 8.sp, fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.height(4.dp))
        }
        // Every cell is a 32 dp column, and SpaceEvenly spreads the columns across the card width.
        repeat(rows) { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                repeat(columns) { col ->
                    if (showFolder && row == 0 && col == columns - 1) {
                        // Folder icon
                        Column(
                            modifier = Modifier
                                .size(32.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Box(
                                Modifier
                                    .size(22.dp)
                                    .clip(RoundedCornerShape(11.dp))
                                    .background(Color.White.copy(alpha = .18f))
                                    .border(.6.dp, Color.White.copy(alpha = .4f), RoundedCornerShape(11.dp))
                            )
                            if (showLabels) {
                                Text("Folder", color = Color.White, fontSize = 6.sp)
                            }
                        }
                    } else {
                        Column(
                            modifier = Modifier.size(32.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // With showLabels the cell stacks a 20 dp icon over a 6 sp caption;
                            // the folder cell in the top-right corner takes the place of one app
                            // cell.
                            AppMiniIcon(size = 20.dp)
                            if (showLabels) {
                                Text("App", color = Color.White, fontSize = 6.sp)
                            }
                        }
                    }
                }
            }
        }
    }
}

// ===== MINI COMPONENTS =====

@Composable
fun MiniTile(vector: ImageVector, label: String?) {
    // Small 36 dp glass tile used on the phone previews: an icon, with an optional one-line bold
    // caption under it.
    val shape = RoundedCornerShape(11.dp)
    Column(
        modifier = Modifier
            .size(36.dp)
            .clip(shape)
            .background(Color.White.copy(alpha = .20f))
            .border(.7.dp, Color.White.copy(alpha = .45f), shape),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(vector, null, tint = Color.White, modifier = Modifier.size(12.dp))
        if (label != null) {
            Text(label, color = Color.White, fontSize = 8.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        }
    }
}

/**
 * Null by default, so clocks draw without glass unless a GlassState is provided. As a static
 * local, providing a new value recomposes everything under it.
 */
val LocalHeroGlass = staticCompositionLocalOf<GlassState?> { null }

/** Mini clock preview showing a fixed 18:00. */
@Composable
internal fun MockClock(color: Color, modifier: Modifier = Modifier) {
    // Always asks clockFont for the "color" font, whatever theme is active.
    val font = clockFont("color")
    val hero = LocalHeroGlass.current
    Box(modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // glass is enabled only when a hero GlassState is provided, and that same state is passed
        // as the clock's background.
        StretchClock(
            "18:00", font, 2.4f.coerceIn(0.8f, 3f), weight = 300, animateColon = true,
            color = color, sizeSp = 44f, glass = hero != null, background = hero,
        )
    }
}

/**
 * Entry point for the whole setup: it restores progress, saves every change, and animates between
 * steps, sliding forward or back according to the direction of the step change.
 */
@Composable
fun OnboardingFlow(
    availableApps: List<AppInfo>,
    onComplete: (
        style: IconStyle,
        clear: Boolean,
        homeMode: String,
        lang: String,
        density: String,
        lockTheme: String,
    ) -> Unit,
    modifier: Modifier = Modifier,
) {
    val ctx = LocalContext.current
    // Restore the step + choices from prefs; steps outside 1..12 start over.
    val saved = remember {
        // runCatching turns any failure while reading prefs, such as a key stored with a different
        // type, into a fresh start at step 0 with default choices.
        runCatching {
            val prefs = ctx.applicationContext.getSharedPreferences("comet_onboarding", Context.MODE_PRIVATE)
            // A missing key reads as 0, and 0 also stands for "start over", so a first launch and
            // an out-of-range value lead to the same place.
            val savedStep = prefs.getInt("step", 0)
            OnboardingProgress.State(
                if (savedStep in 1..12) savedStep else 0,
                prefs.getString("style", null),
                prefs.getBoolean("clear", true),
                prefs.getString("homeMode", null),
                prefs.getString("theme", null),
                prefs.getString("lang", null),
            )
        }.getOrDefault(OnboardingProgress.State(0, null, true, null, null, null))
    }
    // The step is kept in a holder so it can be passed on both to OnboardingProgress.save and to
    // the content, which can then move the step itself.
    val stepState = remember { mutableIntStateOf(saved.step) }
    var step by stepState
    // A missing saved style falls back to the "liquid_glass" id through IconStyle.fromId.
    val styleState = remember { mutableStateOf(IconStyle.fromId(saved.style ?: "liquid_glass")) }
    val style by styleState
    val allState = remember { mutableStateOf(saved.clear) }
    val all by allState
    // The default home mode is "all" when none was saved.
    val homeModeState = remember { mutableStateOf(saved.homeMode ?: "all") }
    val homeMode by homeModeState
    // An unknown saved theme id is kept here and handed on as it is: at the end of onboarding an
    // id no theme has leaves the wallpaper unchanged.
    val themeState = remember { mutableStateOf(saved.theme ?: LOCK_THEMES.first().id) }
    val theme by themeState
    // Saved language if supported, else the device locale if supported, else English.
    val langState = remember {
        // Example: saved "es" is skipped because it is not available; a device locale of "it" then
        // gives "it", and a device locale of "de" gives "en".
        mutableStateOf(saved.lang.takeIf { l -> LANGS.any { it.code == l && it.available } }
            ?: Locale.getDefault().language.takeIf { l -> LANGS.any { it.code == l && it.available } } ?: "en")
    }
    val lang by langState

    // Keyed on every value, so any change, and also the first composition, writes the full set of
    // choices again.
    LaunchedEffect(step, style, all, homeMode, theme, lang) {
        // The holders themselves are passed rather than the values, so save reads the current
        // contents of each one.
        OnboardingProgress.save(ctx, stepState, styleState, allState, homeModeState, themeState, langState)
    }

    // Back on any step from 2 to 9 returns to the terms screen, not the previous step. On steps 0
    // and 1 back is not intercepted.
    BackHandler(enabled = step in 2..9) { step = 2 }

    // Keyed on step alone, so changing a choice within a step does not start a slide.
    AnimatedContent(
        step,
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black),
        transitionSpec = {
            if (targetState > initialState) {
                // Forward: the new step slides in from the right edge at full width, while the old
                // one moves a quarter width left and fades out in 200 ms, before the 360 ms slide
                // ends.
                slideInHorizontally(tween(360, easing = FastOutSlowInEasing)) { it } togetherWith
                    slideOutHorizontally(tween(360, easing = FastOutSlowInEasing)) { -it / 4 } + fadeOut(tween(200))
            } else {
                // Backward is the mirror image: the new step enters from the left and the old one
                // drifts a quarter width right.
                slideInHorizontally(tween(360, easing = FastOutSlowInEasing)) { -it } togetherWith
                    slideOutHorizontally(tween(360, easing = FastOutSlowInEasing)) { it / 4 } + fadeOut(tween(200))
            }
        },
        label = "onboarding",
    ) { s ->
        // Each step is one of the package's *Step screens; the language picked decides Italian or
        // English text throughout.
        OnboardingFlowContent(
            lang == "it", availableApps, onComplete, stepState, langState, styleState, allState,
            themeState, homeModeState,
        )(this, s)
    }
}

/**
 * Optimising screen: shows an animated progress ring, the device name and a
 * list of optimisation steps that advance as progress runs.
 */
@Composable
fun Optimising(italian: Boolean, items: List<AppInfo>, onDone: () -> Unit) {
    // Drives the ring and the percentage from 0 to 1; it is changed only by snapTo calls inside
    // the loop below.
    val progress = remember { Animatable(0f) }
    // Counts the phases finished so far; the label rows compare their index with it to choose
    // done, active or pending.
    var step by remember { mutableIntStateOf(0) }
    // The current phase's text; it stays empty until the first phase starts, which keeps the
    // footer hidden.
    var message by remember { mutableStateOf("") }
    val ctx = androidx.compose.ui.platform.LocalContext.current
    LaunchedEffect(Unit) {
        // Read before the loop; only its model is used, in the final message.
        val health = DeviceProfile.optimizationHealth()
        // Counts how many of the given apps each PhoneAppResolver check accepts, for use in the
        // phase texts.
        val counts = mapOf(
            "calls" to items.count { com.syrilix.core.PhoneAppResolver.isPhone(it) },
            "messages" to items.count { com.syrilix.core.PhoneAppResolver.isMessages(it) },
            "contacts" to items.count { com.syrilix.core.PhoneAppResolver.isContacts(it) },
            "email" to items.count { com.syrilix.core.PhoneAppResolver.isEmail(it) },
            "browser" to items.count { com.syrilix.core.PhoneAppResolver.isBrowser(it) },
        )
        // These fourteen phase texts set how many slices the total time is split into.
        val phases = if (italian) listOf(
            "Analisi di ${DeviceProfile.brand} ${DeviceProfile.model}", "Preparazione dock ottimizzato",
            "Caricamento di ${counts["calls"]} app telefono · ${counts["messages"]} messaggi",
            "Ottimizzazione animazioni", "Gruppi app da ${DeviceProfile.screenWidthDp} dp",
            "Icone adattive · blur sicuro", "Mirroring motion spring", "Calibrazione rubber-band",
            "Calibrazione rendering softKeys", "Filtro home duplicati",
            "Controllo telefono ${counts["calls"]} · email ${counts["email"]} · browser ${counts["browser"]}",
            "Pinch home abilitato", "Integrazione sfondi", "Finalizzazione Comet",
        ) else listOf(
            "Analyzing ${DeviceProfile.brand} ${DeviceProfile.model}", "Preparing optimized dock",
            "Loading ${counts["calls"]} phone apps · ${counts["messages"]} message apps",
            "Tuning animations", "Building app groups at ${DeviceProfile.screenWidthDp} dp",
            "Caching adaptive icons · guarded blur", "Mirroring system spring motion",
            "Calibrating rubber-band limits", "Calibrating softKeys rendering", "Filtering home duplicates",
            "Phone check ${counts["calls"]} · email ${counts["email"]} · browser ${counts["browser"]}",
            "Enabling home pinch gestures", "Integrating device wallpapers", "Finalizing Comet environment",
        )
        // Each phase gets an equal share. Example: if optimizationDurationMs returned 7000, each
        // of the 14 phases would run 500 ms.
        val stepTime = (DeviceProfile.optimizationDurationMs() / phases.size).toLong()
        // The phases run one after another in this coroutine, and each one advances progress by
        // 1/14 of the total.
        phases.forEachIndexed { index, phase ->
            message = phase
            // Phase index 3 ends at 4/14, about 0.286.
            val target = (index + 1).toFloat() / phases.size
            val start = progress.value
            val begun = System.currentTimeMillis()
            // Progress follows elapsed wall-clock time rather than counting frames, so a frame
            // that comes late does not slow the overall timing.
            while (System.currentTimeMillis() - begun < stepTime) {
                // k is the elapsed fraction of this phase; a delay of about one frame (16 ms) goes
                // between updates.
                val k = (System.currentTimeMillis() - begun) / stepTime.toFloat()
                progress.snapTo(start + (target - start) * k); delay(16)
            }
            // Snaps to the exact target, because the last k inside the loop is always below 1.
            progress.snapTo(target)
            // Set only after the phase's progress has reached its target, so a row's check appears
            // when the ring reaches its share.
            step = index + 1
        }
        // After the last phase a ready message is shown for 500 ms, then onDone is called.
        message = if (italian) "Pronto alle ${health.model}" else "Ready on ${health.model}"
        delay(500); onDone()
    }
    // spin goes from 0 to 360 every 1400 ms and is used only to pulse the active row's dot.
    val infinite = rememberInfiniteTransition(label = "spin")
    // Linear easing with restart, so each cycle grows evenly and then jumps back to its start
    // value.
    val spin by infinite.animateFloat(0f, 360f, infiniteRepeatable(tween(1400, easing = LinearEasing)), label = "rot")
    // breathe scales the halo behind the ring between 92% and 106% and back every 3.2 s.
    val breathe by infinite.animateFloat(0.92f, 1.06f, infiniteRepeatable(tween(1600, easing = FastOutSlowInEasing), RepeatMode.Reverse), label = "br")
    // Five display rows, separate from the phases; a row counts as done once step is greater than
    // its index, so row 0 is checked after the first phase.
    val labels = if (italian) listOf(
        "Analisi di ${DeviceProfile.brand} ${DeviceProfile.model}",
        "Preparazione delle icone", "Caricamento degli sfondi",
        "Calibrazione di vetro e animazioni", "Ottimizzazione finale"
    ) else listOf(
        "Analysing ${DeviceProfile.brand} ${DeviceProfile.model}",
        "Preparing icons", "Loading wallpapers",
        "Tuning glass and animations", "Final optimisation"
    )
    // The weighted spacers (0.7 above, 1 below) put the content slightly above centre, whatever
    // the screen height.
    Box(Modifier.fillMaxSize().background(CometBrand.Night)) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(horizontal = 24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(Modifier.weight(0.7f))
            Box(Modifier.size(200.dp), contentAlignment = Alignment.Center) {
                // A radial blue glow behind the ring, scaled by breathe.
                Box(Modifier.fillMaxSize().graphicsLayer { scaleX = breathe; scaleY = breathe }.background(Brush.radialGradient(listOf(CometBrand.Blue.copy(alpha = 0.45f), Color.Transparent)), CircleShape))
                Canvas(Modifier.size(170.dp)) {
                    // The arc starts at 12 o'clock. The 0.04 floor keeps a 14.4° stub visible at
                    // zero progress, and the round caps soften its ends.
                    drawArc(Brush.sweepGradient(listOf(CometBrand.Blue, CometBrand.Glow, Color.Transparent)), -90f, 360f * progress.value.coerceAtLeast(0.04f), false, style = Stroke(16f, cap = StrokeCap.Round))
                    // The full faint track is drawn after the coloured arc, so it lies over it
                    // with a light veil.
                    drawArc(Color.White.copy(alpha = 0.08f), -90f, 360f, false, style = Stroke(16f, cap = StrokeCap.Round))
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // toInt truncates toward zero, so progress 0.357 shows as "%35".
                    Text("%${(progress.value * 100).toInt()}", color = Color.White, fontSize = 38.sp, fontWeight = FontWeight.Bold)
                    CometLogo(22.dp)
                }
            }
            Spacer(Modifier.height(24.dp))
            Text(if (italian) "Ottimizzazione di Comet" else "Optimising Comet", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Spacer(Modifier.height(8.dp))
            Text("${DeviceProfile.brand} ${DeviceProfile.model}", Modifier.clip(RoundedCornerShape(50)).background(CometBrand.Blue.copy(alpha = 0.35f)).padding(horizontal = 14.dp, vertical = 6.dp), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(26.dp))
            Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(26.dp)).background(Color.White.copy(alpha = 0.07f)).border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(26.dp)).padding(horizontal = 18.dp, vertical = 12.dp)) {
                // Rows at or before step are fully opaque; the ones after it fade to 35%, animated
                // over 300 ms.
                labels.forEachIndexed { index, text ->
                    val done = index < step
                    val active = index == step
                    val opacity by animateFloatAsState(if (index <= step) 1f else 0.35f, tween(300), label = "st")
                    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp).graphicsLayer { alpha = opacity }, verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.size(24.dp).clip(CircleShape).background(if (done) CometBrand.Glow else Color.White.copy(alpha = 0.1f)), contentAlignment = Alignment.Center) {
                            if (done) Icon(Icons.Rounded.Check, null, Modifier.size(16.dp), tint = Color(0xFF0B1257))
                            else if (active) Box(Modifier.size(9.dp).graphicsLayer { val s = spin / 360f + 0.5f; scaleX = s; scaleY = s }.clip(CircleShape).background(CometBrand.Glow))
                        }
                        Spacer(Modifier.width(12.dp))
                        Text(text, color = Color.White, fontSize = 15.sp, fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal, maxLines = 1, modifier = Modifier.weight(1f))
                    }
                }
                // The divider and the message line appear only once the first phase has set a
                // message.
                if (message.isNotEmpty()) {
                    Box(Modifier.fillMaxWidth().padding(top = 6.dp, bottom = 4.dp).height(0.6.dp).background(Color.White.copy(alpha = 0.08f)))
                    Text(message, color = Color.White.copy(alpha = 0.55f), fontSize = 13.sp, maxLines = 1, modifier = Modifier.padding(top = 8.dp, bottom = 4.dp))
                }
            }
            Spacer(Modifier.weight(1f))
        }
    }
}

/** A little phone with a lock-screen preview. */
@Composable
fun PhoneMock(theme: LockTheme, italian: Boolean, modifier: Modifier) {
    // The locale picks Italian or English month and weekday names for the dates below.
    val locale = if (italian) Locale.ITALIAN else Locale.ENGLISH
    // The time is taken once and remembered, so the preview clock shows the time of the first
    // composition and does not tick.
    val now = remember { LocalDateTime.now() }
    // Pattern "d MMM EEE", for example "5 Mar Wed" in English.
    val dateStr = now.format(DateTimeFormatter.ofPattern("d MMM EEE", locale))
    // Nested padding and clip steps draw the frame: a 44 dp silver outer edge, a 40 dp black bezel
    // after 4 dp, and a 37 dp screen after 3 dp more. Each radius shrinks by the padding, so the
    // corners stay concentric.
    Box(
        modifier
            .aspectRatio(0.47f, matchHeightConstraintsFirst = true)
            .shadow(26.dp, RoundedCornerShape(44.dp), ambientColor = Color(0x662A4A80), spotColor = Color(0x662A4A80))
            .clip(RoundedCornerShape(44.dp))
            .background(Brush.verticalGradient(listOf(Color(0xFFE9EDF2), Color(0xFFBFC6D0))))
            .padding(4.dp)
            .clip(RoundedCornerShape(40.dp))
            .background(Color.Black)
            .padding(3.dp)
            .clip(RoundedCornerShape(37.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // byId returns null for a wallpaper id it does not know; the line below then falls back to
        // the wp_a_orbs drawable.
        val wp = Wallpapers.byId(theme.wallpaper)
        // Crop fills the whole screen area, trimming the wallpaper's edges rather than leaving
        // bars.
        Image(painterResource(wp?.res ?: R.drawable.wp_a_orbs), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        // A dark-to-clear-to-dark veil keeps the white status bar and clock readable on bright
        // wallpapers.
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Black.copy(0.25f), Color.Transparent, Color.Black.copy(0.2f)))))

        // status bar
        Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            // Status bar time, drawn from the same frozen now as the clock.
            Text(now.format(DateTimeFormatter.ofPattern("HH:mm")), color = Color.White, fontSize = 9.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            Box(Modifier.size(14.dp, 7.dp).clip(RoundedCornerShape(2.dp)).background(Color.White))
        }
        // camera hole
        Box(Modifier.align(Alignment.TopCenter).padding(top = 8.dp).size(42.dp, 12.dp).clip(RoundedCornerShape(50)).background(Color.Black))

        Column(
            Modifier.fillMaxSize().padding(horizontal = 12.dp).padding(top = 34.dp),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            // Font and stretch come from the theme, so each pager page shows that theme's clock
            // style.
            val font = clockFont(theme.font)
            val time = now.format(DateTimeFormatter.ofPattern("HH:mm"))
            // small date line shown above the clock in the coloros and column layouts
            val dateLine: @Composable () -> Unit = {
                Text(dateStr, color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
            }
            // theme.layout picks the arrangement: "coloros", "column" or, for any other value, a
            // centred layout.
            when (theme.layout) {
                "coloros" -> {
                    dateLine()
                    Spacer(Modifier.height(4.dp))
                    StretchClock(time, font, theme.stretch, null, theme.weight, true, Color.White, sizeSp = 40f)
                    Spacer(Modifier.height(8.dp))
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        MiniTile(Icons.Rounded.Alarm, "09:40"); MiniTile(Icons.Rounded.Cloud, "14°")
                    }
                }
                "column" -> {
                    dateLine()
                    Spacer(Modifier.height(4.dp))
                    Row(verticalAlignment = Alignment.Top) {
                        Box(Modifier.weight(1f)) { StretchClock(time, font, theme.stretch, null, theme.weight, true, Color.White, sizeSp = 30f, textAlign = -1) }
                        Spacer(Modifier.width(5.dp))
                        Column(verticalArrangement = Arrangement.spacedBy(5.dp), horizontalAlignment = Alignment.Start) {
                            MiniTile(Icons.Rounded.BatteryFull, "80%"); MiniTile(Icons.Rounded.DirectionsWalk, "2400")
                            MiniTile(Icons.Rounded.Thermostat, "21°"); MiniTile(Icons.Rounded.Alarm, "06:45")
                        }
                    }
                }
                else -> {
                    // The centred layout has a full date line, for example "Wednesday 5 March";
                    // replaceFirstChar capitalises the Italian weekday, which the formatter writes
                    // in lower case.
                    androidx.compose.material3.Text(now.format(DateTimeFormatter.ofPattern("EEEE d MMMM", locale)).replaceFirstChar { it.titlecase(locale) },
                        Modifier.align(Alignment.CenterHorizontally),
                        color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(2.dp))
                    // This branch passes a stretch of 1 instead of theme.stretch, so its clock is
                    // not stretched.
                    StretchClock(time, font, 1f, null, theme.weight, true, Color.White, sizeSp = 44f)
                    Spacer(Modifier.height(6.dp))
                    Row(Modifier.align(Alignment.CenterHorizontally), horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.Top) {
                        MiniTile(Icons.Rounded.BatteryFull, "80%")
                        MiniTile(Icons.Rounded.WaterDrop, "59%")
                        MiniTile(Icons.Rounded.CalendarToday, now.dayOfMonth.toString())
                        MiniTile(Icons.Rounded.Alarm, "06:45")
                    }
                }
            }
        }
        // floating buttons
        Row(Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 18.dp),
            horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top
        ) {
            // Two round glass buttons, flashlight and camera, pushed to the bottom corners by
            // SpaceBetween.
            listOf(Icons.Rounded.FlashlightOn, Icons.Rounded.PhotoCamera).forEach { ic ->
                Box(Modifier.size(28.dp).clip(CircleShape).background(Color.White.copy(0.18f))
                    .border(0.6.dp, Color.White.copy(0.4f), CircleShape), contentAlignment = Alignment.Center) {
                    Icon(ic, null, Modifier.size(14.dp), tint = Color.White)
                }
            }
        }
        // home indicator
        Box(Modifier.align(Alignment.BottomCenter).padding(bottom = 6.dp).size(50.dp, 3.dp).clip(RoundedCornerShape(50)).background(Color.White))
    }
}

// Onboarding "ready" page: glowing intro, the three gesture tips and the start button.
@Composable
fun Ready(italian: Boolean, onClick: () -> Unit) {
    // Drives the breathing halo behind the tile, from 88% to 104% and back every 4 s.
    val glow = rememberInfiniteTransition(label = "glow")
    // g is the current halo scale, read in the halo's graphicsLayer.
    val g by glow.animateFloat(0.88f, 1.04f, infiniteRepeatable(tween(2000, easing = FastOutSlowInEasing), RepeatMode.Reverse), label = "g")
    // appear goes from 0 to 1 over 900 ms once; the halo, the tile and the title fade in with it.
    val appear = remember { Animatable(0f) }; LaunchedEffect(Unit) { appear.animateTo(1f, tween(900)) }
    val tips = if (italian) listOf(Triple(Icons.Rounded.TouchApp, "Tieni premuto sulla Home", "per spostare app, widget e cambiare sfondo"), Triple(Icons.Rounded.KeyboardArrowUp, "Scorri in su", "per la Libreria App e la ricerca"), Triple(Icons.Rounded.Tune, "Trascina giù dall'angolo destro", "per il Centro di controllo"))
        else listOf(Triple(Icons.Rounded.TouchApp, "Long-press the Home", "to move apps and widgets and change the wallpaper"), Triple(Icons.Rounded.KeyboardArrowUp, "Swipe up", "for the App Library and search"), Triple(Icons.Rounded.Tune, "Pull down from the right corner", "for the Control Center"))
    Box(Modifier.fillMaxSize().background(CometBrand.Night)) {
        // The halo's alpha stops at 0.8 × appear, so it never covers the page fully.
        Box(Modifier.align(Alignment.TopCenter).padding(top = 40.dp).size(340.dp).graphicsLayer { scaleX = g; scaleY = g; alpha = .8f * appear.value }.background(Brush.radialGradient(listOf(CometBrand.Sky.copy(.55f), Color.Transparent)), CircleShape))
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(horizontal = 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(Modifier.weight(.8f))
            // The tile grows from 70% to full size while fading in.
            Box(Modifier.graphicsLayer { alpha = appear.value; scaleX = .7f + .3f * appear.value; scaleY = .7f + .3f * appear.value }) { CometTile(112.dp) }
            Spacer(Modifier.height(30.dp))
            Text(if (italian) "Benvenuto in CometOS" else "Welcome to CometOS", color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, modifier = Modifier.graphicsLayer { alpha = appear.value })
            Spacer(Modifier.height(8.dp))
            Text(if (italian) "È tutto pronto. Tre gesti da ricordare:" else "You're all set. Three gestures to remember:", color = Color.White.copy(.7f), fontSize = 16.sp, textAlign = TextAlign.Center)
            Spacer(Modifier.height(24.dp))
            Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(26.dp)).background(Color.White.copy(.07f)).border(1.dp, Color.White.copy(.1f), RoundedCornerShape(26.dp)).padding(vertical = 6.dp)) {
                tips.forEachIndexed { i, (icon, head, sub) ->
                    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.size(40.dp).clip(RoundedCornerShape(12.dp)).background(CometBrand.gradient), contentAlignment = Alignment.Center) { Icon(icon, null, tint = Color.White, modifier = Modifier.size(22.dp)) }
                        Spacer(Modifier.width(14.dp))
                        Column(Modifier.weight(1f)) { Text(head, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold); Text(sub, color = Color.White.copy(.6f), fontSize = 13.sp, lineHeight = 17.sp) }
                    }
                    // The divider starts 70 dp in (16 dp padding + 40 dp icon + 14 dp gap), so it
                    // lines up with the text column, and none follows the last tip.
                    if (i != tips.lastIndex) Box(Modifier.fillMaxWidth().padding(start = 70.dp).height(0.6f.dp).background(Color.White.copy(.08f)))
                }
            }
            Spacer(Modifier.weight(1f))
            // The start button is the only control on this page; tapping it calls onClick.
            GlowButton(if (italian) "Inizia" else "Get started", Modifier, onClick = onClick)
            Spacer(Modifier.height(22.dp))
        }
    }
}

// onSelect receives null when the user chose to keep the current wallpaper
@Composable
fun ThemeStep(italian: Boolean, onBack: () -> Unit, onSelect: (LockTheme?) -> Unit) {
    // themes[pagerState.currentPage] below requires the list to have at least one entry.
    val themes = LOCK_THEMES
    // When keep is set, Finish reports null instead of the page's theme.
    var keep by remember { mutableStateOf(false) }
    // Page count read from LOCK_THEMES through the lambda, one page per theme.
    val pagerState = rememberPagerState(pageCount = { themes.size })
    // current follows the settled page as the user swipes, and drives the accent colour and the
    // theme name.
    val current = themes[pagerState.currentPage]
    // The accent fades to the new theme's dot colour over 450 ms rather than jumping on each page
    // change.
    val accent by animateColorAsState(Color(current.accentDot), tween(450), label = "accent")
    val textColor = Color(0xFF14202E)
    // The background is the accent washed toward white (62% at the top, 72% at the bottom), so the
    // page stays light for every theme.
    Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(lerp(accent, Color.White, 0.62f), lerp(accent, Color.White, 0.72f))))) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Spacer(Modifier.height(44.dp))
            Row(Modifier.fillMaxWidth().padding(horizontal = 26.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Rounded.Edit, null, tint = accent, modifier = Modifier.size(34.dp))
                Spacer(Modifier.width(14.dp)); Text(if (italian) "Scegli il tuo tema" else "Choose your theme", color = textColor, fontSize = 30.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(14.dp))
            // The theme name cross-fades when the page changes, and each page shows its nameIt or
            // nameEn.
            AnimatedContent(targetState = current, modifier = Modifier.align(Alignment.CenterHorizontally), transitionSpec = { fadeIn() togetherWith fadeOut() }, label = "themeName") { Text(if (italian) it.nameIt else it.nameEn, color = textColor, fontSize = 16.sp) }
            Spacer(Modifier.height(18.dp))
            // The 78 dp side padding with a negative 46 dp spacing lets the neighbouring phones
            // show at the edges, overlapping the centred one.
            HorizontalPager(state = pagerState, modifier = Modifier.weight(1f).fillMaxWidth(), contentPadding = PaddingValues(horizontal = 78.dp), pageSpacing = (-46).dp) { page ->
                PhoneMock(themes[page], italian, Modifier.fillMaxHeight())
            }
            Text(if (italian) "*Trascina lo sfondo per cambiare tema*" else "*Drag the wallpaper to change theme*", color = textColor.copy(alpha = .55f), fontSize = 16.sp, modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 14.dp))
            Spacer(Modifier.height(16.dp))
            // Finish reads the current page when tapped: null when keep is on, otherwise the theme
            // being shown.
            Box(Modifier.padding(horizontal = 26.dp).fillMaxWidth().height(64.dp).shadow(14.dp, RoundedCornerShape(26.dp), ambientColor = accent, spotColor = accent).clip(RoundedCornerShape(26.dp)).background(Brush.verticalGradient(listOf(lerp(accent, Color.White, .15f), lerp(accent, Color.Black, .12f)))).clickable { onSelect(if (keep) null else themes[pagerState.currentPage]) }, contentAlignment = Alignment.Center) { Text(if (italian) "Fine" else "Finish", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold) }
            // Toggles keep, which darkens the pill background and fills the round check box.
            Row(Modifier.align(Alignment.CenterHorizontally).padding(top = 12.dp).clip(RoundedCornerShape(50)).background(textColor.copy(alpha = if (keep) .14f else .06f)).clickable { keep = !keep }.padding(horizontal = 16.dp, vertical = 9.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(20.dp).clip(CircleShape).background(if (keep) accent else Color.Transparent).border(2.dp, if (keep) accent else textColor.copy(alpha = .4f), CircleShape), contentAlignment = Alignment.Center) { if (keep) Icon(Icons.Rounded.Check, null, tint = Color.White, modifier = Modifier.size(14.dp)) }
                Spacer(Modifier.width(10.dp)); Text(if (italian) "Mantieni il mio sfondo attuale" else "Keep my current wallpaper", color = textColor, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            }
            Spacer(Modifier.height(18.dp))
            Box(Modifier.fillMaxWidth().padding(horizontal = 40.dp).padding(bottom = 16.dp), contentAlignment = Alignment.Center) {
                Icon(Icons.Rounded.ArrowBack, null, tint = textColor, modifier = Modifier.align(Alignment.CenterStart).size(40.dp).clip(CircleShape).clickable(onClick = onBack).padding(6.dp))
                Row(Modifier.clip(RoundedCornerShape(50)).background(accent).padding(horizontal = 10.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.Top) {
                    // The dot for the current page widens to 34 dp and the others shrink to 14 dp,
                    // with a damped spring so the width settles without much bounce.
                    themes.indices.forEach { index -> val dw by animateDpAsState(if (index == pagerState.currentPage) 34.dp else 14.dp, spring(dampingRatio = .8f, stiffness = 500f), label = "dot"); Box(Modifier.size(dw, 14.dp).clip(RoundedCornerShape(50)).background(Color.White)) }
                }
            }
        }
    }
}

// Reads the boolean flag held by the theme step's state.
fun themeStepLambda258(state: MutableState<Boolean>): Boolean {
    return state.value
}
