package com.solmenix.keji;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.channel.PunchListActivity;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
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

    /** Creates a channel of the logged-in user through the app's Api, as CreateChannelPresenter sends it. */
    protected static Channel channel(String title, int tickNumber) {
        Map<Object, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("description", "about " + title);
        params.put("tickNumber", tickNumber);
        params.put("zhouqi", "2");
        params.put("isSimi", "bushi");
        params.put("cover", Base64.encodeToString(title.getBytes(), Base64.DEFAULT));
        return Api.getInstance().createChannel(params).blockingFirst().getData();
    }

    /** The logged-in user checks in to the channel through the app's Api. */
    protected static void punch(Channel channel) {
        Map<Object, Object> params = new HashMap<>();
        params.put("channelId", channel.getId());
        Api.getInstance().partakeChannel(params).blockingFirst();
    }

    /** The latest CustomDialog's description; confirm taps its confirm (or single) button. */
    protected static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDesc)).getText().toString();
    }

    protected static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of a list's row once the list has laid it out (frames run as the clock moves). */
    protected static View row(RecyclerView list, int position) {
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

    /** Builds the screen that from started last, checking it is a type. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) fail("started " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
