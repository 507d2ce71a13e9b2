package com.syrilix.ui.onboarding;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/** One onboarding tour page: a title, body text and the composable shown above them. */
public final class TourPage {
    public final String title;
    public final String body;
    public final ComposableLambdaImpl stage;

    /**
     * References are stored as given, with no null or empty checks.
     */
    public TourPage(String title, String body, ComposableLambdaImpl stage) {
        this.title = title;
        this.body = body;
        this.stage = stage;
    }
}
