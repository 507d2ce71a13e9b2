/*
 * Applies the same dispersive refraction as Lens to a pane of any shape. The surface slope comes
 * from the red channel of a height-map bitmap, and the shape's coverage comes from its green
 * channel. effect() wraps the FxKey's map in a BitmapShader, which is rebuilt only when a
 * different map instance arrives. It then feeds that shader and the uniforms into one shared
 * RuntimeShader. The output is transparent outside the pane and wherever coverage is below 0.004.
 * Elsewhere the colour is premultiplied by coverage, so soft edges blend in. The result is null
 * without a compiled shader or a map, or when any setup step throws.
 */
package com.syrilix.ui.glass

import android.graphics.BitmapShader
import android.graphics.RenderEffect
import android.graphics.RuntimeShader
import android.graphics.Shader
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap

/**
 * Pane pixels map onto the height map proportionally. For a 200 px wide pane and a 100 px wide
 * map, pane x 50 samples map x 25. The normal comes from central differences of red over ±1 map
 * pixel, multiplied by slopeK. A flat map gives N = (0, 0, 1), so there is no offset. The body
 * setting veils the colour toward white before glare is added.
 */
private const val SRC = """
uniform shader content;
uniform shader hmap;
uniform float2 origin;
uniform float2 paneSize;
uniform float2 mapSize;
uniform float thickness;
uniform float slopeK;
uniform float dispersion;
uniform float glare;
uniform float body;

half4 main(float2 coord) {
    float2 p = coord - origin;
    if (p.x < 0.0 || p.y < 0.0 || p.x > paneSize.x || p.y > paneSize.y) { return half4(0.0); }
    float2 m = p / paneSize * mapSize;
    float4 t = float4(hmap.eval(m));
    float cov = t.g;
    if (cov < 0.004) { return half4(0.0); }
    float hx = float(hmap.eval(m + float2(1.0, 0.0)).r) - float(hmap.eval(m - float2(1.0, 0.0)).r);
    float hy = float(hmap.eval(m + float2(0.0, 1.0)).r) - float(hmap.eval(m - float2(0.0, 1.0)).r);
    float3 N = normalize(float3(-hx * slopeK, -hy * slopeK, 1.0));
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
    float spec = pow(clamp(dot(N, H), 0.0, 1.0), 36.0);
    col = mix(col, half3(1.0), half(body));
    col = mix(col, half3(1.0), half(clamp(F * glare * 0.7, 0.0, 1.0))) + half3(spec * glare * 0.6);
    col = clamp(col, half3(0.0), half3(1.0));
    return half4(col * half(cov), half(cov));
}
"""

/**
 * Arbitrary-shape variant of [Lens]: refraction driven by a height map (red channel) with the
 * shape's coverage in the green channel. Output is premultiplied with that coverage.
 */
internal object ShapeLens {
    /**
     * The map last wrapped into mapShader, compared by reference to decide whether to rebuild.
     */
    private var lastMap: ImageBitmap? = null
    private var mapShader: BitmapShader? = null

    private val shader: RuntimeShader? by lazy {
        runCatching { RuntimeShader(SRC) }.getOrNull()
    }

    fun effect(k: FxKey): RenderEffect? {
        val sh = shader ?: return null
        val map = k.map ?: return null
        return runCatching {
            // The check uses identity, not equality, so only a new ImageBitmap instance triggers a
            // new BitmapShader.
            if (lastMap !== map || mapShader == null) {
                mapShader = BitmapShader(map.asAndroidBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
                    // Bilinear sampling of the map keeps the refraction slopes smooth.
                    setFilterMode(BitmapShader.FILTER_MODE_LINEAR)
                }
                lastMap = map
            }
            // The non-null assertion holds because the branch above assigns mapShader whenever it
            // was null.
            sh.setInputShader("hmap", mapShader!!)
            sh.setFloatUniform("origin", k.margin, k.margin)
            sh.setFloatUniform("paneSize", k.pw, k.ph)
            // The map's own pixel size is passed in, so its resolution can differ from the pane's.
            sh.setFloatUniform("mapSize", map.width.toFloat(), map.height.toFloat())
            // Unlike Lens, thickness here does not depend on the pane size. At density 3 with lens
            // 1 it is 30.
            sh.setFloatUniform("thickness", 10f * k.den * k.lens)
            // Scale applied to the height-map gradient when tilting the normal.
            sh.setFloatUniform("slopeK", 9f)
            sh.setFloatUniform("dispersion", k.dispersion)
            sh.setFloatUniform("glare", k.glare)
            // Glass body: white veil mixed over the inside surface.
            sh.setFloatUniform("body", k.body)
            RenderEffect.createRuntimeShaderEffect(sh, "content")
        }.getOrNull()
    }
}
