package com.syrilix.ui.settings;

import java.util.Random;

import kotlin.collections.ArrayDeque;
import kotlin.ranges.RangesKt;

public final class EggSim {
    public final float[] shape; // interleaved x,y pairs
    public final int n; // point count = shape.length / 2
    public final float[] px, py, vx, vy, tx, ty, wake, rad; // one slot per point
    public final int[] tone; // per-point tone
    public float den;
    public float time;
    public float formed;
    public float w, h;
    // Star pool
    public final float[] sx = new float[240], sy = new float[240], sz = new float[240];
    public final Random rnd = new Random();
    public final ArrayDeque trail;

    public EggSim(float[] shape) {
        this.shape = shape;
        // An odd-length shape drops its last value, so length 7 gives n = 3.
        this.n = shape.length / 2;
        px = new float[n]; py = new float[n];
        vx = new float[n]; vy = new float[n];
        tx = new float[n]; ty = new float[n];
        wake = new float[n]; rad = new float[n];
        tone = new int[n];
        den = 1f;
        trail = new ArrayDeque();
    }

    /** Places star i at a random x,y in [-1, 1] with depth z clamped to [0.05, 1]. */
    public void resetStar(float z, int i) {
        // nextFloat returns values in [0, 1), so x and y fall in [-1, 1); for example 0.75 maps to
        // 0.5.
        sx[i] = ((float) (rnd.nextFloat() - 0.5f)) * 2f;
        sy[i] = ((float) (rnd.nextFloat() - 0.5f)) * 2f;
        // Clamping keeps depth above zero; for example, z = 0 becomes 0.05.
        sz[i] = RangesKt.coerceIn(z, 0.05f, 1f);
    }
}
