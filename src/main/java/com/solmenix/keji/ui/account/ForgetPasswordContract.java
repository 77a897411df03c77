/*
 * Contract for the forgot-password screen: SMS-code and reset callbacks for the view, and the two
 * requests the presenter performs.
 */
package com.solmenix.keji.ui.account;

import com.solmenix.keji.base.Contract;

/**
 * 忘记密码
 */
class ForgetPasswordContract implements Contract {

    interface View extends Contract.View {
        void sendSMSSuccess(String message);

        void sendSMSFailure(String error);

        void resetPasswordSuccess();

        void resetPasswordFailure(String error);
    }

    abstract static class Presenter extends Contract.Presenter<View> {
        public Presenter(View view) {
            super(view);
        }


        /**
         * The activity passes the combined country-code-plus-number string here.
         */
        abstract void sendSMS(String phoneNumber);

        /**
         * Receives the same phone string as sendSMS, along with the trimmed code and new password.
         */
        abstract void resetPassword(String phoneNumber, String code, String password);
    }
}
