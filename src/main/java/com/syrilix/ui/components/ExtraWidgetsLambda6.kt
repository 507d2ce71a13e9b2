/*
 * Two-argument callback. For classId 0, both arguments are read as action strings, and Intents
 * built from them are passed to `launch` with the captured Context. Any other classId passes an
 * AppInfo and a Rect to the captured function. Either way the result is dropped and Unit is
 * returned.
 */
package com.syrilix.ui.components

import android.content.Context
import android.content.Intent

import androidx.compose.ui.geometry.Rect

import com.syrilix.model.AppInfo

class ExtraWidgetsLambda6(
    private val classId: Int,
    private val captured: Any?,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? =
        when (classId) {
            0 -> {
                val s = p1 as String
                run {
                    (p2 as String)
                    launch(captured as Context, Intent(s), Intent(p2))
                    Unit
                }
            }
            else -> {
                val s = p1 as AppInfo
                run {
                    (p2 as Rect)
                    (captured as (AppInfo, Rect) -> Any?).invoke(s, p2)
                    Unit
                }
            }
        }
}
