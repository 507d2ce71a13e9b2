/*
 * Renders one of three composable bodies from a single callable class, with the integer classId
 * choosing the branch and the five untyped fields cast back to that branch's types. Branch 0 is a
 * single-line prompt field whose placeholder follows the assistant phase and which sends the typed
 * text to CometAssistant. Branch 1 forwards its fields unchanged to ControlCenterBody. Any other
 * id draws an icon-style preview card with a grid of sample icons and a row of selectable style
 * options. Each instance must be built with values whose types match its branch, or the casts in
 * invoke fail.
 */
package com.syrilix.ui.ai

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syrilix.R
import com.syrilix.ai.CometAssistant
import com.syrilix.media.NowPlayingController
import com.syrilix.model.IconStyle
import com.syrilix.ui.components.PreviewIcon
import com.syrilix.ui.control.ControlCenterBody
import com.syrilix.ui.control.ControlCenterController
import com.syrilix.ui.components.IconTile
import com.syrilix.ui.onboarding.Blue
import com.syrilix.ui.onboarding.CardBg
import com.syrilix.ui.onboarding.SetupInk

// classId selects which composable body this instance renders; the fields are reused per body.
internal class CometAiOverlayLambda(
    private val phase: Any?,
    private val kb: Any?,
    private val env: Any?,
    private val focus: Any?,
    private val input: Any?,
    private val isIt: Boolean,
    private val classId: Int
) : @Composable () -> Unit {

    /**
     * Builds a preview-card instance with classId 2. It places translate, icons, style, options
     * and onSelect into phase, kb, env, focus and input in that order, and moves dark from fourth
     * argument to the isIt slot.
     */
    constructor(
        translate: (String, String) -> String,
        icons: List<PreviewIcon>,
        style: IconStyle,
        dark: Boolean,
        options: List<Triple<IconStyle, Boolean, String>>,
        onSelect: (IconStyle, Boolean) -> Unit
    ) : this(translate, icons, style, options, onSelect, dark, 2)

    /**
     * The casts are unchecked for generic and function types, so a wrong element or parameter type
     * only fails later, where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override operator fun invoke() {
        // Only 0 and 1 are matched explicitly; every other classId, not just 2, falls through to
        // the preview card.
        when (classId) {
            0 -> {
                val phase = this.phase as CometAssistant.Phase
                // Only kb is cast to a nullable type, so only kb may be null here; a null in the
                // other cast fields throws.
                val kb = this.kb as SoftwareKeyboardController?
                val env = this.env as CometAssistant.Env
                val focus = this.focus as FocusRequester
                val input = this.input as MutableState<String>
                Box(Modifier.fillMaxWidth().padding(horizontal = 20.dp), contentAlignment = Alignment.CenterStart) {
                    // The placeholder is drawn only while the field is empty. Because the Box
                    // draws children in order, the text field sits on top of it.
                    if (input.value.length == 0) {
                        // Phase ordinal 1 shows the live partial transcript, or the listening hint
                        // when that is blank; ordinal 2 shows the thinking hint; any other ordinal
                        // shows the ask hint. For example, ordinal 1 with a partial of "what's"
                        // shows "what's". When isIt is true, the first string of each pair is
                        // used.
                        val hint = when (phase.ordinal) {
                            1 -> {
                                CometAssistant.partial.ifBlank {
                                    if (isIt) "Ti ascolto\u2026" else "I'm listening\u2026"
                                }
                            }
                            2 -> {
                                if (isIt) "Sto pensando\u2026" else "Thinking\u2026"
                            }
                            else -> {
                                if (isIt) "Chiedi qualsiasi cosa\u2026" else "Ask anything\u2026"
                            }
                        }
                        Text(
                            text = hint,
                            color = Color.White.copy(alpha = 0.75f),
                            fontSize = 18.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(shadow = Shadow(color = Color.Black.copy(alpha = 0.4f), blurRadius = 10f))
                        )
                    }
                    // On the IME send action, the keyboard is hidden if a controller exists and
                    // the current text goes to CometAssistant.ask. The text is then cleared, which
                    // brings the placeholder back. ask must read input.value before the reset, or
                    // it would receive an empty string.
                    BasicTextField(
                        value = input.value,
                        onValueChange = { input.value = it },
                        modifier = Modifier.fillMaxWidth().focusRequester(focus),
                        textStyle = TextStyle(
                            color = Color.White,
                            fontSize = 18.sp,
                            shadow = Shadow(color = Color.Black.copy(alpha = 0.4f), blurRadius = 10f)
                        ),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                        keyboardActions = KeyboardActions(onSend = {
                            kb?.hide()
                            CometAssistant.ask(input.value, env, false)
                            input.value = ""
                        }),
                        singleLine = true,
                        cursorBrush = SolidColor(Color.White)
                    )
                }
            }
            // The fields go to ControlCenterBody in constructor order, so the primary
            // constructor's argument order for this id must match that function's parameter order.
            1 -> {
                ControlCenterBody(
                    phase as NowPlayingController,
                    kb as String,
                    env as ControlCenterController,
                    focus as () -> Unit,
                    input as Modifier,
                    isIt
                )
            }
            else -> {
                val translate = phase as (String, String) -> String
                val icons = kb as List<PreviewIcon>
                val style = env as IconStyle
                val options = focus as List<Triple<IconStyle, Boolean, String>>
                val onSelect = input as (IconStyle, Boolean) -> Unit
                // dark comes from isIt because the secondary constructor stores it there.
                val dark = isIt
                // The shadow and clip use a 30 dp corner, while the border is drawn with a 24 dp
                // corner.
                Column(
                    modifier = Modifier.fillMaxWidth()
                        .shadow(12.dp, RoundedCornerShape(30.dp), ambientColor = Color(0x223D8BFF), spotColor = Color(0x223D8BFF))
                        .clip(RoundedCornerShape(30.dp))
                        .background(CardBg, RectangleShape)
                        .border(1.dp, Color.White.copy(alpha = 0.18f), RoundedCornerShape(24.dp))
                        .padding(14.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    Box(Modifier.fillMaxWidth().clip(RoundedCornerShape(22.dp)), contentAlignment = Alignment.TopStart) {
                        Image(painter = painterResource(id = R.drawable.wp_d_moonlit), contentDescription = null, modifier = Modifier.matchParentSize(), contentScale = ContentScale.Crop)

                        Column(Modifier.padding(vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(14.dp), horizontalAlignment = Alignment.Start) {
                            // chunked(4) makes rows of at most four icons. For example, 10 icons
                            // give rows of 4, 4 and 2, and SpaceEvenly spreads the short last row
                            // across the width. An empty list draws no rows.
                            val rows = icons.chunked(4)
                            for (row in rows) {
                                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                                    for (it in row) {
                                        // The tone is "clear" when dark is true and "default"
                                        // otherwise, and every tile uses the currently selected
                                        // style.
                                        IconTile(style, 58.dp, icon = it.bitmap, sample = it.sample, iconTone = if (dark) "clear" else "default")
                                    }
                                }
                            }
                        }
                    }

                    Spacer(Modifier.height(8.dp))
                    Text(text = translate("Anteprima", "Preview"), color = SetupInk, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(12.dp))

                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                        for (opt in options) {
                            // An option is highlighted only when both its style and its dark flag
                            // match the current ones. With options (A,false) and (A,true), a style
                            // of A and dark true highlight only the second.
                            val on = opt.first == style && opt.second == dark
                            // Tapping reports the option's pair through onSelect. No selection is
                            // stored here, so the highlight moves only when the caller passes a
                            // new style and dark value.
                            Column(modifier = Modifier.width(110.dp).clickable { onSelect(opt.first, opt.second) }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {

                                // An unselected option gets a 0 dp transparent border. The 4 dp
                                // padding after the border insets the wallpaper and icon inside
                                // the ring, and the second clip keeps them circular.
                                Box(modifier = Modifier.size(76.dp).clip(CircleShape).border(if (on) 3.dp else 0.dp, if (on) Blue else Color.Transparent, CircleShape).padding(4.dp).clip(CircleShape), contentAlignment = Alignment.TopStart) {
                                    Image(painter = painterResource(id = R.drawable.wp_d_moonlit), contentDescription = null, modifier = Modifier.matchParentSize(), contentScale = ContentScale.Crop)
                                    // Each option previews the first icon drawn in that option's
                                    // own style and tone. With no icons, the circle shows only the
                                    // wallpaper.
                                    icons.firstOrNull()?.let { it ->
                                        IconTile(opt.first, 46.dp, Modifier.align(Alignment.Center), icon = it.bitmap, sample = it.sample, iconTone = if (opt.second) "clear" else "default")
                                    }
                                }

                                Spacer(Modifier.height(6.dp))
                                // Labels are limited to one line inside the 110 dp column.
                                Text(text = opt.third, color = SetupInk, fontSize = 11.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center, maxLines = 1)
                            }
                        }
                    }
                }
            }
        }
    }
}
