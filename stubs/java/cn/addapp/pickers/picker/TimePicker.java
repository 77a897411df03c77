// Stand-in for android-pickers (cn.addapp.pickers.picker.TimePicker): a dialog with the platform
// time picker; OK hands the hour and minute, two digits each, to the OnTimePickListener.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Calendar;
import java.util.Locale;

public class TimePicker {

    /** The mode for a 24-hour clock; any other mode shows a 12-hour clock. */
    private static final int HOUR_24 = 3;

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    private final Activity mActivity;
    private final int mMode;
    private int mStartMinutes = 0;
    private int mEndMinutes = 23 * 60 + 59;
    private OnTimePickListener mListener;

    public TimePicker(Activity activity, int mode) {
        mActivity = activity;
        mMode = mode;
    }

    /** The earliest time that can be picked; an earlier choice is moved up to it. */
    public void setRangeStart(int hour, int minute) {
        mStartMinutes = hour * 60 + minute;
    }

    /** The latest time that can be picked; a later choice is moved down to it. */
    public void setRangeEnd(int hour, int minute) {
        mEndMinutes = hour * 60 + minute;
    }

    /** Wheel look only; no effect in the stand-in. */
    public void setTopLineVisible(boolean visible) {
    }

    /** Wheel look only; no effect in the stand-in. */
    public void setLineVisible(boolean visible) {
    }

    /** Wheel look only; no effect in the stand-in. */
    public void setWheelModeEnable(boolean enable) {
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        mListener = listener;
    }

    @SuppressWarnings("deprecation")
    public void show() {
        android.widget.TimePicker clock = new android.widget.TimePicker(mActivity);
        clock.setIs24HourView(mMode == HOUR_24);
        Calendar now = Calendar.getInstance();
        int start = clamp(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
        clock.setCurrentHour(start / 60);
        clock.setCurrentMinute(start % 60);
        new AlertDialog.Builder(mActivity)
                .setView(clock)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (mListener != null) {
                        int picked = clamp(clock.getCurrentHour() * 60 + clock.getCurrentMinute());
                        mListener.onTimePicked(String.format(Locale.US, "%02d", picked / 60),
                                String.format(Locale.US, "%02d", picked % 60));
                    }
                })
                .show();
    }

    private int clamp(int minutes) {
        return Math.max(mStartMinutes, Math.min(minutes, mEndMinutes));
    }
}
