package com.syrilix.ui.lock

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import com.syrilix.data.SettingsRepository
import com.syrilix.ui.glass.GlassState
import com.syrilix.ui.settings.PinLengthSelector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.security.MessageDigest

/** The stored form of [pin], as [PinDigitHandler] checks it: SHA-256 of "comet-lock:" + pin, lowercase hex. */
fun lockPinHash(pin: String): String =
    MessageDigest.getInstance("SHA-256").digest(("comet-lock:$pin").toByteArray()).joinToString("") { "%02x".format(it) }

/** What the PIN set-up shows under its dots before the first digit: the length to choose. */
@Composable
internal fun AnimatedVisibilityScope.pinSetupBody(isIt: Boolean, length: MutableState<*>) {
    @Suppress("UNCHECKED_CAST")
    val selector = remember(isIt, length) { PinLengthSelector(isIt, length as MutableState<Int>) }
    with(selector) { invoke() }
}

/**
 * Sets a new lock PIN: the length is picked (4, 5 or 6; the stored one first), the PIN entered
 * and entered again; a match stores its hash and length as lockPinHash and lockPinLength, a
 * mismatch shakes and starts over. [onClose] runs after saving or on cancel.
 */
@Composable
fun PinSetup(isIt: Boolean, glass: GlassState?, onClose: () -> Unit, modifier: Modifier = Modifier) {
    val ctx = LocalContext.current
    val haptics = LocalHapticFeedback.current
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    val repository = remember { SettingsRepository(ctx.applicationContext) }
    // The first entry, kept while the PIN is entered a second time.
    val first = remember { mutableStateOf<String?>(null) }
    val entry = remember { mutableStateOf("") }
    val length = remember { mutableStateOf(4) }
    // The set-up starts at the stored length (the hub's Passcode row shows it), else at 4.
    LaunchedEffect(Unit) { repository.settingsFlow.first().lockPinLength.takeIf { it in 4..6 }?.let { length.value = it } }
    val shake = remember { Animatable(0f) }
    PasscodePad(
        title = when {
            first.value == null -> if (isIt) "Nuovo codice" else "New passcode"
            else -> if (isIt) "Conferma il codice" else "Confirm the passcode"
        },
        subtitle = if (isIt) "${length.value} cifre" else "${length.value} digits",
        dotCount = length.value,
        filledDots = entry.value.length,
        shake = shake,
        state = glass,
        cancelLabel = if (isIt) "Annulla" else "Cancel",
        onDigit = { d ->
            if (entry.value.length < length.value) {
                entry.value += d
                if (entry.value.length == length.value) {
                    val typed = entry.value
                    when (first.value) {
                        null -> { first.value = typed; entry.value = "" }
                        typed -> scope.launch {
                            repository.update { it.copy(lockPinHash = lockPinHash(typed), lockPinLength = typed.length) }
                            onClose()
                        }
                        else -> { first.value = null; scope.launch { playDigitShake(haptics, density, shake, entry) } }
                    }
                }
            }
        },
        onDelete = { entry.value = entry.value.dropLast(1) },
        onCancel = onClose,
        modifier = modifier,
        bottomLabel = { LockScreenContent(1, first, entry, length, isIt)() },
    )
}
