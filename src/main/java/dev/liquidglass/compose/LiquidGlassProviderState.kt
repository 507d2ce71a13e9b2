package dev.liquidglass.compose

import com.syrilix.ui.glass.GlassState

/** The glass state a liquid surface samples from: the same thing as ui/glass's [GlassState]. */
typealias LiquidGlassProviderState = GlassState
