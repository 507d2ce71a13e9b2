/*
 * Chooses icons for a preview row from the installed apps and draws each one as a shaped,
 * recolored tile. buildPreviewIcons fills a fixed number of slots: first apps matching package
 * keywords, then any other apps, then sample glyphs. IconTile turns the shape name into a corner
 * radius and the tone plus IconLook's tint into a color filter. It turns the tone and style into a
 * decorating modifier, then either hands off to ClearGlassIcon or draws a sized Box. That Box
 * holds the bitmap or a SampleTile, which paints a vertical gradient behind a white vector icon.
 */
package com.syrilix.ui.components

import com.syrilix.ui.fx.iconCornerFraction
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syrilix.model.AppInfo
import com.syrilix.model.IconStyle

/**
 * Picks up to [count] preview icons: apps matching well-known package keywords first,
 * then any other apps, and finally built-in sample glyphs to fill the remaining slots.
 */
fun buildPreviewIcons(apps: List<AppInfo>, count: Int = 5): List<PreviewIcon> {
    // List order sets priority, and each keyword adds at most one app: the first whose package
    // name contains it, ignoring case, and that is not already picked.
    val preferred = listOf(
        "chrome",
        "whatsapp",
        "spotify",
        "camera",
        "instagram",
        "telegram",
        "maps",
        "youtube",
        "photos",
        "gmail",
        "calendar",
        "messaging",
        "dialer",
    )
    // Keyed by package name, so no app appears twice. Insertion order is kept, so keyword matches
    // come before the apps added in the second pass.
    val picked = LinkedHashMap<String, AppInfo>()
    for (key in preferred) {
        if (picked.size >= count) break
        val match = apps.firstOrNull {
            // Skipping apps that are already picked lets a later keyword take a different app when
            // an earlier keyword already claimed the first match.
            it.packageName.contains(key, ignoreCase = true) && !picked.containsKey(it.packageName)
        }
        if (match != null) {
            picked[match.packageName] = match
        }
    }
    // The second pass fills the remaining slots in the order of the input list; with count 0 both
    // loops stop at once.
    for (app in apps) {
        if (picked.size >= count) break
        if (!picked.containsKey(app.packageName)) {
            picked[app.packageName] = app
        }
    }
    // App entries carry the bitmap and no glyph; sample entries below carry the reverse.
    val icons = picked.values.map { PreviewIcon(it.icon, null) }.toMutableList()
    var index = 0
    // Pads with sample glyphs, cycling through them by modulo. For example, with 2 picked apps and
    // count 5, glyphs 0, 1 and 2 are added.
    while (icons.size < count) {
        icons.add(PreviewIcon(null, SampleGlyphs.all[index % SampleGlyphs.all.size]))
        index++
    }
    return icons
}

/**
 * Renders an app icon (or a sample glyph) clipped to the chosen [shape], decorated
 * according to the icon [style] and recolored according to the [look].
 */
@Composable
fun IconTile(
    style: IconStyle,
    size: Dp,
    modifier: Modifier = Modifier,
    icon: ImageBitmap? = null,
    sample: SampleGlyph? = null,
    label: String? = null,
    iconShape: String = "squircle",
    iconTone: String = "default",
) {
    // Unknown shape names fall back to the squircle ratio. For a 48dp tile the corner is 2.88dp
    // (square), 8.64dp (rounded), 24dp (circle, half the side) or 10.8dp (squircle); the
    // settings' "r:NN" gives NN/100 of the side.
    val cornerDp = when (iconShape) {
        "square" -> size * 0.06f
        "rounded" -> size * 0.18f
        "circle" -> size / 2f
        else -> size * iconCornerFraction(iconShape)
    }
    // This one shape is shared by every clip, background and border below, so all layers have the
    // same outline.
    val corner = RoundedCornerShape(cornerDp)

    val tint = IconLook.tintColor()

    // A tint replaces the look matrices, except for the clear look; unknown looks get no filter.
    val colorFilter = remember(iconTone, tint) {
        val matrix = ColorMatrix()
        if (iconTone == "light") {
            matrix *= ColorMatrix(floatArrayOf(
                1.06f, 0f, 0f, 0f, 22f,
                0f, 1.06f, 0f, 0f, 22f,
                0f, 0f, 1.06f, 0f, 22f,
                0f, 0f, 0f, 1f, 0f,
            ))
        } else if (iconTone == "dark") {
            // The dark tone scales by 0.88 and subtracts 18, so a channel of 100 becomes 70; alpha
            // is left alone in both cases.
            matrix *= ColorMatrix(floatArrayOf(
                0.88f, 0f, 0f, 0f, -18f,
                0f, 0.88f, 0f, 0f, -18f,
                0f, 0f, 0.88f, 0f, -18f,
                0f, 0f, 0f, 1f, 0f,
            ))
        }
        if (iconTone == "clear") {
            // setToSaturation replaces the whole matrix with a grayscale one before the
            // brightening is applied. A gray of 100 then becomes 153, and alpha 255 becomes about
            // 209.
            matrix.setToSaturation(0f)
            matrix *= ColorMatrix(floatArrayOf(
                1.15f, 0f, 0f, 0f, 38f,
                0f, 1.15f, 0f, 0f, 38f,
                0f, 0f, 1.15f, 0f, 38f,
                0f, 0f, 0f, 0.82f, 0f,
            ))
        }
        when {
            // Branch order matters: a non-null tint wins for every tone except clear, unknown
            // tones included. The dark flag is passed so the tint matrix can account for it.
            tint != null && iconTone != "clear" ->
                ColorFilter.colorMatrix(IconLook.tintMatrix(tint, iconTone == "dark"))
            iconTone != "light" && iconTone != "dark" && iconTone != "clear" -> null
            else -> ColorFilter.colorMatrix(matrix)
        }
    }

    // The clear tone overrides the style, giving a frosted gradient fill and a gradient border in
    // place of the style decoration.
    val baseModifier = if (iconTone == "clear") {
        Modifier
            .clip(corner)
            .background(Brush.verticalGradient(
                listOf(Color.White.copy(alpha = 0.26f), Color.White.copy(alpha = 0.08f))))
            .border(0.9.dp, Brush.linearGradient(listOf(
                Color.White.copy(alpha = 0.70f), Color.White.copy(alpha = 0.08f), Color.White.copy(alpha = 0.40f))), corner)
    } else when (style) {
        IconStyle.LIQUID_GLASS -> Modifier
            .clip(corner)
            // Hand-drawn liquid glass: rim light, surface sheen and a bright top
            // caustic, painted over the content.
            .drawWithContent {
                drawContent()

                // The radius is converted from the same cornerDp used for the clip, so the painted
                // layers follow the clipped outline.
                val radius = cornerDp.toPx()
                val w = this.size.width
                val h = this.size.height

                // 1. Rim light stroked along the edge.
                val rimWidth = 1.15.dp.toPx()
                val rimBrush = Brush.linearGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.55f),
                        Color.White.copy(alpha = 0.12f),
                        Color.White.copy(alpha = 0.35f),
                    ),
                    start = Offset(0f, 0f),
                    end = Offset(w, h),
                )
                // The rect is inset by half the stroke width so the whole stroke lies inside the
                // clip. The radius is reduced by the same amount so the curve stays concentric
                // with the outline.
                drawRoundRect(
                    brush = rimBrush,
                    topLeft = Offset(rimWidth / 2f, rimWidth / 2f),
                    size = Size(w - rimWidth, h - rimWidth),
                    cornerRadius = CornerRadius(radius - rimWidth / 2f, radius - rimWidth / 2f),
                    style = Stroke(width = rimWidth),
                )

                // 2. Surface tint: diagonal sheen + soft bottom depth shade.
                val surfaceBrush = Brush.linearGradient(
                    colorStops = arrayOf(
                        0.00f to Color.White.copy(alpha = 0.38f),
                        0.22f to Color.White.copy(alpha = 0.14f),
                        0.55f to Color.Transparent,
                        1.00f to Color.Black.copy(alpha = 0.10f),
                    ),
                    start = Offset(0f, 0f),
                    end = Offset(w * 0.15f, h),
                )
                // Without topLeft or size, this layer covers the full tile.
                drawRoundRect(brush = surfaceBrush, cornerRadius = CornerRadius(radius, radius))

                // 3. Bright caustic highlight across the top.
                val causticBrush = Brush.verticalGradient(
                    colorStops = arrayOf(
                        0.00f to Color.White.copy(alpha = 0.42f),
                        0.18f to Color.White.copy(alpha = 0.08f),
                        0.35f to Color.Transparent,
                    ),
                )
                // The caustic sits in a top band with an 8% side inset, 4% from the top and 28% of
                // the height. For a 48px tile that is x 3.84, width 40.32 and height 13.44.
                drawRoundRect(
                    brush = causticBrush,
                    topLeft = Offset(w * 0.08f, h * 0.04f),
                    size = Size(w * 0.84f, h * 0.28f),
                    cornerRadius = CornerRadius(radius * 0.6f, radius * 0.6f),
                )

                // 4. Faint inner bottom glow for body.
                drawRoundRect(
                    brush = Brush.verticalGradient(
                        colorStops = arrayOf(
                            0.00f to Color.Transparent,
                            0.70f to Color.Transparent,
                            1.00f to Color.White.copy(alpha = 0.12f),
                        ),
                    ),
                    cornerRadius = CornerRadius(radius, radius),
                )
            }
        IconStyle.SOLID -> Modifier.clip(corner)
    }

    // These tones hand the bitmap to ClearGlassIcon with only the caller's modifier, so
    // baseModifier and colorFilter are not applied on that path; the early return skips the Box.
    if (icon != null && (iconTone == "clear" || iconTone == "liquid" ||
            (style == IconStyle.LIQUID_GLASS && iconTone != "light" && iconTone != "dark"))) {
        ClearGlassIcon(icon, size, cornerDp, modifier, label)
        return
    }

    // Modifier order: the size is applied first, then the opaque dark backdrop under the clip,
    // then the style decoration painted on top.
    Box(
        modifier = modifier
            .size(size)
            .then(if (iconTone == "dark") Modifier.clip(corner).background(Color(0xFF1C1C1E)) else Modifier)
            .then(baseModifier),
        contentAlignment = Alignment.Center,
    ) {
        // When both icon and sample are null, the Box is still sized and decorated but has no
        // content.
        when {
            icon != null -> Image(
                bitmap = icon,
                contentDescription = label,
                modifier = Modifier.size(size),
                colorFilter = colorFilter
            )
            sample != null -> SampleTile(
                sample = sample,
                selected = false,
                fontSize = size,
                modifier = Modifier
                    .size(size)
                    .clip(corner),
            )
        }
    }
}

/** Gradient tile drawing a built-in sample glyph. */
@Composable
private fun SampleTile(
    sample: SampleGlyph,
    selected: Boolean,
    fontSize: Dp,
    modifier: Modifier,
) {
    // A selected tile blends its gradient 65% toward fixed slate colors; IconTile always passes
    // false.
    val a = if (selected) lerp(sample.top, Color(0xFF475069), 0.65f) else sample.top
    val b = if (selected) lerp(sample.bottom, Color(0xFF2F3648), 0.65f) else sample.bottom
    Box(
        modifier = modifier.background(Brush.verticalGradient(listOf(a, b))),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = sample.icon,
            contentDescription = null,
            modifier = Modifier.size(fontSize * 0.52f),
            tint = Color.White,
        )
    }
}
