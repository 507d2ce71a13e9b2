package com.syrilix.ui.island

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.icons.rounded.MicKt
import androidx.compose.material3.IconKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.graphics.Color

class CompactPhoneIcon(val side: Float) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val impl = p1 as ComposerImpl
        // Low bits equal to 2 mean no forced run. Only then, while the composer is skipping, is
        // the previous output kept.
        if (((p2 as Number).toInt() and 3) == 2 && impl.skipping) {
            impl.skipToGroupEnd()
        } else {
            val phone = MicKt.getPhone()
            val black = Color.Black
            // The icon is 60% of side, e.g. 24 for side 40, with no content description.
            IconKt.Icon_ww6aTOc(phone, null, SizeKt.size_3ABfNKs(`Modifier$Companion`.`$$INSTANCE`, side * 0.6f), black, impl,
                    3120, 0)
        }
        return Unit
    }
}
