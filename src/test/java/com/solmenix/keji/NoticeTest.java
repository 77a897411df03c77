/*
 * Posts eleven notices, with only the last tied to a channel. Home must show the newest one after
 * the notice prefix. The notice list loads ten rows, grows on a pull up, and falls back to ten on
 * a pull down. A notice's detail shows the channel button only when the notice is linked, and that
 * button opens the channel's feed.
 */
package com.solmenix.keji;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.channel.PunchListActivity;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.main.MainActivity;
import com.solmenix.keji.ui.notice.NoticeDetailActivity;
import com.solmenix.keji.ui.notice.NoticeListActivity;

import org.junit.Test;


import static org.junit.Assert.assertEquals;

/** J6: the latest notice on home, the notice list with paging, a notice's detail and its channel. */
public class NoticeTest extends AppTest {

    @Test
    public void latestNoticeOnHomeListWithPagingDetailAndItsChannel() {
        login("notice");
        Channel channel = newChannel("公告里的频道");
        // Only notice 11 carries a channel id; the others pass null.
        for (int i = 1; i <= 11; i++) server.postNotice("公告" + i, "内容" + i, i == 11 ? channel.getId() : null);
        // total is what the API returns for this request. The second page expects min(20, total)
        // rows, e.g. 11 when only the eleven notices exist.
        int total = Api.getInstance().getNoticeList(params("page", 1, "limit", 0)).blockingFirst().getData().getNotice().size();

        MainActivity main = open(MainActivity.class);
        waitFor("the latest notice", () -> text(main, R.id.tvNotice).equals(main.getString(R.string.notice) + "公告11"));
        click(main, R.id.tvNotice);
        NoticeListActivity notices = next(NoticeListActivity.class);
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        View refresh = notices.findViewById(R.id.refreshLayout);
        waitFor("the first page", () -> list.getAdapter() != null && shown(list) == 10);
        // Scrolls far to the bottom before the load-more pull and back to the top before the
        // refresh pull.
        list.scrollBy(0, 100000);
        pull(refresh, true);
        waitFor("the next page", () -> shown(list) == Math.min(20, total));
        list.scrollBy(0, -100000);
        pull(refresh, false);
        waitFor("the refreshed first page", () -> shown(list) == 10);

        // Rows are newest first. Position 1 is notice 10, which is plain, so its confirm container
        // is GONE.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        NoticeDetailActivity plain = next(NoticeDetailActivity.class);
        assertEquals("内容10", text(plain, R.id.tvNotice));
        assertEquals(View.GONE, plain.findViewById(R.id.flConfirmContainer).getVisibility());

        // Position 0 is notice 11; its confirm button must open the feed of the linked channel.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        NoticeDetailActivity linked = next(NoticeDetailActivity.class);
        assertEquals("公告11", text(linked, R.id.tvTitle));
        assertEquals("内容11", text(linked, R.id.tvNotice));
        click(linked, R.id.btnConfirm);
        assertEquals(channel.getId(), started(PunchListActivity.class).getStringExtra("channelId"));
    }

    /**
     * Counts the rows loaded into the adapter, not the rows on screen.
     */
    private static int shown(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }
}
