/*
 * Draws one of four glass tuner card icons inside Compose, depending on which shared instance is
 * invoked. Four static instances fix the variant at 0 to 3, and
 * ComposableSingletons$GlassTunerCardKt wraps each of them once. On invocation, every branch
 * checks whether Compose allows skipping and, if it does not, calls the matching icon function in
 * DustKt.
 */
package com.syrilix.ui.components;

import androidx.compose.runtime.ComposerImpl;

import com.syrilix.ui.fx.DustKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Fill icons for the glass tuner card; the variant picks which icon is drawn. */
public final class ComposableSingletons$GlassTunerCardKt$lambda_1$1 implements Function2 {
    public static final ComposableSingletons$GlassTunerCardKt$lambda_1$1 CLEAR = new ComposableSingletons$GlassTunerCardKt$lambda_1$1(0);
    public static final ComposableSingletons$GlassTunerCardKt$lambda_1$1 SOLID = new ComposableSingletons$GlassTunerCardKt$lambda_1$1(1);
    public static final ComposableSingletons$GlassTunerCardKt$lambda_1$1 DROP = new ComposableSingletons$GlassTunerCardKt$lambda_1$1(2);
    public static final ComposableSingletons$GlassTunerCardKt$lambda_1$1 DROP_ALT = new ComposableSingletons$GlassTunerCardKt$lambda_1$1(3);
    /**
     * Set only through the constructor and read only by invoke's switch, so the constants above
     * pin each instance to one branch.
     */
    public final int variant;

    public ComposableSingletons$GlassTunerCardKt$lambda_1$1(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Values other than 0, 1 and 2, including DROP_ALT's 3, fall into the default branch.
        switch (variant) {
            case 0:
                {
                    ComposerImpl composer = (ComposerImpl) composerArg;
                    // When the low two bits of the changed flags equal 2 and the composer reports
                    // it is skipping, the group is skipped instead of redrawn; otherwise the icon
                    // is emitted.
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        DustKt.ClearIcon(0, composer);
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    ComposerImpl composer = (ComposerImpl) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        DustKt.SolidIcon(0, composer);
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    ComposerImpl composer = (ComposerImpl) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // DROP and the default branch call the same icon with the same first
                        // argument, and differ only in the trailing boolean.
                        DustKt.DropIcon(6, composer, false);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    ComposerImpl composer = (ComposerImpl) composerArg;
                    if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Every branch returns Unit.INSTANCE, because Function2 needs an object
                        // result even when nothing is produced.
                        DustKt.DropIcon(6, composer, true);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
