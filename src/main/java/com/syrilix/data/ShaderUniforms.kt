package com.syrilix.data

import android.graphics.BitmapShader
import android.graphics.RuntimeShader

/*
 * Uniform setters of the glyph edge-refraction shader (ui/glass createEdgeRefractionShader) and
 * the light direction that it shares with the liquid optics and rim shaders.
 */

/** The glyph's blurred coverage mask, whose alpha gradient gives the edge normals. */
fun RuntimeShader.setMaskShader(mask: BitmapShader) {
    setInputShader("mask", mask)
}

/** Shift in px at the rim. */
fun RuntimeShader.setAmountUniform(amount: Float) {
    setFloatUniform("amount", amount)
}

/** Distance in px between the mask samples of the gradient. */
fun RuntimeShader.setStepPxUniform(stepPx: Float) {
    setFloatUniform("stepPx", stepPx)
}

/** Light direction (unit vector, y down) that lights the rim. */
fun RuntimeShader.setLightUniform(x: Float, y: Float) {
    setFloatUniform("light", x, y)
}

/** Strength of the lit rim band. */
fun RuntimeShader.setSpecularUniform(specular: Float) {
    setFloatUniform("specular", specular)
}
