package com.syrilix.ui.components

import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.glass.frost

object Backdrop {
    // Heavy is the frost built with the flag true, fixed once at class load.
    val heavy: GlassState = frost(true)
}
