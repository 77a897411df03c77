/*
 * End-to-end tests of the app's two broadcast entry points: a clicked push notification and a
 * calendar event reminder. clickPush and remind each send the broadcast and then drain the main
 * looper, so any activity start can be read back with started or getNextStartedActivity. The push
 * test shows that an app that is not running opens home first and then the channel, and that a
 * running home asks in a dialog before opening the channel. The reminder test registers the
 * Calendar provider under the calendar authority, so the alert the app looks up comes from its
 * map.
 */
package com.solmenix.keji;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;

import com.solmenix.keji.ui.channel.PunchListActivity;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.main.MainActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35 a push notification opens its channel, J36 a calendar reminder opens the app. */
public class ReceiverTest extends AppTest {

    /**
     * The application that the broadcasts are sent through and whose started activities are
     * checked.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The push service's broadcast for a clicked notification (see the push stand-in). */
    private void clickPush(String title, String content, String customContent) {
        // setPackage limits delivery to this app's receivers. The channel travels only in the
        // custom-content JSON.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, title)
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent));
        // Runs the receiver and anything it posts, so the activity it starts is recorded before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String aboutChannel(Channel channel) {
        // For example, channel id "42" gives {"channelId":"42"}.
        return "{\"channelId\":\"" + channel.getId() + "\"}";
    }

    @Test
    public void pushNotificationOpensItsChannelAndAsksFirstWhileHomeIsOpen() {
        // Both channels are created while "push" is logged in.
        login("push");
        Channel first = newChannel("推送频道"), second = newChannel("另一个推送频道");
        clickPush("打卡提醒", "该打卡了", aboutChannel(first));
        // Started from a receiver with no activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        Intent home = started(MainActivity.class);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Setting home up handles the pending push and opens the first channel without asking.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, home).setup();
        assertEquals(first.getId(), started(PunchListActivity.class).getStringExtra("channelId"));
        controller.recreate(); // a rotation: the push was handled once already
        // Drains every started activity; none may be the channel screen again.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; )
            assertTrue(!next.getComponent().getClassName().equals(PunchListActivity.class.getName()));

        // The first pass cancels the prompt, the second confirms it.
        for (boolean now : new boolean[]{false, true}) {
            while (shadowOf(app).getNextStartedActivity() != null) ;
            // The queue was just drained, so anything started next comes from this push.
            clickPush("新动态", "有人关注了你的频道", aboutChannel(second));
            // Home is already running, so the push reaches it as a new intent and is shown as a
            // dialog instead of opening the channel directly.
            controller.newIntent(started(MainActivity.class));
            assertEquals("新动态", dialogText(R.id.tvTitle));
            assertEquals("有人关注了你的频道", dialogText(R.id.tvDesc));
            ShadowDialog.getLatestDialog().findViewById(now ? R.id.tvConfirm : R.id.tvCancel).performClick();
            // Cancelling must start nothing at all.
            if (now) assertEquals(second.getId(), started(PunchListActivity.class).getStringExtra("channelId"));
            else assertNull(shadowOf(app).getNextStartedActivity());
        }

        // Unreadable custom content drops the click; content without a channel only opens home.
        clickPush("坏消息", "无法解析", "not json");
        // Custom content that is not JSON starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        clickPush("通知", "没有频道", "{\"kind\":\"notice\"}");
        // JSON without a channelId opens home only, and no channel screen follows it.
        next(MainActivity.class);
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; )
            assertTrue(!next.getComponent().getClassName().equals(PunchListActivity.class.getName()));
    }

    @Test
    public void calendarReminderOpensTheApp() {
        // Registers the provider under the calendar authority, so the app's calendar queries reach
        // this instance.
        Calendar calendar = Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        // The same alarm time is the key in the map and the last segment of the reminder URI.
        calendar.alerts.put("1735700400000", "每天早起");
        remind("1735700400000");
        // A reminder with a known alert starts home in a new task, as for a push.
        Intent home = started(MainActivity.class);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Home is set up, so the second reminder below arrives while the app is running.
        Robolectric.buildActivity(MainActivity.class, home).setup();

        // No alert is stored for this time, so the query finds nothing and home must not be
        // started again.
        remind("1735704000000");
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; )
            assertTrue(!next.getComponent().getClassName().equals(MainActivity.class.getName()));
    }

    /**
     * The calendar's reminder at that alarm time, handed by the system to the receivers the app's
     * manifest names for it (Robolectric's own delivery ignores a filter's data scheme).
     */
    private void remind(String alarmTime) {
        // The alarm time is the last path segment of the calendar content URI.
        Intent reminder = new Intent(CalendarContract.ACTION_EVENT_REMINDER, Uri.parse("content://com.android.calendar/" + alarmTime));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(reminder, 0);
        // The manifest must declare exactly one receiver for the reminder.
        assertEquals(1, receivers.size());
        // Sent explicitly to that receiver class, so the scheme filter is not relied on.
        app.sendBroadcast(reminder.setClassName(app, receivers.get(0).activityInfo.name));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stands in for the system calendar provider (the host's part): its alerts, by alarm time. */
    public static class Calendar extends ContentProvider {
        /**
         * Keyed by the alarm time string. Package-private so the test fills it directly.
         */
        final Map<String, String> alerts = new HashMap<>();

        @Override
        public boolean onCreate() {
            // Reports a successful start, so the provider can be used at once.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has the columns the caller asked for and is empty unless the lookup below
            // matches.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Matches only the exact selection "alarmTime=?" with a known first argument. The row
            // holds one value, the alert's text.
            if ("alarmTime=?".equals(selection) && alerts.containsKey(args[0]))
                cursor.addRow(new Object[]{alerts.get(args[0])});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type and no writes: insert, delete and update do nothing, so the alerts
            // change only through the map.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
