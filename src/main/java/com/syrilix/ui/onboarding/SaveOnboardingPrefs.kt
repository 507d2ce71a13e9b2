/*
 * Writes the current onboarding step and every pick held in the given states to one private
 * preferences file, one key per value, storing the icon style by its id.
 */
package com.syrilix.ui.onboarding

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.syrilix.model.IconStyle

internal fun OnboardingProgress.save(
    ctx: Context,
    step: MutableIntState,
    style: MutableState<IconStyle>,
    clear: MutableState<Boolean>,
    homeMode: MutableState<String>,
    theme: MutableState<String>,
    lang: MutableState<String>
) {
    // Any exception is caught and dropped, so a failed save never stops onboarding.
    runCatching {
        val p = ctx.applicationContext.getSharedPreferences("comet_onboarding", Context.MODE_PRIVATE)
        // commit writes on the calling thread, and its result is ignored.
        p.edit().putInt("step", step.intValue)
            .putString("style", style.value.id)
            .putBoolean("clear", clear.value)
            .putString("homeMode", homeMode.value)
            .putString("theme", theme.value)
            .putString("lang", lang.value)
            .commit()
    }
}
