package com.syrilix.ui.lock

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import org.junit.Assert.assertEquals
import org.junit.Test

class LockRulesTest {
    private val haptics = object : HapticFeedback {
        override fun performHapticFeedback(hapticFeedbackType: HapticFeedbackType) {}
    }

    @Test
    fun widgetDropsSwapParkAndNeverOverfillTheFourSlots() {
        val tiles = hashMapOf(
            "weather" to Rect(0f, 0f, 100f, 100f), "battery" to Rect(100f, 0f, 200f, 100f),
            "add" to Rect(0f, 100f, 100f, 200f), "bottom" to Rect(0f, 300f, 200f, 400f),
        )
        val widgets = mutableStateOf(listOf("weather", "battery"))
        val bottom = mutableStateOf("")
        val drop = LockScreenLambda37(tiles, haptics, bottom, widgets)
        drop("weather", Offset(150f, 50f), Offset.Zero)
        assertEquals(listOf("battery", "weather"), widgets.value)
        drop("battery", Offset(50f, 350f), Offset.Zero)
        assertEquals(listOf("weather") to "battery", widgets.value to bottom.value)
        // The media widget takes two slots: with three used it cannot come up from the bottom.
        widgets.value = listOf("weather", "date", "steps")
        bottom.value = "music"
        drop("bottom", Offset(50f, 150f), Offset.Zero)
        assertEquals(listOf("weather", "date", "steps") to "music", widgets.value to bottom.value)
        bottom.value = "alarm"
        drop("bottom", Offset(50f, 150f), Offset.Zero)
        assertEquals(listOf("weather", "date", "steps", "alarm") to "", widgets.value to bottom.value)
    }

    @Test
    fun clockDropMovesOneCellPerQuarterWidthWithinTheRow() {
        val slot = mutableStateOf("top")
        val drop = LockScreenLambda38(400f, haptics, slot)
        drop("clock", Offset.Zero, Offset(110f, 0f))
        assertEquals("right", slot.value)
        drop("clock", Offset.Zero, Offset(-900f, 0f))
        assertEquals("left", slot.value)
    }
}
