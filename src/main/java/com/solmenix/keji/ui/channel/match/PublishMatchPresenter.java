/*
 * Concrete presenter for publishing a contest; it adds nothing to publishContest, and onAttached
 * does nothing.
 */
package com.solmenix.keji.ui.channel.match;

public class PublishMatchPresenter extends PublishMatchContract.Presenter {


    PublishMatchPresenter(PublishMatchContract.View view) {
        super(view);
    }

    @Override
    public void onAttached() {

    }
}
