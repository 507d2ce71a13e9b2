/*
 * Two static wrappers around single platform calls: one sets a fixed user-action value on a
 * package-installer session, and the other builds a blur render effect.
 */
package com.syrilix.ui.glass;

import android.content.pm.PackageInstaller;
import android.graphics.RenderEffect;
import android.graphics.Shader;

public abstract class GlyphLens$$ExternalSyntheticApiModelOutline8 {
    public static void setUserActionNotRequired(PackageInstaller.SessionParams sessionParams) {
        sessionParams.setRequireUserAction(2);
    }

    public static RenderEffect createBlurEffect(Shader.TileMode tileMode) {
        // The blur radius is 90 pixels on both x and y, so only the edge tiling varies between
        // calls.
        return RenderEffect.createBlurEffect(90.0f, 90.0f, tileMode);
    }
}
