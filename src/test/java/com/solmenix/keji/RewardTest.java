/*
 * Drives three reward screens through Robolectric against the test server, using the AppTest
 * helpers login, open, waitFor, earn, checkIn and rows. Each test logs in under a name and opens a
 * screen. It waits for that screen's RecyclerView adapter to be attached, then asserts on rows
 * flattened to text by texts. The prize test switches the acting user by writing an Account to KV
 * under StorageKey.ACCOUNT, so later requests run as that user. contest publishes contests
 * straight through Api, and badges reads each badge row's lit state.
 */
package com.solmenix.keji;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.AchievementActivity;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.invitationcode.InvitationCodeActivity;
import com.solmenix.keji.ui.reward.PrizeDetailActivity;
import com.solmenix.keji.ui.reward.PrizeListActivity;
import com.solmenix.keji.ui.reward.PrizeListAdapter;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J22 achievement badges, J27 invitation code and invitees, J28 prizes won in contests. */
public class RewardTest extends AppTest {

    @Test
    public void achievementBadgesLightUpWithChannelsAndCheckIns() {
        login("badges");
        AchievementActivity fresh = open(AchievementActivity.class);
        // Rows exist only once an adapter is attached, so the test waits on the second list's
        // adapter before it reads either list.
        waitFor("the badges", () -> ((RecyclerView) fresh.findViewById(R.id.recyclerView2)).getAdapter() != null);
        // With nothing earned, both lists show five levels and none is lit (no trailing *).
        assertEquals("10 20 30 40 50", badges(fresh, R.id.recyclerView1));
        assertEquals("10 20 30 40 50", badges(fresh, R.id.recyclerView2));

        earn(50); // on 10 channels
        AchievementActivity later = open(AchievementActivity.class);
        waitFor("the badges", () -> ((RecyclerView) later.findViewById(R.id.recyclerView2)).getAdapter() != null);
        // After the earning, both lists gain a 60 level; the first lights only its 10 badge while
        // the second lights every level up to 50.
        assertEquals("10* 20 30 40 50 60", badges(later, R.id.recyclerView1));
        assertEquals("10* 20* 30* 40* 50* 60", badges(later, R.id.recyclerView2));
    }

    @Test
    public void invitationCodeIsCopiedAndInviteesListed() {
        Account me = login("inviter");
        String code = me.getUser().getInvite();
        InvitationCodeActivity empty = open(InvitationCodeActivity.class);
        RecyclerView none = empty.findViewById(R.id.recyclerView);
        waitFor("the empty list", () -> none.getAdapter() != null);
        // With no invitees the list holds a single row, whose text ends with the user's own
        // invitation code.
        assertEquals("您还没有邀请好友，把邀请码分享给好友吧：" + code, texts(rows(none).get(0)));
        click(empty, R.id.btnConfirm);
        assertEquals("邀请码已复制到剪贴板", dialog());
        ClipboardManager clipboard = (ClipboardManager) empty.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        List<Account> invitees = new ArrayList<>();
        // Eleven phone registrations use the inviter's code, the first one lower-cased, and all
        // eleven must then appear in the list.
        for (int i = 0; i < 11; i++) invitees.add(registerPhone("86" + newPhone(), "123456", i == 0 ? code.toLowerCase() : code));
        InvitationCodeActivity screen = open(InvitationCodeActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Eleven rows are the code row plus a first page of ten invitees; the eleventh invitee
        // comes only after the pull below.
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        List<View> rows = rows(list);
        assertEquals(code, texts(rows.get(0)));
        // Each invitee row joins the username and the points credited for the invite, 2 here.
        assertEquals(invitees.get(0).getUser().getUsername() + "2 积分", texts(rows.get(1)));
        // The pull loads the next page, which appends the last invitee and takes the count from 11
        // to 12.
        pull(screen.findViewById(R.id.refreshLayout), true);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 12);
        assertEquals(invitees.get(10).getUser().getUsername() + "2 积分", texts(rows(list).get(11)));
    }

    @Test
    public void prizesWonInContestsAreListedWithDetails() {
        Account winner = login("winner");
        PrizeListActivity nothing = open(PrizeListActivity.class);
        RecyclerView none = nothing.findViewById(R.id.recyclerView);
        waitFor("the empty list", () -> none.getAdapter() != null);
        assertEquals("暂无数据", texts(rows(none).get(0)));

        login("sponsor");
        certify("健身房");
        // The two contests last one day each and have 1 and 5 winners, each on a new channel owned
        // by the sponsor.
        Channel run = contest("晨跑", "运动手环", 1);
        Channel read = contest("阅读", "图书卡", 5);

        // Putting the winner's account back into KV makes the following check-ins count for the
        // winner without another login.
        KV.getDefault().putObject(StorageKey.ACCOUNT, winner);
        assertEquals("打卡成功，恭喜获奖！", checkIn(run));
        assertEquals("打卡成功，恭喜获奖！", checkIn(read));
        PrizeListActivity list = open(PrizeListActivity.class);
        RecyclerView prizes = list.findViewById(R.id.recyclerView);
        waitFor("the prizes", () -> prizes.getAdapter() != null && prizes.getAdapter().getItemCount() == 2);
        // The award time is read from the adapter's data, so the expected date comes from the
        // server rather than the test's clock; its first 10 characters are the date part with
        // dashes.
        String won = ((PrizeListAdapter) prizes.getAdapter()).getData().get(0).getCreateTime();
        String day = won.substring(0, 10);
        List<View> rows = rows(prizes);
        // The later win (the reading contest) is listed first, and list rows show the date with
        // slashes instead of dashes.
        assertEquals("图书卡" + day.replace('-', '/'), texts(rows.get(0)));
        assertEquals("运动手环" + day.replace('-', '/'), texts(rows.get(1)));

        rows.get(1).performClick();
        // The click started PrizeDetailActivity; the recorded intent is used to build that screen
        // with the same extras.
        PrizeDetailActivity detail = Robolectric.buildActivity(PrizeDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("运动手环", text(detail, R.id.tvPrize));
        // Both this count and the continuous field below read 1 for the run contest, which was
        // published with one winner for one day.
        assertEquals("1", text(detail, R.id.tvNum));
        assertEquals("晨跑", text(detail, R.id.tvProjectName));
        assertEquals("1", text(detail, R.id.tvContinuousName));
        assertEquals(day, text(detail, R.id.tvAwardTime));
    }

    /** The logged-in, certified user publishes a one-day contest on a new channel of theirs. */
    private static Channel contest(String title, String prize, int winners) {
        Channel channel = newChannel(title, 1);
        // A nonzero result code fails the test here, so no caller receives a channel without a
        // contest.
        assertEquals(0, Api.getInstance().publishContest(params("channelId", channel.getId(), "day", 1,
                "number", winners, "prize", prize)).blockingFirst().getCode());
        return channel;
    }

    /** Each badge's level, with * where it is lit. */
    private static String badges(AchievementActivity screen, int list) {
        List<String> badges = new ArrayList<>();
        for (View row : rows(screen.findViewById(list)))
            badges.add(texts(row) + (row.findViewById(R.id.ivBadge).isSelected() ? "*" : ""));
        return String.join(" ", badges);
    }

    /** The texts a row shows, joined. */
    private static String texts(View view) {
        // Depth-first walk that joins texts with no separator, so a name and its points become one
        // string; leaves that are not TextViews add nothing.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }
}
