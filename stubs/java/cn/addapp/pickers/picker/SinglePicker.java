// Stand-in for android-pickers (cn.addapp.pickers.picker.SinglePicker): a dialog with a number
// picker over the items; OK hands the chosen item to the OnItemPickListener.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.List;

import cn.addapp.pickers.listeners.OnItemPickListener;

public class SinglePicker<T> {

    private final Activity mActivity;
    private final List<T> mItems;
    private boolean mCanLoop = true;
    private boolean mLineVisible = true;
    private int mTextSizeSp;
    private int mSelectedIndex;
    private Integer mSelectedTextColor;
    private OnItemPickListener<T> mListener;

    public SinglePicker(Activity activity, List<T> items) {
        mActivity = activity;
        mItems = items;
    }

    public void setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
    }

    public void setLineVisible(boolean lineVisible) {
        mLineVisible = lineVisible;
    }

    public void setTextSize(int sp) {
        mTextSizeSp = sp;
    }

    /** An index outside the items leaves the first one selected. */
    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
    }

    /** Wheel look only; the stand-in always shows a NumberPicker. */
    public void setWheelModeEnable(boolean enable) {
    }

    /** Wheel look only; no effect in the stand-in. */
    public void setWeightEnable(boolean enable) {
    }

    /** Wheel look only; no effect in the stand-in. */
    public void setWeightWidth(float weight) {
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
    }

    /** NumberPicker draws all rows in one colour, the selected one; this has no effect. */
    public void setUnSelectedTextColor(int color) {
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        mListener = listener;
    }

    public void show() {
        if (mItems == null || mItems.isEmpty()) {
            return;
        }
        String[] labels = new String[mItems.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(mItems.get(i));
        }
        NumberPicker wheel = new NumberPicker(mActivity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(mCanLoop);
        wheel.setValue(mSelectedIndex >= 0 && mSelectedIndex < labels.length ? mSelectedIndex : 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (mTextSizeSp > 0) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp,
                        mActivity.getResources().getDisplayMetrics()));
            }
            if (mSelectedTextColor != null) {
                wheel.setTextColor(mSelectedTextColor);
            }
            if (!mLineVisible) {
                wheel.setSelectionDividerHeight(0);
            }
        }
        new AlertDialog.Builder(mActivity)
                .setView(wheel)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (mListener != null) {
                        int index = wheel.getValue();
                        mListener.onItemPicked(index, mItems.get(index));
                    }
                })
                .show();
    }
}
