/*
 * Packs many small no-argument callbacks into one Function0 whose invoke picks its behaviour from
 * an integer case id fixed at construction. Several cases build GlassState objects and pass
 * another instance of this class as their bitmap supplier, so instances refer to each other by
 * case id. Other cases reset shared static state: the pending confirmation, the library drag, or
 * the light-source sensor listener. Many cases only read a static field and then return Unit, null
 * or true. Callers must pick the id that matches the behaviour they need.
 */
package com.syrilix.ui.glass;

import android.hardware.SensorManager;
import android.os.Build;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.DynamicProvidableCompositionLocal;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;
import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.graphics.AndroidImageBitmap;

import com.syrilix.model.AppInfo;
import com.syrilix.ui.components.ClearGlassIconKt;
import com.syrilix.ui.components.Confirm;
import com.syrilix.ui.components.ExtraWidgetsKt;
import com.syrilix.ui.control.BluetoothPopupKt;
import com.syrilix.ui.control.CometControlCenterKt;
import com.syrilix.ui.control.ControlCenterService;
import com.syrilix.ui.drawer.LibraryDrag;
import com.syrilix.ui.home.HomeSettingsSheetKt;
import com.syrilix.ui.lock.LockScreenKt;
import com.syrilix.ui.onboarding.OnboardingFlowKt;
import com.syrilix.ui.onboarding.OnboardingNewKt;
import com.syrilix.ui.settings.OsPagesKt;
import com.syrilix.ui.settings.SettingsGlassKt;

import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class GlassState$$ExternalSyntheticLambda0 implements Function0 {
    /**
     * Selects the branch in invoke; any value outside 0 to 27 falls to the default case, which
     * returns null.
     */
    public final /* synthetic */ int caseId;

    public /* synthetic */ GlassState$$ExternalSyntheticLambda0(int i) {
        this.caseId = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                // Pairs the GlassState argument 1 with a case-16 instance, which yields the light
                // wallpaper blur bitmap when invoked.
                return new GlassState(1, new GlassState$$ExternalSyntheticLambda0(16));
            case 1:
                return Unit.INSTANCE;
            case 2:
                DynamicProvidableCompositionLocal glassBackdrop = ClearGlassIconKt.LocalGlassBackdrop;
                return null;
            case 3:
                String str = Confirm.currentHost;
                // Clearing the request dismisses the pending confirmation; cases 3, 4 and 5 behave
                // identically.
                Confirm.setRequest(null);
                return Unit.INSTANCE;
            case 4:
                String str2 = Confirm.currentHost;
                Confirm.setRequest(null);
                return Unit.INSTANCE;
            case 5:
                String str3 = Confirm.currentHost;
                Confirm.setRequest(null);
                return Unit.INSTANCE;
            case 6:
                DynamicProvidableCompositionLocal widgetsInteractive = ExtraWidgetsKt.LocalWidgetsInteractive;
                // Returned as a boxed Boolean, since invoke returns Object.
                return true;
            case 7:
                int bluetoothInit = BluetoothPopupKt.$r8$clinit;
                return Unit.INSTANCE;
            case 8:
                StaticProvidableCompositionLocal ccGlass = CometControlCenterKt.LocalCcGlass;
                return Unit.INSTANCE;
            case 9:
                StaticProvidableCompositionLocal ccGlass2 = CometControlCenterKt.LocalCcGlass;
                return null;
            case 10:
                int i = ControlCenterService.$r8$clinit;
                Object obj = null;
                // Below API 31 the overlay state is never read and the result stays null.
                if (Build.VERSION.SDK_INT >= 31) {
                    Object result;
                    try {
                        // Reading the delegate may throw; the catch wraps the throwable as a
                        // failure value instead of letting it escape.
                        result = (GlassState) GlassState.overlayState$delegate.getValue();
                    } catch (Throwable th) {
                        result = ResultKt.createFailure(th);
                    }
                    // A failure becomes null, so callers get either a GlassState or null, never an
                    // exception.
                    if (result instanceof Result.Failure) {
                        result = null;
                    }
                    obj = (GlassState) result;
                }
                return obj;
            case 11:
                ParcelableSnapshotMutableState parcelableSnapshotMutableState = LibraryDrag.app$delegate;
                // The app is read and then cleared before the callback runs, so the drag ends
                // whether or not anyone handles the drop.
                AppInfo appInfo = (AppInfo) parcelableSnapshotMutableState.getValue();
                parcelableSnapshotMutableState.setValue(null);
                Function2 function2;
                // The drop reaches onDrop only when both a dragged app and a handler exist;
                // otherwise this acts as a plain cancel.
                if (appInfo != null && (function2 = LibraryDrag.onDrop) != null) {
                    // Rebuilds the Offset from the current drag position's packed value, so onDrop
                    // receives the last pointer position together with the app.
                    function2.invoke(appInfo, new Offset(((Offset) LibraryDrag.pos$delegate.getValue()).packedValue));
                }
                return Unit.INSTANCE;
            case 12:
                // Cancels a drag by clearing the app without notifying onDrop.
                LibraryDrag.app$delegate.setValue(null);
                return Unit.INSTANCE;
            case 13:
                // Same pattern as case 0, but with argument 2 and a case-15 instance that supplies
                // the heavy blur bitmap.
                return new GlassState(2, new GlassState$$ExternalSyntheticLambda0(15));
            case 14:
                // Argument 4 comes with no bitmap supplier at all.
                return new GlassState(4, null);
            case 15:
                WallpaperBlur wallpaperBlur = WallpaperBlur.INSTANCE;
                return (AndroidImageBitmap) WallpaperBlur.heavy$delegate.getValue();
            case 16:
                WallpaperBlur wallpaperBlur2 = WallpaperBlur.INSTANCE;
                return WallpaperBlur.getLight();
            case 17:
                // NeverEqualPolicy makes every write count as a change, even when the same Boolean
                // is written again.
                return AnchoredGroupPath.mutableStateOf(Boolean.FALSE, NeverEqualPolicy.INSTANCE$3);
            case 18:
                // The running flag makes repeat calls no-ops once the listener is stopped.
                if (GlassLightSource.running) {
                    try {
                        SensorManager sensorManager = GlassLightSource.sm;
                        if (sensorManager != null) {
                            sensorManager.unregisterListener(GlassLightSource.listener);
                        }
                    } catch (Throwable th) {
                        // Any error from unregistering is swallowed, so running is still set to
                        // false below.
                        ResultKt.createFailure(th);
                    }
                    GlassLightSource.running = false;
                }
                return Unit.INSTANCE;
            case 19:
                return Unit.INSTANCE;
            case 20:
                int homeSettingsInit = HomeSettingsSheetKt.$r8$clinit;
                return Unit.INSTANCE;
            case 21:
                return Unit.INSTANCE;
            case 22:
                List lockWidgets = LockScreenKt.ALL_LOCK_WIDGETS;
                return Unit.INSTANCE;
            case 23:
                List lockWidgets2 = LockScreenKt.ALL_LOCK_WIDGETS;
                return Unit.INSTANCE;
            case 24:
                List langs = OnboardingFlowKt.LANGS;
                return null;
            case 25:
                StaticProvidableCompositionLocal backdropGlass = OnboardingNewKt.LocalBackdropGlass;
                return null;
            case 26:
                int osPagesInit = OsPagesKt.$r8$clinit;
                return Unit.INSTANCE;
            case 27:
                int osPagesInit2 = OsPagesKt.$r8$clinit;
                return Unit.INSTANCE;
            default:
                DynamicProvidableCompositionLocal settingsGlass = SettingsGlassKt.LocalSettingsGlass;
                return null;
        }
    }
}
