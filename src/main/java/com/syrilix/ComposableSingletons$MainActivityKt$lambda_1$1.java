/*
 * Renders the home screen sized to fill all available space, as one shared body with no fields of
 * its own. invoke receives a composer and change flags and then either emits the screen or skips
 * the group.
 */
package com.syrilix;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;

import com.syrilix.ui.home.HomeScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$MainActivityKt$lambda_1$1 implements Function2 {
    public static final ComposableSingletons$MainActivityKt$lambda_1$1 INSTANCE = new ComposableSingletons$MainActivityKt$lambda_1$1();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object rawComposer, Object changed) {
        ComposerImpl composer = (ComposerImpl) rawComposer;
        // When the low two bits of changed are 2, no input changed. If the composer also allows
        // skipping, the group is skipped and the previous output is kept. Otherwise HomeScreen is
        // emitted again.
        if ((((Number) changed).intValue() & 3) != 2 || !composer.getSkipping()) {
            HomeScreenKt.HomeScreen(SizeKt.fillMaxSize(Modifier.Companion, 1.0f), composer, 6);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
