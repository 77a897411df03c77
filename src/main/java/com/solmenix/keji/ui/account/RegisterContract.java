/*
 * Declares the registration screen's contract: view callbacks for sending a verification code,
 * checking it and registering, plus the presenter steps that trigger them. For mobile sign-up, the
 * register token passed to verifyCodeSuccess is the value mobileRegister later expects, together
 * with the code and the invite code.
 */
package com.solmenix.keji.ui.account;

import com.solmenix.keji.base.Contract;

class RegisterContract implements Contract {

    interface View extends Contract.View {

        void sendVerifyCodeSuccess(String verifyCode);

        void sendVerifyCodeFailure(String message);

        void verifyCodeFailure(String message);

        void verifyCodeSuccess(String registerToken);

        void registerSuccess();

        void registerFailure(String displayMsg);
    }

    abstract static class Presenter extends Contract.Presenter<View> {
        public Presenter(View view) {
            super(view);
        }

        abstract void sendVerifyCode(String mobile);

        abstract void verifyCode(String mobile, String code);

        abstract void mobileRegister(String mobile, String username, String password, String registerToken, String verifyCode, String inviteCode);

        abstract void customRegister(String username, String password);
    }
}
