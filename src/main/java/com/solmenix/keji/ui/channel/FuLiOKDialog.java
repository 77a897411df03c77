/*
 * Full-screen translucent dialog that slides a card in from the top, filled with the stored
 * username, a serial number from the current time in milliseconds, and today's date. Each of four
 * share icons calls onShare, which dismisses the dialog and asks for storage permissions. Once
 * they are granted, it snapshots the card through getShareBitmap and getRoundedCornerBitmap and
 * shares the image with the share SDK. A successful share is reported to the server with shareApp.
 */
package com.solmenix.keji.ui.channel;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;
import com.google.gson.JsonElement;
import com.sina.weibo.sdk.utils.UIUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FuLiOKDialog extends DialogFragment {

  private TextView mTvSerialNumber;
  private TextView mTvDate;
  private TextView mTvName;
  /**
   * The view captured as the shared image; its parent is the view that slides in.
   */
  private View mCardView;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, R.style.AppTheme_Translucent);
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // requestFeature must come before super.onActivityCreated, which sets the dialog's content
    // view; requesting a feature after that throws.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    super.onActivityCreated(savedInstanceState);

    // Set after super so the window fills the screen behind a semi-transparent black background.
    getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#77000000")));
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_fuli_ok, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    initView(view);
    // The name is set only when an account is stored under StorageKey.ACCOUNT. Otherwise the view keeps its
    // layout text.
    Account account = KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class);
    if (account != null) {
      Account.User user = account.getUser();
      // Assumes any stored account carries a non-null user.
      mTvName.setText(user.getUsername());
    }
    mTvSerialNumber.setText(String.format(getString(R.string.format_serial_number), String.valueOf(System.currentTimeMillis())));
    // Date-only text for the current day in yyyy-MM-dd form.
    mTvDate.setText(TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)));
    // Waits for layout so the parent's height is measured; the listener removes itself so the
    // slide runs once.
    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ViewGroup viewGroup = (ViewGroup) mCardView.getParent();
        // Starts the parent one full height above its place and animates it to 0 over 300 ms; a
        // height of 800 px starts at -800.
        viewGroup.setTranslationY(-viewGroup.getMeasuredHeight());
        viewGroup.animate().translationY(0).setDuration(300).start();
      }
    });

  }

  /**
   * The dialog is dismissed first. The card image is captured and shared only after both storage
   * permissions are granted, with the activity kept from before the dismissal: once detached, the
   * dialog has none.
   */
  private void onShare(SHARE_MEDIA platfrom) {
    Activity activity = getActivity();
    dismiss();
    // A denial does nothing, so no share happens and the dialog stays dismissed.
    PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callback(new PermissionUtils.SimpleCallback() {
      @Override
      public void onGranted() {
        new ShareAction(activity).setPlatform(platfrom).withMedia(new UMImage(activity, getShareBitmap())).setCallback(new UMShareListener() {
          @Override
          public void onStart(SHARE_MEDIA platform) {

          }

          @Override
          public void onResult(SHARE_MEDIA platform) {
            // Reports the share only on success; the result is ignored, and this subscription is
            // not tracked by any presenter.
            Api.getInstance().shareApp().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new SimpleObserver<BaseBean<JsonElement>>() {
            });
          }

          @Override
          public void onError(SHARE_MEDIA platform, Throwable t) {

          }

          @Override
          public void onCancel(SHARE_MEDIA platform) {

          }
        }).share();
      }

      @Override
      public void onDenied() {

      }
    }).request();
  }

  private void initView(View root) {
    mTvName = root.findViewById(R.id.tvName);
    mCardView = root.findViewById(R.id.cardView);
    mTvSerialNumber = root.findViewById(R.id.tvSerialNumber);
    mTvDate = root.findViewById(R.id.tvDate);
    // Each icon shares to one fixed platform through onShare.
    root.findViewById(R.id.ivWChat).setOnClickListener(v -> {
      onShare(SHARE_MEDIA.WEIXIN);
    });
    root.findViewById(R.id.ivWXCircle).setOnClickListener(v -> {
      onShare(SHARE_MEDIA.WEIXIN_CIRCLE);
    });
    root.findViewById(R.id.ivQQ).setOnClickListener(v -> {
      onShare(SHARE_MEDIA.QQ);
    });
    root.findViewById(R.id.ivSina).setOnClickListener(v -> {
      onShare(SHARE_MEDIA.SINA);
    });
  }

  public static FuLiOKDialog newInstance() {
    return new FuLiOKDialog();
  }

  public Bitmap getShareBitmap() {
    mCardView.setDrawingCacheEnabled(true);
    mCardView.buildDrawingCache();
    // Uses the card's drawing cache as the source, with a 10 dp corner radius converted to pixels.
    return getRoundedCornerBitmap(mCardView.getDrawingCache(), UIUtils.dip2px(10, mCardView.getContext()));
  }

  /**
   * Returns a new bitmap of the same size with rounded corners. It first draws an opaque rounded
   * rectangle as a mask. With SRC_IN, the source then shows only where that mask is painted, so
   * pixels outside the arcs stay transparent. For a 300x200 source and roundPx 30, only the four
   * corner areas outside the 30 px arcs are cleared. The output uses ARGB_4444, so each channel
   * has 4 bits.
   */
  public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(output);

    final int color = 0xff424242;
    final Paint paint = new Paint();
    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    final RectF rectF = new RectF(rect);
    paint.setAntiAlias(true);
    // Fills the canvas with fully transparent pixels before the mask is drawn.
    canvas.drawARGB(0, 0, 0, 0);
    // Only the paint's full alpha matters for the mask; SRC_IN keeps the source colors, not this
    // one.
    paint.setColor(color);

    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);
    return output;
  }
}
