package com.syrilix.ui.components;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState;
import androidx.compose.ui.graphics.Brush;

import kotlin.ResultKt;

public final class GlassTuning {
    /** 0 = maximum glass ↔ 1 = solid. */
    public static final ParcelableSnapshotMutableFloatState opacity$delegate = AnchoredGroupPath.mutableFloatStateOf(0.0F);

    /** Glass discreetness. */
    public static final ParcelableSnapshotMutableFloatState strength$delegate = AnchoredGroupPath.mutableFloatStateOf(0.5F);

    public static final long Solid = Brush.Color(4281019184L);

    /** Moves an alpha from base towards 0.94 by t, with t clamped to [0, 1]. */
    public static float alphaFor(float base, float t) {
        // Example: base 0.4, t 0.5 gives 0.4 + 0.5 × 0.54 = 0.67; t above 1 gives 0.94.
        return ResultKt.coerceIn(t, 0.0F, 1.0F) * (0.94F - base) + base;
    }
}
