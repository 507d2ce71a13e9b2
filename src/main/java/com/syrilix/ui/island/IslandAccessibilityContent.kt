/*
 * Shows why the island needs the Comet Control Center accessibility service, with the title,
 * explanation and button text chosen by isIt between Italian and English, and a pill that opens
 * the system Accessibility settings.
 */
package com.syrilix.ui.island

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.fx.Pill

@Composable
internal fun IslandAccessibilityContent(ctx: Context, isIt: Boolean) {
    Text(if (isIt) "Serve il Centro di controllo Comet" else "Needs the Comet Control Center", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(4.dp))
    Text(
        if (isIt) "L'isola vive nello stesso servizio: attiva \"Comet Control Center\" in Accessibilità."
        else "The island lives in the same service: turn on \"Comet Control Center\" in Accessibility.",
        color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp,
    )
    Spacer(Modifier.height(10.dp))
    Pill(if (isIt) "Apri Accessibilità" else "Open Accessibility", Color(0xFF0A84FF)) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from ctx even when it is not an Activity
        // context, where Android would otherwise throw.
        ctx.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
