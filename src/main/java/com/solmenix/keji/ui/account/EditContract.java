/*
 * MVP contract for profile editing. The View receives profile data, avatar URLs and login prompts
 * from the presenter. The Presenter exposes the loading, avatar-upload and unread-clearing
 * operations the activity calls.
 */
package com.solmenix.keji.ui.account;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.ui.account.bean.Account;

class EditContract implements Contract {
    interface Model extends Contract.Model {
    }

    interface View extends Contract.View {
        void showUserAvatar(String avatarUrl);

        void getUserInfoError(String message);

        /**
         * Receives the freshly loaded user; implementations may get null.
         */
        void showUserInfo(Account.User user);

        /**
         * Called when no stored account with a user exists.
         */
        void showLoginDialog();
    }


    abstract static class Presenter extends Contract.Presenter<View> {

        public Presenter(View view) {
            super(view);
        }


        public abstract void getUserInfo();


        public abstract void uploadAvatar(String path);

        /**
         * The caller supplies the observer and so decides how the result is handled.
         */
        public abstract void clearUnreadMsg(SimpleObserver<BaseBean> simpleObserver);
    }
}
