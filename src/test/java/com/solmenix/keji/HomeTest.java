/*
 * Robolectric tests of the home screen: the privacy agreement shown at first start, the list of
 * the user's channels, the promoted-channel banner, the weather page and the unread badge. Test
 * data is made through Api as the logged-in user, and the screen is then opened and polled with
 * waitFor until the answers arrive. The helpers reach into the banner's ViewPager and the list
 * adapter to find pages and rows by the data behind them.
 */
package com.solmenix.keji;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.CheckMobileActivity;
import com.solmenix.keji.ui.account.PersonalActivity;
import com.solmenix.keji.ui.account.PrivacyPolicyActivity;
import com.solmenix.keji.ui.account.SettingsActivity;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.channel.PunchListActivity;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.main.HomeChannelListAdapter;
import com.solmenix.keji.ui.main.MainActivity;
import com.solmenix.keji.ui.main.MainPresenter;
import com.solmenix.keji.ui.main.bean.BannerBean;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;
import com.solmenix.keji.widget.WeatherView;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 privacy agreement, J3 my channels, J4 promoted channels, J5 weather, J7 unread badge. */
public class HomeTest extends AppTest {

    /**
     * Clicks the first clickable span in the text, the way a tap on a link would; a text without
     * links makes the array access throw.
     */
    private static void tapLink(TextView view) {
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
    }

    @Test
    public void privacyAgreementLinksThePolicyAndDecliningClosesHome() {
        // On a first start the agreement dialog is shown over the home screen.
        MainActivity main = open(MainActivity.class);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(R.id.tvDesc).contains("《隐私协议》"));
        tapLink(gate.findViewById(R.id.tvDesc));
        PrivacyPolicyActivity policy = next(PrivacyPolicyActivity.class);
        assertEquals(policy.getString(R.string.privacy_policy_content), text(policy, R.id.tvContent));
        // Declining the agreement finishes the home screen.
        gate.findViewById(R.id.tvCancel).performClick();
        assertTrue(main.isFinishing());

        MainActivity again = open(MainActivity.class);
        Dialog second = ShadowDialog.getLatestDialog();
        // Accepting dismisses the dialog and keeps home open.
        second.findViewById(R.id.tvConfirm).performClick();
        assertFalse(second.isShowing() || again.isFinishing());
        open(MainActivity.class);
        // The latest dialog is still the one accepted above, so an accepted agreement is not shown
        // again.
        assertSame(second, ShadowDialog.getLatestDialog());
        // The login screen and the settings link the same policy.
        tapLink(open(CheckMobileActivity.class).findViewById(R.id.tv_privacy_policy));
        started(PrivacyPolicyActivity.class);
        click(open(SettingsActivity.class), R.id.flPrivacyPolicy);
        started(PrivacyPolicyActivity.class);
    }

    @Test
    public void myChannelsSortedCheckInFirstLoadMoreAndOpenOne() {
        RecyclerView empty = open(MainActivity.class).findViewById(R.id.recyclerView);
        // Logged out, the adapter holds no data and its single item is the empty view.
        waitFor("the logged-out empty view", () -> empty.getAdapter() != null && empty.getAdapter().getItemCount() == 1);
        assertTrue(adapter(empty).getData().isEmpty());

        login("home");
        String nearest = null;
        // Seven channels: the first three are checked in with a daily count of one, so they cannot
        // be checked in again today.
        for (int i = 0; i < 7; i++) {
            Channel channel = newChannel("我的频道" + i);
            if (i < 3) checkIn(channel);
            // Notify times: now for the last one, three hours ago for the others.
            Api.getInstance().editChannel(params("channelId", nearest = channel.getId(), "tickNumber", 1,
                    "pushTime", System.currentTimeMillis() / 1000 - (i < 6 ? 3 * 3600 : 0))).blockingFirst();
        }
        MainActivity main = open(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The first page holds five channels; scrolling to the end and pulling loads the other
        // two.
        waitFor("the first page", () -> list.getAdapter() != null && adapter(list).getData().size() == 5);
        list.scrollBy(0, 10000);
        pull(main.findViewById(R.id.refreshLayout), true);
        waitFor("the second page", () -> adapter(list).getData().size() == 7);
        List<Boolean> canCheckIn = new ArrayList<>();
        for (Channel channel : adapter(list).getData()) canCheckIn.add(channel.isCanDaka());
        // The four channels that can still be checked in come first, then the three already done.
        assertEquals(Arrays.asList(true, true, true, true, false, false, false), canCheckIn);
        // nearest ends as the last channel created, the only one whose notify time is now, and it
        // leads its group.
        assertEquals(nearest, adapter(list).getItem(0).getId());
        // Scrolls back so the first row has a view holder to read and click.
        list.scrollBy(0, -10000);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(adapter(list).getItem(0).getTitle(), ((TextView) first.findViewById(R.id.tvChannelName)).getText().toString());
        first.performClick();
        assertEquals(adapter(list).getItem(0).getId(), started(PunchListActivity.class).getStringExtra("channelId"));
    }

    @Test
    public void bannerShowsPromotedChannelsAndATapOpensItsFeed() {
        login("ads");
        Channel first = newChannel("推广频道甲"), second = newChannel("推广频道乙");
        for (Channel channel : new Channel[]{first, second}) {
            // Code 0 means the server accepted each ad; the two channels take positions 1 and 2.
            assertEquals(0, Api.getInstance().publishAd(params("channelId", channel.getId(),
                    "position", channel == first ? 1 : 2)).blockingFirst().getCode());
        }
        ViewPager pager = pager(open(MainActivity.class));
        // Waits for both ad pages, since the banner fills in after the answer arrives.
        waitFor("the ads", () -> page(pager, second) != null && page(pager, first) != null);
        assertEquals("推广频道乙", ((TextView) page(pager, second).findViewById(R.id.tvName)).getText().toString());
        assertEquals("推广频道甲", ((TextView) page(pager, first).findViewById(R.id.tvName)).getText().toString());
        page(pager, second).performClick();
        assertEquals(second.getId(), started(PunchListActivity.class).getStringExtra("channelId"));
    }

    @Test
    public void weatherForMyLocationIsShownAndCached() throws Exception {
        // The first start asks for the location permission on AndPermission's screen (declared in
        // the manifest), then on the system's, where the user allows it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = open(MainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        allow(next(PermissionActivity.class));
        // With the permission the app asked for, AMap gets as far as its no-fix answer (no location
        // device or network on this host), not the missing-permission one: the app shows its text.
        waitFor("the location answer", () -> dialogText(R.id.tvDesc).contains("定位"));
        String answer = dialogText(R.id.tvDesc);
        System.out.println("AMap answered: " + answer);
        // The answer is printed so a run shows what the location service reported when the check
        // fails.
        assertTrue(answer, answer.startsWith("网络定位失败"));
        // Standing in for the fix: the city AMap reports, handed on as the location callback does.
        Method weather = MainPresenter.class.getDeclaredMethod("getWeather", String.class);
        weather.setAccessible(true);
        weather.invoke(main.getPresenter(), "杭州市");
        waitFor("the weather", () -> weatherPage(main) != null && place(weatherPage(main)).startsWith("杭州市"));
        assertEquals("16", ((TextView) weatherPage(main).findViewById(R.id.tvDegreeCelsius)).getText().toString());
        // The weather answer is also stored in KV, which the next start reads.
        assertNotNull(KV.getDefault().getString(StorageKey.WEATHER));

        // The next start shows the cached weather at once, before any answer is handled.
        ViewPager pager = pager(Robolectric.buildActivity(MainActivity.class).create().get());
        // Only the weather page is in the banner at this point.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(place((View) pager.getAdapter().instantiateItem(pager, 0)).startsWith("杭州市"));
    }

    @Test
    public void unreadBadgeCountsNewsAndOpeningTheProfileClearsIt() {
        Account me = login("me");
        // Two other users follow "me", which gives two unread notices.
        for (String fan : new String[]{"fanA", "fanB"}) {
            login(fan);
            Api.getInstance().obUser(params("uid", me.getUser().getId())).blockingFirst();
        }
        // Logs "me" back in, since the loop left the last fan logged in.
        KV.getDefault().putObject(StorageKey.ACCOUNT, me);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        waitFor("the badge", () -> main.findViewById(R.id.tvUnread).getVisibility() == View.VISIBLE);
        assertEquals("2", text(main, R.id.tvUnread));
        click(main, R.id.ivLeftAction);
        next(PersonalActivity.class);
        // Opening the profile marks the notices read on the server.
        waitFor("the news read", () -> Api.getInstance().getUnreadMsg().blockingFirst().getData().getUnread() == 0);
        // Pausing and resuming makes the home screen ask for the unread count again.
        home.pause().resume();
        waitFor("the badge gone", () -> main.findViewById(R.id.tvUnread).getVisibility() == View.GONE);
    }

    private static HomeChannelListAdapter adapter(RecyclerView list) {
        return (HomeChannelListAdapter) list.getAdapter();
    }

    private static ViewPager pager(MainActivity main) {
        // The ViewPager is the banner's first child.
        return (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
    }

    private static View page(ViewPager pager, Channel channel) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each page's tag holds the BannerBean it was bound from.
            BannerBean bean = (BannerBean) pager.getChildAt(i).getTag();
            // Pages without an ad, such as the weather page, are skipped; ads are matched by
            // channel id.
            if (bean.getAd() != null && channel.getId().equals(bean.getAd().getChannel().getId())) return pager.getChildAt(i);
        }
        // Null when the channel's page is not attached yet, which lets waitFor keep polling.
        return null;
    }

    /** The weather page, after swiping the banner to its end, where the weather goes. */
    private static WeatherView weatherPage(MainActivity main) {
        ViewPager pager = pager(main);
        // Jumping to the last page without animation makes the ViewPager attach it before its
        // children are searched.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i) instanceof WeatherView) return (WeatherView) pager.getChildAt(i);
        // Null until the weather page exists, which lets waitFor keep polling.
        return null;
    }

    private static String place(View weather) {
        // Returns the address line of the weather page, which starts with the city name.
        return ((TextView) weather.findViewById(R.id.tvAddressTextInfo)).getText().toString();
    }
}
