package com.syrilix.ui.island

import kotlin.jvm.functions.Function3

/** No-op three-int callback used by the island demo. */
private class IslandDemoNoOpLambda : Function3<Int, Int, Int, Unit> {
    /**
     * Ignores all three ints, so the callback has no effect.
     */
    override fun invoke(p1: Int, p2: Int, p3: Int) {
    }
}
