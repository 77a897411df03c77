// Stand-in for the Fragment library of Album 2.0 (com.yanzhenjie.fragment.CompatActivity, not served):
// an activity that keeps a stack of NoFragments in one container; only the top one shows.
package com.yanzhenjie.fragment;

import android.support.annotation.IdRes;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class CompatActivity extends AppCompatActivity {

    private final List<NoFragment> mStack = new ArrayList<>();

    /** The container the fragments are shown in. */
    @IdRes
    protected abstract int fragmentLayoutId();

    public <T extends NoFragment> T fragment(Class<T> type, Bundle arguments) {
        return type.cast(Fragment.instantiate(this, type.getName(), arguments));
    }

    /** Shows the fragment on top of the stack. */
    public <T extends NoFragment> void startFragment(T fragment) {
        push(fragment, null, 0);
    }

    void push(NoFragment fragment, NoFragment requester, int requestCode) {
        fragment.mRequester = requester;
        fragment.mRequestCode = requestCode;
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!mStack.isEmpty()) {
            transaction.hide(mStack.get(mStack.size() - 1));
        }
        transaction.add(fragmentLayoutId(), fragment).commitAllowingStateLoss();
        mStack.add(fragment);
    }

    /** Closes the top fragment when another lies below it; false when there is none to go back to. */
    public boolean onBackStackFragment() {
        if (mStack.size() < 2) {
            return false;
        }
        pop(mStack.get(mStack.size() - 1));
        return true;
    }

    /** Closes the fragment and hands its result to the one that started it; the last one closes the activity. */
    void pop(NoFragment fragment) {
        if (mStack.size() < 2 || !mStack.remove(fragment)) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .remove(fragment)
                .show(mStack.get(mStack.size() - 1))
                .commitAllowingStateLoss();
        if (fragment.mRequester != null) {
            fragment.mRequester.onFragmentResult(fragment.mRequestCode, fragment.mResultCode, fragment.mResult);
        }
    }
}
