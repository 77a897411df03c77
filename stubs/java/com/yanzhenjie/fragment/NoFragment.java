// Stand-in for the fragment base of com.yanzhenjie:fragment 1.0.1 (com.yanzhenjie.fragment.NoFragment),
// which no registry serves and which the served Album library's fragments extend. Like CompatActivity
// here, it holds only what lets the library's AlbumActivity load; the Album screen is not run.
package com.yanzhenjie.fragment;

import android.support.v4.app.Fragment;

public class NoFragment extends Fragment {
}
