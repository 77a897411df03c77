package com.solmenix.keji;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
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
        Map<Object, Object> params = new HashMap<>();
        params.put("username", name + USERS.incrementAndGet() + System.nanoTime() % 100000);
        params.put("password", "e10adc3949ba59abbe56e057f20f883e");
        BaseBean<Account> answer = Api.getInstance().customRegister(params).blockingFirst();
        KV.getDefault().putObject(StorageKey.ACCOUNT, answer.getData());
        return answer.getData();
    }

    /** The description the latest CustomDialog shows. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tvDesc)).getText().toString();
    }

    /** The logged-in user creates a channel through the app's Api, with up to 5 check-ins a day. */
    protected static Channel newChannel(String title, int tickNumber) {
        Map<Object, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("description", "");
        params.put("tickNumber", tickNumber);
        params.put("cover", "/9j/2w==");
        params.put("zhouqi", 0);
        params.put("isSimi", "bushi");
        return Api.getInstance().createChannel(params).blockingFirst().getData();
    }

    /** The logged-in user checks in through the app's Api; answers the server's message. */
    protected static String checkIn(Channel channel) {
        Map<Object, Object> params = new HashMap<>();
        params.put("channelId", channel.getId());
        return Api.getInstance().partakeChannel(params).blockingFirst().getMessage();
    }

    /** Earns points the way a user does: one per check-in, on new channels of 5 check-ins a day. */
    protected static void earn(int points) {
        for (int left = points; left > 0; ) {
            Channel channel = newChannel("earn", 5);
            for (int j = 0; j < 5 && left > 0; j++, left--) checkIn(channel);
        }
    }

    /** Registers a phone number (SMS code, verification, registration) through the app's Api; nothing is stored. */
    protected static Account registerPhone(String mobile, String invite) {
        Map<Object, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        String sms = Api.getInstance().sendRegSms(params).blockingFirst().getMessage();
        params.put("code", sms.replaceAll("^\\D*(\\d{4}).*$", "$1"));
        params.put("registerToken", Api.getInstance().verifyRegSms(params).blockingFirst().getData().getRegisterToken());
        params.put("username", "u" + mobile);
        params.put("password", "e10adc3949ba59abbe56e057f20f883e");
        params.put("invite", invite);
        return Api.getInstance().mobileRegister(params).blockingFirst().getData();
    }

    /** A phone number no one has registered yet in this run (without the country code). */
    protected static String newPhone() {
        return "139" + String.format("%08d", Math.floorMod(System.nanoTime() + USERS.incrementAndGet(), 100000000L));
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

    /** Drags the list's end upwards, as a finger asking for more. */
    protected static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 250, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 100, 0));
    }
}
