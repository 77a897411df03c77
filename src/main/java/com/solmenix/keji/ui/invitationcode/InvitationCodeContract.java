/*
 * MVP contract for the invitation list: the view receives either a page of invited users or an
 * error signal, and the presenter fetches the pages. getInviteUserList reads the invite code from
 * the stored account and sends it with page and limit to Api.getUserByInvite on the io scheduler.
 * The result comes back on the main thread to showInviteUser, or to showInviteUserError on
 * failure.
 */
package com.solmenix.keji.ui.invitationcode;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.invitationcode.bean.InviteUsers;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

class InvitationCodeContract implements Contract {

    interface View extends Contract.View {

        void showInviteUser(InviteUsers data);

        void showInviteUserError();

    }

    static class Presenter extends Contract.Presenter<InvitationCodeContract.View> {

        public Presenter(InvitationCodeContract.View view) {
            super(view);
        }

        public void getInviteUserList(int page, int limit) {
            HashMap<Object, Object> map = new HashMap<>();
            // Needs a stored account that has a user, because the chain dereferences both before
            // the request is built.
            String invite = KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class).getUser().getInvite();
            map.put("invite", invite);
            // limit and page go as integers, while invite goes as a string.
            map.put("limit", limit);
            map.put("page", page);
            add(Api.getInstance().getUserByInvite(map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new SimpleObserver<BaseBean<InviteUsers>>() {
                        @Override
                        public void onSuccess(BaseBean<InviteUsers> data) {
                            super.onSuccess(data);
                            // Only the payload is passed on, and the view uses its page and limit
                            // to decide whether more pages exist.
                            getView().showInviteUser(data.getData());
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            super.onFailure(code, message);
                            // After the base handling, the view lowers its page counter and stops
                            // both refresh indicators.
                            getView().showInviteUserError();
                        }
                    })
            );
        }
    }
}
