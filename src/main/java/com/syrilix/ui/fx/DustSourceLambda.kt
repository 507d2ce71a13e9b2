/*
 * Implements one three-argument composable function object whose behaviour depends on which
 * constructor created it. The first path builds a modifier chain around a dust source keyed by a
 * string. The second lays out a "Community" heading, a row of two buttons and a trailing spacer.
 * Both paths drive the Compose composer by hand, opening and closing replace groups around each
 * remembered value, so the number and order of rememberedValue calls must stay the same between
 * recompositions. The captured key is cast to String or Context depending on the path, and the
 * flag is a draw option in one path and a language choice in the other.
 */
package com.syrilix.ui.fx

import android.content.Context
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material.icons.rounded.KeyKt
import androidx.compose.material.icons.rounded.MicKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Stack
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurKt
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsContext
import androidx.compose.ui.graphics.GraphicsContextObserver
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ScaleFactorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpKt
import com.syrilix.ai.CometAssistantLambda2
import com.syrilix.ui.home.HomeScreenKtLambda58
import com.syrilix.ui.home.LaunchFxKtLambda1
import com.syrilix.ui.settings.SettingsScreenKt
import com.syrilix.ui.settings.SettingsScreenKtLambda52
import okio.Path

/**
 * Shared composable body: id 0 builds the dust source modifier for a key,
 * id 1 emits the "Community" item with the TikTok and Discord buttons.
 */
class DustSourceLambda private constructor(
    val classId: Int,
    val key: Any?,
    val always: Boolean,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Selects the modifier path. The key must be a non-null String by the time invoke runs,
     * because it is later cast with as String and a null fails that cast.
     */
    constructor(key: String?, always: Boolean) : this(0, key, always)

    /**
     * Selects the community-row path and stores the context in the key field, where invoke casts
     * it back to Context; a null context fails that cast.
     */
    constructor(always: Boolean, context: Context?) : this(1, context, always)

    /**
     * Receiver, composer and change mask arrive untyped and are cast for each path, so passing the
     * wrong argument types throws ClassCastException. Path 0 returns a Modifier and path 1 returns
     * Unit.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val use = always
        // Sentinel the composer returns for a slot that has never been written. Each remember
        // block below compares against it by identity to decide whether to create a value.
        val empty = Composer.Companion.Empty
        val captured = key
        when (classId) {
            0 -> {
                val modifier = receiver as Modifier
                val composer = composerArg as ComposerImpl
                (changedArg as Number).toInt()
                // Outer group for the whole modifier path, closed only just before the return.
                // Every nested start must be matched by its end before that point, or the slot
                // table goes out of step.
                composer.startReplaceGroup(-13232851)
                val graphicsContext = composer.consume(
                    CompositionLocalsKt.LocalGraphicsContext
                ) as GraphicsContext
                // Remembered with no keys, so the observer and its graphics layer are created once
                // from the current LocalGraphicsContext and then reused for as long as this call
                // site stays in the composition.
                val rememberedObserver = composer.rememberedValue()
                val observer = if (rememberedObserver === empty) {
                    val created = GraphicsContextObserver(graphicsContext)
                    composer.updateRememberedValue(created)
                    created
                } else {
                    rememberedObserver
                }
                val graphicsLayer = (observer as GraphicsContextObserver).graphicsLayer
                composer.startReplaceGroup(628858022)
                val sourceKey = captured as String
                // The source is rebuilt when either the key string or the layer changes. A new
                // source instance also invalidates the effect and placement callbacks below,
                // because they are keyed on it with changedInstance.
                val sourceChanged = composer.changed(
                    sourceKey
                ) or composer.changed(
                    graphicsLayer
                )
                val rememberedSource = composer.rememberedValue()
                val sourceValue = if (sourceChanged || rememberedSource === empty) {
                    val created = Dust.Source(graphicsLayer)
                    composer.updateRememberedValue(created)
                    created
                } else {
                    rememberedSource
                }
                val source = sourceValue as Dust.Source
                composer.endReplaceGroup()
                composer.startReplaceGroup(628860598)
                // The effect callback is keyed on both the string and the source instance,
                // matching the keys passed to DisposableEffect, so the callback and the effect are
                // replaced together.
                val effectChanged = composer.changed(
                    sourceKey
                ) or composer.changedInstance(
                    source
                )
                val rememberedEffect = composer.rememberedValue()
                val effectValue = if (effectChanged || rememberedEffect === empty) {
                    val created = HomeScreenKtLambda58(
                        sourceKey,
                        4,
                        source
                    )
                    composer.updateRememberedValue(created)
                    created
                } else {
                    rememberedEffect
                }
                val effect = effectValue as Function1<*, *>
                composer.endReplaceGroup()
                // DisposableEffect disposes its previous run and starts again whenever the key
                // string or the source changes. If neither changes, it keeps its existing run
                // across recompositions.
                AnchoredGroupPath.DisposableEffect(
                    sourceKey,
                    source,
                    effect,
                    composer,
                )
                composer.startReplaceGroup(628865329)
                // The placement callback depends only on the source. Changing the string alone
                // still replaces it, because the source is recreated whenever the string changes.
                val placedChanged = composer.changedInstance(
                    source
                )
                val rememberedPlaced = composer.rememberedValue()
                val placedValue = if (placedChanged || rememberedPlaced === empty) {
                    val created = LaunchFxKtLambda1(
                        9,
                        source
                    )
                    composer.updateRememberedValue(created)
                    created
                } else {
                    rememberedPlaced
                }
                val onPlaced = placedValue as Function1<*, *>
                composer.endReplaceGroup()
                // Placement is attached first and drawing second, so the draw step wraps a
                // modifier that already reports placement to the source.
                val placedModifier = ScaleFactorKt.onPlaced(modifier, onPlaced)
                composer.startReplaceGroup(628867028)
                // The draw callback captures both the flag and the layer. Toggling the flag, or
                // getting a new layer, rebuilds the callback, so drawing always uses the current
                // values.
                val drawChanged = composer.changed(
                    use
                ) or composer.changedInstance(
                    graphicsLayer
                )
                val rememberedDraw = composer.rememberedValue()
                val drawValue = if (drawChanged || rememberedDraw === empty) {
                    val created = CometAssistantLambda2(
                        use,
                        graphicsLayer,
                        3
                    )
                    composer.updateRememberedValue(created)
                    created
                } else {
                    rememberedDraw
                }
                val onDraw = drawValue as Function1<*, *>
                composer.endReplaceGroup()
                val drawModifier = BlurKt.drawWithContent(placedModifier, onDraw)
                // Closes the outer group opened at the start of this path. The result is the
                // caller's modifier extended by the placement and draw steps.
                composer.endReplaceGroup()
                return drawModifier
            }
            else -> {
                val itemScope = receiver as LazyItemScopeImpl
                val composer = composerArg as ComposerImpl
                val changed = (changedArg as Number).toInt()
                // When the change mask masked with 0x11 equals 16 and the composer is in skipping
                // mode, the whole body is skipped and the previous output is kept.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val subColor = SettingsScreenKt.Sub
                    val fontSize = DpKt.getSp(14)
                    val fontWeight = FontWeight.SemiBold
                    val companion = Modifier.Companion
                    val spacing = 12f
                    // Heading text in the Sub colour at 14 sp SemiBold. It is padded 12 on the
                    // start, 26 above and 8 below, which separates it from the content before it.
                    TextKt.Text__4IGK_g(
                        "Community",
                        OffsetKt.`padding_qDBjuR0$default`(companion, spacing, 26f, 0.0f, 8f, 4),
                        subColor,
                        fontSize,
                        null,
                        fontWeight,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        200112,
                        0,
                        131024
                    )
                    val modifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    // The row spaces children 12 apart and aligns them to the top. It is built
                    // from the same spacing value used for the heading's start padding.
                    val rowMeasurePolicy = RowKt.rowMeasurePolicy(
                        Arrangement.spacedBy_0680j_4(spacing),
                        Alignment.Companion.Top,
                        composer,
                        6,
                    )
                    // The key hash and composition locals are read before the node is created, so
                    // the values written into the node belong to this position in the tree.
                    val compoundKeyHash = composer.compoundKeyHash
                    val currentCompositionLocalScope =
                        composer.currentCompositionLocalScope()
                    val rowModifier = Actual_jvmKt.materializeModifier(composer, modifier)
                    val nodeCompanion = ComposeUiNode.Companion
                    val constructor = nodeCompanion.Constructor
                    // Creates a layout node on first composition and reuses the existing one on
                    // recomposition. The setters below then write the measure policy, locals, key
                    // hash and modifier into it.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(
                        composer,
                        rowMeasurePolicy,
                        nodeCompanion.SetMeasurePolicy,
                    )
                    AnchoredGroupPath.set_impl(
                        composer,
                        currentCompositionLocalScope,
                        nodeCompanion.SetResolvedCompositionLocals,
                    )
                    val setCompositeKeyHash = nodeCompanion.SetCompositeKeyHash
                    // The composite key hash is written only while inserting, or when the
                    // remembered hash differs, so an unchanged node skips that write.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(
                            compoundKeyHash,
                            composer,
                            compoundKeyHash,
                            setCompositeKeyHash,
                        )
                    }
                    AnchoredGroupPath.set_impl(
                        composer,
                        rowModifier,
                        nodeCompanion.SetModifier,
                    )
                    // Rounded.PlayCircle icon, built once and cached
                    var playCircle = MicKt._playCircle
                    // The icon is kept in a shared static field, so it is built on the first
                    // composition that finds the field null and every later read reuses the same
                    // vector.
                    if (playCircle == null) {
                        val builder = ImageVector.Builder(
                            "Rounded.PlayCircle",
                            24.0f,
                            24.0f,
                            24.0f,
                            24.0f,
                            0L,
                            0,
                            false,
                            96
                        )
                        val solidColor = SolidColor(Color.Black)
                        // The first subpath traces a circle of radius 10 around (12,12) in the
                        // 24-unit viewport. The second starts at (9.5,14.67) and traces a rounded
                        // triangle inside that circle.
                        val path: Stack = `Scale$$ExternalSyntheticOutline0`.m(12.0f, 2.0f)
                        path.curveTo(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                        path.reflectiveCurveToRelative(4.48f, 10.0f, 10.0f, 10.0f)
                        path.reflectiveCurveToRelative(10.0f, -4.48f, 10.0f, -10.0f)
                        path.reflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f)
                        path.close()
                        path.moveTo(9.5f, 14.67f)
                        path.verticalLineTo(9.33f)
                        path.curveToRelative(0.0f, -0.79f, 0.88f, -1.27f, 1.54f, -0.84f)
                        path.lineToRelative(4.15f, 2.67f)
                        path.curveToRelative(0.61f, 0.39f, 0.61f, 1.29f, 0.0f, 1.68f)
                        path.lineToRelative(-4.15f, 2.67f)
                        path.curveTo(10.38f, 15.94f, 9.5f, 15.46f, 9.5f, 14.67f)
                        path.close()
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, path.backing, solidColor)
                        playCircle = builder.build()
                        MicKt._playCircle = playCircle
                    }
                    // Three colour stops for the TikTok button's linear gradient. The remaining
                    // gradient parameters take their defaults.
                    val colors = arrayOfNulls<Color>(3)
                    colors[0] = Color(Brush.Color(0xFF25F4EE))
                    colors[1] = Color(Brush.Color(0xFF111111))
                    colors[2] = Color(Brush.Color(0xFFFE2C55))
                    val gradient = Path.Companion.`linearGradient_mHitzGk$default`(
                        listOf(*colors),
                        0L,
                        0L,
                        14
                    )
                    // Each button gets weight 1, so the two buttons split the row width equally
                    // after spacing. For example, a 300 dp row minus 12 dp spacing leaves 288, so
                    // each button is 144 dp wide.
                    val weight = RowScopeInstance.`weight$default`(companion, 1.0f)
                    // The TikTok click callback is remembered in its own group and rebuilt only
                    // when a different context instance arrives. Variant 12 and the Discord
                    // callback's variant 13 select different actions of the same callback class.
                    composer.startReplaceGroup(655528534)
                    val context = captured as Context
                    val changedInstance = composer.changedInstance(
                        context
                    )
                    val rememberedTikTok = composer.rememberedValue()
                    val tikTokValue = if (changedInstance || rememberedTikTok === empty) {
                        val created = SettingsScreenKtLambda52(
                            context,
                            12
                        )
                        composer.updateRememberedValue(created)
                        created
                    } else {
                        rememberedTikTok
                    }
                    val onTikTok = tikTokValue as Function0<*>
                    composer.endReplaceGroup()
                    // The TikTok subtitle is a fixed handle string, unlike the Discord subtitle,
                    // which depends on the flag.
                    SettingsScreenKt.CommunityButton(
                        playCircle,
                        "TikTok",
                        "@example_user",
                        gradient,
                        weight,
                        onTikTok,
                        composer,
                        3504,
                    )
                    // Rounded.Forum icon, built once and cached
                    var forum = KeyKt._forum
                    // Same lazy static caching as the play icon, here in a different holder's
                    // field. The first composition that finds the field null builds the icon and
                    // stores it.
                    if (forum == null) {
                        val builder = ImageVector.Builder(
                            "Rounded.Forum",
                            24.0f,
                            24.0f,
                            24.0f,
                            24.0f,
                            0L,
                            0,
                            false,
                            96
                        )
                        val solidColor = SolidColor(Color.Black)
                        val path = Stack(2, false)
                        path.moveTo(20.0f, 6.0f)
                        path.horizontalLineToRelative(-1.0f)
                        path.verticalLineToRelative(8.0f)
                        path.curveToRelative(0.0f, 0.55f, -0.45f, 1.0f, -1.0f, 1.0f)
                        path.lineTo(6.0f, 15.0f)
                        path.verticalLineToRelative(1.0f)
                        path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        path.horizontalLineToRelative(10.0f)
                        path.lineToRelative(4.0f, 4.0f)
                        path.lineTo(22.0f, 8.0f)
                        path.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                        `Scale$$ExternalSyntheticOutline0`.m(path, 17.0f, 11.0f, 17.0f, 4.0f)
                        path.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                        path.lineTo(4.0f, 2.0f)
                        path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                        path.verticalLineToRelative(13.0f)
                        path.lineToRelative(4.0f, -4.0f)
                        path.horizontalLineToRelative(9.0f)
                        path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        path.close()
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, path.backing, solidColor)
                        forum = builder.build()
                        KeyKt._forum = forum
                    }
                    // The flag chooses the Italian or English subtitle for the Discord button. It
                    // has no effect on the TikTok button's text.
                    val msg = if (use)
                        "Entra nel server"
                    else
                        "Join the server"
                    // Two colour stops for the Discord button's gradient. It is built the same way
                    // as the three-stop TikTok gradient.
                    val colors2 = arrayOfNulls<Color>(2)
                    colors2[0] = Color(Brush.Color(0xFF5865F2))
                    colors2[1] = Color(Brush.Color(0xFF7983F5))
                    val gradient2 = Path.Companion.`linearGradient_mHitzGk$default`(
                        listOf(*colors2),
                        0L,
                        0L,
                        14
                    )
                    val weight2 = RowScopeInstance.`weight$default`(companion, 1.0f)
                    // A separate group keeps the Discord callback's slot distinct from the TikTok
                    // one, even though both are keyed on the same context.
                    composer.startReplaceGroup(655541048)
                    val changedInstance2 = composer.changedInstance(
                        context
                    )
                    val rememberedDiscord = composer.rememberedValue()
                    val discordValue = if (changedInstance2 ||
                        rememberedDiscord === empty
                    ) {
                        val created = SettingsScreenKtLambda52(
                            context,
                            13
                        )
                        composer.updateRememberedValue(created)
                        created
                    } else {
                        rememberedDiscord
                    }
                    val onDiscord = discordValue as Function0<*>
                    composer.endReplaceGroup()
                    SettingsScreenKt.CommunityButton(
                        forum,
                        "Discord",
                        msg,
                        gradient2,
                        weight2,
                        onDiscord,
                        composer,
                        0xc30,
                    )
                    // Closes the row node. Both buttons must be emitted between startReusableNode
                    // and this call to become the row's children.
                    composer.endNode()
                    // Adds 30 of vertical space below the row. It is emitted after endNode, so it
                    // is a sibling of the row, not one of its children.
                    OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 30f))
                }
                // Both the skipped and the fully composed branches end here. This path produces UI
                // as a side effect rather than returning a value.
                return Unit
            }
        }
    }
}
