/*
 * Checks the channel detail screen against the test server: the statistics and owner-only entries,
 * the push reminder switch, the share board, quitting, and the owner's edits to check-in count,
 * reminder time and description. Each test logs in fresh users through AppTest and builds channels
 * through the app's Api. It opens the screen from a channel's punch feed with detail, then
 * compares what the screen shows with what fromServer reads back. Waits are needed wherever the
 * screen sends a request, because answers arrive on the main looper only while it is idled.
 */
package com.solmenix.keji;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.SubEditActivity;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.channel.ChannelDetailActivity;
import com.solmenix.keji.ui.channel.EditChannelActivity;
import com.solmenix.keji.ui.channel.PunchListActivity;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.main.MainActivity;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;
import com.solmenix.keji.widget.DialogView;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J49–J54: a channel's detail screen, its push switch, share card, quitting, and the owner's edits. */
public class ChannelDetailTest extends AppTest {

    /** The detail screen, opened from the feed's right action; waits for any loading to end. */
    private static ChannelDetailActivity detail(Channel channel) {
        PunchListActivity feed = feed(channel);
        // Uses touch rather than click, since the right action ignores performClick.
        touch(feed, R.id.ivRightAction);
        ChannelDetailActivity detail = next(feed, ChannelDetailActivity.class);
        // While the screen loads it shows a DialogView in its content view. The screen counts as
        // ready once no child of the content is a visible DialogView.
        waitFor("the loading to end", () -> {
            ViewGroup content = detail.findViewById(android.R.id.content);
            for (int i = 0; i < content.getChildCount(); i++)
                if (content.getChildAt(i) instanceof DialogView && content.getChildAt(i).getVisibility() == View.VISIBLE)
                    return false;
            return true;
        });
        return detail;
    }

    private static Channel fromServer(Channel channel) {
        // Reads the channel fresh from the server, so the asserts see what was saved, not the copy
        // the test holds.
        return Api.getInstance().geChannelById(params("channelId", channel.getId())).blockingFirst().getData();
    }

    /** A finger's tap on the switch, which reacts to touch only, then its animation. */
    private static void flip(ChannelDetailActivity detail) {
        touch(detail, R.id.switchButton);
        // The switch animates its change; a second of looper time lets it finish before the state
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void detailShowsSponsorStatsAndShareCardAndOwnerEntries() {
        Account owner = login("owner");
        Channel channel = newChannel("Run");
        checkIn(channel);
        // login stores the new user as the current account, so the screen below is seen by the
        // member. Both check-ins count toward the totals of 2.
        Account member = login("member");
        checkIn(channel);

        ChannelDetailActivity detail = detail(channel);
        assertEquals(owner.getUser().getUsername(), text(detail, R.id.tvSponsor));
        assertEquals("2\n" + detail.getString(R.string.participating_project_punches), text(detail, R.id.tvTotalSignNumber));
        assertEquals("2\n" + detail.getString(R.string.number_of_new_sign_in_added_today), text(detail, R.id.tvNewSignInNumber));
        assertEquals("Run", text(detail, R.id.tvProjectName));
        assertEquals("Run", text(detail, R.id.tvProjectDesc));
        assertEquals(member.getUser().getUsername(), text(detail, R.id.tvUserName));
        assertEquals("累计打卡2", text(detail, R.id.tvAlready));
        assertEquals("已参与0天", text(detail, R.id.tvSignInCount));
        assertEquals(View.GONE, detail.findViewById(R.id.flSignInSetting).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.flChannelDesc).getVisibility());

        // Swaps the stored account back to the owner without registering again, so the same
        // channel shows the owner-only entries.
        KV.getDefault().putObject(StorageKey.ACCOUNT, owner);
        ChannelDetailActivity own = detail(channel);
        assertEquals(View.VISIBLE, own.findViewById(R.id.flSignInSetting).getVisibility());
        assertEquals(View.VISIBLE, own.findViewById(R.id.flChannelDesc).getVisibility());
    }

    @Test
    public void pushSwitchTurnsOffAndOnAgain() {
        login("switcher");
        Channel channel = newChannel("Swim");
        ChannelDetailActivity detail = detail(channel);
        // A channel the user just created starts with its reminder on.
        assertTrue(((SwitchButton) detail.findViewById(R.id.switchButton)).isChecked());
        flip(detail);
        assertFalse(((SwitchButton) detail.findViewById(R.id.switchButton)).isChecked());
        waitFor("the reminder off", () -> !fromServer(channel).isSelected());

        // A new screen reads the switch state from the server, so it must now come up off.
        ChannelDetailActivity reopened = detail(channel);
        assertFalse(((SwitchButton) reopened.findViewById(R.id.switchButton)).isChecked());
        flip(reopened);
        waitFor("the reminder on", () -> fromServer(channel).isSelected());
    }

    @Test
    public void shareOpensTheBoardWithFourPlatforms() {
        login("sharer");
        ChannelDetailActivity detail = detail(newChannel("Draw"));
        // Granting storage access first means tapping share asks for no permission and goes
        // straight to the board.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(detail, R.id.ivActionShare);
        waitFor("the share board", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, shadowOf(board).getItems().length);
    }

    @Test
    public void quitLeavesTheChannelAndGoesHome() {
        login("host");
        Channel channel = newChannel("Walk");
        // The quitter takes part by checking in, so the quit below is accepted.
        login("quitter");
        checkIn(channel);
        ChannelDetailActivity detail = detail(channel);
        click(detail, R.id.flQuit);
        assertEquals(detail.getString(R.string.quit_channel_desc), dialog());
        confirmDialog();
        waitFor("the quit", () -> detail.getString(R.string.give_up_success).equals(toast()));
        // A successful quit sends the user to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertFalse(fromServer(channel).isPart());

        // Quitting again: the server refuses and the screen shows its message.
        click(detail, R.id.flQuit);
        // Confirming a second quit reaches the server, whose refusal text appears as a toast.
        confirmDialog();
        waitFor("the refusal", () -> "你还没有参与这个频道".equals(toast()));
    }

    /** Picks the count and the time in EditChannelActivity's pickers, then saves. */
    private static void pick(EditChannelActivity edit, int count, int hour, int minute) {
        click(edit, R.id.flSignInCount);
        // The pickers are set directly on the dialog's view and committed with the positive
        // button, as a user's choice would be.
        AlertDialog counts = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(counts).getView()).setValue(count);
        counts.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(edit, R.id.flNotifyTime);
        AlertDialog clock = ShadowAlertDialog.getLatestAlertDialog();
        ((TimePicker) shadowOf(clock).getView()).setHour(hour);
        ((TimePicker) shadowOf(clock).getView()).setMinute(minute);
        clock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the dialogs' callbacks update the screen before saving.
        shadowOf(Looper.getMainLooper()).idle();
        click(edit, R.id.btnComplete);
    }

    private static EditChannelActivity settings(Channel channel) {
        ChannelDetailActivity detail = detail(channel);
        click(detail, R.id.flSignInSetting);
        return next(detail, EditChannelActivity.class);
    }

    @Test
    public void ownerChangesCountAndNotifyTime() {
        login("editor");
        Channel channel = newChannel("Read");
        EditChannelActivity edit = settings(channel);
        // The count default comes from newChannel, which makes one check-in a day; 06:00 is what
        // the screen shows before any change.
        assertEquals("1次", text(edit, R.id.tvSignInCount));
        assertEquals("06:00", text(edit, R.id.tvNotifyTime));
        pick(edit, 3, 21, 30);
        assertEquals("3次", text(edit, R.id.tvSignInCount));
        assertEquals("21:30", text(edit, R.id.tvNotifyTime));
        // Saving is sent in the background, so the test polls the server until the count of 3
        // lands.
        waitFor("the new count", () -> fromServer(channel).getTickNumber() == 3);

        // A fresh settings screen must show the saved 3 and 21:30, not the defaults.
        EditChannelActivity again = settings(channel);
        assertEquals("3次", text(again, R.id.tvSignInCount));
        assertEquals("21:30", text(again, R.id.tvNotifyTime));
    }

    @Test
    public void ownerEditsTheDescription() {
        login("writer");
        Channel channel = newChannel("Cook");
        ChannelDetailActivity detail = detail(channel);
        click(detail, R.id.flChannelDesc);
        SubEditActivity edit = next(detail, SubEditActivity.class);
        assertEquals(edit.getString(R.string.change_channel_desc), text(edit, R.id.tvTitle));
        // Text of only spaces counts as empty, so the screen stays open.
        type(edit, R.id.etText, "   ");
        click(edit, R.id.btnNext);
        assertFalse(edit.isFinishing());
        type(edit, R.id.etText, "One new dish a week");
        click(edit, R.id.btnNext);
        // Real text closes the screen once the save is answered.
        waitFor("the edit to close", edit::isFinishing);

        PunchListActivity feed = feed(channel);
        // The new text shows in the feed header's description, read from a newly opened feed.
        assertEquals("One new dish a week", ((TextView) header(feed).findViewById(R.id.tvDesc)).getText().toString());
    }
}
