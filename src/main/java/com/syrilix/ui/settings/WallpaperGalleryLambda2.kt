/*
 * Setter callback that writes one fixed value, chosen by classId, into a shared MutableState. The
 * value is null, one of the strings "update", "about" or "personalize", an empty string, true,
 * false or 0f. Because the state is typed Any?, each caller must pair an id with a state whose
 * readers expect that value's type.
 */
package com.syrilix.ui.settings

import androidx.compose.runtime.MutableState

// classId picks which value this instance writes into the state.
internal class WallpaperGalleryLambda2(
    private val state: MutableState<Any?>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                state.value = null
            }
            1 -> {
                state.value = null
            }
            2 -> {
                state.value = null
            }
            3 -> {
                state.value = null
            }
            4 -> {
                state.value = null
            }
            5 -> {
                state.value = null
            }
            6 -> {
                state.value = null
            }
            7 -> {
                state.value = "update"
            }
            8 -> {
                state.value = false
            }
            9 -> {
                state.value = false
            }
            10 -> {
                state.value = null
            }
            11 -> {
                // This stores an empty string, not null, so readers that check for null see a
                // value here.
                state.value = ""
            }
            12 -> {
                state.value = "about"
            }
            13 -> {
                state.value = "update"
            }
            14 -> {
                state.value = "personalize"
            }
            15 -> {
                state.value = "update"
            }
            16 -> {
                state.value = "about"
            }
            17 -> {
                state.value = null
            }
            // Ids 18 to 23 use single-expression branches, which behave the same as the block
            // branches above.
            18 -> state.value = true
            // This stores a Float zero, so readers must treat the value as a Float.
            19 -> state.value = 0f
            20 -> state.value = true
            21 -> state.value = true
            22 -> state.value = false
            23 -> state.value = false
            // Id 24 clears the state. Any unlisted id, such as a negative one or one above 24,
            // falls to the else branch and stores true.
            24 -> state.value = null
            else -> state.value = true
        }
    }
}
