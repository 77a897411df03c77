package com.solmenix.keji;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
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
import org.robolectric.RuntimeEnvironment;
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

    /** Creates a channel of the logged-in user, who joins it, through the app's Api. */
    protected static Channel newChannel(String title) {
        Map<Object, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("description", title);
        params.put("tickNumber", 1);
        params.put("cover", "AQID");
        params.put("zhouqi", 0);
        params.put("isSimi", "bushi");
        return Api.getInstance().createChannel(params).blockingFirst().getData();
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
}
