/*
 * Tests the points features against the server: buying VIP, the paged score history with its
 * detail, and giving points to a registered phone number. Points come from earn and shareApp, and
 * balances are read from PersonalActivity's tvTotalScore, shown with two decimals. Screens opened
 * by a click are built from the intent Robolectric recorded, so they get the extras the app sent.
 * give fills both fields and presses confirm, and each case then waits for its toast or dialog.
 */
package com.solmenix.keji;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.PersonalActivity;
import com.solmenix.keji.ui.account.VIPActivity;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.score.GiveScoreActivity;
import com.solmenix.keji.ui.score.ScoreDetailActivity;
import com.solmenix.keji.ui.score.ScoreListActivity;
import com.solmenix.keji.ui.score.SelfctrlerScoreSystemActivity;
import com.solmenix.keji.ui.score.bean.ScoreListBean;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J23 VIP for 100 points, J24 score list and detail, J25 giving points by phone number. */
public class ScoreTest extends AppTest {

    @Test
    public void vipIsBoughtFor100Points() {
        login("vip");
        // 99 points is one short of the 100 the purchase needs, so a toast refuses it and no
        // dialog appears.
        earn(99);
        VIPActivity vip = open(VIPActivity.class);
        click(vip, R.id.btnConfirm);
        waitFor("the refusal", () -> "积分不足，兑换VIP需要100积分".equals(toast()));
        assertNull(ShadowDialog.getLatestDialog());

        earn(1);
        click(vip, R.id.btnConfirm);
        waitFor("the purchase", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("兑换成功，你已成为VIP会员", dialog());
        PersonalActivity personal = open(PersonalActivity.class);
        // The purchase spends all 100 points, leaving 0.00.
        waitFor("the member's profile", () -> text(personal, R.id.tvTotalScore).equals("0.00积分"));
        // Index 2 of getCompoundDrawables is the right-hand drawable; a member's name carries one
        // there.
        assertNotNull(((TextView) personal.findViewById(R.id.tvName)).getCompoundDrawables()[2]);

        // Pressing buy again on the same screen, now as a member, gives a different refusal.
        click(vip, R.id.btnConfirm);
        waitFor("the second refusal", () -> "你已经是VIP会员".equals(toast()));
    }

    @Test
    public void scoreHistoryIsPagedAndOpensAnEntry() {
        login("history");
        earn(6);
        // Six check-ins plus one share make 7 points in 7 entries.
        Api.getInstance().shareApp().blockingFirst();
        PersonalActivity personal = open(PersonalActivity.class);
        waitFor("the profile", () -> text(personal, R.id.tvTotalScore).equals("7.00积分"));
        click(personal, R.id.flScore);
        ScoreListActivity list = Robolectric.buildActivity(ScoreListActivity.class,
                shadowOf(personal).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Six rows are the total row plus the first five entries; the second page brings the
        // remaining two, for 8.
        waitFor("the first page", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 6);
        List<View> shown = rows(rows);
        // Row 0 shows the 7.0 total, and the newest entry, the share, comes right after it.
        assertEquals("7.0", ((TextView) shown.get(0).findViewById(R.id.tvScore)).getText().toString());
        assertEquals("分享奖励", ((TextView) shown.get(1).findViewById(R.id.tvAction)).getText().toString());
        assertEquals("打卡奖励", ((TextView) shown.get(2).findViewById(R.id.tvAction)).getText().toString());
        assertEquals("1.0积分", ((TextView) shown.get(2).findViewById(R.id.tvScore)).getText().toString());

        pull(list.findViewById(R.id.refreshLayout), true);
        waitFor("the second page", () -> rows.getAdapter().getItemCount() == 8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rows.scrollBy(0, 100000);
        ViewGroup refresh = list.findViewById(R.id.refreshLayout);
        pull(refresh, true); // the short second page was the last: no spinner, no request
        // The refresh layout's last child is taken as the load-more footer; GONE shows that no
        // load started.
        assertEquals(View.GONE, refresh.getChildAt(refresh.getChildCount() - 1).getVisibility());

        shown.get(0).findViewById(R.id.tvWhat).performClick();
        // tvWhat in the total row opens the score system explanation.
        assertEquals(SelfctrlerScoreSystemActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        rows(rows).get(1).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        ScoreDetailActivity detail = Robolectric.buildActivity(ScoreDetailActivity.class, opened).setup().get();
        assertEquals("分享奖励", text(detail, R.id.tvType));
        assertEquals("1.0", text(detail, R.id.tvScore));
        // The expected date is formatted from the same parcelable the list passed, in the default
        // time zone, as yyyy-MM-dd.
        long time = opened.<ScoreListBean.Score>getParcelableExtra("score").getCreateTime();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(time)), text(detail, R.id.tvLaunchTime));
    }

    @Test
    public void pointsAreGivenByPhoneNumber() {
        String phone = newPhone();
        // The friend registers with an empty invitation code.
        Account friend = registerPhone("86" + phone, "123456", "");
        Account me = login("giver");
        earn(5);
        ScoreListActivity list = open(ScoreListActivity.class);
        click(list, R.id.tvGive);
        GiveScoreActivity give = Robolectric.buildActivity(GiveScoreActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        // A single space counts as no phone number, so the phone check fires before the score is
        // looked at.
        give(give, " ", "1");
        assertEquals("请输入手机号", dialog());
        give(give, phone, "");
        assertEquals("请输入积分", dialog());
        // 8 is more than the 5 points the giver has.
        give(give, phone, "8");
        waitFor("too few points", () -> "积分不足".equals(toast()));
        give(give, newPhone(), "1");
        waitFor("an unknown number", () -> "该手机号未注册".equals(toast()));
        // A fractional gift goes through: the giver keeps 5 − 2.5 = 2.50, and the friend's balance
        // reads 2.50 below.
        give(give, phone, "2.5");
        waitFor("the gift", () -> "赠送成功".equals(dialog()));

        PersonalActivity mine = open(PersonalActivity.class);
        waitFor("my score", () -> text(mine, R.id.tvTotalScore).equals("2.50积分"));
        // Switching the stored account to the friend makes the next profile load show the friend's
        // balance.
        KV.getDefault().putObject(StorageKey.ACCOUNT, friend);
        PersonalActivity theirs = open(PersonalActivity.class);
        waitFor("the friend's score", () -> text(theirs, R.id.tvTotalScore).equals("2.50积分"));
    }

    private static void give(GiveScoreActivity give, String phone, String score) {
        ((EditText) give.findViewById(R.id.etPhoneNumber)).setText(phone);
        ((EditText) give.findViewById(R.id.etScore)).setText(score);
        click(give, R.id.btnConfirm);
    }
}
