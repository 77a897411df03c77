package com.solmenix.keji;

import android.app.Activity;
import android.app.Dialog;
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
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.channel.bean.PartakeResultBean;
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
import java.util.HashMap;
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
        Map<Object, Object> params = new HashMap<>();
        params.put("username", name + USERS.incrementAndGet() + System.nanoTime() % 100000);
        params.put("password", "e10adc3949ba59abbe56e057f20f883e");
        BaseBean<Account> answer = Api.getInstance().customRegister(params).blockingFirst();
        KV.getDefault().putObject(StorageKey.ACCOUNT, answer.getData());
        return answer.getData();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The message of the dialog shown last (BaseActivity.showDialogMessage). */
    protected static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tvDesc)).getText().toString();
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

    /** Registers an account with the phone number (as the server sees it, "86...") through the app's Api. */
    protected static Account mobileUser(String mobile, String password) {
        Map<Object, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        Api.getInstance().sendRegSms(params).blockingFirst();
        params.put("code", server.sms(mobile));
        String token = Api.getInstance().verifyRegSms(params).blockingFirst().getData().getRegisterToken();
        params.put("registerToken", token);
        params.put("username", "m" + mobile);
        params.put("password", EncryptUtils.encryptMD5ToString(password).toLowerCase());
        return Api.getInstance().mobileRegister(params).blockingFirst().getData();
    }

    /** Types the number (without country code) on the login entry and returns the screen it routes to. */
    protected static Intent routeFromEntry(String phone) {
        CheckMobileActivity check = open(CheckMobileActivity.class);
        type(check, R.id.etPhoneNumber, phone);
        click(check, R.id.btnNext);
        return started(check);
    }

    /** Makes account the logged-in user. */
    protected static void use(Account account) {
        KV.getDefault().putObject(StorageKey.ACCOUNT, account);
    }

    /** Creates a public channel (period index 0-3) as the logged-in user through the app's Api. */
    protected static Channel newChannel(String title, String period) {
        Map<Object, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("description", "about " + title);
        params.put("tickNumber", "1");
        params.put("tickBeginTime", System.currentTimeMillis() / 1000);
        params.put("tickEndTime", 0);
        params.put("cover", "/9j/4AAQ");
        params.put("zhouqi", period);
        params.put("isSimi", "bushi");
        return Api.getInstance().createChannel(params).blockingFirst().getData();
    }

    /** Checks the logged-in user in to the channel through the app's Api. */
    protected static BaseBean<PartakeResultBean> partake(Channel channel) {
        Map<Object, Object> params = new HashMap<>();
        params.put("channelId", channel.getId());
        return Api.getInstance().partakeChannel(params).blockingFirst();
    }

    /** The view of the list's row at an adapter position, scrolled into sight. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger pulling the list up at its end: SmartRefreshLayout's load-more. */
    protected static void pullUp(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 80, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 80, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
