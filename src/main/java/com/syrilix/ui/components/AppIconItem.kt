package com.syrilix.ui.components

import android.view.HapticFeedbackConstants

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syrilix.media.Badges
import com.syrilix.model.AppInfo
import com.syrilix.model.IconStyle

/**
 * One app tile: press feedback, a notification badge and, when [selected], a wobble
 * driven by [rotation] together with a check badge.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AppIconItem(
    app: AppInfo,
    style: IconStyle,
    size: Int,
    showLabel: Boolean,
    labelSize: Int,
    onClick: () -> Unit,
    onLongClick: (Rect) -> Unit,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    rotation: State<Float>? = null,
    onCheckClick: (() -> Unit)? = null,
    checked: Boolean = false,
    onBoundsClick: ((Rect) -> Unit)? = null,
    iconShape: String = "squircle",
    variant: String = "default",
) {
    val view = LocalView.current
    val source = remember { MutableInteractionSource() }

    // Press feedback: the icon scales down slightly while touched.
    val pressed by source.collectIsPressedAsState()
    val pressScale by animateFloatAsState(
        targetValue = if (pressed) 0.9f else 1f,
        animationSpec = spring(dampingRatio = 0.65f, stiffness = 600f),
        label = "iconPress",
    )

    // Alternate the wobble direction per package so neighbouring tiles don't move in lockstep.
    val jiggleSign = remember(app.packageName) { if (app.packageName.hashCode() and 1 == 0) 1f else -1f }

    // The holder is remembered, so the last captured coordinates outlive recompositions.
    val boundsRef = remember { BoundsHolder() }

    // Transform hosts on the WHOLE tile so the edit check sits on the corner instead
    // of the icon's midline.
    val scaleMod = modifier.graphicsLayer {
        scaleX = pressScale
        scaleY = pressScale
        // A null rotation gives no wobble, and an unselected tile never rotates.
        rotationZ = if (selected) (rotation?.value ?: 0f) * jiggleSign else 0f
    }
    // Selecting swaps tap-to-launch for tap-to-toggle: the tile never launches while edited.
    val clickMod = if (selected) {
        // Reusing the same source keeps the press-scale feedback working while in edit mode.
        Modifier.clickable(interactionSource = source, indication = null, onClick = { onCheckClick?.invoke() })
    } else {
        Modifier.combinedClickable(
            interactionSource = source,
            indication = null,
            onLongClick = {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                onLongClick(boundsRef.coords?.takeIf { it.isAttached }?.boundsInRoot() ?: Rect.Zero)
            },
            onClick = {
                val r = boundsRef.coords?.takeIf { it.isAttached }?.boundsInRoot()
                if (onBoundsClick != null && r != null) onBoundsClick(r) else onClick()
            },
        )
    }

    Column(
        modifier = scaleMod.then(clickMod),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The bounds come from the icon box, not the label. The caller's Rect therefore covers
        // only the icon.
        val revealMod = installEffect(Modifier.onGloballyPositioned { boundsRef.coords = it }, app.packageName)

        // The check badge corner-anchors to the tile box — only in edit mode.
        Box(modifier = revealMod) {
            IconTile(style = style, size = size.dp, icon = app.icon,
                label = app.label, iconShape = iconShape, iconTone = variant)

            // Notification badge: only while not editing, so the selection check can own
            // its corner. Pops in/out via spring.
            val badgeCount = Badges.counts[app.packageName] ?: 0
            // A package missing from the counts is treated as 0, which keeps the badge hidden.
            val badgeScale by animateFloatAsState(
                if (badgeCount > 0 && !selected) 1f else 0f,
                spring(dampingRatio = 0.5f, stiffness = 500f), label = "badge",
            )
            // Once the pop-out spring has settled near zero, the badge is not composed at all.
            if (badgeScale > 0.01f) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = 6.dp, y = (-6).dp)
                        .graphicsLayer { scaleX = badgeScale; scaleY = badgeScale }
                        .defaultMinSize(minWidth = 22.dp, minHeight = 22.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFFF3B30))
                        .padding(horizontal = 5.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = if (badgeCount > 99) "99+" else badgeCount.toString(),
                        color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold,
                    )
                }
            }

            if (selected && onCheckClick != null) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = 7.dp, y = (-7).dp)
                        .size(24.dp)
                        .clip(CircleShape)
                        .background(if (checked) Color(0xFF0A84FF) else Color(0xFF3A3A3C).copy(alpha = .88f))
                        .clickable { view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP); onCheckClick() },
                    contentAlignment = Alignment.Center,
                ) {
                    if (checked) Icon(Icons.Rounded.Check, null, modifier = Modifier.size(15.dp), tint = Color.White)
                }
            }
        }

        if (showLabel) {
            Text(
                text = app.label,
                // The label spans 20dp more than the icon itself.
                modifier = Modifier
                    .padding(top = 6.dp)
                    .width((size + 20).dp),
                color = Color.White.copy(.88f),
                fontSize = labelSize.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                // Soft shadow keeps the white label readable over light wallpapers.
                style = TextStyle(shadow = Shadow(Color.Black.copy(alpha = .45f), Offset(0f, 1.5f), 4f)),
            )
        }
    }
}

// Reveal animation for a fresh install: snaps to 0 and springs up to 1.
private suspend fun animateReveal(fresh: Boolean, reveal: Animatable<Float, AnimationVector1D>) {
    // If the install is not fresh, reveal is left at whatever value it holds.
    if (fresh) {
        // Snapping first makes every fresh reveal restart from hidden, even if a previous one is
        // mid-flight or already at 1.
        reveal.snapTo(0f)
        reveal.animateTo(1f, spring(dampingRatio = 0.5f, stiffness = 140f))
    }
}

// Scales and fades the icon layer: held slightly shrunken while installing (alpha follows
// progress), otherwise growing and fading in with [reveal].
private fun Modifier.revealLayer(
    reveal: Animatable<Float, AnimationVector1D>,
    installing: Boolean,
    prog: Float?,
): Modifier = graphicsLayer {
    val v = reveal.value
    // Scale grows from 0.55 at v = 0 to 1.0 at v = 1. It is not clamped, so the underdamped spring
    // briefly overshoots past full size.
    val s = if (installing) 0.94f else 0.45f * v + 0.55f
    scaleX = s
    scaleY = s
    // While installing, alpha runs from 0.5 at no progress to 0.9 when done, and a null progress
    // counts as none. Otherwise it goes from 0.25 to 1 with reveal. The clamp stops the spring's
    // overshoot above 1 from pushing alpha past 1.
    alpha = if (installing) (prog ?: 0f) * 0.4f + 0.5f else (v * 0.75f + 0.25f).coerceIn(0f, 1f)
}

// Progress ring drawn on top of the icon: a dark knockout disc, a faint full track and
// a bright progress arc starting at the top. Fades out as [reveal] completes.
private fun Modifier.drawRing(
    prog: Float?,
    installing: Boolean,
    reveal: Animatable<Float, AnimationVector1D>,
): Modifier = drawWithContent {
    // The content is drawn first so the ring and disc sit on top of the icon.
    drawContent()
    val v = reveal.value
    // The ring is fully opaque while installing. Afterwards it fades out as reveal climbs, so it
    // only shows early in the reveal and is gone once v reaches about 0.99.
    val a = if (installing) 1f else (1f - v).coerceIn(0f, 1f)
    if (a > 0.01f) {
        // The ring's diameter is half the short side, so a 96px tile gets a 48px ring.
        val d = size.minDimension * 0.5f
        val topLeft = Offset((size.width - d) / 2f, (size.height - d) / 2f)
        val arcSize = Size(d, d)
        // The stroke stays a fixed 3.2dp and does not scale with tile size.
        val strokeWidth = 3.2.dp.toPx()
        // The disc is 1.32·d wide, which is two thirds of the short side, so it extends past the
        // ring.
        drawCircle(Color.Black.copy(alpha = a * 0.32f), radius = d * 0.66f)
        drawArc(
            Color.White.copy(alpha = a * 0.28f), 0f, 360f, false,
            topLeft = topLeft, size = arcSize, style = Stroke(strokeWidth),
        )
        // The arc starts at 12 o'clock. A null progress draws the full circle, and the 0.03 floor
        // keeps a visible dot of about 11° at zero progress.
        drawArc(
            Color.White.copy(alpha = a), -90f, (prog ?: 1f).coerceIn(0.03f, 1f) * 360f, false,
            topLeft = topLeft, size = arcSize, style = Stroke(strokeWidth, cap = StrokeCap.Round),
        )
    }
}

/** Install-state effect for the icon; passes the modifier through unchanged. */
@Composable
private fun installEffect(modifier: Modifier, packageName: String): Modifier = modifier
