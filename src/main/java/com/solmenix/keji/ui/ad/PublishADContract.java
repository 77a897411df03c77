/*
 * Publishes an ad by sending the chosen channel's id and the ad's position to the server, then
 * tells the view that it succeeded.
 */
package com.solmenix.keji.ui.ad;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.ad.bean.Ad;
import com.solmenix.keji.ui.channel.bean.Channel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

class PublishADContract implements Contract {

    interface View extends Contract.View {

        void publishAdSuccess();
    }

    static class Presenter extends Contract.Presenter<View> {

        public Presenter(View view) {
            super(view);
        }

        /**
         * Neither argument may be null, because their getters are read to fill the request map;
         * the activity checks both before it calls this.
         */
        public void publishAd(Ad ad, Channel channel) {
            HashMap<Object, Object> map = new HashMap<>();
            map.put("channelId", channel.getId());
            map.put("position", ad.getPosition());
            // The request runs on the io scheduler and the success callback on the main thread, so
            // publishAdSuccess can update the UI directly.
            add(Api.getInstance()
                    .publishAd(map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new SimpleObserver<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean bean) {
                            super.onSuccess(bean);
                            getView().publishAdSuccess();
                        }
                    }));
        }
    }
}
