package com.syrilix.ui.glass

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Shader
import androidx.compose.ui.graphics.RenderEffect
import androidx.compose.ui.graphics.asComposeRenderEffect

/**
 * Builds the [RenderEffect] chain for one [FxKey], cached in [BackdropNode]:
 * blur (or a no-op offset), optional saturation, then either the shape lens or the
 * global lens on top when supported.
 */
internal object Effects {
    fun build(k: FxKey): RenderEffect {
        // Blurs under 0.5 px are skipped. A zero offset effect stands in as the base of the chain.
        var e: android.graphics.RenderEffect = if (k.blur >= 0.5f)
            android.graphics.RenderEffect.createBlurEffect(k.blur, k.blur, Shader.TileMode.CLAMP)
                else android.graphics.RenderEffect.createOffsetEffect(0f, 0f)
        // A saturation of 1 leaves the color unchanged, so that filter is omitted.
        if (k.sat != 1f) {
            val cm = ColorMatrix().apply { setSaturation(k.sat) }
            // The filter wraps the blur, so saturation is applied to already blurred pixels.
            e = android.graphics.RenderEffect.createColorFilterEffect(ColorMatrixColorFilter(cm), e)
        }
        // The lens is applied on top of the blurred backdrop. A height map selects the
        // shape lens; otherwise the global lens is used when a lens strength is set.
        e = when {
            // A height map takes precedence over the lens strength.
            k.map != null && glassLensSupported -> {
                val lens = ShapeLens.effect(k)
                // The lens is the outer effect and runs on the blurred result. A null lens leaves
                // e unchanged.
                if (lens != null) android.graphics.RenderEffect.createChainEffect(lens, e) else e
            }
            k.lens > 0f && glassLensSupported -> {
                val lens = Lens.effect(k)
                if (lens != null) android.graphics.RenderEffect.createChainEffect(lens, e) else e
            }
            else -> e
        }
        return e.asComposeRenderEffect()
    }
}
