/*
 * End-to-end Robolectric tests of the channel punch feed. Each test logs users in, creates a
 * channel and checks in, then drives PunchListActivity or its dialogs and asserts on views, toasts
 * and the server's scores. nextDay moves the server clock forward a day so a user can check in
 * again. The @After hook winds the clock back by the running total, so each test has to move it
 * only through nextDay. Most server work is asynchronous, so results are awaited with waitFor
 * before anything is asserted.
 */
package com.solmenix.keji;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.channel.FuLiOKDialog;
import com.solmenix.keji.ui.channel.PunchListActivity;
import com.solmenix.keji.ui.channel.SharePartakeDialog;
import com.solmenix.keji.ui.channel.SignInDetailActivity;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.channel.bean.PunchList;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J41 the punch feed, J42 checking in, J43/J44 the share card and certificate, J45 likes, J46 follows from the feed, J47 one user's punches. */
public class PunchTest extends AppTest {

    /**
     * 24 × 3600 × 1000 = 86,400,000 ms, one day on the server clock.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Total time this test has moved the server clock. JUnit makes a new instance for each test,
     * so it starts at zero every time.
     */
    private long shifted;

    @After
    public void restoreClock() {
        // Moves the clock back by exactly the amount this test added, so the next test runs on the
        // unshifted clock. Shifting by zero when nextDay was never called leaves it unchanged.
        server.shiftClock(-shifted);
    }

    private void nextDay() {
        // The per-day check-in limit resets only once the server's day changes, so the second
        // check-in needs this shift.
        server.shiftClock(DAY);
        // Must be kept in step with the shift above, or restoreClock would undo the wrong amount.
        shifted += DAY;
    }

    /** J41: title, description, one row per user (latest first) with their counts and dates, ten a page. */
    @Test
    public void feedShowsEachUsersPunchesPaged() {
        // The owner checks in on two days, so the owner's row should later show counts of 2 and
        // two date cells.
        Account owner = login("owner");
        Channel channel = newChannel("Feed" + System.nanoTime());
        checkIn(channel);
        nextDay();
        checkIn(channel);
        // Ten more users p0 to p9 check in on the later day, giving eleven users in all: one full
        // page of ten plus one row on page two.
        for (int i = 0; i < 10; i++) {
            login("p" + i);
            checkIn(channel);
        }
        // "late" has not checked in yet, so the feed starts without it. Its check-in through the
        // button is tested below.
        login("late");

        PunchListActivity feed = feed(channel);
        RecyclerView list = feed.findViewById(R.id.recyclerView);
        BaseQuickAdapter<PunchList.Punch, ?> adapter = punches(list);
        assertEquals(channel.getTitle(), text(header(feed), R.id.tvDesc));
        assertEquals(10, adapter.getData().size());
        // Latest first: p9 checked in last, so it heads page one, and the owner, who checked in
        // earliest, falls to page two.
        assertTrue(adapter.getData().get(0).getUser().getUsername().startsWith("p9"));
        ChannelTest.pullUp(list);
        // Only one user is left for page two, so 10 + 1 = 11 rows.
        waitFor("the second page", () -> adapter.getData().size() == 11);

        // The eleventh row is the owner's, the last on the second page.
        View last = row(list, 11);
        assertEquals(owner.getUser().getUsername(), text(last, R.id.tvName));
        assertEquals("2\n参与项目打卡", text(last, R.id.tvLeft));
        assertEquals("2\n本项目打卡", text(last, R.id.tvCenter));
        RecyclerView dates = last.findViewById(R.id.recyclerView);
        assertEquals(2, dates.getAdapter().getItemCount());

        // Checking in after loading more shows page one again, my punch first, no row twice.
        click(feed, R.id.btnSignIn);
        waitFor("my punch first", () -> adapter.getData().get(0).getUser().getUsername().startsWith("late"));
        // Page one is loaded again rather than prepended to, so the count is back to 10 with no
        // duplicate rows.
        assertEquals(10, adapter.getData().size());

        // Pulling down at the top reloads page one and ends the spinner.
        list.scrollToPosition(0);
        // Gives the scroll a second of idle time so the list is at the top before the pull-down
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup refresh = feed.findViewById(R.id.refreshLayout);
        pull(refresh, false);
        // The refresh layout's second-to-last child is taken to be the spinner. The refresh counts
        // as finished when that child is GONE.
        waitFor("the refresh to end", () -> refresh.getChildAt(refresh.getChildCount() - 2).getVisibility() == View.GONE);
    }

    /** J42: score toast, first-punch congratulations and the share card; once a day; refused logged out. */
    @Test
    public void checkInOncePerDayWithScoreCongratulationsAndCard() {
        login("owner");
        Channel channel = newChannel("Daily" + System.nanoTime());
        // Removing the stored account logs the app out, so the first check-in must be refused with
        // a login prompt.
        KV.getDefault().remove(StorageKey.ACCOUNT);
        PunchListActivity feed = feed(channel);
        click(feed, R.id.btnSignIn);
        waitFor("the refusal", () -> "请先登录".equals(toast()));

        Account me = login("puncher");
        feed = feed(channel);
        click(feed, R.id.btnSignIn);
        waitFor("the score", () -> "打卡成功，积分+1.0".equals(toast()));
        // The congratulations dialog appears on the user's first punch only.
        assertEquals(1, congratulations());
        View card = card(feed, SharePartakeDialog.class);
        assertEquals(channel.getTitle(), text(card, R.id.tvProjectDesc));
        assertEquals("已累计打卡1天", text(card, R.id.tvSignInCount));
        assertEquals(me.getUser().getUsername(), text(card, R.id.tvUserName));
        // After the card's background is clicked, the feed must show the new punch as its only
        // row.
        card.findViewById(R.id.llBackground).performClick();
        BaseQuickAdapter<PunchList.Punch, ?> rows = punches(feed.findViewById(R.id.recyclerView));
        waitFor("my punch in the feed", () -> rows.getData().size() == 1);
        assertEquals(me.getUser().getId(), rows.getData().get(0).getUid());

        click(feed, R.id.btnSignIn);
        // A second check-in on the same server day is refused with the daily-limit toast.
        waitFor("the daily limit", () -> "今天的打卡次数已用完，明天再来吧".equals(toast()));
        nextDay();
        click(feed, R.id.btnSignIn);
        waitFor("the next day's score", () -> "打卡成功，积分+1.0".equals(toast()));
        assertEquals("已累计打卡2天", text(card(feed, SharePartakeDialog.class), R.id.tvSignInCount));
        // Still one: the second day's check-in shows no new congratulations dialog.
        assertEquals(1, congratulations());
    }

    /** J43: sharing the participation card credits the share once. */
    @Test
    public void shareParticipationCardIsCredited() {
        login("owner");
        Channel channel = newChannel("Share" + System.nanoTime());
        login("sharer");
        // Storage permissions are granted up front so that sharing the card is not stopped by a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        PunchListActivity feed = feed(channel);
        click(feed, R.id.btnSignIn);
        card(feed, SharePartakeDialog.class).findViewById(R.id.ivWChat).performClick();
        // The check-in gave 1.0 and the share gave another 1.0, so the score is 2.0.
        waitFor("the share credit", () -> score() == 2.0);
    }

    /** J44: the seventh day in a row of a 7-day channel gives the certificate with its bonus; sharing it is credited. */
    @Test
    public void sevenDaysInARowGiveTheCertificate() {
        login("owner");
        Channel channel = newChannel("Week" + System.nanoTime());
        Account me = login("streak");
        // Days 1 to 6: six check-ins, each followed by a day shift, so the click below falls on
        // day 7 of an unbroken run.
        for (int day = 1; day < 7; day++) {
            checkIn(channel);
            nextDay();
        }
        PunchListActivity feed = feed(channel);
        click(feed, R.id.btnSignIn);
        // The seventh check-in credits 1.0 plus a 0.7 bonus, shown as +1.7.
        waitFor("the score with the bonus", () -> "打卡成功，积分+1.7".equals(toast()));
        View certificate = card(feed, FuLiOKDialog.class);
        assertEquals(me.getUser().getUsername(), text(certificate, R.id.tvName));
        assertTrue(text(certificate, R.id.tvSerialNumber).startsWith("编号："));
        // The expected date comes from the local clock, not the shifted server clock.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(new Date()), text(certificate, R.id.tvDate));
        // Storage is allowed in the prompt the share opens, once the certificate has closed.
        certificate.findViewById(R.id.ivQQ).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share opens UtilsTransActivity for the storage permission. It is built from the
        // intent that was started and the permission is allowed there.
        allow(Robolectric.buildActivity(UtilsTransActivity.class, started(UtilsTransActivity.class)).create().get());
        // If each of the six earlier check-ins gave 1.0 (as in J42), then 6 + 1.7 + the 1.0 share
        // credit = 8.7.
        waitFor("the share credit", () -> score() == 8.7);
    }

    /** J45: a like shows at once and stays; each user likes a punch once. */
    @Test
    public void likeAPunchOncePerUser() {
        login("owner");
        Channel channel = newChannel("Like" + System.nanoTime());
        checkIn(channel);
        login("fan");
        RecyclerView list = feed(channel).findViewById(R.id.recyclerView);
        // Called only to wait until the list has its adapter; the returned adapter is not needed.
        punches(list);
        row(list, 1).findViewById(R.id.ivLove).performClick();
        waitFor("the like", () -> "点赞成功，积分+0.5".equals(toast()));
        // The like count on the row updates straight away, before any reload.
        assertEquals("1个赞", text(row(list, 1), R.id.tvRight));
        // "fan" made no punches, so the like's 0.5 is the whole score.
        waitFor("the like credit", () -> score() == 0.5);

        // Opening a new feed reloads from the server, which shows the like was stored.
        list = feed(channel).findViewById(R.id.recyclerView);
        punches(list);
        assertEquals("1个赞", text(row(list, 1), R.id.tvRight));
        // The like button is hidden on a punch the user has already liked, so a second like cannot
        // be made.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.ivLove).getVisibility());
    }

    /** J46: follow from the feed (+1 the first time only), unfollow, follow again; the server keeps it. */
    @Test
    public void followAndUnfollowFromTheFeed() {
        login("owner");
        Channel channel = newChannel("Sage" + System.nanoTime());
        Account sage = login("sage");
        checkIn(channel);
        login("follower");
        RecyclerView list = feed(channel).findViewById(R.id.recyclerView);
        punches(list);
        row(list, 1).findViewById(R.id.ivStar).performClick();
        // The confirmation dialog names the user being followed.
        assertEquals("是否关注" + sage.getUser().getUsername() + "，将其收入圣贤榜？", dialog());
        confirmDialog();
        waitFor("the follow", () -> "关注成功，积分+1".equals(toast()));
        assertTrue(row(list, 1).findViewById(R.id.ivStar).isSelected());

        row(list, 1).findViewById(R.id.ivStar).performClick();
        assertEquals("确定不再关注" + sage.getUser().getUsername() + "吗？", dialog());
        confirmDialog();
        // The lambdas below need an effectively final variable, and list is reassigned later.
        RecyclerView shown = list;
        waitFor("the unfollow", () -> !row(shown, 1).findViewById(R.id.ivStar).isSelected());
        // The second follow must show no toast, so the toast count is taken before it.
        int toasts = ShadowToast.shownToastCount();
        row(list, 1).findViewById(R.id.ivStar).performClick();
        confirmDialog();
        waitFor("the second follow", () -> row(shown, 1).findViewById(R.id.ivStar).isSelected());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Only the first follow credits 1; unfollowing and following again leave the score at 1.0.
        assertEquals(1.0, score(), 0);

        list = feed(channel).findViewById(R.id.recyclerView);
        punches(list);
        // After a reload the star is still selected, because the server kept the second follow.
        assertTrue(row(list, 1).findViewById(R.id.ivStar).isSelected());
    }

    /** J47: a row or one of its date cells opens that user's punch times in the channel. */
    @Test
    public void signInDetailListsOneUsersPunches() {
        login("owner");
        Channel channel = newChannel("Detail" + System.nanoTime());
        Account me = login("detail");
        checkIn(channel);
        nextDay();
        checkIn(channel);
        PunchListActivity feed = feed(channel);
        RecyclerView list = feed.findViewById(R.id.recyclerView);
        // The user's own punches come from the first row, read before the row is clicked. They are
        // the expected values for the detail screen.
        List<PunchList.Punch> mine = punches(list).getData().get(0).getPunchList();
        row(list, 1).performClick();
        // The detail screen is built from the intent the feed started when the row was clicked.
        SignInDetailActivity detail = Robolectric.buildActivity(SignInDetailActivity.class, started(feed)).setup().get();
        assertEquals(me.getUser().getUsername(), text(detail, R.id.tvTitle));
        RecyclerView times = detail.findViewById(R.id.recyclerView);
        // Three items for two punches: the loop below checks positions 1 and 2, so position 0 is
        // not a punch.
        assertEquals(3, times.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            // createTime is in seconds; × 1000 gives milliseconds for Date. For example,
            // "1700000000" becomes 1,700,000,000,000 ms.
            Date date = new Date(Long.parseLong(mine.get(i).getCreateTime()) * 1000);
            View row = row(times, i + 1);
            assertEquals(new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date), text(row, R.id.tvMonth));
            // "hh:mm aa" is a 12-hour time with an AM/PM marker, formatted in the default locale
            // like the app's.
            assertEquals(new SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(date), text(row, R.id.tvTime));
        }

        RecyclerView dates = row(list, 1).findViewById(R.id.recyclerView);
        row(dates, 1).performClick();
        // Clicking a date cell starts an activity whose intent carries the row's Punch as the
        // parcelable "punchList".
        assertEquals(me.getUser().getUsername(), ((PunchList.Punch) started(feed).getParcelableExtra("punchList")).getUser().getUsername());
    }

    /**
     * The cast to the adapter's generic type cannot be checked at runtime.
     */
    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<PunchList.Punch, ?> punches(RecyclerView list) {
        // The feed fills its list asynchronously, so the adapter may not be attached when the
        // activity first appears.
        waitFor("the punches", () -> list.getAdapter() != null);
        return (BaseQuickAdapter<PunchList.Punch, ?>) list.getAdapter();
    }

    /** The view of the dialog fragment shown after a check-in. */
    private static View card(PunchListActivity feed, Class<? extends DialogFragment> type) {
        // One-element array so the lambda can store the fragment it finds. A plain local would
        // have to be effectively final.
        DialogFragment[] card = new DialogFragment[1];
        // Waits until the fragment is found by its class's simple name as tag and its view has
        // been created. Before that getView() is null.
        waitFor(type.getSimpleName(), () -> (card[0] = (DialogFragment) feed.getSupportFragmentManager()
                .findFragmentByTag(type.getSimpleName())) != null && card[0].getView() != null);
        return card[0].getView();
    }

    /**
     * Counts every dialog shown so far in the test whose tvDesc has exactly the first-punch
     * congratulations text. Dialogs without that view are skipped.
     */
    private static int congratulations() {
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView desc = dialog.findViewById(R.id.tvDesc);
            if (desc != null && desc.getText().toString().equals("恭喜您开启了克己复利之旅，请坚持下去！")) n++;
        }
        return n;
    }

    /** The logged-in user's score, as the server answers the app. */
    private static double score() {
        // Blocks on the first response of a live server call, so the value reflects the server
        // state at that moment.
        return Api.getInstance().getFullUser(params()).blockingFirst().getData().getScore();
    }
}
