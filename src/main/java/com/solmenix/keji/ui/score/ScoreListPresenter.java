/*
 * Implements the score list fetch by sending limit and page to the API's getScoreList call and
 * passing the response's data to the view's showScoreList.
 */
package com.solmenix.keji.ui.score;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.score.bean.ScoreListBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ScoreListPresenter extends ScoreListContract.Presenter {

    ScoreListPresenter(ScoreListContract.View view) {
        super(view);
    }

    @Override
    public void getScoreList(int limit, int page) {
        HashMap<Object, Object> map = new HashMap<>();
        // Limit and page go into the map as boxed integers under the keys "limit" and "page", the
        // request's paging fields.
        map.put("limit", limit);
        map.put("page", page);
        // The network call runs on the io scheduler and onSuccess runs on the main thread, so the
        // view can update the list directly; the subscription is handed to add from
        // Contract.Presenter.
        add(Api.getInstance()
                .getScoreList(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<ScoreListBean>>() {
                    @Override
                    public void onSuccess(BaseBean<ScoreListBean> bean) {
                        super.onSuccess(bean);
                        getView().showScoreList(bean.getData());
                    }
                }));
    }
}
