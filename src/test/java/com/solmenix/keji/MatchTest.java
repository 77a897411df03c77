/*
 * Tests enterprise certification and contest publishing, both reached through the mall screen.
 * Certification checks the company name, the licence picture and the registration number in that
 * order, and reports a picture that cannot be read. After a submission the form shows "under
 * review" on the first reopen, then confirm with the stored values. The contest screen closes with
 * a dialog for uncertified users, including those still under review. For certified users it
 * checks prize, project, participant count and winning days before publishing, and the published
 * prize is read back through the API. A contest channel's feed header shows a link to the contest
 * details that a plain channel's header lacks.
 */
package com.solmenix.keji;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.PersonalActivity;
import com.solmenix.keji.ui.ad.SelectProjectActivity;
import com.solmenix.keji.ui.certification.CertificationActivity;
import com.solmenix.keji.ui.channel.PunchListActivity;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.channel.match.MatchDetailActivity;
import com.solmenix.keji.ui.channel.match.PublishMatchActivity;
import com.solmenix.keji.ui.store.ScoreTianDiActivity;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J59 enterprise certification, J58 publishing a contest (certified businesses only), J48 its details. */
public class MatchTest extends AppTest {

    /** Taps confirm and reads the dialog it shows, then closes that dialog. */
    private static String refusal(CertificationActivity cert) {
        // Confirm on an incomplete form shows a dialog. The dialog is closed before its text is
        // returned, so the next attempt starts with none open.
        click(cert, R.id.btnConfirm);
        String text = dialog();
        confirmDialog();
        return text;
    }

    /** The licence picture: the camera's file, picked on the Album library's screen. */
    private static void pickLicence(CertificationActivity cert) throws IOException {
        shadowOf(cert.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permissions granted, tapping the image must start the Album screen.
        click(cert, R.id.ivImage);
        Intent album = shadowOf(cert).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        // A real 60×40 JPEG is written to the cache, so the later submission has a readable file.
        File photo = new File(cert.getCacheDir(), "licence.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AlbumFile file = new AlbumFile();
        file.setPath(photo.getPath());
        file.setMediaType(AlbumFile.TYPE_IMAGE);
        ArrayList<AlbumFile> picked = new ArrayList<>();
        picked.add(file);
        AlbumActivity screen = Robolectric.buildActivity(AlbumActivity.class, album).setup().get();
        // Hands the one-file list straight to onAlbumResult; the album screen must then finish.
        screen.onAlbumResult(picked);
        waitFor("the album's result", screen::isFinishing);
    }

    private static CertificationActivity certification() {
        ScoreTianDiActivity mall = open(ScoreTianDiActivity.class);
        click(mall, R.id.flCertification);
        return next(mall, CertificationActivity.class);
    }

    /** Applies through the screen; the server holds it under review until read back once. */
    private static void certify(String name, String number) throws IOException {
        // Fills name, picture and number in the order the form checks them.
        CertificationActivity cert = certification();
        type(cert, R.id.tvCompanyName, name);
        pickLicence(cert);
        type(cert, R.id.etRegistrationNumber, number);
        click(cert, R.id.btnConfirm);
        // The wait checks both that the dialog is showing and its text, so an older dialog with
        // other text cannot end it.
        waitFor("the submission", () -> ShadowDialog.getLatestDialog().isShowing()
                && cert.getString(R.string.congratulations_on_your_successful_submission_of_the_review).equals(dialog()));
        confirmDialog();
        assertTrue(cert.isFinishing());
    }

    private static String button(CertificationActivity cert, String expected) {
        // Waits until the confirm button shows the expected state, then returns name and number
        // joined by a space, e.g. "Acme Ltd 91310000X".
        waitFor("the certification", () -> expected.equals(text(cert, R.id.btnConfirm)));
        return text(cert, R.id.tvCompanyName) + " " + text(cert, R.id.etRegistrationNumber);
    }

    @Test
    public void certificationIsCheckedSubmittedAndReviewed() throws IOException {
        login("firm");
        CertificationActivity cert = certification();
        // Each refusal names the first missing field: name, then licence, then registration
        // number.
        assertEquals(cert.getString(R.string.please_fill_in_the_company_name), refusal(cert));
        type(cert, R.id.tvCompanyName, "Acme Ltd");
        assertEquals(cert.getString(R.string.please_upload_a_business_license), refusal(cert));
        pickLicence(cert);
        assertEquals(cert.getString(R.string.please_fill_in_the_business_license_registration_number), refusal(cert));
        type(cert, R.id.etRegistrationNumber, "91310000X");
        // delete must return true, proving the picked file existed. Without it, the submission
        // must report an unreadable picture.
        assertTrue(new File(cert.getCacheDir(), "licence.jpg").delete()); // the picked picture since deleted
        click(cert, R.id.btnConfirm);
        waitFor("the unreadable picture told", () -> cert.getString(R.string.picture_unreadable).equals(dialog()));

        certify("Acme Ltd", "91310000X");
        // The first reopen after submitting shows "under review"; the next shows confirm. Both
        // show the submitted values.
        assertEquals("Acme Ltd 91310000X", button(certification(), cert.getString(R.string.under_review)));
        assertEquals("Acme Ltd 91310000X", button(certification(), cert.getString(R.string.confirm)));
    }

    private static PublishMatchActivity publishMatch() {
        PersonalActivity personal = open(PersonalActivity.class);
        // Waits for the name to load before going on to the mall and then the contest screen.
        waitFor("my page", () -> !text(personal, R.id.tvName).isEmpty());
        click(personal, R.id.flStore);
        ScoreTianDiActivity mall = next(personal, ScoreTianDiActivity.class);
        click(mall, R.id.flPublishMatch);
        return next(mall, PublishMatchActivity.class);
    }

    /**
     * Taps confirm and returns the error set on that field, which is null when there is none.
     */
    private static CharSequence error(PublishMatchActivity publish, int id) {
        click(publish, R.id.btnConfirm);
        return ((EditText) publish.findViewById(id)).getError();
    }

    /** Opens the contest screen and checks its enterprise gate closes it. */
    private static void refused() {
        PublishMatchActivity refused = publishMatch();
        assertEquals(refused.getString(R.string.you_are_not_a_business_user_yet_you_need_to_be_certified_to_start_the_competition), dialog());
        confirmDialog();
        assertTrue(refused.isFinishing());
    }

    @Test
    public void onlyCertifiedBusinessesPublishContests() throws IOException {
        login("shop");
        Channel channel = newChannel("Marathon");
        refused();
        certify("Shop Co", "12345");
        // Even after submitting, an account still under review is refused.
        refused();
        button(certification(), "审核中");
        button(certification(), "确定");
        // Dialogs are reset, so a null latest dialog proves the certified account opened the
        // screen without the gate dialog.
        ShadowDialog.reset();
        PublishMatchActivity publish = publishMatch();
        assertNull(ShadowDialog.getLatestDialog());
        // Prize, participant count and winning days are reported as field errors. A missing
        // project is reported as a dialog instead.
        assertEquals(publish.getString(R.string.please_fill_in_the_prize), error(publish, R.id.etPrize));
        type(publish, R.id.etPrize, "Running shoes");
        click(publish, R.id.btnConfirm);
        assertEquals(publish.getString(R.string.please_choose_to_post_the_contest_project), dialog());
        confirmDialog();
        click(publish, R.id.edChannel);
        // Chooses "Marathon" on the project selector; its name then fills the channel field.
        pickRow(publish, SelectProjectActivity.class, 1, R.id.tvProjectName, "Marathon");
        assertEquals("Marathon", text(publish, R.id.edChannel));
        assertEquals(publish.getString(R.string.please_fill_in_the_number_of_participants), error(publish, R.id.etNumber));
        type(publish, R.id.etNumber, "3");
        assertEquals(publish.getString(R.string.please_fill_in_the_winning_conditions), error(publish, R.id.etDay));
        type(publish, R.id.etDay, "7");
        click(publish, R.id.btnConfirm);
        waitFor("the contest", () -> publish.getString(R.string.release_contest_success).equals(dialog()));
        confirmDialog();
        assertTrue(publish.isFinishing());

        // Reads the channel's feed data through the API and checks the prize of the contest stored
        // with it.
        assertEquals("Running shoes", Api.getInstance().getPunchByChannelId(params("channelId", channel.getId()))
                .blockingFirst().getData().getBisai().getPrize());
    }

    @Test
    public void contestDetailsOpenFromTheFeed() {
        login("organiser");
        Channel plain = newChannel("Plain");
        Channel contest = newChannel("Cycling");
        certify("Bikes Co");
        // The contest is published directly through the API, where code 0 means success, so only
        // the feed and detail screens run here.
        assertEquals(0, Api.getInstance().publishContest(params("channelId", contest.getId(), "prize", "A bicycle",
                "number", "2", "day", "30")).blockingFirst().getCode());

        // The contest link is GONE in a plain channel's header and VISIBLE in the contest
        // channel's header.
        assertEquals(View.GONE, header(feed(plain)).findViewById(R.id.tvClickSee).getVisibility());
        PunchListActivity feed = feed(contest);
        View link = header(feed).findViewById(R.id.tvClickSee);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        MatchDetailActivity detail = next(feed, MatchDetailActivity.class);
        // The detail screen shows the prize, the channel title, the days and the participant count
        // as published.
        assertEquals("A bicycle", text(detail, R.id.etPrize));
        assertEquals("Cycling", text(detail, R.id.edChannel));
        assertEquals("30", text(detail, R.id.etDay));
        assertEquals("2", text(detail, R.id.etNumber));
    }
}
