/*
 * MVP contract for publishing a contest: the view needs only a success callback, and the abstract
 * Presenter builds and sends the request. publishContest packs the four form values into a map and
 * calls Api.publishContest on the io scheduler. It observes the result on the main thread and
 * registers the subscription through add(). Only success is overridden here, so failures get
 * SimpleObserver's default handling.
 */
package com.solmenix.keji.ui.channel.match;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.certification.bean.Company;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Description : 发布赛事
 */
class PublishMatchContract implements Contract {

    interface View extends Contract.View {

        void publishContestSuccess(Company data);
    }

    interface Model extends Contract.Model {
    }

    abstract static class Presenter extends Contract.Presenter<PublishMatchContract.View> {

        public Presenter(PublishMatchContract.View view) {
            super(view);
        }


        public void publishContest(String day, String number, String prize, String channelId) {
            // The keys are the request's field names, and the values are the raw strings from the
            // form.
            HashMap<Object, Object> map = new HashMap<>();
            map.put("day", day);
            map.put("number", number);
            map.put("prize", prize);
            map.put("channelId", channelId);
            add(Api.getInstance().publishContest(map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new SimpleObserver<BaseBean<Company>>() {
                        @Override
                        public void onSuccess(BaseBean<Company> data) {
                            // The base handling runs first, then the unwrapped Company payload
                            // goes to the view.
                            super.onSuccess(data);
                            getView().publishContestSuccess(data.getData());
                        }
                    })
            );
        }
    }

}
