/*
 * Holds the view, model and presenter types for channel editing. The presenter turns an edit into
 * a map request to Api.editChannel, shows loading first and hands the result to the caller's
 * observer.
 */
package com.solmenix.keji.ui.channel;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

class EditChannelContract implements Contract {
    interface View extends Contract.View {

    }

    interface Model extends Contract.Model {

    }

    static class Presenter extends Contract.Presenter<View> {

        public Presenter(View view) {
            super(view);
        }


        @Override
        public void onAttached() {
            
        }


        /**
         * Values go into the map as given; EditChannelActivity passes pushTime in seconds and
         * tickNumber as the parsed string.
         */
        public void editChannel(Object channelId, long pushTime, Object tickNumber, SimpleObserver<BaseBean> observer) {
            getView().showLoading(true);
            HashMap<Object, Object> map = new HashMap<>();
            map.put("channelId", channelId);
            map.put("tickNumber", tickNumber);
            map.put("pushTime", pushTime);

            // The request runs on the io scheduler and results arrive on the main thread;
            // subscribeWith returns the observer, which add keeps with this presenter.
            add(Api.getInstance().editChannel(map).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(observer));
        }
    }
}
