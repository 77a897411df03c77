/*
 * Edits an existing channel's daily push time and sign-in count. The channel arrives as a
 * Parcelable extra, and its pushTime (in seconds) and tickNumber fill the two labels. Pickers
 * rewrite those labels. The complete button then parses them back and sends the channel id, the
 * time in seconds and the count through the presenter's editChannel.
 */
package com.solmenix.keji.ui.channel;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.addapp.pickers.picker.SinglePicker;
import cn.addapp.pickers.picker.TimePicker;

import com.blankj.utilcode.util.TimeUtils;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.ui.channel.bean.Channel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditChannelActivity extends BaseActivity<EditChannelContract.Presenter> implements EditChannelContract.View {

  private TextView mTvSignInCount;
  private TextView mTvNotifyTime;
  /**
   * Source of the initial label values and of the id sent with the edit.
   */
  private Channel mChannel;

  public static void start(Context context, Channel channel) {
    Intent starter = new Intent(context, EditChannelActivity.class);
    starter.putExtra("channel", channel);
    context.startActivity(starter);
  }

  @Override
  protected void initView(View view) {
    mChannel = getIntent().getParcelableExtra("channel");
    // Without a channel the screen closes before any view is bound; the return keeps later lines
    // from dereferencing null.
    if (mChannel == null) {
      finish();
      return;
    }
    findViewById(R.id.ivBack).setOnClickListener(v -> this.finish());
    ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.channel_sign_in_settings));
    mTvSignInCount = findViewById(R.id.tvSignInCount);
    mTvNotifyTime = findViewById(R.id.tvNotifyTime);
    // pushTime is treated as seconds; the L suffix makes the product long, so a large second count
    // does not wrap at int range.
    Date systemDate = TimeUtils.millis2Date(mChannel.getPushTime() * 1000L);

    // Formats in the default time zone, the same zone the complete button parses in, so the label
    // round-trips to the same seconds value.
    String s = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(systemDate);
    mTvNotifyTime.setText(s);
    mTvSignInCount.setText(String.format(Locale.getDefault(), getString(R.string.format_times), mChannel.getTickNumber()));

    initClickListener();
  }

  private void initClickListener() {
    findViewById(R.id.flSignInCount).setOnClickListener(v -> {
      List<String> data = new ArrayList<>();
      String times = getString(R.string.times);
      // Same six entries, 0 through 5, as on the create screen; the picked text replaces the
      // label.
      for (int i = 0; i < 6; i++) {
        data.add(i + times);
      }
      SinglePicker<String> picker = new SinglePicker<>(this, data);
      picker.setCanLoop(false);
      picker.setLineVisible(true);
      picker.setTextSize(18);
      picker.setSelectedIndex(8);
      picker.setWheelModeEnable(true);
      picker.setWeightEnable(true);
      picker.setWeightWidth(1f);
      picker.setSelectedTextColor(0xFF000000);
      picker.setUnSelectedTextColor(0xFF888888);
      picker.setOnItemPickListener((position, result) -> mTvSignInCount.setText(result));
      picker.show();
    });


    findViewById(R.id.flNotifyTime).setOnClickListener(v -> {
      TimePicker picker = new TimePicker(this, 3);
      picker.setRangeStart(0, 0);
      picker.setRangeEnd(23, 0);
      picker.setTopLineVisible(false);
      picker.setLineVisible(false);
      picker.setWheelModeEnable(false);
      picker.setOnTimePickListener((hour, minute) -> mTvNotifyTime.setText(String.format("%s:%s", hour, minute)));
      picker.show();
    });
    findViewById(R.id.btnComplete).setOnClickListener(v -> {
      String notifyTime = mTvNotifyTime.getText().toString().trim();
      String signInCount = mTvSignInCount.getText().toString().trim();


      // Divides by 1000 to send seconds, the unit read in initView; with a UTC zone, 06:00 parses
      // to 21600000 ms and is sent as 21600.
      long time = TimeUtils.string2Millis(notifyTime, new SimpleDateFormat("HH:mm", Locale.getDefault())) / 1000;
      // Keeps the text before the times string; if that string is absent, indexOf returns -1 and
      // substring throws.
      String tickNumber = signInCount.substring(0, signInCount.indexOf(getString(R.string.times)));

      // The observer overrides nothing, so any reaction to the result comes from SimpleObserver
      // itself.
      getPresenter().editChannel(mChannel.getId(), time, tickNumber, new SimpleObserver<BaseBean>() {
      });

    });
  }


  @Override
  @Nullable
  public EditChannelContract.Presenter initPresenter() {
    return new EditChannelContract.Presenter(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_edit_channel;
  }
}
