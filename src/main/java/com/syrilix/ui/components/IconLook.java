package com.syrilix.ui.components;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.Color;

public abstract class IconLook {
    /** HSV hue for the unified icon tint; negative = no tint (natural colors). */
    public static final ParcelableSnapshotMutableFloatState tintHue$delegate = AnchoredGroupPath.mutableFloatStateOf(-1.0F);

    /** Tint color derived from the hue. Null = no tint. */
    public static Color tintColor_QN2ZGVo() {
        ParcelableSnapshotMutableFloatState hue = tintHue$delegate;
        Color color;
        // Any negative hue means no tint, not only the initial -1.
        if (hue.getFloatValue() < 0.0F) {
            color = null;
        } else {
            // Saturation 0.62 and value 1.0 are fixed, so tints differ only in hue.
            long value = Brush.Color(android.graphics.Color.HSVToColor(new float[]{hue.getFloatValue(), 0.62F, 1.0F}));
            color = new Color(value);
        }
        return color;
    }
}
