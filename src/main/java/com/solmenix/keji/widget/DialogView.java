/*
 * A wrap-content FrameLayout that inflates a loading layout with two arc views. At construction it
 * starts widget_rotate on the first arc and widget_rotate_reverse on the second. Only a Context
 * constructor exists, so it is created in code rather than inflated from XML.
 */
package com.solmenix.keji.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.solmenix.keji.R;

public class DialogView extends FrameLayout {
    private Context context;

    public DialogView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // These params apply only until a parent adds the view with params of its own.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.widget_loading_rotate_two_arc, this, true);
        View arc = findViewById(R.id.loadingRotateArc1);
        View reverseArc = findViewById(R.id.loadingRotateArc2);
        startAnim(arc, reverseArc);
    }

    private void startAnim(View arc, View reverseArc) {
        arc.startAnimation(AnimationUtils.loadAnimation(context, R.anim.widget_rotate));
        reverseArc.startAnimation(AnimationUtils.loadAnimation(context, R.anim.widget_rotate_reverse));
    }
}
