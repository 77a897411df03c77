/*
 * Holds the presenter and view contract for the channel assistant. cancelChannel posts a channel
 * id and a title and, on success, passes the returned channel to the view's cancelChannelSuccess.
 */
package com.solmenix.keji.ui.assistant;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.channel.bean.Channel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

class SelfctrlerAssistantContract implements Contract {
    static class Presenter extends Contract.Presenter<View> {

        public Presenter(View view) {
            super(view);
        }

        /**
         * Sends channelId and title as a map to cancelChannelv1. The call runs on an io thread and
         * the result reaches the view on the main thread; the subscription is handed to add.
         */
        public void cancelChannel(String channelId, String title) {
            HashMap<Object, Object> hashMap = new HashMap<>();
            hashMap.put("channelId", channelId);
            hashMap.put("title", title);
            add(Api.getInstance()
                    .cancelChannelv1(hashMap)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new SimpleObserver<BaseBean<Channel>>() {
                        @Override
                        public void onSuccess(BaseBean<Channel> baseBean) {
                            super.onSuccess(baseBean);
                            // Only the success path is handled here; other outcomes are left to
                            // SimpleObserver.
                            getView().cancelChannelSuccess(baseBean.getData());
                        }
                    }));
        }
    }

    interface View extends Contract.View {
        void cancelChannelSuccess(Channel data);
    }
}
