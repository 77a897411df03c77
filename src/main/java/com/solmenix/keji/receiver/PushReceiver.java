/*
 * Receives callbacks from the XG push library and logs registration, message and display events
 * under one tag. Tag set and delete results are ignored. Tapping a notification parses its custom
 * JSON content into a string map, adds the notification's title and text, and hands the map to
 * MainActivity.startForPush.
 */
package com.solmenix.keji.receiver;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.solmenix.keji.ui.main.MainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Printer;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PushReceiver extends XGPushBaseReceiver {

    private static final String TAG = "XINGE";
    /**
     * Printer bound to the XINGE tag and shared by the logging callbacks in this receiver.
     */
    private final Printer mLogger = Logger.t(TAG);

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        mLogger.d("onRegisterResult", errorCode, message);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        mLogger.d("onUnregisterResult", errorCode);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tag) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tag) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        mLogger.d("onTextMessage", message);
        for (Activity activity : ActivityUtils.getActivityList()) {

        }
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        mLogger.d("onNotifactionClickedResult", message);
        // A null map means the custom content was missing or could not be parsed, and then no
        // screen is opened.
        HashMap<String, String> params = parserParams(message.getCustomContent());
        if (params == null) {
            return;
        }
        // title and desc are written after parsing, so they replace any keys of the same name that
        // came in the custom content.
        params.put("title", message.getTitle());
        params.put("desc", message.getContent());
        MainActivity.startForPush(context, params);
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        mLogger.d("onNotifactionShowedResult", message);
    }

    /**
     * Parses a flat JSON object into a String-to-String map through a Gson TypeToken; for example
     * {"id":"7"} gives a map with id mapped to 7. Any exception is printed and turned into a null
     * return, so callers must check for null.
     */
    public static HashMap<String, String> parserParams(String json) {
        try {
            final Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
