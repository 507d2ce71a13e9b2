/*
 * Shows an onboarding screen where the user confirms or changes the phone brand and model. The
 * brand and model start from DeviceProfile, and the brand pills and model rows change them as
 * remembered state. Each brand change rebuilds the model list from MODELS, and an effect then
 * moves the picked model into that list. The confirm button saves the picked model to the
 * "device_profile" shared preferences before calling onNext, while the back arrow only calls
 * onBack.
 */
package com.syrilix.ui.onboarding

import android.content.Context
import android.os.Build
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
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
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.R
import com.syrilix.ui.theme.CometBrand

@Composable
fun DevicePicker(italian: Boolean, onBack: () -> Unit, onNext: () -> Unit) {
    val context = LocalContext.current
    // Read once and kept for the life of this composition, so later comparisons against the
    // detected brand use one fixed value.
    val detectedBrand = remember { com.syrilix.data.DeviceProfile.brand }
    // Uses the BRANDS entry that matches the detected brand ignoring case, so its spelling matches
    // a pill; an unlisted brand is kept as is and then no pill shows as selected.
    var brand by remember { mutableStateOf(BRANDS.firstOrNull { it.equals(detectedBrand, ignoreCase = true) } ?: detectedBrand) }
    var model by remember { mutableStateOf(com.syrilix.data.DeviceProfile.model) }

    val transition = rememberInfiniteTransition("phone")
    // Swings the phone picture between -6 and 6 degrees, taking 2.6 s each way with reverse
    // repeat, so one full back-and-forth lasts 5.2 s.
    val tilt by transition.animateFloat(
        initialValue = -6f, targetValue = 6f,
        animationSpec = infiniteRepeatable(tween(2600, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "tilt",
    )

    Box(
        Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(androidx.compose.ui.graphics.Color(0xFF040915), androidx.compose.ui.graphics.Color(0xFF0B1B36)),
                ),
            ),
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(20.dp))
            // A small phone drawing: the rotation is applied before the shadow and clip, so the
            // whole shape tilts, and the black dot at the top is the camera.
            Box(
                Modifier
                    .size(width = 66.dp, height = 122.dp)
                    .graphicsLayer { rotationZ = tilt }
                    .shadow(24.dp, RoundedCornerShape(26.dp), ambientColor = Blue, spotColor = Blue)
                    .clip(RoundedCornerShape(26.dp))
                    .background(CometBrand.gradient)
                    .border(3.dp, androidx.compose.ui.graphics.Color(0xFFCAD6E8), RoundedCornerShape(26.dp)),
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    painterResource(R.drawable.ic_comet_glow),
                    null,
                    Modifier.size(40.dp),
                    contentScale = ContentScale.Fit,
                )
                Box(Modifier.align(Alignment.TopCenter).padding(top = 7.dp).size(6.dp).clip(CircleShape).background(androidx.compose.ui.graphics.Color.Black))
            }
            Spacer(Modifier.height(16.dp))
            Text(if (italian) "Che telefono hai?" else "Which phone do you have?",
                color = SetupInk, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Text(
                if (italian) "Comet si ottimizza per il tuo modello. L'abbiamo rilevato, controlla che sia giusto."
                else "Comet tunes itself for your model. We detected it, check that it is right.",
                color = SetupSub, fontSize = 15.sp, textAlign = TextAlign.Center,
            )

            Spacer(Modifier.height(20.dp))

            // Brand grid (wrapping pills)
            BRANDS.chunked(4).forEach { row ->
                Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    row.forEach { b ->
                        val sel = b.equals(brand, ignoreCase = true)
                        // Each pill fades between Blue and CardBg over 220 ms when selection
                        // moves.
                        val bg by animateColorAsState(
                            if (sel) Blue else CardBg, tween(220), label = "b")
                        Text(
                            b,
                            Modifier.weight(1f)
                                .clip(RoundedCornerShape(14.dp))
                                .background(bg)
                                .clickable { brand = b }
                                .padding(vertical = 11.dp),
                            color = if (sel) androidx.compose.ui.graphics.Color.White else SetupInk,
                            fontSize = 14.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center,
                            maxLines = 1,
                        )
                    }
                }
            }

            Spacer(Modifier.height(14.dp))

            // Models for the chosen brand; the detected model is put first when its brand matches and the list lacks it
            val ownModelList = remember(brand) {
                // Brands without their own entry use the "Altro" list, so MODELS must hold that
                // key, because getValue throws when the key is missing.
                val models = MODELS[brand] ?: MODELS.getValue("Altro")
                val ownModel = Build.MODEL
                if (brand.equals(detectedBrand, ignoreCase = true) && models.none { it.equals(ownModel, ignoreCase = true) })
                    // For example, with the detected brand picked, Build.MODEL "X1" and a list [A,
                    // B], the result is [X1, A, B]; for any other brand the list is left as it is.
                    listOf(ownModel) + models else models
            }
            // Runs on first composition and on every brand change: the current model stays when
            // the list holds it (so the detected model stays picked), else the list's first entry
            // is picked. An empty list leaves the current model unchanged.
            LaunchedEffect(brand) { model = ownModelList.firstOrNull { it.equals(model, ignoreCase = true) } ?: ownModelList.firstOrNull() ?: model }

            // Weight 1f gives the model list the height left between the header and the bottom
            // row, and it scrolls inside that space, so the buttons stay on screen.
            Column(
                Modifier.fillMaxWidth().weight(1f)
                    .clip(RoundedCornerShape(20.dp))
                    .background(CardBg)
                    .border(1.dp, androidx.compose.ui.graphics.Color.White.copy(alpha = 0.18f), RoundedCornerShape(24.dp))
                    .verticalScroll(rememberScrollState())
                    .padding(vertical = 6.dp),
            ) {
                ownModelList.forEach { m ->
                    val sel = m == model
                    Row(
                        Modifier.fillMaxWidth().clickable { model = m }.padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Adds the detected tag only to the row equal to Build.MODEL, and only
                        // while the detected brand is picked.
                        val label = m + (if (m == Build.MODEL && brand.equals(detectedBrand, ignoreCase = true)) (if (italian) "  · rilevato" else "  · detected") else "")
                        Text(label, color = SetupInk, fontSize = 16.sp, fontWeight = if (sel) FontWeight.SemiBold else FontWeight.Normal, modifier = Modifier.weight(1f))
                        // A damping ratio below 1 lets the spring overshoot, so the inner dot
                        // grows slightly past full size before settling.
                        val r by animateFloatAsState(if (sel) 1f else 0f, spring(dampingRatio = 0.6f, stiffness = 600f), label = "sel")
                        Box(Modifier.size(22.dp).clip(CircleShape).border(2.dp, if (sel) Blue else androidx.compose.ui.graphics.Color(0xFFCAD6E8), CircleShape), contentAlignment = Alignment.Center) {
                            Box(Modifier.size(12.dp).graphicsLayer { scaleX = r; scaleY = r }.clip(CircleShape).background(Blue))
                        }
                    }
                }
            }

            Spacer(Modifier.height(14.dp))
            Row(Modifier.fillMaxWidth().padding(bottom = 18.dp), verticalAlignment = Alignment.CenterVertically) {
                // The clickable comes before the padding, so the whole 44 dp circle takes taps
                // while the arrow glyph draws at 28 dp.
                Icon(Icons.Rounded.ArrowBack, null, Modifier.size(44.dp).clip(CircleShape).clickable { onBack() }.padding(8.dp), tint = SetupInk)
                Spacer(Modifier.width(12.dp))
                Text(
                    if (italian) "Ottimizza per questo telefono" else "Optimise for this phone",
                    Modifier.weight(1f)
                        .clip(RoundedCornerShape(22.dp))
                        .background(Brush.horizontalGradient(listOf(CometBrand.Sky, Blue)))
                        .clickable {
                            // The chosen model is what VolumeKeys reads to place the volume keys.
                            context.getSharedPreferences("device_profile", Context.MODE_MULTI_PROCESS).edit().putString("model", model).apply()
                            // apply() updates the in-memory preferences at once and writes to disk
                            // in the background, so the next screen can read the model right away.
                            onNext()
                        }
                        .padding(vertical = 16.dp),
                    color = androidx.compose.ui.graphics.Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center,
                )
            }
        }
    }
}
