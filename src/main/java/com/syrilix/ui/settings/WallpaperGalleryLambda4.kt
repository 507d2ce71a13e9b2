/*
 * Single-argument callback shared by two picking flows, which classId selects and which use the
 * same captured state, context, scope, haptics, pager and callbacks. The primary constructor sets
 * classId to 0 by default. The secondary constructor takes the scope first and always sets classId
 * to 1. Each flow ends in a helper that receives these captured values: the item flow calls
 * addAndApply at once, and the photo flow calls photoPickerApply inside a coroutine.
 */
package com.syrilix.ui.settings

import android.content.Context
import android.net.Uri

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback

import com.syrilix.data.WallpaperItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// classId 0 applies a picked wallpaper item; classId 1 handles a photo picker result.
internal class WallpaperGalleryLambda4(
    private val state: MutableState<Any?>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val function: ((String, String) -> Unit)?,
    private val state1: MutableState<String?>,
    private val feedback: HapticFeedback,
    private val function1: (String) -> Unit,
    private val state2: PagerState,
    private val classId: Int = 0,
) : (Any?) -> Unit {
    /**
     * Takes the same values as the primary constructor, with scope moved to the front. Its
     * parameter order and lack of a classId make it a separate overload, and it always yields
     * classId 1.
     */
    constructor(
        scope: CoroutineScope,
        state: MutableState<Any?>,
        context: Context,
        function: ((String, String) -> Unit)?,
        state1: MutableState<String?>,
        feedback: HapticFeedback,
        function1: (String) -> Unit,
        state2: PagerState,
    ) : this(
        state = state,
        context = context,
        scope = scope,
        function = function,
        state1 = state1,
        feedback = feedback,
        function1 = function1,
        state2 = state2,
        classId = 1,
    )

    override fun invoke(p1: Any?) {
        when (classId) {
            0 -> {
                val item = p1 as WallpaperItem
                // The shared state is cleared before the item is applied. The photo flow stores a
                // Boolean in this same state.
                state.value = null
                val id = item.id
                addAndApply(context, scope, function, state1, feedback, function1, state2, id)
            }
            else -> {
                // A null Uri is ignored, so no state changes and no coroutine is launched.
                val uri = p1 as Uri?
                if (uri != null) {
                    // The state is set to true right away, before the coroutine starts
                    // photoPickerApply. Because generics are erased, the cast to
                    // MutableState<Boolean> is not checked at run time, so this flow must only
                    // store Boolean or null in the state.
                    state.value = true
                    @Suppress("UNCHECKED_CAST")
                    scope.launch { photoPickerApply(context, uri, state as MutableState<Boolean>, scope, function, state1, feedback, function1, state2) }
                }
            }
        }
    }
}
