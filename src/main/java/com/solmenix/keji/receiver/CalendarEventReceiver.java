/*
 * Handles a calendar broadcast by reading the alert title whose alarmTime matches the last path
 * segment of the intent's data URI. When a row matches, it logs the title and brings up the main
 * screen in a new task.
 */
package com.solmenix.keji.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.solmenix.keji.ui.main.MainActivity;
import com.orhanobut.logger.Logger;

@Deprecated
public class CalendarEventReceiver extends BroadcastReceiver {


    private static final String TAG = "CalendarEventReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.t(TAG).e("日历事件");

        // This segment is passed unchanged as the single selection argument for alarmTime below.
        String data = intent.getData().getLastPathSegment();// 获取日程编号
        Cursor cursor = context.getContentResolver().query(
                CalendarContract.CalendarAlerts.CONTENT_URI_BY_INSTANCE,
                new String[]{CalendarContract.CalendarAlerts.TITLE}, // 当查询的时间和事件都一样时
                "alarmTime=?",// 只取一条。。。
                new String[]{data}, null);
        // Only the first matching row is read. With no match nothing is launched, but the cursor
        // is still closed.
        if (cursor.moveToFirst()) {
            String title = cursor.getString(cursor
                    .getColumnIndex(CalendarContract.CalendarAlerts.TITLE));
            Logger.t(TAG).e("日历事件", title);
            Intent mainIntent = new Intent(context, MainActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        }
        cursor.close();
    }

}
