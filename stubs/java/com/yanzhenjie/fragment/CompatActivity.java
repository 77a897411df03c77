// Stand-in for the base screen of com.yanzhenjie:fragment 1.0.1 (com.yanzhenjie.fragment.CompatActivity),
// which no registry serves and which the served Album library's AlbumActivity extends. It holds only
// what lets that class load, so the app's Album.image(...).start() can hand on to the library; the
// Album screen's fragment stack itself is not here.
package com.yanzhenjie.fragment;

import android.support.v7.app.AppCompatActivity;

public abstract class CompatActivity extends AppCompatActivity {

    /** The id of the view the screen's fragments are shown in. */
    protected abstract int fragmentLayoutId();
}
