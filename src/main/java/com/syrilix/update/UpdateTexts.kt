package com.syrilix.update

/** Caller-supplied localized strings. */
internal class UpdateTexts(
    val available:  String,
    val downloading: String,
    val installing: String,
    val failed:     String,
    val update:     String,
    val later:      String,
    val allow:      String,
    val retry:      String,
)
