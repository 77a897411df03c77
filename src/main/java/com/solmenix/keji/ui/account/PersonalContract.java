/*
 * Declares the profile screen's contract. The view shows user data and the avatar, or an error or
 * a login prompt. The presenter loads user info, uploads an avatar from a local file path, and
 * clears unread messages.
 */
package com.solmenix.keji.ui.account;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.ui.account.bean.Account;

class PersonalContract implements Contract {
    interface View extends Contract.View {
        void showLoginDialog();

        void getUserInfoError(String error);

        void showUserInfo(Account.User data);

        void showUserAvatar(String avatar);
    }

    interface Model extends Contract.Model {
    }

    abstract static class Presenter extends Contract.Presenter<PersonalContract.View> {
        public Presenter(PersonalContract.View view) {
            super(view);
        }

        public abstract void getUserInfo();

        public abstract void uploadAvatar(String path);

        /**
         * The caller supplies the observer, so it decides how the result of clearing unread
         * messages is handled.
         */
        public abstract void clearUnreadMsg(SimpleObserver<BaseBean> callback);
    }
}
