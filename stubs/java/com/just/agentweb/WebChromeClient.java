// Stand-in for AgentWeb 4.1 (com.just.agentweb.WebChromeClient): the chrome client AgentWeb puts
// on its WebView; it drives the progress indicator.
package com.just.agentweb;

import android.webkit.WebView;

public class WebChromeClient extends android.webkit.WebChromeClient {

    AgentWeb mAgentWeb;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mAgentWeb != null) {
            mAgentWeb.showProgress(newProgress);
        }
    }
}
