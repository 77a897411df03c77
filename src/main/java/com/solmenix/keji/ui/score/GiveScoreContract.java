/*
 * Defines the view and presenter pair for giving a score: the presenter sends the phone number and
 * score to the API's giveAnotherScore call and shows the server's message to the view in a dialog.
 */
package com.solmenix.keji.ui.score;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

class GiveScoreContract implements Contract {

    interface View extends Contract.View {
    }

    static class Presenter extends Contract.Presenter<View> {
        public Presenter(View view) {
            super(view);
        }

        public void giveScore(String phoneNumber, String score) {
            // The keys "mobile" and "score" name the request fields, and both values stay the
            // strings the activity passed in.
            HashMap<Object, Object> map = new HashMap<>();
            map.put("mobile", phoneNumber);
            map.put("score", score);
            // The request runs on the io scheduler and the result arrives on the main thread, so
            // showDialogMessage can touch views; the subscription is handed to add from
            // Contract.Presenter.
            add(Api.getInstance()
                    .giveAnotherScore(map)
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
