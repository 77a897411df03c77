/*
 * A card that inflates a weather layout and fills in the temperature, place, night condition and
 * date from a WeatherBean. A null bean shows a 0 temperature and today's date but leaves the
 * address text unchanged. Any failure while reading a bean is caught and printed, so the view
 * keeps whatever it last showed.
 */
package com.solmenix.keji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.solmenix.keji.R;
import com.solmenix.keji.base.GlideApp;
import com.solmenix.keji.ui.main.bean.WeatherBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WeatherView extends RelativeLayout {

    private ImageView mIvBackground;
    private TextView mTvAddressTextInfo;
    private TextView mTvDegreeCelsius;
    private TextView mTvDateInfo;

    public WeatherView(Context context) {
        this(context, null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_weather_view, this, true);
        mIvBackground = findViewById(R.id.ivBackground);
        mTvDegreeCelsius = findViewById(R.id.tvDegreeCelsius);
        mTvAddressTextInfo = findViewById(R.id.tvAddressTextInfo);
        mTvDateInfo = findViewById(R.id.tvDateInfo);
    }

    public void refresh(WeatherBean weatherBean) {
        if (weatherBean == null) {
            // Fallback state: the temperature reads 0 and the date is built from the current time
            // instead of the bean.
            mTvDegreeCelsius.setText(String.valueOf(0));
            GlideApp.with(getContext())
                    .load(R.drawable.bg_overcast_sky)
                    .defaultRound()
                    .into(mIvBackground);
            Calendar calendar = Calendar.getInstance();
            String weekday = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            // The date is shown as yyyy-MM-dd, then a space, a tab and a space, then the full
            // weekday name, both in the default locale.
            mTvDateInfo.setText(String.format(Locale.getDefault(), "%s \t %s", TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())), weekday));
            return;
        }
        try {
            // Only the first result and its first daily entry are read. An empty list or a null
            // field throws, and the catch below swallows it, possibly after some texts have
            // already been updated.
            WeatherBean.ResultsBean results = weatherBean.getResults().get(0);
            WeatherBean.ResultsBean.LocationBean location = results.getLocation();
            WeatherBean.ResultsBean.DailyBean daily = results.getDaily().get(0);
            // The temperature shown is the mean of the day's high and low. If both are integers
            // the division truncates, so a high of 30 and a low of 21 give 25.
            mTvDegreeCelsius.setText(String.valueOf((daily.getHigh() + daily.getLow()) / 2));
            mTvAddressTextInfo.setText(String.format(Locale.getDefault(), "%s \t %s", location.getName(), daily.getText_night()));
            String date = TimeUtils.date2String(results.getLast_update(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
            Calendar calendar = Calendar.getInstance();
            // The weekday comes from the bean's last-update time, not the current date, so it
            // always matches the date shown beside it.
            calendar.setTime(results.getLast_update());
            String weekday = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            mTvDateInfo.setText(String.format(Locale.getDefault(), "%s \t %s", date, weekday));

            // The background is set only after every text has been filled, so an exception on any
            // earlier step leaves the previous image in place.
            GlideApp.with(getContext())
                    .load(R.drawable.bg_overcast_sky)
                    .defaultRound()
                    .into(mIvBackground);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
