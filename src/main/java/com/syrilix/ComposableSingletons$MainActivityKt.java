/*
 * Wraps the home-screen body in one static ComposableLambdaImpl, built once when the class loads,
 * so every use shares the same instance and key.
 */
package com.syrilix;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$MainActivityKt {
    public static final ComposableLambdaImpl lambda_1;

    static {
        ComposableSingletons$MainActivityKt$lambda_1$1 composableSingletons$MainActivityKt$lambda_1$1 = ComposableSingletons$MainActivityKt$lambda_1$1.INSTANCE;
        lambda_1 = new ComposableLambdaImpl(-1778523831, false, composableSingletons$MainActivityKt$lambda_1$1);
    }
}
