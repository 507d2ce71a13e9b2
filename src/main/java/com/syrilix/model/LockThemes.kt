package com.syrilix.model

/**
 * Three built-in themes with distinct ids. In each one the layout string equals the id, and
 * weight is either 430 or 600.
 */
val LOCK_THEMES: List<LockTheme> = listOf(LockTheme("coloros", "Ampio", "Wide", "a_orbs", "color", 2.1f, 430, "coloros", "alarm,rain", 4287396863L), LockTheme("column", "Colonna", "Column", "m_golden", "color", 2.4f, 430, "column", "battery,steps,feels,alarm", 4294031754L), LockTheme("ios", "Classico", "Classic", "d_moonlit", "ios", 1.0f, 600, "ios", "battery,humidity,date,alarm", 4285511935L))
