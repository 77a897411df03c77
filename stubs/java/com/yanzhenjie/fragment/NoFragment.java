// Stand-in for the Fragment library of Album 2.0 (com.yanzhenjie.fragment.NoFragment, not served):
// a fragment of a CompatActivity's stack with its own toolbar, that can start another one for a
// result and close itself with one.
package com.yanzhenjie.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

public class NoFragment extends Fragment {

    NoFragment mRequester;
    int mRequestCode;
    int mResultCode = Activity.RESULT_CANCELED;
    Bundle mResult;
    private Toolbar mToolbar;

    /** The toolbar takes this fragment's options menu; its navigation button goes back. */
    public void setToolbar(Toolbar toolbar) {
        mToolbar = toolbar;
        onCreateOptionsMenu(toolbar.getMenu(), getActivity().getMenuInflater());
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
    }

    public void displayHomeAsUpEnabled(Drawable icon) {
        mToolbar.setNavigationIcon(icon);
    }

    public void displayHomeAsUpEnabled(@DrawableRes int icon) {
        mToolbar.setNavigationIcon(icon);
    }

    public void setTitle(CharSequence title) {
        mToolbar.setTitle(title);
    }

    public <T extends NoFragment> T fragment(Class<T> type, Bundle arguments) {
        return compatActivity().fragment(type, arguments);
    }

    /** Shows the fragment on top; its result comes back through onFragmentResult with requestCode. */
    public <T extends NoFragment> void startFragmentForResult(T fragment, int requestCode) {
        compatActivity().push(fragment, this, requestCode);
    }

    /** Called when a fragment this one started for a result closes. */
    public void onFragmentResult(int requestCode, int resultCode, Bundle result) {
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public void setResult(int resultCode, Bundle result) {
        mResultCode = resultCode;
        mResult = result;
    }

    public void finish() {
        compatActivity().pop(this);
    }

    private CompatActivity compatActivity() {
        return (CompatActivity) getActivity();
    }
}
