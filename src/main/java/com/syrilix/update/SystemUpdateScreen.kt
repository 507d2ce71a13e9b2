/*
 * Draws the update progress screen from values the caller passes in. It keeps no state of its own,
 * so each new progress or isInstalling value recomposes the bar and the status line. The progress
 * is clamped once, and that one fraction sets both the bar's filled width and the percentage in
 * the text. formatSize turns the byte total into the size line.
 */
package com.syrilix.update

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.theme.CometBrand
import com.syrilix.ui.theme.CometLogo
import java.util.Locale

/**
 * Full-screen progress of a system update: the version, its size, a progress bar and the step in
 * course (download with its percentage, then install).
 */
@Composable
internal fun SystemUpdateScreen(
    targetVersion: String,
    totalSize: Long,
    progress: Float,
    isInstalling: Boolean,
    texts: SheetTexts,
) {
    // fillMaxWidth takes a fraction in 0..1, and the percentage reuses this value, so out-of-range
    // input is pinned here. For example, 1.4 becomes 1.0 (full bar, "100%") and -0.2 becomes 0
    // (empty bar, "0%").
    val p = progress.coerceIn(0f, 1f)
    Box(Modifier.fillMaxSize().background(CometBrand.night), contentAlignment = Alignment.Center) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            CometLogo(72.dp)
            Spacer(Modifier.height(8.dp))
            Text(texts.osTitle, color = Color.White.copy(alpha = 0.7f), fontSize = 14.sp)
            Text(
                "CometOS $targetVersion", color = Color.White,
                fontSize = 24.sp, fontWeight = FontWeight.SemiBold,
            )
            // A total of zero or less hides the size line. Otherwise formatSize gives, for
            // example, 5_000_000 bytes → "4.8 MB", and 1500 bytes → (1500 + 1023) / 1024 = "2 KB",
            // because sizes below a megabyte round up.
            if (totalSize > 0) Text(formatSize(totalSize), color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp)
            Spacer(Modifier.height(12.dp))
            // This is the track: a faint 6 dp rounded bar across the full width, with the fill box
            // drawn inside it.
            Box(
                Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp))
                    .background(Color.White.copy(alpha = 0.18f)),
            ) {
                // The fill covers the fraction p of the track's width, so p = 0.25 fills a
                // quarter. Clipping the fill as well gives its leading end the same rounded
                // corners as the track.
                Box(Modifier.fillMaxWidth(p).fillMaxHeight().clip(RoundedCornerShape(3.dp)).background(CometBrand.gradient))
            }
            // While installing, the percentage is dropped. While downloading, toInt truncates, so
            // 0.999 shows "99%" and only a clamped 1.0 reads "100%".
            Text(
                if (isInstalling) "${texts.stepInstall} · ${texts.installing}"
                else "${texts.downloading} ${(p * 100).toInt()}%",
                color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Medium,
            )
            Text(texts.keepOpen, color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp)
            Spacer(Modifier.height(16.dp))
            Text("${texts.verified} · ${texts.official}", color = Color.White.copy(alpha = 0.45f), fontSize = 12.sp)
        }
    }
}

/** Bytes as "12.3 MB" (or KB below one megabyte). */
internal fun formatSize(bytes: Long): String =
    if (bytes >= 1024 * 1024) String.format(Locale.ROOT, "%.1f MB", bytes / (1024f * 1024f))
    else String.format(Locale.ROOT, "%d KB", (bytes + 1023) / 1024)
