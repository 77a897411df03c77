/*
 * Binds each Account.User to an item_sage_list row: circular avatar, name, punch count, contact,
 * signature and star state.
 */
package com.solmenix.keji.ui.sage;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solmenix.keji.R;
import com.solmenix.keji.base.GlideApp;
import com.solmenix.keji.ui.account.bean.Account;

class SageAdapter extends BaseQuickAdapter<Account.User, BaseViewHolder> {

    SageAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, Account.User item) {
        GlideApp.with(mContext).load(item.getAvatar()).circleCrop().into((ImageView) holder.getView(R.id.ivAvatar));
        holder.setText(R.id.tvName, item.getUsername());
        holder.setText(R.id.tvSignInCount, String.valueOf(item.getTotalPunchNumber()));
        // Contact shows QQ first, then WeChat, and the not_yet text only when both are empty.
        holder.setText(R.id.tvContact, TextUtils.isEmpty(item.getQq()) ? TextUtils.isEmpty(item.getWechat()) ? mContext.getString(R.string.not_yet) : item.getWechat() : item.getQq());
        // An empty signature also falls back to the not_yet text.
        holder.setText(R.id.tvSignature, TextUtils.isEmpty(item.getSign()) ? mContext.getString(R.string.not_yet) : item.getSign());
        // The star view's selected state mirrors isStar, and registering it as a child click sends
        // taps to the fragment's onItemChildClick.
        holder.getView(R.id.ivStar).setSelected(item.isStar());
        holder.addOnClickListener(R.id.ivStar);
    }
}
