/*
 * Declares the login screen's contract: a view told of login success or failure with a message,
 * and a presenter offering login by mobile number or by user name.
 */
package com.solmenix.keji.ui.account;

import com.solmenix.keji.base.Contract;

class LoginContract implements Contract {
    interface View extends Contract.View {

        void onLoginSuccess();

        void onLoginFailure(String message);
    }

    interface Model extends Contract.Model {
    }

    abstract static class Presenter extends Contract.Presenter<LoginContract.View> {
        public Presenter(LoginContract.View view) {
            super(view);
        }

        public abstract void login(String mobile, String password);

        abstract void customLogin(String userName, String password);
    }
}
