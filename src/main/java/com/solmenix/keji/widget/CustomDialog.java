/*
 * Shows a themed dialog with a title, description, optional icon and one or two buttons. Builder
 * setters write into a single Params object. create() inflates the default layout, or detaches a
 * supplied root view from its old parent, then builds the dialog and hands it that same Params.
 * During the first show(), onCreate looks up the child views, applies texts, listeners and cancel
 * rules, and starts the enter animations. The dialog keeps a reference to the Builder's Params, so
 * setter calls made after create() but before the first show still take effect.
 */
package com.solmenix.keji.widget;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmenix.keji.R;
import com.solmenix.keji.callback.ImageLoader;

/**
 * 自定义 Dialog
 */

public class CustomDialog extends AppCompatDialog {
    /**
     * Set only through setParams; onCreate dereferences it, so it must be assigned before the
     * dialog is first shown.
     */
    private Params mParams;
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvCancel;
    private TextView tvConfirm;
    private ImageView ivIcon;
    private ViewGroup rlContent;
    private View vDivider;
    /**
     * Found by id inside the root view; its background is the one faded in by startAnim.
     */
    private View mFlDialogDackground;
    private View hDivider;

    /**
     * Protected, so instances normally come from Builder.create(), which also calls setParams.
     */
    protected CustomDialog(Context context) {
        super(context);
    }

    /**
     * themeResId comes from Params.mThemeResId, which is Style_Dialog_Transparent when the
     * one-argument Builder constructor is used.
     */
    protected CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: setupView and startAnim read the view fields that findView assigns,
        // so running either one first throws a NullPointerException.
        findView(mParams.mView);
        setupView(mParams);
        startAnim(mParams);
    }

    protected void startAnim(Params params) {

        // A supplied Animation object takes precedence over a resource id. When neither is set,
        // the content appears without an enter animation.
        if (params.mEnterAnimator != null) {
            rlContent.startAnimation(params.mEnterAnimator);
        } else if (params.mEnterAnimatorRes != 0) {
            rlContent.startAnimation(AnimationUtils.loadAnimation(params.mContext, params.mEnterAnimatorRes));
        }

        // ArgbEvaluator interpolates each colour channel separately. Over 200 ms the background
        // goes from fully transparent black to semi-transparent black, and the listener writes the
        // colour on every frame.
        ValueAnimator objectAnimator = ObjectAnimator.ofObject(new ArgbEvaluator(), Color.parseColor("#00000000"), Color.parseColor("#8d000000"));
        objectAnimator.addUpdateListener(animation -> mFlDialogDackground.setBackgroundColor((int) animation.getAnimatedValue()));
        objectAnimator.setDuration(200);
        objectAnimator.start();

    }

    @Override
    public void onAttachedToWindow() {
        // Runs once the window is added, which happens after onCreate during show(). The loader
        // therefore receives ivIcon after setupView has applied any mIconRes.
        super.onAttachedToWindow();
        if (mParams != null && mParams.mImageLoader != null) {
            mParams.mImageLoader.loadImage(ivIcon);
        }
    }

    /**
     * Searches only the given root view, not the dialog window. A custom view from setView must
     * contain every one of these ids, or the matching field stays null and setupView throws.
     */
    protected void findView(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        tvDesc = view.findViewById(R.id.tvDesc);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvConfirm = view.findViewById(R.id.tvConfirm);
        ivIcon = view.findViewById(R.id.ivIcon);
        rlContent = view.findViewById(R.id.rlContent);
        vDivider = view.findViewById(R.id.v_divider);
        mFlDialogDackground = view.findViewById(R.id.flDialogDackground);
        hDivider = view.findViewById(R.id.h_divider);
    }

    @SuppressWarnings("all")
    protected void setupView(final Params params) {
        // Each text follows the same precedence: a non-empty CharSequence, then a non-zero
        // resource id, then a built-in string. For example, setCancelButtonText("") together with
        // setCancelButtonText(R.string.x) shows the resource, because empty text counts as unset.
        tvCancel.setText(TextUtils.isEmpty(params.mCancelButtonText) ? params.mCancelButtonTextRes != 0 ? getContext().getString(params.mCancelButtonTextRes) : getContext().getString(R.string.dialog_cancel) : params.mCancelButtonText);
        tvConfirm.setText(TextUtils.isEmpty(params.mConfirmButtonText) ? params.mConfirmButtonTextRes != 0 ? getContext().getString(params.mConfirmButtonTextRes) : getContext().getString(R.string.dialog_confirm) : params.mConfirmButtonText);
        tvTitle.setText(TextUtils.isEmpty(params.mTitle) ? params.mTitleRes != 0 ? getContext().getString(params.mTitleRes) : getContext().getString(R.string.dialog_tips) : params.mTitle);
        // Unlike the other texts, the description has no built-in default; it falls back to an
        // empty string.
        tvDesc.setText(TextUtils.isEmpty(params.mDescription) ? params.mDescriptionRes != 0 ? getContext().getString(params.mDescriptionRes) : "" : params.mDescription);
        // Makes link spans in the description respond to taps.
        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        // An empty title or description keeps its VISIBLE state but is given zero height, so it
        // takes no vertical space.
        if (TextUtils.isEmpty(tvTitle.getText())) {
            tvTitle.setHeight(0);
        }
        if (TextUtils.isEmpty(tvDesc.getText())) {
            tvDesc.setHeight(0);
        }
        if (params.mSingleButton) {
            tvCancel.setVisibility(View.GONE);
        }

        // Single-button mode also hides the divider and overwrites the confirm text set above. The
        // single-button text uses its own precedence of text, then resource, then the default
        // confirm string.
        if (params.mSingleButton) {
            tvCancel.setVisibility(View.GONE);
            vDivider.setVisibility(View.GONE);
            tvConfirm.setText(TextUtils.isEmpty(params.mSingleButtonText) ? (params.mSingleButtonTextRes != 0 ? getContext().getString(params.mSingleButtonTextRes) : getContext().getString(R.string.dialog_confirm)) : params.mSingleButtonText);
        }
        if (params.mIconRes != 0) {
            ivIcon.setImageResource(params.mIconRes);
        }
        if (params.mIconOnClickListener != null) {
            ivIcon.setOnClickListener(params.mIconOnClickListener);
        }
        // The caller's listener runs first; the dialog then dismisses itself unless
        // setAutoButtonClickDismiss(false) was called, since the default is true.
        tvConfirm.setOnClickListener(v -> {
            if (params.mConfirmButtonClickListener != null) {
                params.mConfirmButtonClickListener.onClick(v);
            }
            if (params.mClickButtonAutoDismiss) {
                this.dismiss();
            }
        });
        tvCancel.setOnClickListener(v -> {
            if (params.mCancelButtonClickListener != null) {
                params.mCancelButtonClickListener.onClick(v);
            }
            if (params.mClickButtonAutoDismiss) {
                this.dismiss();
            }
        });
        // A tap on the root view calls dismiss() rather than cancel(), so mOnCancelListener does
        // not fire for it. Taps on children that have their own click listeners do not reach this
        // handler.
        params.mView.setOnClickListener(v -> {
            if (params.mCanceledOnTouchOutside) {
                this.dismiss();
            }
        });

        // mCancelable decides whether the back key cancels the dialog. The outside-tap dismissal
        // above follows mCanceledOnTouchOutside instead.
        setCancelable(params.mCancelable);
        // A key listener that always returns true consumes every key, including back, before the
        // dialog handles it. When back is disabled, mOnKeyListener is never installed.
        if (params.mDisableBackPressed) {
            setOnKeyListener((dialog, keyCode, event) -> true);
        } else if (params.mOnKeyListener != null) {
            setOnKeyListener(params.mOnKeyListener);
        }
        if (params.mOnDismissListener != null) {
            setOnDismissListener(params.mOnDismissListener);
        }
        // Registered in onCreate, which show() runs before it sends the show event, so this
        // listener still fires on the first show.
        if (params.mOnShowListener != null) {
            setOnShowListener(params.mOnShowListener);
        }
        if (params.mOnCancelListener != null) {
            setOnCancelListener(params.mOnCancelListener);
        }
    }

    /**
     * Keeps the caller's Params object itself, so Builder changes made before the first show are
     * visible to setupView.
     */
    protected void setParams(CustomDialog.Params params) {
        mParams = params;
    }


    /**
     * Each Builder owns one Params object, which it passes to every dialog that create() builds.
     */
    public static class Builder {
        protected Params P;

        public Builder(Context context) {
            // Uses Style_Dialog_Transparent as the default theme.
            this(context, R.style.Style_Dialog_Transparent);
        }

        public Builder(Context context, @StyleRes int themeResId) {
            P = new Params(context, themeResId);
        }

        /**
         * Set the title using the given resource id.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setTitle(@StringRes int titleId) {
            P.mTitleRes = titleId;
            return this;
        }

        /**
         * Set the title displayed in the {@link Dialog}.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        /**
         * Set the description using the given resource id.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setDescription(@StringRes int descriptionId) {
            P.mDescriptionRes = descriptionId;
            return this;
        }

        /**
         * Set the description displayed in the {@link Dialog}.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setDescription(CharSequence description) {
            P.mDescription = description;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setConfirmButtonClickListener(View.OnClickListener confirmButtonClickListener) {
            P.mConfirmButtonClickListener = confirmButtonClickListener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setCancelButtonClickListener(View.OnClickListener cancelButtonClickListener) {
            P.mCancelButtonClickListener = cancelButtonClickListener;
            return this;
        }


        public Builder setOnShowListener(DialogInterface.OnShowListener onShowListener) {
            P.mOnShowListener = onShowListener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            P.mOnKeyListener = onKeyListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            P.mOnDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            P.mOnCancelListener = onCancelListener;
            return this;
        }

        /**
         * 是否只有一个按钮
         *
         * @param singleButton
         */
        public Builder setSingleButton(boolean singleButton) {
            P.mSingleButton = singleButton;
            return this;
        }

        /**
         * 设置进入动画
         *
         * @param enterAnimatorRes
         * @return this
         */
        public Builder setEnterAnimator(@AnimRes int enterAnimatorRes) {
            P.mEnterAnimatorRes = enterAnimatorRes;
            return this;
        }

        /**
         * 设置进入动画
         *
         * @param enterAnimator
         * @return this
         */
        public Builder setEnterAnimator(Animation enterAnimator) {
            P.mEnterAnimator = enterAnimator;
            return this;
        }

        /**
         * 设置取消按钮的文本
         *
         * @param cancelButtonText
         */
        public Builder setCancelButtonText(CharSequence cancelButtonText) {
            P.mCancelButtonText = cancelButtonText;
            return this;
        }

        /**
         * 设置取消按钮的文本
         *
         * @param cancelButtonTextRes
         */
        public Builder setCancelButtonText(@StringRes int cancelButtonTextRes) {
            P.mCancelButtonTextRes = cancelButtonTextRes;
            return this;
        }

        /**
         * 设置Dialog根布局
         *
         * @param view
         */
        public Builder setView(View view) {
            P.mView = view;
            return this;
        }

        /**
         * 设置确定按钮的文本
         *
         * @param confirmButtonText
         */
        public Builder setConfirmButtonText(CharSequence confirmButtonText) {
            P.mConfirmButtonText = confirmButtonText;
            return this;
        }

        /**
         * 设置单个按钮的文本
         *
         * @param singleButtonTextRes
         */
        public Builder setSingleButtonTextRes(@StringRes int singleButtonTextRes) {
            // Setting single-button text also switches on single-button mode; the same holds for
            // the CharSequence overload.
            P.mSingleButtonTextRes = singleButtonTextRes;
            setSingleButton(true);
            return this;
        }


        /**
         * 设置单个按钮的文本
         *
         * @param mSingleButtonText
         */
        public Builder setSingleButtonText(CharSequence mSingleButtonText) {
            P.mSingleButtonText = mSingleButtonText;
            setSingleButton(true);
            return this;
        }


        /**
         * 设置确定按钮的文本
         *
         * @param confirmButtonText
         */
        public Builder setConfirmButtonText(@StringRes int confirmButtonText) {
            P.mConfirmButtonTextRes = confirmButtonText;
            return this;
        }

        /**
         * 设置外部点击取消
         *
         * @param canceledOnTouchOutside 是否可以取消
         * @return this
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            P.mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * 设置是否可以取消
         *
         * @param cancelable 是否可以取消
         * @return this
         */
        public Builder setCancelable(boolean cancelable) {
            // Sets both flags, so order matters.
            // setCancelable(false).setCanceledOnTouchOutside(true) leaves the back key unable to
            // cancel, while a tap on the root view still dismisses.
            P.mCancelable = cancelable;
            P.mCanceledOnTouchOutside = cancelable;
            return this;
        }


        public Builder setAutoButtonClickDismiss(boolean clickButtonAutoDismiss) {
            P.mClickButtonAutoDismiss = clickButtonAutoDismiss;
            return this;
        }

        /**
         * 设置dialog内部的图标
         *
         * @param iconRes
         * @return this
         */
        public Builder setIcon(@DrawableRes int iconRes) {
            P.mIconRes = iconRes;
            return this;
        }

        /**
         * 设置个Image 加载
         *
         * @param imageLoader 图像加载器
         * @return this
         */
        public Builder setIconImageLoader(ImageLoader imageLoader) {
            P.mImageLoader = imageLoader;
            return this;
        }

        public Builder setIconClickListener(View.OnClickListener listener) {
            P.mIconOnClickListener = listener;
            return this;
        }

        /**
         * Nothing in the Builder clears this flag once it is set.
         */
        public Builder setDisableBackPressed() {
            P.mDisableBackPressed = true;
            return this;
        }


        /**
         * onCreate, and so setupView, runs inside dialog.show().
         */
        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public CustomDialog create() {
            // The inflated view is stored in P, so a second create() from the same Builder reuses
            // the same view object, taking it from the earlier dialog.
            if (P.mView == null) {
                P.mView = View.inflate(P.mContext, R.layout.dialog_custom_dialog, null);
            } else if (P.mView.getParent() != null) {
                ((ViewGroup) P.mView.getParent()).removeView(P.mView);
            }
            final CustomDialog dialog = new CustomDialog(P.mContext, P.mThemeResId);
            dialog.setContentView(P.mView);
            // Must come before the dialog is shown, because onCreate reads the Params.
            dialog.setParams(P);
            return dialog;
        }

    }

    /**
     * For every int resource field, 0 means unset. Button clicks, outside taps and cancellation
     * are enabled by default, and back-key blocking is off.
     */
    protected static class Params {
        protected Context mContext;
        View.OnClickListener mCancelButtonClickListener;
        View.OnClickListener mConfirmButtonClickListener;
        DialogInterface.OnShowListener mOnShowListener;
        DialogInterface.OnKeyListener mOnKeyListener;
        DialogInterface.OnDismissListener mOnDismissListener;
        DialogInterface.OnCancelListener mOnCancelListener;
        boolean mSingleButton;
        int mEnterAnimatorRes;
        Animation mEnterAnimator;
        CharSequence mCancelButtonText;
        int mCancelButtonTextRes;
        CharSequence mConfirmButtonText;
        int mConfirmButtonTextRes;
        CharSequence mSingleButtonText;
        int mSingleButtonTextRes;
        CharSequence mTitle;
        CharSequence mDescription;
        int mTitleRes;
        int mDescriptionRes;
        protected View mView;
        boolean mClickButtonAutoDismiss = true;
        boolean mCanceledOnTouchOutside = true;
        private boolean mCancelable = true;
        int mIconRes;
        private ImageLoader mImageLoader;
        private boolean mDisableBackPressed = false;
        private int mThemeResId;
        private View.OnClickListener mIconOnClickListener;

        protected Params(Context context, int themeResId) {
            mContext = context;
            this.mThemeResId = themeResId;
        }

        /**
         * Leaves mThemeResId at 0, and create() passes that value straight to the dialog
         * constructor.
         */
        protected Params(ContextThemeWrapper context) {
            mContext = context;
        }
    }
}
