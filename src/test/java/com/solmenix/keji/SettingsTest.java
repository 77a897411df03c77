package com.solmenix.keji;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.solmenix.keji.base.BaseApp;
import com.solmenix.keji.ui.AboutSelfctrlerActivity;
import com.solmenix.keji.ui.account.CheckMobileActivity;
import com.solmenix.keji.ui.account.PersonalActivity;
import com.solmenix.keji.ui.account.SettingsActivity;
import com.solmenix.keji.ui.main.MainActivity;
import com.solmenix.keji.ui.score.SelfctrlerScoreSystemActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J26 about and score system, J32 clear cache, J33 log out, J34 account deletion request. */
public class SettingsTest extends AppTest {

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static SettingsActivity settingsFromProfile() {
        login("settings");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ivLeftAction);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, started(PersonalActivity.class)).setup().get();
        click(personal, R.id.flSettings);
        return Robolectric.buildActivity(SettingsActivity.class, started(SettingsActivity.class)).setup().get();
    }

    @Test
    public void aboutPageShowsTheVersionAndLeadsToTheScoreSystem() {
        SettingsActivity settings = settingsFromProfile();
        click(settings, R.id.flAboutSelfctrler);
        AboutSelfctrlerActivity about = Robolectric.buildActivity(AboutSelfctrlerActivity.class, started(AboutSelfctrlerActivity.class)).setup().get();
        assertEquals("版本：2.2.1", text(about, R.id.tvVersionName));
        assertEquals("版本号：1912130000", text(about, R.id.tvVersionCode));
        click(about, R.id.flSelfctrlerGuide);
        SelfctrlerScoreSystemActivity system = Robolectric.buildActivity(SelfctrlerScoreSystemActivity.class,
                started(SelfctrlerScoreSystemActivity.class)).setup().get();
        ArrayList<View> found = new ArrayList<>();
        system.getWindow().getDecorView().findViewsWithText(found, system.getString(R.string.score_system_content), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        click(system, R.id.ivBack);
        assertTrue(system.isFinishing());
    }

    @Test
    public void clearCacheDeletesCachedFiles() throws IOException {
        SettingsActivity settings = settingsFromProfile();
        File[] cached = {new File(settings.getCacheDir(), "picture"), new File(settings.getExternalCacheDir(), "slogan")};
        for (File file : cached) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(1);
            }
        }
        Dialog before = ShadowDialog.getLatestDialog();
        click(settings, R.id.flClearCache);
        waitFor("the cache cleared", () -> ShadowDialog.getLatestDialog() != before);
        assertEquals(settings.getString(R.string.clear_cache_success), dialogText(R.id.tvDesc));
        for (File file : cached) assertFalse(file.exists());
    }

    @Test
    public void logOutForgetsTheAccountAndAsksToLogInAgain() {
        SettingsActivity settings = settingsFromProfile();
        click(settings, R.id.btnLogout);
        started(CheckMobileActivity.class);
        assertFalse(BaseApp.isLogin());

        MainActivity main = open(MainActivity.class);
        click(main, R.id.ivLeftAction);
        assertEquals(main.getString(R.string.need_to_log_in_to_use_sign_in), dialogText(R.id.tvDesc));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        started(CheckMobileActivity.class);
    }

    @Test
    public void accountDeletionTellsWhereToWrite() {
        SettingsActivity settings = settingsFromProfile();
        click(settings, R.id.flDestroyAccount);
        assertTrue(dialogText(R.id.tvDesc).contains("support@app.example"));
        assertEquals("知道了", dialogText(R.id.tvConfirm));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(BaseApp.isLogin());
    }
}
