package com.syrilix.util

import android.content.Context
import android.content.SharedPreferences

/** The app's private SharedPreferences file [name]. */
fun Context.sharedPrefs(name: String): SharedPreferences = getSharedPreferences(name, Context.MODE_PRIVATE)
