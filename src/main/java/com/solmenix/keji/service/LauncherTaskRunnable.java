/*
 * Reports an app launch to the server and handles the reply on the main thread. If the score rose,
 * a toast shows the gain to two decimals; if the reply lists channels, a dialog on the top
 * activity offers the assistant screen for the first channel. run() only starts the request, so it
 * returns before any reply arrives. TrackBean carries the reply's data together with the channel
 * list.
 */
package com.solmenix.keji.service;

import android.app.Activity;
import android.support.annotation.Keep;

import com.blankj.utilcode.util.ActivityUtils;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseApp;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.http.ApiException;
import com.solmenix.keji.ui.assistant.SelfctrlerAssistantActivity;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.utils.StringUtil;
import com.solmenix.keji.widget.CustomDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

public class LauncherTaskRunnable implements Runnable {

    @Override
    public void run() {
        appTrack();
    }


    private static void appTrack() {

        // subscribeOn puts the request on the io scheduler wherever it appears in the chain.
        // observeOn delivers the callbacks on the main thread, where toasts and dialogs can be
        // shown.
        Api.getInstance().appTrack()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleObserver<TrackBean<JsonElement>>() {

                    // Held by this observer, so the checks below build at most one dialog from its
                    // reply.
                    private CustomDialog mDialog;

                    @Override
                    public void onSuccess(TrackBean<JsonElement> response) {
                        super.onSuccess(response);
                        JsonObject jsonObject = response.getData().getAsJsonObject();
                        float nowScore = jsonObject.get("nowScore").getAsFloat();
                        float oldScore = jsonObject.get("oldScore").getAsFloat();
                        // Example: nowScore 12.5 and oldScore 10.25 give 2.25, which is appended
                        // as "2.25". A zero or negative difference shows no toast.
                        float stepScore = nowScore - oldScore;
                        if (stepScore > 0) {
                            showToast(BaseApp.getContext().getResources().getString(R.string.congratulations_you_are_not_in_this_period_of_time_your_score_increased) + "  " + String.format(Locale.getDefault(), "%.2f", stepScore));
                        }
                        List<Channel> channel = response.getChannel();
                        if (channel != null && !channel.isEmpty()) {
                            showSelfctrlerAssistant(channel);
                        }
                    }

                    // Only the first channel is used: its title fills the description, and it is
                    // passed to the assistant screen when the confirm button is tapped. No
                    // listener is set here for the cancel button.
                    private void showSelfctrlerAssistant(List<Channel> channel) {
                        Channel firstChannel = channel.get(0);
                        // The dialog needs an activity window, so without a top activity the offer
                        // is dropped.
                        Activity topActivity = ActivityUtils.getTopActivity();
                        if (topActivity == null)
                            return;
                        if (mDialog != null)
                            return;
                        mDialog = new CustomDialog.Builder(topActivity)
                                .setCanceledOnTouchOutside(false)
                                .setTitle(R.string.selfctrler_assistant)
                                .setDescription(StringUtil.format(R.string.format_selfctrler_assistant_desc, firstChannel.getTitle()))
                                .setCancelButtonText(R.string.no_need)
                                .setConfirmButtonText(R.string.need)
                                .setConfirmButtonClickListener(view -> SelfctrlerAssistantActivity.start(view.getContext(), firstChannel))
                                .show();
                    }

                    // A failed request leaves the screen unchanged: no toast and no dialog.
                    @Override
                    public void onFailure(ApiException e) {
                    }
                });

    }

    @Keep
    public static class TrackBean<T> extends BaseBean<T> {


        private List<Channel> channel;

        public List<Channel> getChannel() {
            return channel;
        }

        public void setChannel(List<Channel> channel) {
            this.channel = channel;
        }
    }
}
