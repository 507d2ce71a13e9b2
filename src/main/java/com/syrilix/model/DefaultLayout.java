/*
 * Declares one static nested list of Android package names. Each inner list gathers packages that
 * serve the same role, such as messaging, music, maps, mail, calendar, clock, files, calculator or
 * weather. Several roles list variants from different device makers. The outer order follows the
 * field name PRIORITY. Nothing here ranks packages inside a group beyond their listed order. The
 * list is built once when the class loads and is shared by all readers.
 */
package com.syrilix.model;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class DefaultLayout {
    /**
     * The outer list holds 26 groups, and a group has one to five packages. For example, the
     * fourth group has four music-player packages, and the ninth has five gallery packages. The
     * field is a raw List whose elements are lists of strings, so Java readers must cast each
     * element.
     */
    public static final List PRIORITY = CollectionsKt.listOf(new List[]{
            CollectionsKt.listOf(new String[]{"com.whatsapp", "com.whatsapp.w4b"}),
            CollectionsKt.listOf("com.instagram.android"),
            CollectionsKt.listOf("com.google.android.youtube"),
            CollectionsKt.listOf(new String[]{"com.spotify.music", "com.google.android.apps.youtube.music", "com.apple.android.music", "deezer.android.app"}),
            CollectionsKt.listOf(new String[]{"com.google.android.apps.maps", "com.waze"}),
            CollectionsKt.listOf(new String[]{"com.android.vending", "com.sec.android.app.samsungapps", "com.xiaomi.market", "com.heytap.market"}),
            CollectionsKt.listOf(new String[]{"com.zhiliaoapp.musically", "com.ss.android.ugc.trill"}),
            CollectionsKt.listOf(new String[]{"org.telegram.messenger", "org.thunderdog.challegram"}),
            CollectionsKt.listOf(new String[]{"com.google.android.apps.photos", "com.sec.android.gallery3d", "com.miui.gallery", "com.coloros.gallery3d", "com.oneplus.gallery"}),
            CollectionsKt.listOf(new String[]{"com.google.android.gm", "com.microsoft.office.outlook", "com.samsung.android.email.provider"}),
            CollectionsKt.listOf("com.discord"),
            CollectionsKt.listOf("com.snapchat.android"),
            CollectionsKt.listOf(new String[]{"com.google.android.calendar", "com.samsung.android.calendar", "com.android.calendar", "com.coloros.calendar"}),
            CollectionsKt.listOf(new String[]{"com.google.android.deskclock", "com.sec.android.app.clockpackage", "com.android.deskclock", "com.coloros.alarmclock"}),
            CollectionsKt.listOf("com.android.settings"),
            CollectionsKt.listOf("com.netflix.mediaclient"),
            CollectionsKt.listOf("com.facebook.katana"),
            CollectionsKt.listOf("com.facebook.orca"),
            CollectionsKt.listOf("com.twitter.android"),
            CollectionsKt.listOf("com.pinterest"),
            CollectionsKt.listOf("com.reddit.frontpage"),
            CollectionsKt.listOf("com.amazon.mShop.android.shopping"),
            CollectionsKt.listOf(new String[]{"com.google.android.apps.nbu.files", "com.sec.android.app.myfiles", "com.mi.android.globalFileexplorer", "com.coloros.filemanager"}),
            CollectionsKt.listOf(new String[]{"com.google.android.calculator", "com.sec.android.app.popupcalculator", "com.miui.calculator", "com.coloros.calculator"}),
            CollectionsKt.listOf(new String[]{"com.google.android.keep", "com.samsung.android.app.notes"}),
            CollectionsKt.listOf(new String[]{"com.google.android.apps.weather", "com.sec.android.daemonapp", "com.miui.weather2"})});
}
