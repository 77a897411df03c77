/*
 * Second step of channel creation: it takes the title, description and cover from the launching
 * intent and lets the user set a sign-in count, a period option, public or private, and a daily
 * notify time through wheel pickers. Each choice is kept in a TextView's text or tag, and the
 * complete button reads them back from there. It then passes them to the presenter's
 * createChannel. The defaults set in initView and initClickListener make sure every label and tag
 * holds a value even if no picker is opened.
 */
package com.solmenix.keji.ui.channel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.addapp.pickers.listeners.OnItemPickListener;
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
import java.util.List;
import java.util.Locale;

public class CreateChannelStep2Activity extends BaseActivity<CreateChannelContract.Presenter> implements CreateChannelContract.View {

  /**
   * Holds text such as "1" followed by R.string.times; the complete button cuts the number back
   * out of this text.
   */
  private TextView mTvSignInCount;
  private TextView mTvNotifyTime;
  /**
   * Text shows the chosen period option; the tag holds its Integer index in the period list, which
   * is sent as periodIndex.
   */
  TextView mTvFuLiZhouQi;
  /**
   * Tag holds the tagData entry for the chosen visibility, read back as privateTag.
   */
  private TextView mTvPrivate;

  /**
   * The three extras are read back by the complete button, so these keys must match its
   * getStringExtra calls.
   */
  public static void startForResult(Activity context, String title, String description, String cover, int requestCode) {
    Intent starter = new Intent(context, CreateChannelStep2Activity.class);
    starter.putExtra("title", title);
    starter.putExtra("description", description);
    starter.putExtra("cover", cover);
    context.startActivityForResult(starter, requestCode);
  }

  @Override
  protected void initView(View view) {
    findViewById(R.id.ivBack).setOnClickListener(v -> this.finish());
    ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.last_step));
    mTvSignInCount = findViewById(R.id.tvSignInCount);
    mTvFuLiZhouQi = findViewById(R.id.tvFuLiZhouQi);
    mTvNotifyTime = findViewById(R.id.tvNotifyTime);
    mTvPrivate = findViewById(R.id.tvPrivate);
    // Default reminder of 06:00, already in the HH:mm form the complete button parses.
    mTvNotifyTime.setText(String.format("%s:%s", "06", "00"));
    // Default count of 1; format_times must place R.string.times after the number, or the
    // substring at completion fails.
    mTvSignInCount.setText(String.format(Locale.getDefault(), getString(R.string.format_times), 1));

    initClickListener();
  }

  private void initClickListener() {
    findViewById(R.id.flSignInCount).setOnClickListener(v -> {
      List<String> data = new ArrayList<>();
      String times = getString(R.string.times);
      // Builds six entries, 0 through 5, each the number followed by the times string; index 3
      // gives "3" plus times.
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
    List<String> data = new ArrayList<>();
    String s = getString(R.string.day_compound_interest);

    // Each option formats a day count and a percentage into day_compound_interest: 7, 14 and 21
    // days use 10%, and 365 days uses 1%.
    int[] duration = {7, 14, 21, 365};
    data.add(String.format(s, duration[0], "10%"));
    data.add(String.format(s, duration[1], "10%"));
    data.add(String.format(s, duration[2], "10%"));
    data.add(String.format(s, duration[3], "1%"));

    // Preselects index 2, the 21-day option, and stores 2 as the tag so a period is sent even if
    // this picker is never opened.
    mTvFuLiZhouQi.setText(data.get(2));
    mTvFuLiZhouQi.setTag(2);
    findViewById(R.id.flFuLiZhouQi).setOnClickListener(v -> {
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
      picker.setOnItemPickListener(new OnItemPickListener<String>() {
        @Override
        public void onItemPicked(int index, String item) {
          mTvFuLiZhouQi.setText(item);
          // The index, not the text, is what completion sends.
          mTvFuLiZhouQi.setTag(index);
        }
      });
      picker.show();
    });


    List<String> cData = new ArrayList<>();
    // Parallel to cData: position 0 (public) maps to tagData[0] and position 1 (private) maps to
    // tagData[1].
    String[] tagData = {"bushi", "shi"};
    cData.add(getString(R.string.str_public));
    cData.add(getString(R.string.str_private));

    // Defaults to public so privateTag is set even without a pick.
    mTvPrivate.setTag(tagData[0]);
    mTvPrivate.setText(cData.get(0));

    findViewById(R.id.flPrivate).setOnClickListener(v -> {
      SinglePicker<String> picker = new SinglePicker<>(this, cData);
      picker.setCanLoop(false);
      picker.setLineVisible(true);
      picker.setTextSize(18);
      picker.setSelectedIndex(8);
      picker.setWheelModeEnable(true);
      picker.setWeightEnable(true);
      picker.setWeightWidth(1f);
      picker.setSelectedTextColor(0xFF000000);
      picker.setUnSelectedTextColor(0xFF888888);
      picker.setOnItemPickListener((position, result) -> {
        mTvPrivate.setText(result);
        mTvPrivate.setTag(tagData[position]);
      });
      picker.show();

    });


    findViewById(R.id.flNotifyTime).setOnClickListener(v -> {
      TimePicker picker = new TimePicker(this, 3);
      // Hours offered run from 0:00 to 23:00.
      picker.setRangeStart(0, 0);
      picker.setRangeEnd(23, 0);
      picker.setTopLineVisible(false);
      picker.setLineVisible(false);
      picker.setWheelModeEnable(false);
      // The label is the only store of the picked time, and it must stay parseable as HH:mm at
      // completion.
      picker.setOnTimePickListener((hour, minute) -> mTvNotifyTime.setText(String.format("%s:%s", hour, minute)));
      picker.show();
    });
    // Collects all values for createChannel. The picked notify time (HH:mm, in milliseconds) is
    // passed for both time arguments.
    findViewById(R.id.btnComplete).setOnClickListener(v -> {
      String title = getIntent().getStringExtra("title");
      String description = getIntent().getStringExtra("description");
      String cover = getIntent().getStringExtra("cover");
      String notifyTime = mTvNotifyTime.getText().toString().trim();
      String signInCount = mTvSignInCount.getText().toString().trim();
      String privateTag = (String) mTvPrivate.getTag();
      // Parsing only HH:mm leaves the date at 1 January 1970 in the default time zone; with a UTC
      // zone, 06:00 gives 21600000 ms.
      long time = TimeUtils.string2Millis(notifyTime, new SimpleDateFormat("HH:mm", Locale.getDefault()));
      // Keeps the text before the times string, so "3" plus times gives "3"; if that string is
      // absent, indexOf returns -1 and substring throws.
      String tickNumber = signInCount.substring(0, signInCount.indexOf(getString(R.string.times)));
      // The tag is always an Integer here, set at setup and on each pick, so the unboxing cast
      // holds.
      String periodIndex = String.valueOf(((int) mTvFuLiZhouQi.getTag()));


      getPresenter().createChannel(title, description, tickNumber, time, time, cover, periodIndex, privateTag, new SimpleObserver<BaseBean<Channel>>() {
        @Override
        public void onSuccess(BaseBean<Channel> channel) {
          super.onSuccess(channel);
          // On success, opens the punch list for the returned channel and closes this screen and,
          // through RESULT_OK, step 1.
          PunchListActivity.start(getContext(), channel.getData(), true);
          setResult(RESULT_OK);
          finish();
        }
      });

    });
  }


  @Override
  protected int getLayoutId() {
    return R.layout.activity_create_step2_channel;
  }

  @Override
  public CreateChannelContract.Presenter initPresenter() {
    return new CreateChannelPresenter(this);
  }
}
