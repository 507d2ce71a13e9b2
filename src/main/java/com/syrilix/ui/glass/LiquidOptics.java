/*
 * An immutable value holding five float optics settings. Equality, hashing and the text form all
 * read the same five fields in declaration order, so two instances with matching values work as
 * the same map key.
 */
package com.syrilix.ui.glass;

/** Optics settings for the liquid glass: bevel, refraction, magnify, dispersion and saturation. */
public final class LiquidOptics {
    public final float bevel;
    public final float refraction;
    public final float magnify;
    public final float dispersion;
    public final float saturation;

    public LiquidOptics(
            float bevel,
            float refraction,
            float magnify,
            float dispersion,
            float saturation
    ) {
        this.bevel = bevel;
        this.refraction = refraction;
        this.magnify = magnify;
        this.dispersion = dispersion;
        this.saturation = saturation;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LiquidOptics)) {
            return false;
        }
        LiquidOptics other = (LiquidOptics) o;
        // Float.compare is used instead of == so that NaN equals itself and 0.0f differs from
        // -0.0f. This matches Float.hashCode, so equal objects always hash alike.
        if (Float.compare(bevel, other.bevel) != 0) {
            return false;
        }
        if (Float.compare(refraction, other.refraction) != 0) {
            return false;
        }
        if (Float.compare(magnify, other.magnify) != 0) {
            return false;
        }
        if (Float.compare(dispersion, other.dispersion) != 0) {
            return false;
        }
        return Float.compare(saturation, other.saturation) == 0;
    }

    @Override
    public final int hashCode() {
        // This is the usual multiply-by-31 fold. With field hashes a to e, the result is
        // (((a*31+b)*31+c)*31+d)*31+e, and overflow wraps silently as int arithmetic.
        int result = Float.hashCode(bevel) * 31;
        result = (Float.hashCode(refraction) + result) * 31;
        result = (Float.hashCode(magnify) + result) * 31;
        result = (Float.hashCode(dispersion) + result) * 31;
        return Float.hashCode(saturation) + result;
    }

    @Override
    public final String toString() {
        return "LiquidOptics(bevel=" + bevel + ", refraction=" + refraction + ", magnify=" + magnify + ", dispersion="
                + dispersion + ", saturation=" + saturation + ")";
    }
}
