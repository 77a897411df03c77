/*
 * Drives a full launch for a logged-in user whose only channel was checked into two days earlier.
 * Home must first show a toast saying the score rose, then an assistant offer that names the
 * lapsing channel. Confirming the offer opens a three-page assistant, and finishing it replaces
 * the old channel with a newly named one. A second launch must then list only that new channel,
 * show no new toast and raise no new offer. The server clock shift is undone in a finally block,
 * so later tests see the unshifted clock even when an assertion fails.
 */
package com.solmenix.keji;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solmenix.keji.ui.LauncherActivity;
import com.solmenix.keji.ui.assistant.SelfctrlerAssistantActivity;
import com.solmenix.keji.ui.channel.PunchListActivity;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** J8: at launch, told the score rose and offered the assistant, which replaces a lapsing project. */
public class LaunchTaskTest extends AppTest {

    /**
     * Two days in milliseconds: 2 × 24 × 3600 × 1000 = 172,800,000. The trailing L makes the
     * product a long.
     */
    private static final long TWO_DAYS = 2 * 24 * 3600 * 1000L;

    @Test
    public void launchTellsTheScoreRoseAndTheAssistantReplacesALapsingProject() {
        login("track");
        Channel old = newChannel("每天早起");
        checkIn(old);
        // Moves the server clock forward, so the check-in made just before lies two days back when
        // home loads.
        server.shiftClock(TWO_DAYS);
        try {
            MainActivity main = launch();
            // The expected toast is the localized message, then two spaces, then the score gain to
            // two decimals; the gain expected here is 1.00.
            String rose = main.getString(R.string.congratulations_you_are_not_in_this_period_of_time_your_score_increased) + "  1.00";
            // Polled rather than read once, because the toast may appear only after launch
            // returns.
            waitFor("the score toast", () -> rose.equals(toast()));
            waitFor("the assistant's offer", () -> dialogText(R.id.tvTitle).equals(main.getString(R.string.selfctrler_assistant)));
            // Read right after the title matched, so this is the offer itself; it is kept to
            // compare against the second launch.
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(dialogText(R.id.tvDesc).contains("每天早起"));
            offer.findViewById(R.id.tvConfirm).performClick();

            SelfctrlerAssistantActivity assistant = next(SelfctrlerAssistantActivity.class);
            // Pages are looked up by a view they contain, because a ViewPager's child order need
            // not follow page order.
            ViewPager pager = assistant.findViewById(R.id.viewPager);
            assertTrue(text(page(pager, R.id.tvDesc), R.id.tvDesc).contains("每天早起"));
            page(pager, R.id.tvDesc).findViewById(R.id.btnNext).performClick();
            // Next on the description page moves to page 1, the name page.
            assertEquals(1, pager.getCurrentItem());
            View name = page(pager, R.id.etInput);
            // Next with an empty name must keep the pager on page 1 and show a dialog asking for
            // the channel name.
            name.findViewById(R.id.btnNext).performClick();
            assertEquals(assistant.getString(R.string.please_enter_the_channel_name), dialogText(R.id.tvDesc));
            assertEquals(1, pager.getCurrentItem());
            ((EditText) name.findViewById(R.id.etInput)).setText("每天晨跑");
            name.findViewById(R.id.btnNext).performClick();
            // Once a name is entered, Next moves on to page 2, whose confirm button submits the
            // replacement.
            assertEquals(2, pager.getCurrentItem());
            page(pager, R.id.btnConfirm).findViewById(R.id.btnConfirm).performClick();
            // The assistant finishes once the replacement is saved. The new channel's id is then
            // read from the intent that opened its feed.
            waitFor("the new project's feed", assistant::isFinishing);
            String newId = started(PunchListActivity.class).getStringExtra("channelId");

            // The next launch: the score has not moved and nothing lapses, so nothing is said.
            int toasts = ShadowToast.shownToastCount();
            MainActivity next = launch();
            RecyclerView list = next.findViewById(R.id.recyclerView);
            // Waits until the adapter is set and holds exactly one channel, meaning the old
            // channel is gone.
            waitFor("my channels", () -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
            Channel now = (Channel) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(0);
            assertEquals(newId, now.getId());
            assertEquals("每天晨跑", now.getTitle());
            assertEquals(toasts, ShadowToast.shownToastCount());
            // The last assistant offer is still the one from the first launch, so the second
            // launch showed none.
            assertSame(offer, lastOffer(next));
        } finally {
            server.shiftClock(-TWO_DAYS);
        }
    }

    /** The launcher finishes in onCreate, so the system takes it no further. */
    private static MainActivity launch() {
        // Only create() runs, because the launcher hands on there; next then builds the home
        // screen it started.
        Robolectric.buildActivity(LauncherActivity.class).create();
        return next(MainActivity.class);
    }

    /**
     * Scans every dialog shown so far and keeps the last one whose title is the assistant string.
     * Returns null when no dialog matched.
     */
    private static Dialog lastOffer(MainActivity main) {
        Dialog offer = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString().equals(main.getString(R.string.selfctrler_assistant))) offer = dialog;
        return offer;
    }

    /** The assistant's page holding the view with that id. */
    private static View page(ViewPager pager, int id) {
        // Returns the first child whose subtree holds the id.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).findViewById(id) != null) return pager.getChildAt(i);
        // Fails the test with the numeric id instead of returning null.
        throw new AssertionError("no page holds " + id);
    }
}
