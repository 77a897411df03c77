/*
 * Hosts a web store page in an AgentWeb view. The presenter fetches the page address and calls
 * loadUrl, which needs mAgentWeb, so initView must run first. After each page finishes loading, a
 * script reads a share meta tag; if one is present, the right-hand button is shown and a tap opens
 * a share panel once storage permission is granted. Title changes, back presses, key events,
 * lifecycle calls and activity results are passed on to AgentWeb or the share SDK.
 */
package com.solmenix.keji.ui.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class WebStoreActivity extends BaseActivity<WebStoreContract.Presenter> implements WebStoreContract.View {


    /**
     * Shows the page title pushed from onReceivedTitle; stays null until initView runs.
     */
    private TextView mTitle;
    /**
     * Built in initView; loadUrl, onKeyDown, onBackPressed and the lifecycle overrides all
     * dereference it.
     */
    AgentWeb mAgentWeb;
    /**
     * Share button, shown or hidden again after every page load and holding that page's share
     * string in its tag.
     */
    View mRightAction;

    /**
     * The first override keeps default URL handling; onPageStarted only logs.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d("WebStoreActivity onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The script runs only once a page has finished, so the meta tag is present in the DOM
            // when queried.
            super.onPageFinished(view, url);

            // Reads the share parameters ("url|thumb|desc") from the page's meta tag
            mAgentWeb.getJsAccessEntrace().callJs("document.querySelector('meta[name=\\\"duiba-share-url\\\"]')" +
                    ".getAttribute('content')", (String result) -> {
                Logger.d("shareParams %s", result);
                // The literal text null means the page gave no share value, so the button is
                // hidden.
                if (!TextUtils.equals("null", result)) {
                    // Drops the first and last characters, the quotes around a returned string:
                    // "a|b|c" with its quotes becomes a|b|c.
                    String substring = result.substring(1, result.length() - 1);
                    // The value is kept in the tag, so the listener always reads the string from
                    // the most recent page.
                    mRightAction.setTag(substring);
                    mRightAction.setVisibility(View.VISIBLE);
                    mRightAction.setOnClickListener(view1 -> {
                        String shareParams = (String) view1.getTag();
                        try {
                            // split takes a regex, so the pipe is escaped; a|b|c gives url a,
                            // thumbnail b and description c, and a value with fewer than three
                            // parts throws, which the catch absorbs so the tap does nothing.
                            String[] split = shareParams.split("\\|");
                            Logger.d("shareParams %s", split[0]);
                            // Order is title, description split[2], url split[0], thumbnail
                            // split[1], with the app name as the title.
                            onShare(getString(R.string
                                    .app_name), split[2], split[0], split[1]);
                        } catch (Exception ignored) {

                        }
                    });
                } else {
                    // INVISIBLE keeps the button's layout space, so the title bar does not shift
                    // between pages.
                    mRightAction.setVisibility(View.INVISIBLE);
                }
            });
        }
    };

    /**
     * Builds the shared link only in onGranted, after storage permission is granted.
     */
    final void onShare(String title, String desc, String url, String thumbnail) {
        PermissionUtils.permission(PermissionConstants.STORAGE).callback(new PermissionUtils
                .SimpleCallback() {

            @Override
            public void onGranted() {
                UMWeb web = new UMWeb(url);
                web.setDescription(desc);
                web.setThumb(new UMImage(getContext(), thumbnail));
                web.setTitle(title);
                // The panel offers four share targets and carries the link, description, thumbnail
                // and title set above.
                new ShareAction(WebStoreActivity.this)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                        .withMedia(web)
                        .open();
            }

            @Override
            public void onDenied() {

            }
        }).request();
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Guarded because the title callback can arrive while mTitle is still null.
            if (mTitle != null) {
                mTitle.setText(title);
            }
        }
    };

    @Override
    protected void initView(View view) {
        mTitle = findViewById(R.id.tvTitle);
        mRightAction = findViewById(R.id.ivRightAction);

        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());

        // Adds the web view full-size into webViewContainer, uses a custom error layout, asks
        // before opening pages in other apps, and stops unknown URL schemes.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(((ViewGroup) findViewById(R.id.webViewContainer)),
                        new ViewGroup
                                .LayoutParams
                                (ViewGroup
                                .LayoutParams
                                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .get();
    }

    @Nullable
    @Override
    public WebStoreContract.Presenter initPresenter() {
        return new WebStoreContract.Presenter(this);
    }


    public static void start(Context context) {
        context.startActivity(new Intent(context, WebStoreActivity.class));
    }

    @Override
    public void loadUrl(String url) {
        // Called by the presenter with the address returned by the server.
        mAgentWeb.getUrlLoader().loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The web view gets the key first, so it consumes any key event it handles before the
        // activity does.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // back() returns false when the web view cannot go back, and only then does the activity
        // close.
        if (!mAgentWeb.getIEventHandler().back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity and resumed before it, and is destroyed only
        // after super.onDestroy.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded so the share SDK can finish share flows that it opened in
        // other apps.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_store;
    }
}
