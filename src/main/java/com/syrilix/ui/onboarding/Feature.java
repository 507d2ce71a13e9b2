/*
 * Bundles a card's title, body and hero into one value whose equality, hash and text form all come
 * from those three fields, so two cards built from equal parts compare equal.
 */
package com.syrilix.ui.onboarding;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * One feature card: a title, a body text and the composable hero shown above them.
 */
public final class Feature {
    public final String title;
    public final String body;
    public final ComposableLambdaImpl hero;

    public Feature(String title, String body, ComposableLambdaImpl hero) {
        this.title = title;
        this.body = body;
        this.hero = hero;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Feature)) {
            return false;
        }
        Feature feature = (Feature) o;
        // Fields are compared with their own equals, so each must be non-null or this throws.
        if (!title.equals(feature.title)) {
            return false;
        }
        if (!body.equals(feature.body)) {
            return false;
        }
        if (!hero.equals(feature.hero)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Title hash 1, body 2 and hero 3 give (1*31+2)*31+3 = 1026; int overflow wraps silently.
        int result = (title.hashCode() * 31 + body.hashCode()) * 31;
        return hero.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "Feature(title=" + title + ", body=" + body + ", hero=" + hero + ")";
    }
}
