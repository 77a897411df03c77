package com.solmenix.keji.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * 在界面上方全屏显示一个 ImageView 的透明弹窗
 */

public class SplashView {


    /**
     * The popup is shown immediately on construction, anchored below the activity's decor view, and
     * dismissed when the activity's window is removed.
     */
    public SplashView(Activity context) {
        PopupWindow window = new PopupWindow(context);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(new ImageView(context));
        // The transparent background drawable makes the window see-through around the ImageView.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.showAsDropDown(context.getWindow().getDecorView());
        // The activity's window goes away at destroy, and the popup with it.
        context.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                window.dismiss();
            }
        });
    }
}
