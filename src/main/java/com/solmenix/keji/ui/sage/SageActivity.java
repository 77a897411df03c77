/*
 * A screen that switches between list fragments from activity_sage using the rgTitle radio group,
 * with a back button that finishes it. Each radio button is matched to a fragment by id, so
 * checking a button shows that fragment and hides the others.
 */
package com.solmenix.keji.ui.sage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.BaseFragment;

public class SageActivity extends BaseActivity<SageContract.Presenter> implements RadioGroup.OnCheckedChangeListener {

    /**
     * Starts the screen with no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SageActivity.class));
    }

    @Override
    protected void initView(View view) {
        ((RadioGroup) findViewById(R.id.rgTitle)).setOnCheckedChangeListener(this);
        setupView();
    }

    private void setupView() {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment is shown only when its id equals the checked button's id, so the layout must
        // give each radio button the same id as its fragment; fragments that are not BaseFragment
        // are left untouched.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (!(fragment instanceof BaseFragment)) continue;
            if (fragment.getId() != checkedId) {
                transaction.hide(fragment);
            } else {
                transaction.show(fragment);
            }
        }
        // Applies the transaction at once and does not throw if the activity state has already
        // been saved.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sage;
    }

    @Override
    public SageContract.Presenter initPresenter() {
        // The activity has no presenter of its own; each fragment builds its own SagePresenter.
        return null;
    }
}
