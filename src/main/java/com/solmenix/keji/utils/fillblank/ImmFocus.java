/*
 * Hides the soft keyboard for a view and remembers that view so the keyboard can be brought back
 * on it later. save hides first, then keeps the view only if the hide call reported success and
 * the view is a TextView. restore gives the kept view focus, shows the keyboard and forgets it.
 * setFocus stores a view directly, without hiding anything.
 */
package com.solmenix.keji.utils.fillblank;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class ImmFocus {

    protected View mLastFocus;

    public void save(View view) {
        mLastFocus = view;
        // The hide call runs before the type check, so the keyboard is hidden even when a
        // non-TextView is then discarded.
        if (mLastFocus != null && (!ImmFocus.show(false, mLastFocus)
                || !(mLastFocus instanceof TextView))) {
            mLastFocus = null;
        }
    }

    public void restore() {
        if (mLastFocus != null) {
            ImmFocus.show(true, mLastFocus);
            mLastFocus = null;
        }
    }

    public void setFocus(View editText) {
        this.mLastFocus = editText;
    }

    public static boolean show(boolean show, View focus) {
        Context context = focus.getContext();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            focus.requestFocus();
            return imm.showSoftInput(focus, 0);
        } else
            return imm.hideSoftInputFromWindow(focus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
