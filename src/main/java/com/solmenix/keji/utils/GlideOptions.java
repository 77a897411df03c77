/*
 * Glide extension whose annotated static methods are exposed as options on Glide's generated
 * request types. Each one applies a bitmap transformation: rounding all corners, center-cropping
 * with only the bottom corners rounded, or a shared default chain of fit, crop and 10 dp rounding.
 */
package com.solmenix.keji.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

@GlideExtension
public class GlideOptions {
    private GlideOptions() {
    }

    @GlideOption
    @SuppressLint("CheckResult")
    public static void roundTransform(RequestOptions options, float corners) {
        // Corner radius arrives in dp and is converted to pixels; the 0 means no margin, and all
        // four corners are rounded.
        options.transform(new RoundedCornersTransformation(SizeUtils
                .dp2px(corners), 0));
    }

    /**
     * CenterCropRound
     */

    @GlideOption
    @SuppressLint("CheckResult")
    public static void centerCropRound(RequestOptions options, float corners) {
        // Crops to fill the target first, then rounds only the bottom two corners of the cropped
        // bitmap.
        options.transform(new MultiTransformation<Bitmap>(new CenterCrop(),
                new RoundedCornersTransformation(SizeUtils
                        .dp2px(corners), 0, RoundedCornersTransformation.CornerType.BOTTOM)));
    }


    /**
     * 统一项目默认配置
     */
    private static MultiTransformation<Bitmap> sDefaultTransformation;

    @GlideOption
    @SuppressLint("CheckResult")
    public static void defaultRound(RequestOptions options) {
        // Built on first use and reused afterwards. It fits, then center-crops, then rounds all
        // corners by 10 dp converted to pixels.
        if (sDefaultTransformation == null)
            sDefaultTransformation = new MultiTransformation<Bitmap>
                    (new FitCenter(),
                            new CenterCrop(),
                            new RoundedCornersTransformation(SizeUtils.dp2px(10), 0));
        options.transform(sDefaultTransformation);
    }

    @GlideOption
    @SuppressLint("CheckResult")
    public static void override(RequestOptions options, float sizeDp) {
    }
}
