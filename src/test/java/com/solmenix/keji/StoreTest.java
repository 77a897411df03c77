/*
 * Tests the points-mall hub, the web store and the slogan picture flow. hubFromHome reaches the
 * hub from the home page. For the store, the test does the browser's work: it fetches the loaded
 * URL from the test server, calls the WebViewClient and WebChromeClient callbacks itself, and
 * returns the page's share-URL meta value to the app's script callback. grantStorage grants
 * storage permissions before a share, and shareToFirstPlatform picks item 0 of the latest alert
 * dialog. The slogan test draws a picture with native graphics, previews it, shares it twice and
 * checks that the shares give 1.0 points in all.
 */
package com.solmenix.keji;

import android.Manifest;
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
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29 score mall hub, J30 points web store and sharing a store page, J31 slogan picture, share and invite reward. */
public class StoreTest extends AppTest {

    private static ScoreTianDiActivity hubFromHome() {
        click(open(MainActivity.class), R.id.ivRightAction);
        return next(ScoreTianDiActivity.class);
    }

    private static void grantStorage() {
        // Granting on the application's shadow makes permission checks pass with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The share board the share stand-in opens; picks the first platform. */
    private static void shareToFirstPlatform() {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    @Test
    public void scoreMallHubLeadsToCertificationContestAndStore() {
        ScoreTianDiActivity hub = hubFromHome();
        assertEquals(hub.getString(R.string.score_mall), text(hub, R.id.tvTitle));
        // The hub stays open, so each card is clicked in turn and its started activity checked.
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
        click(hubFromHome(), R.id.flStore);
        WebStoreActivity store = next(WebStoreActivity.class);
        // The WebView is the first child of the first child of webViewContainer.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) store.findViewById(R.id.webViewContainer)).getChildAt(0)).getChildAt(0);
        ShadowWebView page = shadowOf(web);
        waitFor("the store's address", () -> page.getLastLoadedUrl() != null);
        // The store URL carries the user's id as uid.
        assertEquals(server.url + "shangcheng/index?uid=" + me.getUser().getId(), page.getLastLoadedUrl());
        // The share action stays hidden until the share URL is returned below.
        assertEquals(View.INVISIBLE, store.findViewById(R.id.ivRightAction).getVisibility());

        // Standing in for the web engine: it loads the page, reports its title and runs the app's script.
        String html = new Scanner(new URL(page.getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        page.getWebChromeClient().onReceivedTitle(web, find(html, "<title>(.*?)</title>"));
        assertEquals("积分商城", text(store, R.id.tvTitle));
        // The script run when the page finishes reads the duiba-share-url meta tag; the test
        // answers with that tag's content in quotes, the form a script result takes.
        assertTrue(page.getLastEvaluatedJavascript().contains("duiba-share-url"));
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(
                "\"" + find(html, "<meta name=\"duiba-share-url\" content=\"(.*?)\">") + "\"");

        grantStorage();
        click(store, R.id.ivRightAction);
        // With the share URL known and storage granted, the share icon opens a board with four
        // items.
        assertEquals(4, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sloganPictureIsPreviewedSharedAndTheShareRewarded() {
        Account me = login("slogan");
        Application app = RuntimeEnvironment.getApplication();
        TianDiActivity.start(open(MainActivity.class));
        TianDiActivity tianDi = next(TianDiActivity.class);
        RecyclerView gallery = tianDi.findViewById(R.id.recyclerView);
        // Clicking position 3 moves the selection marker away from position 0.
        gallery.findViewHolderForAdapterPosition(3).itemView.performClick();
        waitFor("the third picture picked", () -> selected(gallery, 3) && !selected(gallery, 0));
        ((EditText) tianDi.findViewById(R.id.etSlogan)).setText("每天进步一点点");
        click(tianDi, R.id.ivPreview);
        // A one-element array lets the lambda keep the intent it found.
        Intent[] preview = new Intent[1];
        // Each poll takes one started intent off the application, so intents for other activities
        // are skipped until PreviewActivity turns up.
        waitFor("the preview", () -> (preview[0] = shadowOf(app).getNextStartedActivity()) != null
                && preview[0].getComponent().getClassName().equals(PreviewActivity.class.getName()));
        // The "bitmap" extra is the path of the saved picture.
        File picture = new File(preview[0].getStringExtra("bitmap"));
        assertTrue(picture.length() > 0);

        PreviewActivity previewActivity = Robolectric.buildActivity(PreviewActivity.class, preview[0]).setup().get();
        grantStorage();
        // Each of the two shares shows a thanks text with the user's invite code; the balance is
        // 1.0 after the first share and still 1.0 after the second.
        for (int share = 1; share <= 2; share++) {
            click(previewActivity, R.id.ivActionShare);
            shareToFirstPlatform();
            // The thanks dialog is detected as one more shown dialog than before the share.
            int shown = ShadowDialog.getShownDialogs().size();
            waitFor("the thanks", () -> ShadowDialog.getShownDialogs().size() > shown);
            assertEquals(previewActivity.getString(R.string.share_app_desc, me.getUser().getInvite()),
                    dialogText(R.id.tvDesc));
            // A share is rewarded once a day.
            assertEquals(1.0, Api.getInstance().getFullUser(params("uid", me.getUser().getId())).blockingFirst().getData().getScore(), 0);
        }
    }

    private static boolean selected(RecyclerView gallery, int position) {
        RecyclerView.ViewHolder holder = gallery.findViewHolderForAdapterPosition(position);
        // A holder that is not bound counts as not selected.
        return holder != null && holder.itemView.findViewById(R.id.ivSelected).getVisibility() == View.VISIBLE;
    }

    private static String find(String html, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(html);
        // The regex is the failure message; group 1 is the captured text.
        assertTrue(regex, matcher.find());
        return matcher.group(1);
    }
}
