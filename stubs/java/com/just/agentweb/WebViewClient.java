// Stand-in for AgentWeb 4.1 (com.just.agentweb.WebViewClient): the web view client AgentWeb puts
// on its WebView. http(s) links load in the page; other links never do: they go to another app
// (after asking, with OpenOtherPageWays.ASK) or, when no app takes them, are dropped. A main-frame
// error shows the error page.
package com.just.agentweb;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {

    AgentWeb mAgentWeb;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        if (mAgentWeb != null && mAgentWeb.mOpenOtherPageWays == DefaultWebClient.OpenOtherPageWays.ASK) {
            new AlertDialog.Builder(view.getContext())
                    .setMessage(uri.toString())
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> openInOtherApp(view, uri))
                    .show();
        } else {
            openInOtherApp(view, uri);
        }
        return true;
    }

    private static void openInOtherApp(WebView view, Uri uri) {
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // No app takes this link: it is dropped.
        }
    }

    /** Called for main-frame errors on every API level. */
    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mAgentWeb != null) {
            mAgentWeb.onMainFrameError();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mAgentWeb != null) {
            mAgentWeb.onPageFinished();
        }
    }
}
