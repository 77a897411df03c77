/*
 * Sends a member purchase request carrying a score and shows the server's reply message to the
 * view in a dialog.
 */
package com.solmenix.keji.ui.account;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

class VIPContract implements Contract {

    interface View extends Contract.View {

    }

    static class Presenter extends Contract.Presenter<View> {

        public Presenter(View view) {
            super(view);
        }

        public void buyMember(Object score) {
            HashMap<Object, Object> map = new HashMap<>();
            // The score goes into the request map exactly as passed in, under the key score, and
            // it is the map's only entry.
            map.put("score", score);
            // The network call subscribes on the io scheduler wherever subscribeOn sits in the
            // chain, while observeOn makes onSuccess run on the main thread, where the view can be
            // touched.
            add(Api.getInstance()
                    .buyMember(map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new SimpleObserver<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean bean) {
                            super.onSuccess(bean);
                            getView().showDialogMessage(bean.getMessage());
                        }
                    }));
        }
    }
}
