/*
 * Builds a cached runtime-shader render effect that displaces content by a depth bitmap, for two
 * independent slots. Each call reuses the slot's RuntimeShader and rebuilds the depth BitmapShader
 * only when a different bitmap arrives. It then sets every uniform and wraps the shader as a
 * Compose RenderEffect.
 */
package com.syrilix.ui.wallpaper

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.RuntimeShader
import android.graphics.Shader

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.RenderEffect
import androidx.compose.ui.graphics.asComposeRenderEffect

// Fragment-shader depth warp: zoom around a center plus a depth-scaled shift,
// applied as a per-pixel backward inverse-warp refined over a few iterations.
// Returns null when the effect can't be created.
internal object Warp {
    /**
     * For each pixel, s is its position with origin added. q is refined four times by sampling
     * depth at the previous q, so the lookup moves toward the source point whose depth produced
     * the displacement.
     */
    private const val SRC = """
uniform shader content;
uniform shader depthMap;
uniform float2 origin;
uniform float2 imgOffset;
uniform float imgScale;
uniform float2 depthScale;
uniform float2 center;
uniform float2 shift;
uniform float zoom;
uniform float focus;

float depthAt(float2 s) {
    float2 ip = (s - imgOffset) / imgScale;
    return depthMap.eval(ip * depthScale).r;
}

half4 main(float2 coord) {
    float2 s = coord + origin;
    float2 q = s;
    for (int i = 0; i < 4; i++) {
        float k = depthAt(q) - focus;
        q = s - (shift * k + (s - center) * (zoom * k));
    }
    return content.eval(q - origin);
}
"""

    /**
     * Indexed by slot. A slot outside 0..1 throws inside runCatching, so effect returns null.
     */
    private val shaders = arrayOfNulls<RuntimeShader>(2)
    private val depthShaders = arrayOfNulls<BitmapShader>(2)
    private val lastDepth = arrayOfNulls<Bitmap>(2)

    fun effect(
        slot: Int,
        depth: Bitmap,
        origin: Offset,
        imgOffset: Offset,
        imgScale: Float,
        imgW: Int,
        imgH: Int,
        center: Offset,
        shift: Offset,
        zoom: Float,
    ): RenderEffect? = runCatching {
        val shader = shaders[slot] ?: RuntimeShader(SRC).also { shaders[slot] = it }
        // Rebuild the depth shader only when the depth bitmap changes
        if (lastDepth[slot] !== depth || depthShaders[slot] == null) {
            depthShaders[slot] = BitmapShader(depth, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            lastDepth[slot] = depth
        }
        val ds = depthShaders[slot]!!
        shader.setInputShader("depthMap", ds)
        shader.setFloatUniform("origin", origin.x, origin.y)
        shader.setFloatUniform("imgOffset", imgOffset.x, imgOffset.y)
        shader.setFloatUniform("imgScale", imgScale)
        // Maps image pixels to depth-bitmap pixels, for example a 256-wide depth map for a
        // 1024-wide image gives 0.25.
        shader.setFloatUniform("depthScale", depth.width.toFloat() / imgW, depth.height.toFloat() / imgH)
        shader.setFloatUniform("center", center.x, center.y)
        shader.setFloatUniform("shift", shift.x, shift.y)
        shader.setFloatUniform("zoom", zoom)
        // Pixels whose depth equals this value get k = 0 in the shader and stay put.
        shader.setFloatUniform("focus", 0.35f)
        android.graphics.RenderEffect
            .createRuntimeShaderEffect(shader, "content")
            .asComposeRenderEffect()
    }.getOrNull()
}
