/*
 * Holds the arguments for one of two composable calls and replays them when invoked with a
 * Composer. Each constructor fills only the fields its target reads, and the others stay
 * uninitialized lateinit properties. Because `kind` is 0 unless the second constructor sets it to
 * 1, invoke only reads fields that the constructor used actually set.
 */
package com.syrilix.ui.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

import com.syrilix.ui.onboarding.SetupPage

class OsPagesLambda23 : Function2<Composer, Int, Unit> {

    /**
     * Sets nothing for nextActionLabel, onNext, onSkip or content, and leaves `kind` at its
     * initial 0 so that invoke calls SpecCard.
     */
    constructor(
        title: String,
        subtitle: String,
        icon: ImageVector,
        modifier: Modifier,
        trailing: String,
        detail: List<*>,
        accessibilityAction: String,
        onToggle: () -> Unit,
        `$changed`: Int,
        `$changed1`: Int
    ) {
        this.title = title
        this.subtitle = subtitle
        this.icon = icon
        this.modifier = modifier
        this.trailing = trailing
        this.detail = detail
        this.accessibilityAction = accessibilityAction
        this.onToggle = onToggle
        this.`$changed` = `$changed`
        this.`$changed1` = `$changed1`
    }

    override operator fun invoke(composer: Composer, changed: Int) {
        val `$composer` : Composer = composer
        // The `changed` argument of invoke is ignored. Bit 0 is set on the stored first flag word
        // before updateChangedFlags, and the second word is passed through as stored.
        val changedFlags : Int = updateChangedFlags(`$changed` or 1)

        when (kind) {
            0 -> {
                SpecCard(title, subtitle, icon, modifier, trailing, detail, accessibilityAction, onToggle, `$composer`, changedFlags, `$changed1`)
            }

            else -> {
                SetupPage(icon, title, subtitle, trailing, nextActionLabel, onNext, onSkip, content, `$composer`, changedFlags, `$changed1`)
            }
        }
    }

    constructor(
        icon: ImageVector,
        title: String,
        subtitle: String,
        trailing: String,
        nextActionLabel: String,
        onNext: () -> Unit,
        onSkip: () -> Unit,
        content: ComposableLambda,
        `$changed`: Int,
        `$changed1`: Int
    ) {
        // Selects the SetupPage branch. detail, accessibilityAction, onToggle and modifier stay
        // unset and are never read on this path.
        this.kind = 1
        this.icon = icon
        this.title = title
        this.subtitle = subtitle
        this.trailing = trailing
        this.nextActionLabel = nextActionLabel
        this.onNext = onNext
        this.onSkip = onSkip
        this.content = content
        this.`$changed` = `$changed`
        this.`$changed1` = `$changed1`
    }

    /**
     * With no primary constructor, this initializer runs inside each constructor before its body,
     * so only the second constructor ends with 1.
     */
    private var kind : Int = 0
    private lateinit var title : String
    private lateinit var subtitle : String
    private lateinit var trailing : String
    private lateinit var detail : List<*>
    private lateinit var accessibilityAction : String
    private lateinit var onToggle : () -> Unit
    private var `$changed` : Int = 0
    private var `$changed1` : Int = 0
    private lateinit var icon : ImageVector
    private lateinit var modifier : Modifier
    private lateinit var nextActionLabel : String
    private lateinit var onNext : () -> Unit
    private lateinit var onSkip : () -> Unit
    private lateinit var content : ComposableLambda
}
