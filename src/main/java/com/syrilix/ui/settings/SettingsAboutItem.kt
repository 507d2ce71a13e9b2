/*
 * Renders the OS entry of a lazy settings list as a function object, invoked with a LazyItemScope,
 * that captures a Context, a shared page-selector state, an optional version string and a language
 * flag. Each composition collects the updater's state flow, so the chip's label and colours follow
 * it. The device name is resolved once and kept by remember. Both tap targets work only by writing
 * a string key into osPage.
 */
package com.syrilix.ui.settings

import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.theme.CometBrand
import com.syrilix.ui.theme.CometGlyph
import com.syrilix.update.CometUpdater

// Full-width About entry on the OS overview: a brand-gradient card with the
// Comet glyph, the OS version, the device name and an update status chip.
// Tapping the card opens the About page; tapping the chip opens the update page.
internal class SettingsAboutItem(
    private val context: Context,
    private val osPage: MutableState<String>,
    private val versionName: String?,
    private val isIt: Boolean,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The card does not use the scope parameter; it sizes itself with fillMaxWidth and a fixed 132
     * dp height.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // collectAsState subscribes to CometUpdater.state and recomposes this item on every
        // change, so the chip switches between its two looks without a manual refresh.
        val updateState by CometUpdater.state.collectAsState()
        // Only the Available state counts as an update; every other state is shown as up to date.
        val updateAvailable = updateState is CometUpdater.State.Available
        // Device name: the one saved from the About page, else the system one,
        // else the model.
        val deviceModel = remember {
            // remember has no keys, so a name saved later on the About page shows up only after
            // this item leaves composition and enters it again.
            context.getSharedPreferences("comet_about", Context.MODE_PRIVATE)
                .getString("device_name", null)
                ?: runCatching {
                    // runCatching turns any exception from the settings read into null, so the
                    // chain falls through to Build.MODEL; a null value from the provider does the
                    // same.
                    Settings.Global.getString(context.contentResolver, "device_name")
                }.getOrNull()
                ?: Build.MODEL
        }
        // clip comes before background and clickable, so both the gradient and the click ripple
        // stay inside the 28 dp rounded corners.
        Box(
            Modifier
                .fillMaxWidth()
                .height(132.dp)
                .clip(RoundedCornerShape(28.dp))
                .background(CometBrand.gradient)
                .clickable { osPage.value = "about" },
        ) {
            // The Canvas is declared before the Row, so the blooms are drawn under the text; it
            // handles no input, so taps pass through to the Box.
            Canvas(Modifier.fillMaxSize()) {
                // Soft blooms: a brighter patch at the top-right corner and a
                // faint wash at the bottom.
                drawCircle(
                    brush = Brush.radialGradient(
                        listOf(Color.White.copy(alpha = 0.22f), Color.Transparent),
                        center = Offset(size.width, 0f),
                        radius = size.width * 0.7f,
                    ),
                    radius = size.width * 0.7f,
                    center = Offset(size.width, 0f),
                )
                // Its centre sits below the bottom edge at 1.05 × height, about 139 dp on the 132
                // dp card, so with a radius of 0.9 × height only its upper arc falls inside the
                // clipped box.
                drawCircle(
                    color = Color.White.copy(alpha = 0.06f),
                    radius = size.height * 0.9f,
                    center = Offset(size.width * 0.92f, size.height * 1.05f),
                )
            }
            Row(
                Modifier.fillMaxSize().padding(horizontal = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CometGlyph(54.dp)
                Spacer(Modifier.width(16.dp))
                // weight(1f) gives this column the width left after the 54 dp glyph, the 16 dp
                // spacer and the chip, which is why the device name is cut to one line with an
                // ellipsis.
                Column(Modifier.weight(1f)) {
                    // A null versionName leaves the title as "CometOS" with a trailing space.
                    Text(
                        "CometOS ${versionName ?: ""}",
                        color = Color.White,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        deviceModel,
                        color = Color.White.copy(alpha = 0.8f),
                        fontSize = 14.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // The chip has its own clickable, so a tap on it selects "update" instead of
                // "about". RoundedCornerShape(50) means 50 percent, which gives a pill shape. When
                // an update is available the chip is near-opaque white with indigo text; otherwise
                // it is faint white with white text.
                Text(
                    localized(
                        isIt,
                        if (updateAvailable) "Aggiorna" else "Aggiornato",
                        if (updateAvailable) "Update" else "Up to date",
                    ),
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .background(Color.White.copy(alpha = if (updateAvailable) 0.95f else 0.22f))
                        .clickable { osPage.value = "update" }
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    color = if (updateAvailable) CometBrand.Indigo else Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
