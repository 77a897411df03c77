/*
 * Entry screen with no layout of its own. It makes the status bar transparent, starts the launch
 * tracking request, opens the main screen and closes itself with no transition animation.
 */
package com.solmenix.keji.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.solmenix.keji.service.LauncherTaskRunnable;
import com.solmenix.keji.ui.main.MainActivity;
import com.gyf.barlibrary.ImmersionBar;

public class LauncherActivity extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init();
        new LauncherTaskRunnable().run();
        MainActivity.start(this);
        finish();
        // Zero animation ids right after finish() mean neither the closing nor the opening
        // transition animates.
        overridePendingTransition(0, 0);
    }
}
