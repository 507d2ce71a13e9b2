/*
 * Builds the glass effects on Android's RuntimeShader (AGSL, API 33 and up). Three factory
 * functions compile inline shader source, and the setter extensions write float uniforms by name,
 * so each name string must match a uniform declared in the shader it is used on. A shader is
 * created once, has its uniforms set, and is then wrapped by createRenderEffect so the view's
 * rendered pixels arrive as its content child. The optics and rim shaders share the same
 * rounded-rectangle distance and normal helpers, so the same uniform values line up their edges.
 */
package com.syrilix.ui.glass

import android.content.Intent
import android.graphics.RenderEffect
import android.graphics.RuntimeShader

/**
 * Reads the nested Intent stored under the standard EXTRA_INTENT key with the typed overload,
 * returning null when it is absent or not an Intent.
 */
fun getParcelableIntentExtra(intent: Intent): Any? {
    return intent.getParcelableExtra("android.intent.extra.INTENT", Intent::class.java)
}

/**
 * Width in px of the refracting band inside the edge; the bend there is pow(1 - d/bevel, 1.7), so
 * halfway in (d = bevel/2) it is about 0.31 of full. It also sets the minimum radius of the
 * smoothed normal outline.
 */
fun RuntimeShader.setBevel(refractionHeightPx: Float) {
    setFloatUniform("bevel", refractionHeightPx)
}

fun RuntimeShader.setDispersion(radialDispersion: Float) {
    setFloatUniform("dispersion", radialDispersion)
}

fun RuntimeShader.setGlowAlpha(glow: Float) {
    setFloatUniform("glowAlpha", glow)
}

fun RuntimeShader.setGlowWidth(glowWidthPx: Float) {
    setFloatUniform("glowWidth", glowWidthPx)
}

fun RuntimeShader.setInnerDark(rimInnerDark: Float) {
    setFloatUniform("innerDark", rimInnerDark)
}

fun RuntimeShader.setLift(lift: Float) {
    setFloatUniform("lift", lift)
}

/**
 * Scales sampling toward the centre: coord - c*magnify equals centre + c*(1 - magnify), so 0.1
 * enlarges content by about 1/0.9, roughly 1.11 times.
 */
fun RuntimeShader.setMagnify(magnify: Float) {
    setFloatUniform("magnify", magnify)
}

/**
 * Corner radii in the order radiusAt reads them with y pointing down: top-left, top-right,
 * bottom-right, bottom-left.
 */
fun RuntimeShader.setRadii(r0: Float, r1: Float, r2: Float, r3: Float) {
    setFloatUniform("radii", r0, r1, r2, r3)
}

/**
 * Peak displacement in px at the very edge, scaled by the bend; with 20 and a point halfway
 * through the bevel the sample moves about 6.2 px along the normal.
 */
fun RuntimeShader.setRefraction(refractionStrengthPx: Float) {
    setFloatUniform("refraction", refractionStrengthPx)
}

/**
 * Scales the bright rim line, which fades from full at the edge to zero rimWidth px inside with
 * exponent 1.4.
 */
fun RuntimeShader.setRimAlpha(value: Float) {
    setFloatUniform("rimAlpha", value)
}

/**
 * Also places the inner dark band, a Gaussian centred 2*rimWidth px inside and 0.8*rimWidth wide;
 * the rim shader smooths normals with at least 8*rimWidth as radius.
 */
fun RuntimeShader.setRimWidth(rimWidthPx: Float) {
    setFloatUniform("rimWidth", rimWidthPx)
}

/**
 * Mixes between Rec. 709 luminance and the colour: 0 gives grey, 1 leaves it unchanged, above 1
 * oversaturates.
 */
fun RuntimeShader.setSaturation(saturation: Float) {
    setFloatUniform("saturation", saturation)
}

/**
 * Size in px of the surface; shaders measure from its centre, size * 0.5.
 */
fun RuntimeShader.setSize(width: Float, height: Float) {
    setFloatUniform("size", width, height)
}

/**
 * The child name must match a `uniform shader content` declaration, which the optics and edge
 * refraction shaders have.
 */
fun RuntimeShader.createRenderEffect(): RenderEffect {
    return RenderEffect.createRuntimeShaderEffect(this, "content")
}

/**
 * Refracts content near the edge of an arbitrary mask: pixels whose mask alpha is at most 0.003
 * pass through, the normal comes from central differences of mask alpha stepPx apart, and the
 * offset grows as alpha falls, squared via rim*rim. Red and blue are sampled on either side of the
 * offset for dispersion, then a light-facing specular band and a glow are mixed in. The result is
 * clamped to its own alpha, keeping premultiplied colour valid.
 */
fun createEdgeRefractionShader(): RuntimeShader {
    return RuntimeShader("\n        uniform shader content;\n        uniform shader mask;\n        uniform float amount;\n        uniform float stepPx;\n        uniform float dispersion;\n        uniform float2 light;\n        uniform float specular;\n        uniform float saturation;\n\n        half4 main(float2 p) {\n            float a = mask.eval(p).a;\n            if (a <= 0.003) { return content.eval(p); }\n            float ax = mask.eval(p + float2(stepPx, 0.0)).a - mask.eval(p - float2(stepPx, 0.0)).a;\n            float ay = mask.eval(p + float2(0.0, stepPx)).a - mask.eval(p - float2(0.0, stepPx)).a;\n            float2 g = float2(ax, ay);\n            float gl = length(g);\n            float2 n = float2(0.0, 0.0);\n            if (gl > 0.0005) { n = -g / gl; }\n            float rim = 1.0 - smoothstep(0.25, 0.97, a);\n            float2 off = n * amount * rim * rim;\n            float2 q = p - off;\n            half4 col = content.eval(q);\n            float2 dd = off * dispersion;\n            half4 cr = content.eval(q + dd);\n            half4 cb = content.eval(q - dd);\n            col = half4(cr.r, col.g, cb.b, col.a);\n            half ca = col.a;\n            half l = dot(col.rgb, half3(0.2126, 0.7152, 0.0722));\n            half3 v = mix(half3(l, l, l), col.rgb, half(saturation));\n            float k = pow(abs(dot(n, light)), 1.6);\n            float band = (1.0 - smoothstep(0.05, 0.45, a)) * (0.2 + 0.8 * k) * specular;\n            float glow = (1.0 - smoothstep(0.2, 0.9, a)) * (0.04 + 0.96 * k * k) * 0.18;\n            half3 tinted = min(v * 1.5 + half3(0.18, 0.18, 0.18) * ca, half3(ca, ca, ca));\n            half3 rimCol = mix(half3(ca, ca, ca), tinted, 0.45);\n            v = mix(v, rimCol, half(clamp(band, 0.0, 1.0)));\n            v = v + (half3(ca, ca, ca) - v) * half(glow);\n            return half4(clamp(v, half3(0.0, 0.0, 0.0), half3(ca, ca, ca)), ca);\n        }\n    ")
}

/**
 * Renders the glass panel in one pass: rounded-rectangle distance d from the edge, with the corner
 * picked by quadrant; magnification; refraction and dispersion only where 0 < d < bevel;
 * saturation; lift, where positive values move toward alpha and negative ones scale by 1 + lift,
 * so -0.2 gives 80%; and then the inner dark band, rim line and exponential glow. Light strength k
 * uses the absolute dot of normal and light, so opposite edges light alike.
 */
fun createLiquidOpticsShader(): RuntimeShader {
    return RuntimeShader("\n        uniform shader content;\n        uniform float2 size;\n        uniform float4 radii;\n        uniform float bevel;\n        uniform float refraction;\n        uniform float magnify;\n        uniform float dispersion;\n        uniform float saturation;\n        uniform float lift;\n        uniform float2 light;\n        uniform float rimWidth;\n        uniform float rimAlpha;\n        uniform float glowWidth;\n        uniform float glowAlpha;\n        uniform float innerDark;\n    \n        float radiusAt(float2 c, float4 r) {\n            if (c.x >= 0.0) {\n                if (c.y <= 0.0) { return r.y; }\n                return r.z;\n            }\n            if (c.y <= 0.0) { return r.x; }\n            return r.w;\n        }\n\n        float sdRoundRect(float2 c, float2 hs, float r) {\n            float2 q = abs(c) - (hs - float2(r, r));\n            return length(max(q, float2(0.0, 0.0))) - r + min(max(q.x, q.y), 0.0);\n        }\n\n        float2 normalRoundRect(float2 c, float2 hs, float r) {\n            float2 q = abs(c) - (hs - float2(r, r));\n            float2 s = float2(c.x >= 0.0 ? 1.0 : -1.0, c.y >= 0.0 ? 1.0 : -1.0);\n            if (q.x >= 0.0 || q.y >= 0.0) {\n                float2 m = max(q, float2(0.0, 0.0));\n                float lm = length(m);\n                if (lm < 0.0001) { return float2(0.0, 0.0); }\n                return s * (m / lm);\n            }\n            if (q.x > q.y) { return float2(s.x, 0.0); }\n            return float2(0.0, s.y);\n        }\n    \n        half4 main(float2 coord) {\n            float2 hs = size * 0.5;\n            float2 c = coord - hs;\n            float r = radiusAt(c, radii);\n            float d = -sdRoundRect(c, hs, r);\n            // normals from a rounder outline, so the corners of the rim stay smooth\n            float rg = min(max(r * 1.5, bevel), min(hs.x, hs.y));\n            float2 n = normalRoundRect(c, hs, rg);\n            float2 p = coord - c * magnify;\n            float2 dd = float2(0.0, 0.0);\n            if (d > 0.0 && d < bevel) {\n                float u = 1.0 - d / bevel;\n                float bend = pow(u, 1.7);\n                p -= n * bend * refraction;\n                dd = n * bend * refraction * dispersion * 0.14;\n            }\n            half4 col = content.eval(p);\n            if (dd.x != 0.0 || dd.y != 0.0) {\n                half4 cr = content.eval(p + dd);\n                half4 cb = content.eval(p - dd);\n                col = half4(cr.r, col.g, cb.b, col.a);\n            }\n            half a = col.a;\n            half l = dot(col.rgb, half3(0.2126, 0.7152, 0.0722));\n            half3 v = mix(half3(l, l, l), col.rgb, half(saturation));\n            if (lift > 0.0) {\n                v = v + (half3(a, a, a) - v) * half(lift);\n            } else {\n                v = v * half(1.0 + lift);\n            }\n            // the light on the rim\n            float k = pow(abs(dot(n, light)), 1.6);\n            float dr = max(d, 0.0);\n            float rimLine = pow(1.0 - clamp(dr / rimWidth, 0.0, 1.0), 1.4) * (0.18 + 0.82 * k) * rimAlpha;\n            float glow = exp(-dr / glowWidth) * (0.04 + 0.96 * k * k) * glowAlpha;\n            float z = (dr - rimWidth * 2.0) / (rimWidth * 0.8);\n            float inner = exp(-z * z) * innerDark;\n            half3 tinted = min(v * 1.5 + half3(0.18, 0.18, 0.18) * a, half3(a, a, a));\n            half3 rimCol = mix(half3(a, a, a), tinted, 0.45);\n            v = v * half(1.0 - inner);\n            v = mix(v, rimCol, half(clamp(rimLine, 0.0, 1.0)));\n            v = v + (half3(a, a, a) - v) * half(clamp(glow, 0.0, 1.0));\n            return half4(clamp(v, half3(0.0, 0.0, 0.0), half3(a, a, a)), a);\n        }\n    ")
}

/**
 * Draws only the rim lighting with no content child. Points more than 1 px outside are
 * transparent, cover = clamp(d + 0.5) antialiases the edge, and alpha includes the dark band while
 * colour holds only lit. Unlit dark areas, with lit 0 and inner 0.5, therefore come out black at
 * half alpha and darken what lies beneath.
 */
fun createRimShader(): RuntimeShader {
    return RuntimeShader("\n        uniform float2 size;\n        uniform float4 radii;\n        uniform float2 light;\n        uniform float rimWidth;\n        uniform float rimAlpha;\n        uniform float glowWidth;\n        uniform float glowAlpha;\n        uniform float innerDark;\n    \n        float radiusAt(float2 c, float4 r) {\n            if (c.x >= 0.0) {\n                if (c.y <= 0.0) { return r.y; }\n                return r.z;\n            }\n            if (c.y <= 0.0) { return r.x; }\n            return r.w;\n        }\n\n        float sdRoundRect(float2 c, float2 hs, float r) {\n            float2 q = abs(c) - (hs - float2(r, r));\n            return length(max(q, float2(0.0, 0.0))) - r + min(max(q.x, q.y), 0.0);\n        }\n\n        float2 normalRoundRect(float2 c, float2 hs, float r) {\n            float2 q = abs(c) - (hs - float2(r, r));\n            float2 s = float2(c.x >= 0.0 ? 1.0 : -1.0, c.y >= 0.0 ? 1.0 : -1.0);\n            if (q.x >= 0.0 || q.y >= 0.0) {\n                float2 m = max(q, float2(0.0, 0.0));\n                float lm = length(m);\n                if (lm < 0.0001) { return float2(0.0, 0.0); }\n                return s * (m / lm);\n            }\n            if (q.x > q.y) { return float2(s.x, 0.0); }\n            return float2(0.0, s.y);\n        }\n    \n        half4 main(float2 coord) {\n            float2 hs = size * 0.5;\n            float2 c = coord - hs;\n            float r = radiusAt(c, radii);\n            float d = -sdRoundRect(c, hs, r);\n            if (d < -1.0) { return half4(0.0); }\n            float rg = min(max(r * 1.5, rimWidth * 8.0), min(hs.x, hs.y));\n            float2 n = normalRoundRect(c, hs, rg);\n            float k = pow(abs(dot(n, light)), 1.6);\n            float dr = max(d, 0.0);\n            float rimLine = pow(1.0 - clamp(dr / rimWidth, 0.0, 1.0), 1.4) * (0.18 + 0.82 * k) * rimAlpha;\n            float glow = exp(-dr / glowWidth) * (0.04 + 0.96 * k * k) * glowAlpha;\n            float z = (dr - rimWidth * 2.0) / (rimWidth * 0.8);\n            float inner = exp(-z * z) * innerDark;\n            float lit = clamp(rimLine + glow, 0.0, 1.0);\n            float dark = inner * (1.0 - lit);\n            float cover = clamp(d + 0.5, 0.0, 1.0);\n            float al = clamp(lit + dark, 0.0, 1.0) * cover;\n            return half4(half(lit * cover), half(lit * cover), half(lit * cover), half(al));\n        }\n    ")
}
