/*
 * Full-size ViewPager showing one page per BannerBean in a list. Weather beans get a WeatherView,
 * and other beans inflate a layout filled with the ad channel's title and cover. The list is
 * changed through setData, addData and replaceData, each of which rebuilds all pages. While
 * attached to a window, a repeating task moves to the next page every five seconds and wraps to
 * the first. A click passes the page's bean to the callback from setOnBannerOnClickListener, which
 * must be set before any page is clicked, since onClick calls it without a check.
 */
package com.solmenix.keji.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmenix.keji.R;
import com.solmenix.keji.base.GlideApp;
import com.solmenix.keji.callback.Callback;
import com.solmenix.keji.ui.ad.bean.Ad;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.main.bean.BannerBean;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private List<BannerBean> mBannerBeans = new ArrayList<>();

    private ViewPager mViewPager;
    private BannerAdapter mAdapter;

    public Banner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Banner(@NonNull Context context) {
        this(context, null);
    }


    private void init() {
        mViewPager = new ViewPager(getContext());
        mAdapter = new BannerAdapter();

        mViewPager.setAdapter(mAdapter);
        addView(mViewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setData(List<BannerBean> list) {
        mBannerBeans.clear();
        mBannerBeans.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    public void addData(List<BannerBean> list) {
        mBannerBeans.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    public void addData(BannerBean bannerBean) {
        mBannerBeans.add(bannerBean);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the first bean that equals this one, then appends it, so a replaced bean moves to
     * the end of the list. A bean with no equal is simply appended.
     */
    public void replaceData(BannerBean bannerBean) {
        mBannerBeans.remove(bannerBean);
        mBannerBeans.add(bannerBean);
        mAdapter.notifyDataSetChanged();
    }

    public void setOnBannerOnClickListener(Callback<BannerBean> callback) {
        mCallback = callback;
    }

    private class BannerAdapter extends PagerAdapter implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The bean comes from the tag set in instantiateItem.
            mCallback.callback((BannerBean) v.getTag());
        }

        @Override
        public int getCount() {
            return mBannerBeans.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            View view;
            BannerBean bean = mBannerBeans.get(position);
            if (bean.type == BannerBean.BannerType.Weather) {
                view = new WeatherView(getContext());
                bindWeatherData((WeatherView) view, bean);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.banner_project, container, false);
                bindProjectData(view, bean);
            }
            view.setTag(bean);
            view.setOnClickListener(this);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }


        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged destroy and recreate all
            // pages, so each page is bound again from the current list.
            return PagerAdapter.POSITION_NONE;
        }
    }

    private Callback<BannerBean> mCallback;

    private void bindProjectData(View view, BannerBean bean) {
        Ad ad = bean.getAd();
        // Without an ad or a channel, the inflated page stays unbound and shows the layout's own
        // defaults.
        if (ad == null) return;
        Channel channel = ad.getChannel();
        if (channel == null) return;
        TextView textView = view.findViewById(R.id.tvName);
        textView.setText(channel.getTitle());
        ImageView imageView = view.findViewById(R.id.ivBackground);
        GlideApp.with(getContext()).load(channel.getCover()).defaultRound().into(imageView);
    }


    private void bindWeatherData(WeatherView view, BannerBean bean) {
        view.refresh(bean.getWeather());
    }


    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps past the last page, e.g. with 3 pages and page 2 showing, 3 is reset to 0.
            // With no pages the position is also 0.
            int position = mViewPager.getCurrentItem() + 1;
            if (position >= mAdapter.getCount()) position = 0;
            mViewPager.setCurrentItem(position, true);
            // Reposts itself, so it keeps running until it is removed on detach.
            postDelayed(this, 5_000);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(mRunnable, 5_000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the cycle so it does not keep paging while detached. A later attach starts it
        // again after a fresh five-second delay.
        removeCallbacks(mRunnable);
    }
}
