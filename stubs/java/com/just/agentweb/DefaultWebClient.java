// Stand-in for AgentWeb 4.1 (com.just.agentweb.DefaultWebClient): here only the choice of how a
// link to another app is opened; WebViewClient does the work.
package com.just.agentweb;

public final class DefaultWebClient {

    private DefaultWebClient() {
    }

    public enum OpenOtherPageWays {
        /** Ask the user before another app opens the link. */
        ASK
    }
}
