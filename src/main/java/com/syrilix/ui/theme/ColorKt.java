package com.syrilix.ui.theme;

import android.graphics.Color;

import androidx.compose.ui.graphics.Brush;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;

public abstract class ColorKt {
    /**
     * Values are ARGB with alpha in the top byte. The L suffix keeps 0xFF3B82F6 a positive long;
     * as an int literal it would be negative.
     */
    public static final long CometAccent = Brush.Color(0xFF3B82F6L);
    public static final long CometDeepNavy = Brush.Color(0xFF0A0F1EL);

    public static final long getCometDeepNavy() {
        return CometDeepNavy;
    }

    /** Parses a color string into a Color, falling back to CometAccent. */
    public static final long parseAccent(String hex) {
        if (hex == null) {
            return CometAccent;
        }
        Object result;
        // Any Throwable from parsing ends in the CometAccent fallback below, so this method never
        // throws. "#8B5CF6" parses, but "8B5CF6" without the hash does not.
        try {
            long parsed = Brush.Color(android.graphics.Color.parseColor(hex));
            result = new androidx.compose.ui.graphics.Color(parsed);
        } catch (Throwable error) {
            result = ResultKt.createFailure(error);
        }
        if (result instanceof Result.Failure) {
            result = new androidx.compose.ui.graphics.Color(CometAccent);
        }
        return ((androidx.compose.ui.graphics.Color) result).value;
    }
    public static final long CometNavy = Brush.Color(0xFF121A2FL);
    public static final long CometNightBlue = Brush.Color(0xFF1A2744L);
    /**
     * Alpha 0x28 is 40 of 255, about 16% opaque white. With alpha under 0x80 the int literal stays
     * positive, so no L is needed.
     */
    public static final long CometGlassBorder = Brush.Color(0x28FFFFFF);
    public static final long CometTextPrimary = Brush.Color(0xFFF1F5F9L);
    public static final long CometTextSecondary = Brush.Color(0xFF94A3B8L);
    public static final long CometInk = Brush.Color(0xFF050808L);
    public static final long CometAccentSoft = Brush.Color(0xFF60A5FAL);
    /**
     * Alpha 0xF2 is 242 of 255, about 95% opaque.
     */
    public static final long CometMenu = Brush.Color(0xF2121919L);
    public static final long CometDanger = Brush.Color(0xFFFF6B6BL);

    static {
        Brush.Color(0x14FFFFFF);
        Brush.Color(0x22FFFFFF);
        Brush.Color(0xFF64748BL);
        Brush.Color(0x40000000);
        CollectionsKt.listOf(new Pair("#3B82F6", "Blue"), new Pair("#8B5CF6", "Violet"), new Pair("#06B6D4", "Cyan"), new Pair("#10B981", "Emerald"), new Pair("#F43F5E", "Rose"), new Pair("#F59E0B", "Amber"));
    }
}
