package com.solmenix.keji;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.PreviewActivity;
import com.solmenix.keji.ui.TianDiActivity;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.certification.CertificationActivity;
import com.solmenix.keji.ui.channel.match.PublishMatchActivity;
import com.solmenix.keji.ui.main.MainActivity;
import com.solmenix.keji.ui.store.ScoreTianDiActivity;
import com.solmenix.keji.ui.store.WebStoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29 score mall hub, J30 points web store and sharing a store page, J31 slogan picture, share and invite reward. */
public class StoreTest extends AppTest {

    private static final String[] PLATFORMS = {"微信", "微信朋友圈", "QQ", "新浪微博"};

    private static ScoreTianDiActivity hubFromHome() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ivRightAction);
        return Robolectric.buildActivity(ScoreTianDiActivity.class, started(ScoreTianDiActivity.class)).setup().get();
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The share board the share stand-in opens; picks the first platform. */
    private static void shareToFirstPlatform() {
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(board).getItems();
        for (int i = 0; i < PLATFORMS.length; i++) assertEquals(PLATFORMS[i], items[i].toString());
        shadowOf(board).clickOnItem(0);
    }

    @Test
    public void scoreMallHubLeadsToCertificationContestAndStore() {
        ScoreTianDiActivity hub = hubFromHome();
        assertEquals(hub.getString(R.string.score_mall), text(hub, R.id.tvTitle));
        click(hub, R.id.flCertification);
        started(CertificationActivity.class);
        click(hub, R.id.flPublishMatch);
        started(PublishMatchActivity.class);
        click(hub, R.id.flStore);
        started(WebStoreActivity.class);
    }

    @Test
    public void webStoreShowsMyStorePageAndSharesIt() throws IOException {
        Account me = login("shopper");
        ScoreTianDiActivity hub = hubFromHome();
        click(hub, R.id.flStore);
        WebStoreActivity store = Robolectric.buildActivity(WebStoreActivity.class, started(WebStoreActivity.class)).setup().get();
        WebView web = webView(store.findViewById(R.id.webViewContainer));
        ShadowWebView page = shadowOf(web);
        waitFor("the store's address", () -> page.getLastLoadedUrl() != null);
        assertEquals(server.url + "shangcheng/index?uid=" + me.getUser().getId(), page.getLastLoadedUrl());
        assertEquals(View.INVISIBLE, store.findViewById(R.id.ivRightAction).getVisibility());

        // Standing in for the web engine: it loads the page, reports its title and runs the app's script.
        String html = get(page.getLastLoadedUrl());
        assertTrue(html.contains(me.getUser().getUsername()));
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        page.getWebChromeClient().onReceivedTitle(web, find(html, "<title>(.*?)</title>"));
        assertEquals("积分商城", text(store, R.id.tvTitle));
        assertTrue(page.getLastEvaluatedJavascript().contains("duiba-share-url"));
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(
                "\"" + find(html, "<meta name=\"duiba-share-url\" content=\"(.*?)\">") + "\"");

        grantStorage();
        click(store, R.id.ivRightAction);
        shareToFirstPlatform();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sloganPictureIsPreviewedSharedAndTheShareRewarded() {
        Account me = login("slogan");
        Application app = RuntimeEnvironment.getApplication();
        TianDiActivity.start(open(MainActivity.class));
        TianDiActivity tianDi = Robolectric.buildActivity(TianDiActivity.class, started(TianDiActivity.class)).setup().get();
        RecyclerView gallery = tianDi.findViewById(R.id.recyclerView);
        gallery.findViewHolderForAdapterPosition(3).itemView.performClick();
        waitFor("the third picture picked", () -> selected(gallery, 3) && !selected(gallery, 0));
        ((EditText) tianDi.findViewById(R.id.etSlogan)).setText("每天进步一点点");
        click(tianDi, R.id.ivPreview);
        Intent[] preview = new Intent[1];
        waitFor("the preview", () -> (preview[0] = shadowOf(app).getNextStartedActivity()) != null
                && preview[0].getComponent().getClassName().equals(PreviewActivity.class.getName()));
        File picture = new File(preview[0].getStringExtra("bitmap"));
        assertTrue(picture.length() > 0);

        PreviewActivity previewActivity = Robolectric.buildActivity(PreviewActivity.class, preview[0]).setup().get();
        grantStorage();
        for (int share = 1; share <= 2; share++) {
            click(previewActivity, R.id.ivActionShare);
            shareToFirstPlatform();
            int shown = ShadowDialog.getShownDialogs().size();
            waitFor("the thanks", () -> ShadowDialog.getShownDialogs().size() > shown);
            assertEquals(previewActivity.getString(R.string.share_app_desc, me.getUser().getInvite()),
                    text(ShadowDialog.getLatestDialog(), R.id.tvDesc));
            // A share is rewarded once a day.
            Map<Object, Object> params = new HashMap<>();
            params.put("uid", me.getUser().getId());
            assertEquals(1.0, Api.getInstance().getFullUser(params).blockingFirst().getData().getScore(), 0);
        }
    }

    private static boolean selected(RecyclerView gallery, int position) {
        RecyclerView.ViewHolder holder = gallery.findViewHolderForAdapterPosition(position);
        return holder != null && holder.itemView.findViewById(R.id.ivSelected).getVisibility() == View.VISIBLE;
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String find(String html, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(html);
        assertTrue(regex, matcher.find());
        return matcher.group(1);
    }
}
