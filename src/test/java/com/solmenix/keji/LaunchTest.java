/*
 * Checks the launch hand-off. The launcher finishes at once and names home as the next activity.
 * Home, started from that intent, opens Today on its first setup but not again after a pause and
 * resume. Once the notice text arrives, the test gathers every visible non-empty text from home
 * and from the latest dialog, prints them, and draws home's decor view into a PNG. The class runs
 * in Robolectric's native graphics mode, so the draw produces real pixels.
 */
package com.solmenix.keji;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmenix.keji.ui.LauncherActivity;
import com.solmenix.keji.ui.channel.TodayActivity;
import com.solmenix.keji.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1: the launcher hands on to home, which opens Today once on the first start. Also the README's
 * start command: it prints the home screen's texts and writes target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTest {

    @Test
    public void launcherOpensHomeAndTodayOnce() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, home).setup();
        MainActivity main = controller.get();
        // The first activity started by home's setup must be Today.
        assertEquals(TodayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        // After the pause and resume, every started activity is drained and none may be Today, so
        // Today opens only once.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; )
            assertNotEquals(TodayActivity.class.getName(), next.getComponent().getClassName());

        // Waits until the notice line starts with the localized notice prefix; the latest dialog
        // at that point must exist.
        waitFor("the notice", () -> text(main, R.id.tvNotice).startsWith(main.getString(R.string.notice)));
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull(privacy);

        View root = main.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        collect(privacy.getWindow().getDecorView(), texts);
        System.out.println("Home screen: " + texts);
        // The bitmap is sized from the decor view's laid-out width and height.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, so a target directory must already exist
        // there or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream(new File("target/home.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped together
     * with its whole subtree, and empty texts are skipped. Buttons and edit fields count because
     * they extend TextView.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
