/*
 * Binds each invited Account.User to an item_invitation_user row, showing the username and a score
 * label.
 */
package com.solmenix.keji.ui.invitationcode;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solmenix.keji.R;
import com.solmenix.keji.ui.account.bean.Account;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class InvitationCodeAdapter extends BaseQuickAdapter<Account.User, BaseViewHolder> {
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());

    InvitationCodeAdapter(int layoutResId, List<Account.User> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Account.User item) {
        helper.setText(R.id.tvName, item.getUsername());
        // The score text is the literal 2 plus the score string for every row; it is not read from
        // the user.
        helper.setText(R.id.tvScore, "2 " + mContext.getString(R.string.score));
    }
}
