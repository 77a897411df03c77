/*
 * Loads the signed-in user's prizes. It shows loading and reads the stored account; with an
 * account it asks the API for that user's prizes on an IO thread and passes the list to the view
 * on the main thread.
 */
package com.solmenix.keji.ui.reward;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.reward.bean.RewardBean;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class PrizeListPresenter extends PrizeListContract.Presenter {
    PrizeListPresenter(PrizeListContract.View view) {
        super(view);
    }

    @Override
    public void getRewardList() {
        getView().showLoading(true);
        final Account account = KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class);
        // With no stored account there is no user id to send, so loading is turned off and no
        // request is made.
        if (account == null) {
            getView().showLoading(false);
            return;
        }

        HashMap<Object, Object> arg = new HashMap<>();
        // The request carries only the user id, under "id".
        arg.put("id", account.getUser().getId());
        add(Api.getInstance().myPrize(arg).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<List<RewardBean>>>() {
                    @Override
                    public void onSuccess(BaseBean<List<RewardBean>> value) {
                        super.onSuccess(value);
                        getView().showRewardList(value.getData());
                    }
                }));
    }
}
