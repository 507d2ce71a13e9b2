/*
 * Builds a RenderEffect that refracts the content under a rounded-rectangle pane, bending it only
 * in a band along the rim. effect() takes the pane size, margin, density and strength settings
 * from an FxKey. It derives the corner radius, bevel width and refraction thickness, then writes
 * them into one lazily compiled RuntimeShader. That shader is shared by every call, so each call
 * overwrites the uniforms it set before. It returns null when the shader cannot be built, the pane
 * is under 8 px on its shorter side, or setting the uniforms fails.
 */
package com.syrilix.ui.glass

import android.graphics.RenderEffect
import android.graphics.RuntimeShader
import kotlin.ranges.coerceIn

/**
 * Pixels outside the rounded rectangle pass through unchanged. Inside it, t is the depth into the
 * bevel band. At the edge, u is 1 and the slope is capped at 8. From a depth of one bevel inwards,
 * u is 0 and the slope is 0, so the surface is flat there with no offset. Red and blue use
 * slightly different refraction ratios, scaled by dispersion, so a dispersion of 0 gives all three
 * channels the same offset.
 */
private const val SRC = """
uniform shader content;
uniform float2 origin;
uniform float2 paneSize;
uniform float radius;
uniform float bevel;
uniform float thickness;
uniform float dispersion;
uniform float glare;

float sdRoundRect(float2 p, float2 b, float r) {
    float2 q = abs(p) - b + float2(r, r);
    return length(max(q, float2(0.0, 0.0))) + min(max(q.x, q.y), 0.0) - r;
}

half4 main(float2 coord) {
    float2 hs = paneSize * 0.5;
    float2 p = coord - origin - hs;
    float d = sdRoundRect(p, hs, radius);
    if (d > 0.0) { return content.eval(coord); }
    float t = clamp(-d / bevel, 0.0, 1.0);
    float u = 1.0 - t;
    float slope = min(u / sqrt(max(1.0 - u * u, 0.0004)), 8.0);
    float dx = sdRoundRect(p + float2(1.0, 0.0), hs, radius) - sdRoundRect(p - float2(1.0, 0.0), hs, radius);
    float dy = sdRoundRect(p + float2(0.0, 1.0), hs, radius) - sdRoundRect(p - float2(0.0, 1.0), hs, radius);
    float2 g = float2(dx, dy);
    float gl = length(g);
    float2 n = gl > 0.0001 ? g / gl : float2(0.0, 0.0);
    float3 N = normalize(float3(n * slope, 1.0));
    float3 I = float3(0.0, 0.0, -1.0);
    float3 Rg = refract(I, N, 0.6667);
    float3 Rr = refract(I, N, 0.6803);
    float3 Rb = refract(I, N, 0.6536);
    float2 og = Rg.xy / max(-Rg.z, 0.3) * thickness;
    float2 orr = Rr.xy / max(-Rr.z, 0.3) * thickness;
    float2 ob = Rb.xy / max(-Rb.z, 0.3) * thickness;
    half4 cg = content.eval(coord + og);
    half cr = content.eval(coord + mix(og, orr, dispersion)).r;
    half cb = content.eval(coord + mix(og, ob, dispersion)).b;
    half3 col = half3(cr, cg.g, cb);
    float F = 0.04 + 0.96 * pow(1.0 - clamp(N.z, 0.0, 1.0), 5.0);
    float3 L = normalize(float3(-0.55, -0.75, 0.9));
    float3 H = normalize(L + float3(0.0, 0.0, 1.0));
    float spec = pow(clamp(dot(N, H), 0.0, 1.0), 40.0) * u;
    col = mix(col, half3(1.0), half(clamp(F * glare * 0.6, 0.0, 1.0))) + half3(spec * glare * 0.55);
    return half4(clamp(col, half3(0.0), half3(1.0)), cg.a);
}
"""

/** Dispersive refraction along the rim of a rounded-rectangle pane. */
internal object Lens {
    /**
     * The shader is compiled only once. If compiling fails, the cached value stays null and
     * effect() keeps returning null.
     */
    private val shader: RuntimeShader? by lazy {
        runCatching { RuntimeShader(SRC) }.getOrNull()
    }

    fun effect(k: FxKey): RenderEffect? {
        val sh = shader ?: return null
        val shorter = minOf(k.pw, k.ph)
        if (shorter < 8f) return null
        // Clamping the corner radius to half the shorter side keeps the rounded rectangle valid.
        // For example, a 40 px corner on a 60 px side becomes 30.
        val r = k.corner.coerceIn(0f, shorter / 2f)
        // For a 200×100 pane at density 2, 0.26 × 100 = 26, which lies inside [10, 44] and is
        // kept. For a 400×300 pane at density 1, 78 is clamped down to 22.
        val bevel = (shorter * 0.26f).coerceIn(k.den * 5f, k.den * 22f)
        return runCatching {
            sh.setFloatUniform("origin", k.margin, k.margin)
            sh.setFloatUniform("paneSize", k.pw, k.ph)
            sh.setFloatUniform("radius", r)
            sh.setFloatUniform("bevel", bevel)
            // The thickness scales the refracted offset. With a bevel of 26 and lens 1, it is
            // 23.4.
            sh.setFloatUniform("thickness", bevel * 0.9f * k.lens)
            sh.setFloatUniform("dispersion", k.dispersion)
            sh.setFloatUniform("glare", k.glare)
            RenderEffect.createRuntimeShaderEffect(sh, "content")
        }.getOrNull()
    }
}
