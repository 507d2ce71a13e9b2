package com.syrilix.model;

import java.util.List;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt__CollectionsKt;

/**
 * 26 slots in listed order; each inner list holds alternative package names for one slot. The
 * first slot accepts either of two packages, and one slot lists five. No package name appears in
 * more than one slot, so a given package matches at most one slot. Single-package slots use a
 * one-argument call and multi-package slots use an array, but every element is a list of package
 * names. Reordering either level changes the position a package is found at.
 */
public abstract class DefaultLayout {
    public static final List PRIORITY = CollectionsKt__CollectionsKt.listOf(new List[]{
            CollectionsKt__CollectionsKt.listOf(new String[]{"com.whatsapp", "com.whatsapp.w4b"}),
            ResultKt.listOf("com.instagram.android"),
            ResultKt.listOf("com.google.android.youtube"),
            CollectionsKt__CollectionsKt.listOf(new String[]{"com.spotify.music", "com.google.android.apps.youtube.music", "com.apple.android.music", "deezer.android.app"}),
            CollectionsKt__CollectionsKt.listOf(new String[]{"com.google.android.apps.maps", "com.waze"}),
            CollectionsKt__CollectionsKt.listOf(new String[]{"com.android.vending", "com.sec.android.app.samsungapps", "com.xiaomi.market", "com.heytap.market"}),
            CollectionsKt__CollectionsKt.listOf(new String[]{"com.zhiliaoapp.musically", "com.ss.android.ugc.trill"}),
            CollectionsKt__CollectionsKt.listOf(new String[]{"org.telegram.messenger", "org.thunderdog.challegram"}),
            CollectionsKt__CollectionsKt.listOf(new String[]{"com.google.android.apps.photos", "com.sec.android.gallery3d", "com.miui.gallery", "com.coloros.gallery3d", "com.oneplus.gallery"}),
            CollectionsKt__CollectionsKt.listOf(new String[]{"com.google.android.gm", "com.microsoft.office.outlook", "com.samsung.android.email.provider"}),
            ResultKt.listOf("com.discord"),
            ResultKt.listOf("com.snapchat.android"),
            CollectionsKt__CollectionsKt.listOf(new String[]{"com.google.android.calendar", "com.samsung.android.calendar", "com.android.calendar", "com.coloros.calendar"}),
            CollectionsKt__CollectionsKt.listOf(new String[]{"com.google.android.deskclock", "com.sec.android.app.clockpackage", "com.android.deskclock", "com.coloros.alarmclock"}),
            ResultKt.listOf("com.android.settings"),
            ResultKt.listOf("com.netflix.mediaclient"),
            ResultKt.listOf("com.facebook.katana"),
            ResultKt.listOf("com.facebook.orca"),
            ResultKt.listOf("com.twitter.android"),
            ResultKt.listOf("com.pinterest"),
            ResultKt.listOf("com.reddit.frontpage"),
            ResultKt.listOf("com.amazon.mShop.android.shopping"),
            CollectionsKt__CollectionsKt.listOf(new String[]{"com.google.android.apps.nbu.files", "com.sec.android.app.myfiles", "com.mi.android.globalFileexplorer", "com.coloros.filemanager"}),
            CollectionsKt__CollectionsKt.listOf(new String[]{"com.google.android.calculator", "com.sec.android.app.popupcalculator", "com.miui.calculator", "com.coloros.calculator"}),
            CollectionsKt__CollectionsKt.listOf(new String[]{"com.google.android.keep", "com.samsung.android.app.notes"}),
            CollectionsKt__CollectionsKt.listOf(new String[]{"com.google.android.apps.weather", "com.sec.android.daemonapp", "com.miui.weather2"})});
}
