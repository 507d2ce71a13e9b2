/*
 * Shows a dimmed full-screen layer with a panel next to an anchor rectangle, listing a title and
 * then one row per action. One Animatable, running from 0 to 1 on entry, drives the scrim alpha
 * and the panel's alpha and scale, so they fade and grow together. Placement is worked out in
 * pixels from the layout constraints and turned back into dp for the offset. A row runs its
 * action's callback after a haptic tick, and the menu never closes itself on a row tap.
 */
package com.syrilix.ui.home

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.ui.components.hazeGlassSurface
import com.syrilix.ui.theme.CometDanger
import com.syrilix.ui.theme.CometMenu
import dev.liquidglass.compose.LiquidGlassProviderState

/**
 * The long-press context menu on an icon. Appears near the anchor with a spring
 * pop-in. If [hazeState] is supplied the panel is drawn with a glass surface;
 * otherwise it falls back to a plain menu background. Dismissed by tapping
 * outside or by back.
 */
@Composable
fun IconContextMenu(
    anchor: Rect,
    title: String,
    actions: List<MenuAction>,
    onDismiss: () -> Unit,
    hazeState: LiquidGlassProviderState? = null,
) {
    BackHandler(onBack = onDismiss)
    // Remembered so that recomposition keeps the progress, and the Unit-keyed effect starts the
    // animation only once per entry into composition.
    val open = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        // A damping ratio below 1 lets the spring overshoot past 1, so alpha and scrim are
        // clamped; the scale is not clamped and can briefly exceed full size.
        open.animateTo(1f, spring(0.72f, 520f))
    }
    // At t = 0.5 the scrim alpha is 0.14, and it reaches at most 0.28.
    val scrim = open.value.coerceIn(0f, 1f) * 0.28f

    // Paired with a null indication, so tapping the scrim to dismiss shows no ripple.
    val interaction = remember { MutableInteractionSource() }

    BoxWithConstraints(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = scrim))
            .clickable(interactionSource = interaction, indication = null, onClick = onDismiss)
    ) {
        val density = LocalDensity.current
        val menuWidth = 250.dp
        // Estimated height, used only for placement: 50dp per action plus 38dp for the title and
        // divider, so three actions give 188dp; the actual Column height comes from its content.
        val menuHeight = 50.dp * actions.size + 38.dp
        val fullW = with(density) { maxWidth.toPx() }
        val fullH = with(density) { maxHeight.toPx() }
        val menuWPx = with(density) { menuWidth.toPx() }
        val menuHPx = with(density) { menuHeight.toPx() }
        // The upper bound of the horizontal clamp is floored at margin, so the range never inverts
        // on a screen narrower than the menu plus two margins.
        val margin = with(density) { 16.dp.toPx() }

        // Horizontally centre on the anchor, clamped inside the screen.
        val left = (anchor.center.x - menuWPx / 2f).coerceIn(margin, (fullW - menuWPx - margin).coerceAtLeast(margin))
        val belowY = anchor.bottom + with(density) { 12.dp.toPx() }
        // Below is chosen only if the menu ends more than 40dp above the bottom; for example, at
        // 3x density with fullH 2000, anchor bottom 1500 and menu 500px, 1536 + 500 is not under
        // 1880, so the menu goes above.
        val placeBelow = belowY + menuHPx < fullH - with(density) { 40.dp.toPx() }
        // Above placement is kept at least three margins (48dp) from the top, so a tall menu may
        // overlap the anchor.
        val top = if (placeBelow) belowY
        else (anchor.top - menuHPx - with(density) { 12.dp.toPx() }).coerceAtLeast(margin * 3)

        val shape = RoundedCornerShape(22.dp)
        val panelBase = Modifier
            .offset(x = with(density) { left.toDp() }, y = with(density) { top.toDp() })
            .width(menuWidth)
            .graphicsLayer {
                val t = open.value
                alpha = t.coerceIn(0f, 1f)
                // Scale grows from 0.55 at t = 0 to 1 at t = 1; the origin's x is the anchor
                // centre as a fraction of the panel width.
                val s = 0.55f + 0.45f * t
                scaleX = s; scaleY = s
                // Grow out of the edge nearest the anchor.
                transformOrigin = TransformOrigin(
                    ((anchor.center.x - left) / menuWPx).coerceIn(0f, 1f),
                    if (placeBelow) 0f else 1f
                )
            }
        // The glass path also gets a dark 0.28 overlay after the branch, which has zero alpha on
        // the plain path.
        val panel = if (hazeState != null) {
            panelBase.hazeGlassSurface(
                hazeState, cornerRadius = 22.dp, blurRadius = 30.dp,
                tintAlpha = 0.34f
            )
        } else {
            panelBase.background(CometMenu, shape)
        }.background(Color(0xFF1C1C1E).copy(alpha = if (hazeState != null) 0.28f else 0f), shape)

        // The no-op click consumes taps on the panel, so they never reach the scrim's dismiss
        // handler.
        Column(
            modifier = panel.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {},
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp, vertical = 10.dp),
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 13.sp,
                maxLines = 1,
            )
            MenuDivider()
            actions.forEachIndexed { idx, action ->
                MenuRow(action)
                // Dividers go between rows only, never after the last.
                if (idx != actions.lastIndex) MenuDivider()
            }
        }
    }
}

/**
 * One tappable action row, tinted with the danger colour when the action is destructive.
 */
@Composable
private fun MenuRow(action: MenuAction) {
    val haptic = LocalHapticFeedback.current
    val color = if (action.destructive) CometDanger else Color.White
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                // Closing the menu is up to the action's callback, since onDismiss is not called
                // here.
                action.onClick()
            }
            .padding(horizontal = 18.dp, vertical = 14.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            action.label,
            modifier = Modifier.align(Alignment.CenterStart),
            color = color,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
        // The optional icon sits at the trailing edge in the same tint as the label.
        action.icon?.let { ico ->
            Icon(
                ico,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(start = 8.dp),
                tint = color,
            )
        }
    }
}

@Composable
private fun MenuDivider() {
    // A 0.6dp hairline spanning the full width of the panel.
    Box(
        Modifier
            .fillMaxWidth()
            .height(0.6.dp)
            .background(Color.White.copy(alpha = 0.08f)),
    )
}
