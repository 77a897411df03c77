package com.solmenix.keji;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.EncryptUtils;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.CheckMobileActivity;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.channel.PunchListActivity;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;

/**
 * Base of the app's tests: the backend stand-in runs in-process and Config.URL points at it; the
 * app itself is Robolectric's. Requests go out on Rx's io threads and answer on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;
    private static final AtomicInteger USERS = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("keji.url", server.url);
        }
    }

    /** Runs the main looper until the condition holds, while the server answers. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Registers a new account through the app's own Api and keeps it as the logged-in user. */
    protected static Account login(String name) {
        BaseBean<Account> answer = Api.getInstance().customRegister(params("username",
                name + USERS.incrementAndGet() + System.nanoTime() % 100000,
                "password", "e10adc3949ba59abbe56e057f20f883e")).blockingFirst();
        KV.getDefault().putObject(StorageKey.ACCOUNT, answer.getData());
        return answer.getData();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The message of the dialog shown last (BaseActivity.showDialogMessage). */
    protected static String dialog() {
        return ShadowDialog.getLatestDialog() == null ? null : dialogText(R.id.tvDesc);
    }

    /** A finger's tap, for TouchImageView/TouchTextView, which ignore performClick. */
    protected static void touch(Activity activity, int id) {
        View view = activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one and returns its Intent. */
    protected static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor("a screen started from " + activity.getClass().getSimpleName(),
                () -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** An 11-digit phone number (without country code) this server has not seen yet. */
    protected static String newPhone() {
        return String.format("139%08d", USERS.incrementAndGet());
    }

    /** Types the number (without country code) on the login entry and returns the screen it routes to. */
    protected static Intent routeFromEntry(String phone) {
        CheckMobileActivity check = open(CheckMobileActivity.class);
        type(check, R.id.etPhoneNumber, phone);
        click(check, R.id.btnNext);
        return started(check);
    }

    /** Creates a channel of the logged-in user, who joins it, through the app's Api. */
    protected static Channel newChannel(String title) {
        return newChannel(title, 1);
    }

    /** The logged-in user creates a channel through the app's Api, with up to tickNumber check-ins a day. */
    protected static Channel newChannel(String title, int tickNumber) {
        return Api.getInstance().createChannel(params("title", title, "description", title, "tickNumber", tickNumber,
                "cover", "/9j/2w==", "zhouqi", 0, "isSimi", "bushi")).blockingFirst().getData();
    }

    /** Builds the activity of that type the app started last; see started. */
    protected static <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** A text of the dialog shown last. */
    protected static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The next started activity of that type; the ones started before it are passed over. */
    protected static Intent started(Class<? extends Activity> type) {
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) return next;
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** A finger drags a refresh layout's content up at its end (load more) or down at its top (refresh). */
    protected static void pull(View layout, boolean up) {
        float x = layout.getWidth() / 2f, from = layout.getHeight() * (up ? 0.9f : 0.1f);
        float to = layout.getHeight() * (up ? 0.1f : 0.9f);
        float[] ys = {from, from + (to - from) / 4, to, to};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, actions[i], x, ys[i], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The logged-in user checks in through the app's Api; answers the server's message. */
    protected static String checkIn(Channel channel) {
        return Api.getInstance().partakeChannel(params("channelId", channel.getId())).blockingFirst().getMessage();
    }

    /** Earns points the way a user does: one per check-in, on new channels of 5 check-ins a day. */
    protected static void earn(int points) {
        for (int left = points; left > 0; ) {
            Channel channel = newChannel("earn", 5);
            for (int j = 0; j < 5 && left > 0; j++, left--) checkIn(channel);
        }
    }

    /**
     * Registers the phone number (as the server sees it, "86...") through the app's Api: SMS code,
     * verification, registration; nothing is stored.
     */
    protected static Account registerPhone(String mobile, String password, String invite) {
        Map<Object, Object> params = params("mobile", mobile);
        Api.getInstance().sendRegSms(params).blockingFirst();
        params.put("code", server.sms(mobile));
        params.put("registerToken", Api.getInstance().verifyRegSms(params).blockingFirst().getData().getRegisterToken());
        params.put("username", "m" + mobile);
        params.put("password", EncryptUtils.encryptMD5ToString(password).toLowerCase());
        params.put("invite", invite);
        return Api.getInstance().mobileRegister(params).blockingFirst().getData();
    }

    /** The list's rows (header included) as laid out on a large screen. */
    protected static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 5000, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** A request body: keys and values in turn. */
    protected static HashMap<Object, Object> params(Object... keysAndValues) {
        HashMap<Object, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        return params;
    }

    /** Certifies the logged-in user's company through the app's Api and the server's review (under review once, then approved). */
    protected static void certify(String name) {
        Api.getInstance().createCompany(params("name", name, "idNum", "777", "company", "/9j/2w==")).blockingFirst();
        Api.getInstance().getCompanyInfo(params()).blockingFirst();
        Api.getInstance().getCompanyInfo(params()).blockingFirst();
    }

    /** Taps the confirm (or single) button of the dialog shown last. */
    protected static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of a list's row, scrolled to, once the list has laid it out (frames run as the clock moves). */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the picker the tap started, taps the row showing label, and hands its result back to the caller. */
    protected static void pickRow(Activity caller, Class<? extends Activity> picker, int rows, int labelId, String label) {
        ShadowActivity.IntentForResult started = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        if (!picker.getName().equals(started.intent.getComponent().getClassName())) fail("started " + started.intent);
        Activity screen = Robolectric.buildActivity(picker, started.intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor("the rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        int position = 0;
        while (!label.equals(((TextView) row(list, position).findViewById(labelId)).getText().toString())) position++;
        row(list, position).performClick();
        if (!screen.isFinishing()) fail("the picker stays open");
        Shadows.shadowOf(caller).receiveResult(started.intent, Shadows.shadowOf(screen).getResultCode(),
                Shadows.shadowOf(screen).getResultIntent());
    }

    /** The punch feed as PunchListActivity.start opens it, once its channel has loaded. */
    protected static PunchListActivity feed(Channel channel) {
        Activity before = Robolectric.buildActivity(Activity.class).create().get();
        PunchListActivity.start(before, channel.getId());
        Intent intent = Shadows.shadowOf(before).getNextStartedActivity();
        PunchListActivity feed = Robolectric.buildActivity(PunchListActivity.class, intent).setup().get();
        waitFor("the channel", () -> channel.getTitle().equals(text(feed, R.id.tvTitle)));
        return feed;
    }

    /** The header of the feed's list (description, contest link), once the list has come. */
    protected static View header(PunchListActivity feed) {
        RecyclerView list = feed.findViewById(R.id.recyclerView);
        waitFor("the feed's list", () -> list.getAdapter() != null);
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayout();
    }

    /** Builds the screen that from started last, checking it is a type. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) fail("started " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** On the system's permission screen the user allows what the activity asked for. */
    protected static void allow(Activity asking) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(asking).getLastRequestedPermission();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
