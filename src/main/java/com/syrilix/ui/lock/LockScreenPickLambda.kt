package com.syrilix.ui.lock

import androidx.compose.runtime.MutableState

// kind 0: выбор id; для всех, кроме "ios", второе состояние сбрасывается в "top".
// Иначе: первое состояние (флаг) закрывается, выбранный номер сохраняется во второе.
internal class LockScreenPickLambda(
    private val target: MutableState<*>,
    private val extra: MutableState<*>,
    private val kind: Int,
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        // Kind 0 needs a String value, and any other kind needs an Int; a mismatch throws
        // ClassCastException. The state casts are unchecked, so the state types must match too.
        when (kind) {
            0 -> {
                val id = value as String
                (target as MutableState<String>).value = id
                if (id != "ios") {
                    (extra as MutableState<String>).value = "top"
                }
            }
            else -> {
                val index = value as Int
                (target as MutableState<Boolean>).value = false
                (extra as MutableState<Int>).value = index
            }
        }
    }
}
