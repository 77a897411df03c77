/*
 * Declares the view, model and presenter roles for the sage screens. Both list loaders report back
 * through View.showSageList, while the star calls take an observer from the caller, so the caller
 * decides what happens on success.
 */
package com.solmenix.keji.ui.sage;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.BaseObserver;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.channel.bean.SageList;

class SageContract implements Contract {
    interface View extends Contract.View {
        void showSageList(SageList data);
    }

    /**
     * Adds nothing to the base model.
     */
    interface Model extends Contract.Model {
    }

    abstract static class Presenter extends Contract.Presenter<View> {
        public Presenter(View view) {
            super(view);
        }

        abstract void getSageList(int limit, int page);

        abstract void starUser(Account.User user, BaseObserver<BaseBean> observer);

        abstract void unStarUser(Account.User user,BaseObserver<BaseBean> observer);

        abstract void getJianXianBangDan(int limit, int page);
    }
}
