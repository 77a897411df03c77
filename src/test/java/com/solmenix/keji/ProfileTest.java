/*
 * Covers the personal page and the profile editors against the test server. The personal page must
 * show score, check-in count, signature and contact from the server, refresh them on resume, and
 * start a separate screen from each hub tile. The avatar flow runs twice, once from the edit
 * screen and once from the personal page. An empty album pick starts nothing, a picked file goes
 * on to cropping, an unreadable crop result is reported, and a readable one is uploaded and
 * becomes the stored account's avatar. Nickname, signature, contact and feedback all use the same
 * sub-editor screen, told apart by its title.
 */
package com.solmenix.keji;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.AchievementActivity;
import com.solmenix.keji.ui.account.EditActivity;
import com.solmenix.keji.ui.account.PersonalActivity;
import com.solmenix.keji.ui.account.SettingsActivity;
import com.solmenix.keji.ui.account.SubEditActivity;
import com.solmenix.keji.ui.account.VIPActivity;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.ad.PublishADActivity;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.invitationcode.InvitationCodeActivity;
import com.solmenix.keji.ui.reward.PrizeListActivity;
import com.solmenix.keji.ui.score.ScoreListActivity;
import com.solmenix.keji.ui.store.ScoreTianDiActivity;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;
import com.yanzhenjie.durban.DurbanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 profile and hub, J19 avatar, J20 nickname / signature / contact, J21 feedback. */
public class ProfileTest extends AppTest {

    @Test
    public void profileShowsSummaryAndReachesTheHub() {
        Account me = login("profile");
        Channel channel = newChannel("早起", 3);
        checkIn(channel);
        checkIn(channel);
        // Edit type "4" is the signature and "3" the contact, as the texts checked below show;
        // code 0 means success.
        for (String[] edit : new String[][]{{"4", "每天进步一点"}, {"3", "wx_zilv"}}) {
            assertEquals(0, Api.getInstance().edit(params("type", edit[0], "content", edit[1])).blockingFirst().getCode());
        }
        ActivityController<PersonalActivity> controller = Robolectric.buildActivity(PersonalActivity.class).setup();
        PersonalActivity personal = controller.get();
        // Two check-ins give "2.00积分" and "2\n打卡次数" here.
        waitFor("the summary", () -> text(personal, R.id.tvTotalScore).equals("2.00积分"));
        assertEquals(me.getUser().getUsername(), text(personal, R.id.tvName));
        assertEquals("2\n打卡次数", text(personal, R.id.tvSignInCount));
        // Index 2 of the compound drawables is the right one, and it must be empty beside the
        // name.
        assertNull(((TextView) personal.findViewById(R.id.tvName)).getCompoundDrawables()[2]);
        assertEquals("每天进步一点", text(personal, R.id.tvSignature));
        assertEquals("wx_zilv", text(personal, R.id.tvContact));

        checkIn(channel);
        // After a third check-in, a pause and resume must refresh the page to 3.00 and 3.
        controller.pause().resume();
        waitFor("the summary on return", () -> text(personal, R.id.tvTotalScore).equals("3.00积分"));
        assertEquals("3\n打卡次数", text(personal, R.id.tvSignInCount));

        // Tiles and screens are parallel arrays; each tap must start the screen at the same index.
        int[] tiles = {R.id.flAchievement, R.id.flSettings, R.id.flScore, R.id.flVip, R.id.flPublishAd,
                R.id.flRewardRecord, R.id.flInvitationCode, R.id.flStore, R.id.tvEdit};
        Class<?>[] screens = {AchievementActivity.class, SettingsActivity.class, ScoreListActivity.class,
                VIPActivity.class, PublishADActivity.class, PrizeListActivity.class, InvitationCodeActivity.class,
                ScoreTianDiActivity.class, EditActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(personal, tiles[i]);
            assertEquals(screens[i].getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Paired by index: the edit screen's avatar row and the personal page's avatar image.
        Class<?>[] screens = {EditActivity.class, PersonalActivity.class};
        int[] taps = {R.id.flAvatar, R.id.ivAvatar};
        for (int i = 0; i < screens.length; i++) {
            Account me = login("avatar");
            Activity screen = open(screens[i].asSubclass(Activity.class));
            click(screen, taps[i]);
            assertEquals(AlbumActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
            // The album result is sent through the static sResult callback. An empty list must
            // start no crop screen.
            AlbumActivity.sResult.onAction(0, new ArrayList<>()); // the picker closed with nothing chosen
            assertNull(shadowOf(screen).getNextStartedActivityForResult());

            click(screen, taps[i]);
            // Drains the album intent, so the next read sees only the crop request.
            shadowOf(screen).getNextStartedActivityForResult();
            File picked = jpeg(new File(screen.getCacheDir(), "picked" + i + ".jpg"));
            AlbumFile file = new AlbumFile();
            file.setPath(picked.getPath());
            AlbumActivity.sResult.onAction(0, new ArrayList<>(Collections.singletonList(file)));
            ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(DurbanActivity.class.getName(), crop.intent.getComponent().getClassName());
            // The crop request carries the picked path first in its input path array.
            assertEquals(picked.getPath(), crop.intent.getStringArrayListExtra("AlbumCrop.KEY_INPUT_PATH_ARRAY").get(0));

            // A cropped file gone before it is read: the user is told.
            shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                    "AlbumCrop.KEY_OUTPUT_IMAGE_LIST", new ArrayList<>(Collections.singletonList(screen.getCacheDir() + "/gone.jpg"))));
            waitFor("the failure told", () -> screen.getString(R.string.picture_unreadable).equals(dialog()));
            // The crop screen writes the cropped picture into the asked directory and answers its path.
            File cropped = jpeg(new File(crop.intent.getStringExtra("AlbumCrop.KEY_INPUT_DIRECTORY"), "crop" + i + ".jpg"));
            shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                    "AlbumCrop.KEY_OUTPUT_IMAGE_LIST", new ArrayList<>(Collections.singletonList(cropped.getPath()))));
            // The upload target is the server URL, then "static/avatar/", the user id and ".jpg";
            // for user 7 that ends in "static/avatar/7.jpg". Status 200 shows the file landed.
            String avatarUrl = server.url + "static/avatar/" + me.getUser().getId() + ".jpg";
            waitFor("the upload", () -> status(avatarUrl) == 200);
            // Opening the personal page updates the stored account, which is polled until its
            // avatar equals that URL.
            open(PersonalActivity.class);
            waitFor("the new avatar", () -> avatarUrl.equals(KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class).getUser().getAvatar()));
        }
    }

    @Test
    public void nicknameSignatureAndContactAreEdited() {
        Account me = login("edit");
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class).setup();
        EditActivity edit = controller.get();
        waitFor("the profile", () -> text(edit, R.id.tvNickname).equals(me.getUser().getUsername()));

        SubEditActivity nickname = editor(edit, R.id.flNickname, "修改昵称", me.getUser().getUsername());
        // A name of only spaces leaves the editor open. The saved " 自律的人 " comes back trimmed as
        // "自律的人".
        type(nickname, "   ");
        assertFalse(nickname.isFinishing());
        save(nickname, " 自律的人 ");
        // The signature and contact editors open empty for this account.
        save(editor(edit, R.id.flBigI, "个人简介", ""), "每天进步一点");
        save(editor(edit, R.id.flContact, "修改联系方式", ""), "123456789");

        controller.pause().resume();
        waitFor("the new profile", () -> text(edit, R.id.tvContact).equals("123456789"));
        assertEquals("自律的人", text(edit, R.id.tvNickname));
        assertEquals("每天进步一点", text(edit, R.id.tvSignature));
        // The contact editor now opens with the saved value, and a second save replaces it.
        save(editor(edit, R.id.flContact, "修改联系方式", "123456789"), "wx_zilv");
        controller.pause().resume();
        waitFor("the WeChat contact", () -> text(edit, R.id.tvContact).equals("wx_zilv"));
    }

    @Test
    public void feedbackIsSent() {
        login("feedback");
        SettingsActivity settings = open(SettingsActivity.class);
        click(settings, R.id.flFeedback);
        SubEditActivity feedback = Robolectric.buildActivity(SubEditActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("意见反馈", text(feedback, R.id.tvTitle));
        assertEquals("发送", text(feedback, R.id.btnNext));
        // Feedback entries are counted first. The empty send must add nothing, and the real text
        // must add exactly one entry with the text at index 2 and no toast.
        int before = server.feedback().size();
        type(feedback, "");
        type(feedback, "希望增加夜间模式");
        waitFor("the feedback", () -> server.feedback().size() == before + 1);
        assertEquals("希望增加夜间模式", server.feedback().get(before)[2]);
        assertNull(toast());
        waitFor("the screen closed", feedback::isFinishing);
    }

    /** Opens the sub-editor a row of the edit screen starts, and checks its title and text. */
    private static SubEditActivity editor(EditActivity edit, int row, String title, String content) {
        click(edit, row);
        SubEditActivity editor = Robolectric.buildActivity(SubEditActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        assertEquals(title, text(editor, R.id.tvTitle));
        assertEquals(content, text(editor, R.id.etText));
        return editor;
    }

    /**
     * Sets the text and taps Next without waiting; save also waits until the editor finishes.
     */
    private static void type(SubEditActivity editor, String text) {
        ((EditText) editor.findViewById(R.id.etText)).setText(text);
        click(editor, R.id.btnNext);
    }

    private static void save(SubEditActivity editor, String text) {
        type(editor, text);
        waitFor("the edit saved", editor::isFinishing);
    }

    private static File jpeg(File file) throws Exception {
        // ImageIO.write returns false when no writer takes the format, so the assert proves a JPEG
        // was written.
        assertTrue(ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "jpg", file));
        return file;
    }

    /**
     * Returns the HTTP status, or -1 on any exception, so the caller's wait keeps polling instead
     * of failing.
     */
    private static int status(String url) {
        try {
            return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
        } catch (Exception e) {
            return -1;
        }
    }
}
