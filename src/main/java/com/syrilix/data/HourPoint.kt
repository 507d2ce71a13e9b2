/*
 * Immutable value holding an hour label, a temperature and an integer code.
 */
package com.syrilix.data

data class HourPoint(val hour: String, val tempC: Int, val code: Int)
