/*
 * Builds four composable lambdas once, at class load, each wrapping one of the shared icon variant
 * instances from ComposableSingletons$GlassTunerCardKt$lambda_1$1. Callers read these static
 * fields, so the same lambda objects are reused rather than recreated.
 */
package com.syrilix.ui.components;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$GlassTunerCardKt {
    /**
     * Assigned only in the static initializer below, in the order CLEAR, SOLID, DROP and DROP_ALT.
     */
    public static final ComposableLambdaImpl lambda_1;
    public static final ComposableLambdaImpl lambda_2;
    public static final ComposableLambdaImpl lambda_3;
    public static final ComposableLambdaImpl lambda_4;

    static {
        ComposableSingletons$GlassTunerCardKt$lambda_1$1 clear = ComposableSingletons$GlassTunerCardKt$lambda_1$1.CLEAR;
        // Each wrapper is given its variant instance, false and a distinct integer constant.
        lambda_1 = new ComposableLambdaImpl(clear, false, -1648785537);
        ComposableSingletons$GlassTunerCardKt$lambda_1$1 solid = ComposableSingletons$GlassTunerCardKt$lambda_1$1.SOLID;
        lambda_2 = new ComposableLambdaImpl(solid, false, -2133730786);
        ComposableSingletons$GlassTunerCardKt$lambda_1$1 drop = ComposableSingletons$GlassTunerCardKt$lambda_1$1.DROP;
        lambda_3 = new ComposableLambdaImpl(drop, false, 1948855222);
        ComposableSingletons$GlassTunerCardKt$lambda_1$1 dropAlt = ComposableSingletons$GlassTunerCardKt$lambda_1$1.DROP_ALT;
        lambda_4 = new ComposableLambdaImpl(dropAlt, false, -227061099);
    }
}
