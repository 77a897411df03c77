/*
 * Runs a three-page wizard for one channel passed in through the intent extra "channel". Each page
 * inflates its own layout once when the pager is set up, and PagerAdapter only attaches and
 * detaches those prebuilt views. Page1 introduces the channel, Page2 collects a trimmed name and
 * hands it to Page3, and Page3 sends the channel id and that name to the presenter. A successful
 * reply opens PunchListActivity with the returned channel and closes this screen. The back key
 * goes to the current page, which decides whether the screen closes.
 */
package com.solmenix.keji.ui.assistant;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.ui.channel.PunchListActivity;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.utils.StringUtil;
import com.solmenix.keji.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelfctrlerAssistantActivity extends BaseActivity<SelfctrlerAssistantContract.Presenter> implements SelfctrlerAssistantContract.View {

    private CustomViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private Channel mChannel;

    /**
     * Puts the channel under the key "channel", the same key initPresenter reads it back from.
     */
    public static void start(Context context, Channel channel) {
        Intent intent = new Intent(context, SelfctrlerAssistantActivity.class);
        intent.putExtra("channel", channel);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View rootView) {
        findViewById(R.id.ivBack).setOnClickListener((v) -> this.finish());
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.selfctrler_assistant);
        mViewPager = findViewById(R.id.viewPager);
        // A limit of 3 covers all three pages, so none is detached while the user moves between
        // them.
        mViewPager.setOffscreenPageLimit(3);
        // The pages are built here in the order 0, 1, 2. Page1 reads mChannel while it is being
        // constructed, so mChannel must already be set when this runs. Page2 finds Page3 by index
        // 2, so this order must stay in step with it.
        mPagerAdapter = new PagerAdapter(Arrays.asList(new Page1(mViewPager), new Page2(mViewPager), new Page3(mViewPager)));
        mViewPager.setAdapter(mPagerAdapter);
    }

    @Nullable
    @Override
    public SelfctrlerAssistantContract.Presenter initPresenter() {
        // Stores the channel before any page uses it: Page1 reads its title and Page3 its id.
        mChannel = getIntent().getParcelableExtra("channel");
        return new SelfctrlerAssistantContract.Presenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selfctrler_assistant;
    }

    @Override
    public void onBackPressed() {
        // The current page decides. True lets the default back handling close the screen; false
        // means the page has already moved the pager itself.
        if (mPagerAdapter.getItem(mViewPager.getCurrentItem()).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void cancelChannelSuccess(Channel channel) {
        PunchListActivity.start(getContext(), channel);
        finish();
    }

    /**
     * Serves the prebuilt views of the given pages. A view is added to the container when the
     * pager asks for it and removed again when it is dropped, while its Page keeps the instance
     * for reuse.
     */
    private class PagerAdapter extends android.support.v4.view.PagerAdapter {
        private final List<Page> mPages = new ArrayList<>();

        PagerAdapter(List<Page> pages) {
            mPages.clear();
            mPages.addAll(pages);
        }


        @Override
        public int getCount() {
            return mPages.size();
        }

        public Page getItem(int position) {
            return mPages.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View inflate = mPages.get(position).view;
            container.addView(inflate);
            // The view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return inflate;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * The first page, which shows the channel title in its description; Next moves one page on.
     */
    private class Page1 extends Page {

        Page1(ViewPager viewPager) {
            super(viewPager);
            initView();
        }

        private void initView() {
            view.findViewById(R.id.btnNext).setOnClickListener((v) -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1));
            ((TextView) view.findViewById(R.id.tvDesc)).setText(StringUtil.format(R.string.format_selfctrler_assistant_page_desc, mChannel.getTitle()));
        }

        @Override
        int getLayoutId() {
            return R.layout.page_selfctrler_assistant1;
        }

        @Override
        public boolean onBackPressed() {
            // On the first page the back key is allowed to close the whole screen.
            return true;
        }
    }

    private class Page2 extends Page {

        private EditText mEtInput;
        private Button mBtnNext;

        Page2(ViewPager viewPager) {
            super(viewPager);
            initView();
        }

        @Override
        int getLayoutId() {
            return R.layout.page_selfctrler_assistant2;
        }

        @Override
        public boolean onBackPressed() {
            // Back from the name page always returns to the first page.
            viewPager.setCurrentItem(0);
            return false;
        }

        private void initView() {
            mEtInput = view.findViewById(R.id.etInput);
            mBtnNext = view.findViewById(R.id.btnNext);
            mBtnNext.setOnClickListener((v) -> {
                // The input is trimmed first, so "  News " is passed on as "News". An entry of
                // only spaces counts as empty and shows a prompt instead.
                String s = mEtInput.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    showDialogMessage(getString(R.string.please_enter_the_channel_name));
                    return;
                }
                viewPager.setCurrentItem(2);
                // Fetches the third page by its fixed index and fills in its description with the
                // entered name, which Confirm later sends.
                Page3 item = (Page3) mPagerAdapter.getItem(2);
                item.setTextKeyword(s);
            });
        }

    }

    private class Page3 extends Page {

        private TextView mTvDesc;
        private String mKeyword;

        Page3(ViewPager viewPager) {
            super(viewPager);
            initView();
        }

        /**
         * Stores the keyword that Confirm sends and shows it in the description text.
         */
        public void setTextKeyword(String textKeyword) {
            mKeyword = textKeyword;
            mTvDesc.setText(StringUtil.format(R.string.format_replace_the_new_selfctrler_project, textKeyword));
        }

        @Override
        public boolean onBackPressed() {
            viewPager.setCurrentItem(1);
            return false;
        }

        @Override
        int getLayoutId() {
            return R.layout.page_selfctrler_assistant3;
        }

        private void initView() {
            mTvDesc = view.findViewById(R.id.tvDesc);
            view.findViewById(R.id.btnCancel).setOnClickListener(v -> SelfctrlerAssistantActivity.this.finish());
            // Sends the channel id and the keyword from Page2; the result comes back through
            // cancelChannelSuccess.
            view.findViewById(R.id.btnConfirm).setOnClickListener(v -> getPresenter().cancelChannel(mChannel.getId(), mKeyword));
        }
    }


    /**
     * A page owns one view, inflated from its own layout against the pager but not attached to it,
     * since attaching is left to PagerAdapter.
     */
    private abstract static class Page {
        final ViewPager viewPager;
        final View view;

        Page(ViewPager viewPager) {
            this.viewPager = viewPager;
            // getLayoutId is called from this constructor, before the subclass's fields are set,
            // so implementations return only a constant. Subclasses call their own initView after
            // this has inflated the view.
            view = LayoutInflater.from(viewPager.getContext()).inflate(getLayoutId(), viewPager, false);
        }

        public View getPage() {
            return view;
        }


        abstract int getLayoutId();

        /**
         * Returns true when the screen may close, or false after the page has handled back itself.
         */
        public abstract boolean onBackPressed();
    }
}
