/*
 * Defines the presenter and view pair for the score screen. giveScore sends a mobile number and a
 * score to the API off the main thread, then shows the message from the server's reply in a dialog
 * on the main thread.
 */
package com.solmenix.keji.ui.store;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

class ScoreTianContract implements Contract {
    static class Presenter extends Contract.Presenter<View> {
        public Presenter(View view) {
            super(view);
        }

        public void giveScore(String mobile, String score) {
            HashMap<Object, Object> params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("score", score);
            // subscribeOn moves the request to the IO scheduler wherever it sits in the chain,
            // while observeOn delivers the result on the main thread; the disposable from
            // subscribeWith is handed to add.
            add(Api.getInstance().giveAnotherScore(params).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new SimpleObserver<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean baseBean) {
                            // The base observer runs first, then the server's message is shown to
                            // the view.
                            super.onSuccess(baseBean);
                            getView().showDialogMessage(baseBean.getMessage());
                        }
                    }));
        }
    }

    interface View extends Contract.View {

    }
}
