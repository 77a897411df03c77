/*
 * Builds an image from one of eight drawables plus typed slogan text, saves the shown frame as a
 * JPEG in the external cache, and opens it in PreviewActivity. Tapping a thumbnail in the
 * horizontal gallery stores its position in mPosition and rebinds every item. Binding the selected
 * item also loads its drawable into the large picture. A double tap on the picture or the text
 * field shows the keyboard, and a single tap hides it.
 */
package com.solmenix.keji.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.base.GlideApp;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class TianDiActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {


    /**
     * Index 0 is pic_slogan. Because mPosition starts at 0, it is the picture loaded into the
     * large view when the gallery first binds it.
     */
    private List<Integer> mPicList = Arrays.asList(R.drawable.pic_slogan, R.drawable.pic_01, R.drawable.pic_02, R.drawable.pic_03,
            R.drawable.pic_04, R.drawable.pic_05, R.drawable.pic_06, R.drawable.pic_07);

    private ImageView mIvPic;
    private RecyclerView mRecyclerView;
    private EditText mEtSlogan;
    /**
     * Selected gallery index, compared with each holder's adapter position while binding.
     */
    private int mPosition;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TianDiActivity.class));
    }

    @Override
    protected void initView(View rootView) {
        // Adjust-pan keeps the layout size and shifts the window so the focused slogan field stays
        // above the keyboard.
        mImmersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).init();
        mIvPic = findViewById(R.id.ivPic);
        mRecyclerView = findViewById(R.id.recyclerView);
        mEtSlogan = findViewById(R.id.etSlogan);
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.tian_di));
        initListener();
        initAdapter();
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        MyAdapter adapter = new MyAdapter(R.layout.item_tian_di_gallery, mPicList);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        findViewById(R.id.ivBack).setOnClickListener(view -> finish());
        findViewById(R.id.ivPreview).setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(mEtSlogan);
            // Captures what flPic shows at this moment, on the main thread that draws it: the
            // selected picture together with the slogan text. Only the file is written off it.
            Bitmap bitmap = ImageUtils.view2Bitmap(findViewById(R.id.flPic));
            new Thread(() -> {
                // Skips the save if the screen began closing before this thread ran.
                if (isFinishing()) return;
                // Each capture gets its own file, named by the current time in milliseconds with
                // no extension.
                File file = new File(getExternalCacheDir(), System.currentTimeMillis() + "");
                // A file that could not be written opens no preview.
                if (ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG))
                    PreviewActivity.start(getContext(), file.getAbsolutePath());
            }).start();
        });

        // One detector serves both the picture and the text field, so both respond the same way to
        // taps.
        GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                Logger.t(TAG).i("KeyboardUtils.showSoftInput(mEtSlogan);");
                KeyboardUtils.showSoftInput(mEtSlogan);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                Logger.t(TAG).i("KeyboardUtils.hideSoftInput(mEtSlogan);");
                KeyboardUtils.hideSoftInput(mEtSlogan);
                return true;
            }
        });
        // Returning true consumes every touch, so neither view gets its default touch handling.
        // The keyboard changes only through the detector.
        View.OnTouchListener listener = (view, event) -> {
            detector.onTouchEvent(event);
            return true;
        };
        findViewById(R.id.ivPic).setOnTouchListener(listener);
        mEtSlogan.setOnTouchListener(listener);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rebinding every item moves the selected marker and reloads the large picture, because
        // convert loads the selected item into it.
        mPosition = position;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tian_di;
    }

    @Nullable
    @Override
    public Contract.Presenter initPresenter() {
        return null;
    }

    private class MyAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {


        MyAdapter(@LayoutRes int layoutResId, @Nullable List<Integer> list) {
            super(layoutResId, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            // The size is set in raw pixels, and Glide decodes each thumbnail at the same 93 by
            // 166.
            helper.itemView.getLayoutParams().width = 93;
            helper.itemView.getLayoutParams().height = 166;
            GlideApp.with(TianDiActivity.this.getContext())
                    .load(item)
                    .override(93, 166)
                    .dontAnimate()
                    .into((ImageView) helper.getView(R.id.ivPreviewItem));

            // A holder whose adapter position equals mPosition shows ivSelected and loads its
            // drawable at full size into mIvPic.
            int position = helper.getAdapterPosition();
            helper.setVisible(R.id.ivSelected, mPosition == position);
            if (mPosition == position) {
                GlideApp.with(TianDiActivity.this.getContext())
                        .load(item)
                        .dontAnimate()
                        .into(mIvPic);
            }
        }
    }
}
