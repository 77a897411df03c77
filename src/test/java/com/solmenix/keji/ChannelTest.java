/*
 * Robolectric tests of the channel screens: the hot list on the Today screen, keyword search, the
 * two-step channel creation with its first check-in, and paging through the user's own channels on
 * the Tomorrow screen. Each test logs in through the base class, creates real channels through
 * Api, drives the activities by clicks and typed text, and polls with waitFor until asynchronous
 * replies reach the adapters. Removing and restoring StorageKey.ACCOUNT in KV switches between
 * logged-out and logged-in states within one test. The helpers at the end find rows, footers and
 * pickers in those lists and dialogs.
 */
package com.solmenix.keji;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.channel.CreateChannelStep1Activity;
import com.solmenix.keji.ui.channel.CreateChannelStep2Activity;
import com.solmenix.keji.ui.channel.PunchListActivity;
import com.solmenix.keji.ui.channel.SearchChannelActivity;
import com.solmenix.keji.ui.channel.SharePartakeDialog;
import com.solmenix.keji.ui.channel.TodayActivity;
import com.solmenix.keji.ui.channel.TomorrowActivity;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J37 Today, J38 search, J39 creating a channel, J40 Tomorrow. */
public class ChannelTest extends AppTest {

    /** J37: hot channels under the total count; a tap opens one only when logged in. */
    @Test
    public void todayShowsHotChannelsAndTotalAndOpensOne() {
        // The owner account is kept so it can be put back into KV once the logged-out checks are
        // done.
        Account owner = login("today");
        Channel hot = newChannel("Hot" + System.nanoTime());
        for (int i = 0; i < 3; i++) {
            login("fan");
            checkIn(hot);
        }
        // Logging out before reading the total means both the count and the first pass over the
        // list are seen anonymously.
        KV.getDefault().remove(StorageKey.ACCOUNT);
        int total = Api.getInstance().getChannelNumber().blockingFirst().getData().getTotal();

        TodayActivity today = open(TodayActivity.class);
        RecyclerView list = today.findViewById(R.id.recyclerView);
        BaseQuickAdapter<Channel, ?> adapter = waitForList(list);
        // The header text is built from the total fetched above, so it compares the on-screen
        // count with the server's answer.
        waitFor("the total", () -> ("目前已发起" + total + "个项目").equals(
                ((TextView) adapter.getHeaderLayout().findViewById(R.id.tvChannelCount)).getText().toString()));
        List<Channel> hotList = adapter.getData();
        // Checks that hotness never rises from one row to the next, without depending on which
        // other channels exist.
        for (int i = 1; i < hotList.size(); i++) assertTrue(hotList.get(i - 1).getHot() >= hotList.get(i).getHot());
        // The adapter's header occupies position 0, so a data index is shifted by one to reach its
        // row.
        View row = row(list, indexOf(hotList, hot) + 1);
        assertEquals(hot.getTitle(), text(row, R.id.tvChannelName));
        // Four is one more than the three check-ins made in the loop above.
        assertEquals("4", text(row, R.id.tvSignInCount));
        assertEquals("未参与", text(row, R.id.tvSignInState));
        row.performClick();
        // While logged out, tapping a channel starts nothing.
        assertNull(shadowOf(today).getNextStartedActivity());

        KV.getDefault().putObject(StorageKey.ACCOUNT, owner);
        today = open(TodayActivity.class);
        list = today.findViewById(R.id.recyclerView);
        hotList = waitForList(list).getData();
        row = row(list, indexOf(hotList, hot) + 1);
        // With the owner logged in again, the state cell ends with the participated marker after
        // two tabs.
        assertTrue(text(row, R.id.tvSignInState).endsWith("\t\t已参与"));
        row.performClick();
        assertEquals(hot.getId(), started(today).getStringExtra("channelId"));
    }

    /** J38: each keystroke searches; a result opens its feed, the footer starts creating one. */
    @Test
    public void searchFindsChannelsByKeywordAndOpensOne() {
        // The nanosecond suffix keeps these titles unique, so a search for the tag matches only
        // the two channels made here.
        String tag = "K" + System.nanoTime();
        login("search");
        Channel run = newChannel("Run " + tag);
        Channel read = newChannel("Read " + tag);
        // Searching as a different user shows that results are not limited to the searcher's own
        // channels.
        login("other");

        TodayActivity today = open(TodayActivity.class);
        click(today, R.id.ivSearch);
        // The search screen is built from the intent Today started, as it would be on a device.
        SearchChannelActivity search = Robolectric.buildActivity(SearchChannelActivity.class, started(today)).setup().get();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        BaseQuickAdapter<Channel, ?> adapter = waitForList(list);
        TextView field = adapter.getHeaderLayout().findViewById(R.id.edtSearch);

        field.setText(tag);
        waitFor("two results", () -> adapter.getData().size() == 2);
        // The lower-cased query still finds "Run …", so matching ignores case, and the added word
        // narrows the two results to one.
        field.setText("run " + tag.toLowerCase());
        waitFor("one result", () -> adapter.getData().size() == 1);
        assertEquals(run.getTitle(), text(row(list, 1), R.id.tvTitle));
        field.setText("Nothing" + tag);
        waitFor("no result", () -> adapter.getData().isEmpty());
        field.setText("");
        // An empty field shows no footer, so creating a channel is offered only after a search.
        assertEquals(0, adapter.getFooterLayoutCount());
        // A search still under way when the field is cleared leaves the list empty.
        field.setText(tag);
        field.setText("");
        // waitFor is used here as a sleep of at least one second, giving the cancelled search's
        // reply time to arrive.
        long end = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > end);
        assertTrue(adapter.getData().isEmpty());

        field.setText("Read " + tag);
        waitFor("the other result", () -> adapter.getData().size() == 1 && adapter.getData().get(0).getId().equals(read.getId()));
        row(list, 1).performClick();
        assertEquals(read.getId(), started(search).getStringExtra("channelId"));
        // The footer leads to the first creation step.
        footer(list).performClick();
        assertEquals(CreateChannelStep1Activity.class.getName(), started(search).getComponent().getClassName());

        // Once logged out, neither a result nor the footer starts anything.
        KV.getDefault().remove(StorageKey.ACCOUNT);
        row(list, 1).performClick();
        footer(list).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    /** J39: cover from the album, cropped, name and description; then count and privacy; then the first check-in. */
    @Test
    public void createChannelInTwoStepsThenFirstCheckIn() throws IOException {
        Account me = login("creator");
        // The album needs storage access; granting it here lets the picker open without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        TomorrowActivity tomorrow = open(TomorrowActivity.class);
        click(tomorrow, R.id.ivAdd);
        CreateChannelStep1Activity step1 = Robolectric.buildActivity(CreateChannelStep1Activity.class, started(tomorrow)).setup().get();

        click(step1, R.id.btnNext);
        // Going on without a cover shows the expected message instead of moving to step two.
        assertEquals("您还没有选择图片", dialog());
        click(step1, R.id.ivAddPic);
        AlbumFile picked = new AlbumFile();
        // A real JPEG is written so the album and the cropper have a readable file behind the
        // path.
        picked.setPath(picture(new File(step1.getCacheDir(), "picked.jpg")).getPath());
        picked.setMediaType(AlbumFile.TYPE_IMAGE);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, started(step1)).setup().get();
        // Hands the album the picked file as if the user had chosen it; the album then finishes
        // and step one starts the cropper.
        album.onAlbumResult(new ArrayList<>(Collections.singletonList(picked)));
        waitFor("the album's result", album::isFinishing);
        Intent crop = started(step1);
        // The cropped file is written into the directory the crop intent names, then returned
        // under the output-list key the cropper uses.
        File cropped = picture(new File(crop.getStringExtra("AlbumCrop.KEY_INPUT_DIRECTORY"), "cropped.jpg"));
        shadowOf(step1).receiveResult(crop, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "AlbumCrop.KEY_OUTPUT_IMAGE_LIST", new ArrayList<>(Collections.singletonList(cropped.getPath()))));
        // A name of only spaces is rejected like an empty one, so the name is trimmed before it is
        // checked.
        type(step1, R.id.etName, "  ");
        click(step1, R.id.btnNext);
        assertEquals("请输入项目名称", dialog());
        String title = "Swim" + System.nanoTime();
        type(step1, R.id.etName, title);
        click(step1, R.id.btnNext);
        assertEquals("请输入项目简介", dialog());
        type(step1, R.id.etDesc, "every morning");
        click(step1, R.id.btnNext);

        Intent next = started(step1);
        // Step two is built from the intent step one started, carrying the cover, name and
        // description.
        CreateChannelStep2Activity step2 = Robolectric.buildActivity(CreateChannelStep2Activity.class, next).setup().get();
        assertEquals("1次", text(step2, R.id.tvSignInCount));
        assertEquals("21天复利10%", text(step2, R.id.tvFuLiZhouQi));
        // Picker index 2 gives a count of two; index 1 on the privacy picker gives private.
        pick(step2, R.id.flSignInCount, 2);
        pick(step2, R.id.flPrivate, 1);
        click(step2, R.id.flNotifyTime);
        AlertDialog clock = ShadowAlertDialog.getLatestAlertDialog();
        ((TimePicker) shadowOf(clock).getView()).setHour(21);
        ((TimePicker) shadowOf(clock).getView()).setMinute(30);
        clock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper so the dialogs' choices reach the labels before
        // they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2次", text(step2, R.id.tvSignInCount));
        assertEquals("私密", text(step2, R.id.tvPrivate));
        click(step2, R.id.btnComplete);

        Intent feed = started(step2);
        // The feed is asked to check in at once for the new channel.
        assertTrue(feed.getBooleanExtra("autoPunch", false));
        assertTrue(step2.isFinishing());
        // Step two's result code is forwarded to step one, which then finishes as well.
        shadowOf(step1).receiveResult(next, shadowOf(step2).getResultCode(), null);
        assertTrue(step1.isFinishing());
        PunchListActivity punch = Robolectric.buildActivity(PunchListActivity.class, feed).setup().get();
        // The first check-in happens without any tap, because of the autoPunch flag.
        waitFor("the first check-in", () -> "打卡成功，积分+1.0".equals(toast()));
        assertEquals(title, text(punch, R.id.tvTitle));
        waitFor("the share card", () -> punch.getSupportFragmentManager().findFragmentByTag(SharePartakeDialog.class.getSimpleName()) != null);

        // Reading the channel back from the server checks what step two actually sent.
        Channel made = Api.getInstance().geChannelById(params("channelId", feed.getStringExtra("channelId"))).blockingFirst().getData();
        assertEquals(2, made.getTickNumber());
        assertTrue(made.isPrivate() && made.isPart());
        assertTrue(made.getCover().endsWith("/" + made.getId()));
        // pushTime is in seconds, so it is multiplied by 1000 for Date and formatted in the
        // default time zone to match the 21:30 chosen above.
        assertEquals("21:30", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(made.getPushTime() * 1000)));
        // The server stores the uid as a string.
        assertEquals(me.getUser().getId(), Integer.parseInt(made.getUid()));
    }

    /** J39: a cover that can no longer be read ends the loading with a message. */
    @Test
    public void unreadableCoverEndsTheLoading() {
        login("creator");
        // Step two is started directly with a cover path that does not exist, skipping step one.
        CreateChannelStep2Activity step2 = Robolectric.buildActivity(CreateChannelStep2Activity.class, new Intent()
                .putExtra("title", "Gone").putExtra("description", "gone").putExtra("cover", "/gone.jpg")).setup().get();
        click(step2, R.id.btnComplete);
        waitFor("the message", () -> "请求失败，请稍后重试".equals(toast()));
        // After the failure the screen stays open so the user can try again.
        assertFalse(step2.isFinishing());
    }

    /** J39: a refused first check-in still lists the feed. */
    @Test
    public void refusedFirstCheckInStillListsTheFeed() {
        login("creator");
        Channel channel = newChannel("Once" + System.nanoTime());
        // One check-in uses up the channel's daily count, so the feed's automatic check-in is
        // refused.
        checkIn(channel);
        // A plain Activity serves only as the context that PunchListActivity.start launches from.
        Activity before = Robolectric.buildActivity(Activity.class).create().get();
        PunchListActivity.start(before, channel, true);
        PunchListActivity feed = Robolectric.buildActivity(PunchListActivity.class, started(before)).setup().get();
        waitFor("the refusal", () -> "今天的打卡次数已用完，明天再来吧".equals(toast()));
        // The list is still set up after the refusal.
        waitFor("the feed", () -> ((RecyclerView) feed.findViewById(R.id.recyclerView)).getAdapter() != null);
    }

    /** J40: my channels, newest first, ten a page; pulling up at the end loads the rest. */
    @Test
    public void tomorrowPagesMyChannels() {
        Account me = login("tomorrow");
        List<Channel> mine = new ArrayList<>();
        // Twelve channels fill one page of ten and leave two for the second.
        for (int i = 0; i < 12; i++) mine.add(newChannel("Mine" + i));

        TomorrowActivity tomorrow = open(TomorrowActivity.class);
        RecyclerView list = tomorrow.findViewById(R.id.recyclerView);
        BaseQuickAdapter<Channel, ?> adapter = waitForList(list);
        assertEquals(10, adapter.getData().size());
        // A failed load-more (the login lapsed) keeps the rows; pulling again asks for the page again.
        KV.getDefault().remove(StorageKey.ACCOUNT);
        pullUp(list);
        waitFor("the refusal", () -> "请先登录".equals(toast()));
        // The first ten rows survive the failed request.
        assertEquals(10, adapter.getData().size());
        KV.getDefault().putObject(StorageKey.ACCOUNT, me);
        pullUp(list);
        waitFor("the second page", () -> adapter.getData().size() == 12);
        // A third pull finds no more pages and the count stays at twelve.
        pullUp(list);
        assertEquals(12, adapter.getData().size());

        List<String> titles = new ArrayList<>();
        for (Channel channel : adapter.getData()) titles.add(channel.getTitle());
        for (Channel channel : mine) assertTrue(titles.contains(channel.getTitle()));
        // Row position 11 is compared with data item 11, the last of the twelve.
        View row = row(list, 11);
        assertEquals(titles.get(11), text(row, R.id.tvChannelName));
        // These channels were created without the private flag, so no lock is shown.
        assertTrue(row.findViewById(R.id.ivLock).getVisibility() != View.VISIBLE);
        row.performClick();
        assertEquals(adapter.getData().get(11).getId(), started(tomorrow).getStringExtra("channelId"));
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<Channel, ?> waitForList(RecyclerView list) {
        // Waits until the adapter is attached and has data, then casts it; the cast is unchecked
        // because the adapter's type is not known here.
        waitFor("the list", () -> list.getAdapter() != null && !((BaseQuickAdapter<Channel, ?>) list.getAdapter()).getData().isEmpty());
        return (BaseQuickAdapter<Channel, ?>) list.getAdapter();
    }

    /** Pulls the list up at its end: load more. */
    static void pullUp(RecyclerView list) {
        // The result is discarded; only the call on the last adapter position is wanted here.
        row(list, list.getAdapter().getItemCount() - 1);
        // Pulls the list's parent with true, the same flag HomeTest uses to load a second page.
        pull((View) list.getParent(), true);
    }

    private static View footer(RecyclerView list) {
        // The footer is the first child of the last adapter item.
        return ((ViewGroup) row(list, list.getAdapter().getItemCount() - 1)).getChildAt(0);
    }

    private static int indexOf(List<Channel> channels, Channel channel) {
        // Compares ids rather than references because the listed channels are new objects parsed
        // from the server's reply.
        for (int i = 0; i < channels.size(); i++) if (channels.get(i).getId().equals(channel.getId())) return i;
        // Fails the test, naming the channel, when it is absent from the list.
        throw new AssertionError(channel.getTitle() + " not listed");
    }


    /** Chooses the index on the picker the row opens, and confirms it. */
    private static void pick(Activity activity, int row, int index) {
        click(activity, row);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(picker).getView()).setValue(index);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the confirmed choice is drawn before the caller reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A picture on the device, as the album lists and the cropper writes. */
    private static File picture(File file) throws IOException {
        // A small 60 by 40 bitmap filled with one colour is enough to make a decodable image.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Try-with-resources closes the stream so the JPEG is fully written before the path is
        // handed on.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
