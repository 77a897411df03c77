/*
 * Declares the score list screen's contract: a view that receives a loaded ScoreListBean and an
 * abstract presenter that fetches one page given a limit and a page number.
 */
package com.solmenix.keji.ui.score;

import com.solmenix.keji.base.Contract;
import com.solmenix.keji.ui.score.bean.ScoreListBean;

class ScoreListContract implements Contract {

    interface View extends Contract.View {

        void showScoreList(ScoreListBean item);
    }

    abstract static class Presenter extends Contract.Presenter<View> {
        public Presenter(View view) {
            super(view);
        }

        public abstract void getScoreList(int limit, int page);
    }
}
