/*
 * Hands every link tapped in the suggestions web view to an outside app, so the web view itself
 * never loads it.
 */
package com.syrilix.ui.ai

import android.content.Context
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

internal class SearchSuggestionsWebViewClient(private val context: Context) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null URL or a failed launch is ignored, yet returning true still blocks loading in
        // place.
        runCatching {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, request?.url ?: return@runCatching)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
        return true
    }
}
