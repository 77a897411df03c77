/*
 * Declares the text-edit screen's contract: one presenter method per edit mode of SubEditActivity,
 * and view callbacks for a finished edit, sent feedback and a failed edit message. editChannelDesc
 * takes the id and description as Object, so any value can be put into the request map.
 */
package com.solmenix.keji.ui.account;

import com.solmenix.keji.base.Contract;

class SubEditContract implements Contract {
    interface Model extends Contract.Model {

    }

    interface View extends Contract.View {

        void sendFeedbackSuccess();

        void editSuccess();

        void editFailure(String message);
    }

    abstract static class Presenter extends Contract.Presenter<View> {
        public Presenter(View view) {
            super(view);
        }

        abstract void editSignature(String content);

        abstract void editContact(String content);

        abstract void sendFeedback(String content);

        abstract void editChannelDesc(String content, Object id, Object description);

        abstract void editNickname(String nickname);
    }
}
