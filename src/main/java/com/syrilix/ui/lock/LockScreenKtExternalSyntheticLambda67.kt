/*
 * Calls one of three composables, Metric, WallpaperLayer or OsRow, depending on which constructor
 * built the object, when invoked with a ComposerImpl as first argument. Each constructor writes
 * `$r8$classId` and spreads its arguments over shared slots. invoke casts those slots back to the
 * types that constructor stored.
 */
package com.syrilix.ui.lock

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.AndroidImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import com.syrilix.ui.fx.WallpaperLayer
import com.syrilix.ui.settings.OsRow

class `LockScreenKt$$ExternalSyntheticLambda67` : Function2<Any?, Any?, Any?> {
    @JvmField val `$r8$classId`: Int
    /**
     * f$0 and f$2 are typed Any because what they hold depends on the constructor: an ImageVector,
     * Modifier or Function0 in f$0, and a String or AndroidImageBitmap in f$2.
     */
    @JvmField val `f$0`: Any
    @JvmField val `f$1`: String
    @JvmField val `f$2`: Any
    @JvmField val `f$3`: Int
    @JvmField val `f$4`: Int

    constructor(imageVector: ImageVector, str: String, str2: String, i: Int, i2: Int) {
        this.`$r8$classId` = 0
        this.`f$0` = imageVector
        this.`f$1` = str
        this.`f$2` = str2
        this.`f$3` = i
        this.`f$4` = i2
    }

    /**
     * This constructor and the next put their String in f$1 and the other object in f$0 despite
     * the parameter order, because invoke reads by slot.
     */
    constructor(str: String, modifier: Modifier, androidImageBitmap: AndroidImageBitmap, i: Int, i2: Int) {
        this.`$r8$classId` = 1
        this.`f$1` = str
        this.`f$0` = modifier
        this.`f$2` = androidImageBitmap
        this.`f$3` = i
        this.`f$4` = i2
    }

    constructor(str: String, str2: String, function0: Function0<Any?>, i: Int, i2: Int) {
        this.`$r8$classId` = 2
        this.`f$1` = str
        this.`f$2` = str2
        this.`f$0` = function0
        this.`f$3` = i
        this.`f$4` = i2
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(obj: Any?, obj2: Any?): Any? {
        when (`$r8$classId`) {
            0 -> {
                val composerImpl = obj as ComposerImpl
                // In every branch only f$3 gets its lowest bit set and goes through
                // updateChangedFlags; f$4 is forwarded untouched.
                Metric(`f$0` as ImageVector, `f$1`, `f$2` as String, composerImpl, AnchoredGroupPath.updateChangedFlags(`f$3` or 1), `f$4`)
                return Unit
            }
            1 -> {
                val composerImpl2 = obj as ComposerImpl
                WallpaperLayer(`f$1`, `f$0` as Modifier, `f$2` as AndroidImageBitmap, composerImpl2, AnchoredGroupPath.updateChangedFlags(`f$3` or 1), `f$4`)
                return Unit
            }
            else -> {
                val composerImpl3 = obj as ComposerImpl
                OsRow(`f$1`, `f$2` as String, `f$0` as Function0<Any?>, composerImpl3, AnchoredGroupPath.updateChangedFlags(`f$3` or 1), `f$4`)
                return Unit
            }
        }
    }
}
