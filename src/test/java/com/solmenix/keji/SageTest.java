/*
 * Tests the sage screen's two fragments: my list, tagged "sage_list", and the ranking board,
 * tagged "admiration_list". Setup goes straight through Api (edit for profile fields, obUser for
 * follows) as whichever account the latest login made current. The UI is then driven, and rows are
 * read by view id through rowText. list finds a fragment by tag and waits until its adapter has at
 * least the given rows. A follow or unfollow is confirmed through a dialog, and the test waits on
 * the adapter's User objects for it to take effect.
 */
package com.solmenix.keji;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.sage.SageActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J55, J56: my sage list and the sage ranking board, with following from either. */
public class SageTest extends AppTest {

    private static RecyclerView list(SageActivity activity, String tag, int rows) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        // Waits for at least the given count, so callers that need an exact count assert it
        // afterwards.
        waitFor(tag, () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows);
        return list;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static void edit(String type, String content) {
        // The test sets types "3" and "4" and later finds them in the contact and signature
        // fields.
        Api.getInstance().edit(params("type", type, "content", content)).blockingFirst();
    }

    private static void follow(Account user) {
        // The follow is made as whichever account is current, and targets the given user's id.
        Api.getInstance().obUser(params("uid", user.getUser().getId())).blockingFirst();
    }

    @Test
    public void sageListShowsWhomIFollowAndUnfollowsOne() {
        Account qq = login("qq");
        edit("3", "12345");
        edit("4", "Keep going");
        // Each login switches the acting account, so the edits belong to qq and the follows to
        // fan.
        Account quiet = login("quiet");
        login("fan");
        follow(qq);
        follow(quiet);

        SageActivity sage = open(SageActivity.class);
        RecyclerView list = list(sage, "sage_list", 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(qq.getUser().getUsername(), rowText(list, 0, R.id.tvName));
        assertEquals("12345", rowText(list, 0, R.id.tvContact));
        assertEquals("Keep going", rowText(list, 0, R.id.tvSignature));
        assertEquals(quiet.getUser().getUsername(), rowText(list, 1, R.id.tvName));
        // A user with no contact or signature shows the same placeholder in both fields.
        assertEquals("暂无", rowText(list, 1, R.id.tvContact));
        assertEquals("暂无", rowText(list, 1, R.id.tvSignature));
        // A selected star marks a followed user; every row in my list is followed at first.
        assertTrue(row(list, 1).findViewById(R.id.ivStar).isSelected());

        row(list, 1).findViewById(R.id.ivStar).performClick();
        assertEquals("确定不再关注" + quiet.getUser().getUsername() + "吗？", dialog());
        confirmDialog();
        // The adapter item's star flag changes once the server replies, so the test waits on it
        // before checking the view.
        waitFor("the unfollow", () -> !((Account.User) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(1)).isStar());
        assertFalse(row(list, 1).findViewById(R.id.ivStar).isSelected());

        // Reopening the screen loads the list again, now holding only the user still followed.
        RecyclerView again = list(open(SageActivity.class), "sage_list", 1);
        assertEquals(1, again.getAdapter().getItemCount());
        assertEquals(qq.getUser().getUsername(), rowText(again, 0, R.id.tvName));
    }

    @Test
    public void rankingBoardSortsByCheckInsAndFollowsFromIt() {
        Account busy = login("busy");
        // Ten check-ins on ten new channels give busy a total of 10, which tvSignInCount shows
        // later.
        for (int i = 0; i < 10; i++) checkIn(newChannel("Push-ups " + i));
        login("viewer");

        SageActivity sage = open(SageActivity.class);
        // Picking the board's radio button hides the sage list fragment and shows the ranking one.
        sage.findViewById(R.id.rgTitle).findViewById(R.id.rbAdmiration).performClick();
        assertTrue(sage.getSupportFragmentManager().findFragmentByTag("sage_list").isHidden());
        assertFalse(sage.getSupportFragmentManager().findFragmentByTag("admiration_list").isHidden());
        RecyclerView board = list(sage, "admiration_list", 2);
        List<?> users = ((BaseQuickAdapter<?, ?>) board.getAdapter()).getData();
        int busyRow = -1;
        // Finds busy's position and checks that totals never rise down the list; equal totals may
        // sit in either order.
        for (int i = 0; i < users.size(); i++) {
            Account.User user = (Account.User) users.get(i);
            if (user.getId() == busy.getUser().getId()) busyRow = i;
            if (i > 0) assertTrue(((Account.User) users.get(i - 1)).getTotalPunchNumber() >= user.getTotalPunchNumber());
        }
        // The row at busyRow is scrolled into view before it is read.
        board.scrollToPosition(busyRow);
        View busyView = row(board, busyRow);
        assertEquals(busy.getUser().getUsername(), ((TextView) busyView.findViewById(R.id.tvName)).getText().toString());
        assertEquals("10", ((TextView) busyView.findViewById(R.id.tvSignInCount)).getText().toString());

        busyView.findViewById(R.id.ivStar).performClick();
        assertEquals("是否关注" + busy.getUser().getUsername() + "，将其收入圣贤榜？", dialog());
        confirmDialog();
        // users is the adapter's own data list, so this User object receives the star flag once
        // the follow succeeds.
        Account.User followed = (Account.User) users.get(busyRow);
        waitFor("the follow", followed::isStar);
        assertTrue(row(board, busyRow).findViewById(R.id.ivStar).isSelected());

        // A new screen's sage list now includes busy, followed from the board.
        RecyclerView mine = list(open(SageActivity.class), "sage_list", 1);
        assertEquals(busy.getUser().getUsername(), rowText(mine, 0, R.id.tvName));
    }
}
