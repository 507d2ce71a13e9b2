/*
 * Sorts strings written in Android package-name form into six static lists, one per category,
 * built once when the class loads.
 */
package com.syrilix.util;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Abstract with only static members, so it is used through the class name and never instantiated.
 */
public abstract class CategoryHelper {
    public static final List<String> communication = CollectionsKt.listOf("com.google.android.apps.messaging", "com.android.mms", "com.whatsapp", "org.telegram", "com.facebook.orca", "com.discord", "com.viber", "com.skype", "com.google.android.talk", "com.samsung.android.messaging");
    public static final List<String> games = CollectionsKt.listOf("com.supercell", "com.king", "com.roblox", "com.mojang", "com.epicgames", "com.activision", "com.ea", "com.gameloft");
    /**
     * The first entry is a prefix of the other two here and of several entries in media and tools,
     * so under prefix matching the order in which lists are tested decides the category.
     */
    public static final List<String> google = CollectionsKt.listOf("com.google.android", "com.android.vending", "com.google.android.googlequicksearchbox");
    public static final List<String> media = CollectionsKt.listOf("com.spotify", "com.google.android.youtube", "com.netflix", "com.amazon.avod", "com.google.android.apps.photos", "com.google.android.apps.youtube.music", "com.apple.android.music", "tv.twitch");
    public static final List<String> social = CollectionsKt.listOf("com.instagram", "com.facebook.katana", "com.twitter", "com.zhiliaoapp.musically", "com.linkedin", "com.snapchat", "com.reddit", "com.pinterest");
    public static final List<String> tools = CollectionsKt.listOf("com.android.settings", "com.google.android.apps.maps", "com.android.chrome", "com.google.android.gm", "com.google.android.calendar", "com.android.calculator2", "com.google.android.apps.docs", "com.microsoft.office", "com.adobe");
}
