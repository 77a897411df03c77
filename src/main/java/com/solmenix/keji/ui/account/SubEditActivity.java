/*
 * One text-entry screen serves five edits, chosen by the intent action: nickname, presentation
 * text, contact, feedback and channel description. initView reads the action once to set the
 * title, button text and hint, then again on each button press to pick the presenter method. The
 * channel case also needs a Channel parcelable under the "channel" extra. Success callbacks finish
 * the activity, and failures show a dialog.
 */
package com.solmenix.keji.ui.account;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.ui.channel.bean.Channel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SubEditActivity extends BaseActivity<SubEditContract.Presenter> implements SubEditContract.View {
    /**
     * The single input field shared by every action; its trimmed text is what each presenter call
     * receives.
     */
    private EditText mEtText;

    /**
     * The StringDef limits the action parameter of the start methods to these five constants at
     * lint time; SOURCE retention means none of it exists at runtime.
     */
    @StringDef({ACTION_NICKNAME, ACTION_PRESENTATION, ACTION_CONTACT, ACTION_FEEDBACK, ACTION_CHANNEL_DESC})
    @Retention(RetentionPolicy.SOURCE)
    @interface EditAction {
    }

    /**
     * The action goes into the intent's action slot rather than an extra, and the content extra
     * prefills the field.
     */
    public static void start(Context context, @EditAction String action, String content) {
        Intent intent = new Intent(context, SubEditActivity.class);
        intent.setAction(action);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    /**
     * No content extra is set, so getStringExtra returns null and the field starts empty.
     */
    public static void start(Context context, Channel channel) {
        Intent intent = new Intent(context, SubEditActivity.class);
        intent.setAction(ACTION_CHANNEL_DESC);
        intent.putExtra("channel", channel);
        context.startActivity(intent);
    }

    /**
     * Delegates with an empty string, so the field starts blank.
     */
    public static void start(Context context, @EditAction String action) {
        start(context, action, "");
    }

    public static final String ACTION_NICKNAME = "com.solmenix.keji.ui.account.ACTION_NICKNAME";
    public static final String ACTION_PRESENTATION = "com.solmenix.keji.ui.account.ACTION_PRESENTATION";
    public static final String ACTION_CONTACT = "com.solmenix.keji.ui.account.ACTION_CONTACT";
    public static final String ACTION_FEEDBACK = "com.solmenix.keji.ui.account.ACTION_FEEDBACK";
    public static final String ACTION_CHANNEL_DESC = "com.solmenix.keji.ui.account.ACTION_CHANNEL_DESC";

    @Override
    protected void initView(View contentView) {
        findViewById(R.id.ivBack).setOnClickListener(view -> finish());
        mEtText = findViewById(R.id.etText);
        // Without an action no mode can be chosen, so the screen closes at once, and the return
        // skips the rest of the setup.
        if (getIntent() == null || getIntent().getAction() == null) {
            finish();
            return;
        }
        mEtText.setText(getIntent().getStringExtra("content"));
        // Puts the cursor after the prefilled text.
        mEtText.setSelection(mEtText.length());
        switch (getIntent().getAction()) {
            case ACTION_NICKNAME:
                ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.nickname_modification));
                ((Button) findViewById(R.id.btnNext)).setText(getString(R.string.complete));
                break;
            case ACTION_PRESENTATION:
                ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.information));
                ((Button) findViewById(R.id.btnNext)).setText(getString(R.string.complete));
                mEtText.setHint(getString(R.string.edit_presentation_hint));
                break;
            case ACTION_CONTACT:
                ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.modify_contact_information));
                ((Button) findViewById(R.id.btnNext)).setText(getString(R.string.complete));
                mEtText.setHint(getString(R.string.edit_contact_hint));
                break;
            case ACTION_FEEDBACK:
                ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.suggestions_and_feedback));
                ((Button) findViewById(R.id.btnNext)).setText(getString(R.string.send));
                break;
            case ACTION_CHANNEL_DESC:
                ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.change_channel_desc));
                ((Button) findViewById(R.id.btnNext)).setText(getString(R.string.confirm));
                break;
            // An action outside the five keeps the layout's own title and button text, and the
            // button press below does nothing.
            default:
                break;
        }

        findViewById(R.id.btnNext).setOnClickListener(view -> {
            // The input is trimmed, so text of only spaces becomes empty and the press is ignored
            // with no message.
            String s = mEtText.getText().toString().trim();
            // The action is read again here rather than cached from setup.
            switch (getIntent().getAction()) {
                case ACTION_NICKNAME:
                    if (TextUtils.isEmpty(s))
                        return;
                    getPresenter().editNickname(s);
                    break;
                case ACTION_PRESENTATION:
                    if (TextUtils.isEmpty(s))
                        return;
                    getPresenter().editSignature(s);
                    break;
                case ACTION_CONTACT:
                    if (TextUtils.isEmpty(s))
                        return;
                    getPresenter().editContact(s);
                    break;
                case ACTION_FEEDBACK:
                    if (TextUtils.isEmpty(s))
                        return;
                    getPresenter().sendFeedback(s);
                    break;
                case ACTION_CHANNEL_DESC:
                    if (TextUtils.isEmpty(s))
                        return;
                    // The Channel is the parcelable put in by start(Context, Channel); only its id
                    // is read.
                    Channel channel = getIntent().getParcelableExtra("channel");
                    // The trimmed text is passed as both content and description; the id and
                    // description are what go into the request.
                    getPresenter().editChannelDesc(s, channel.getId(), s);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Feedback and edits both close the screen on success.
     */
    @Override
    public void sendFeedbackSuccess() {
        finish();
    }

    @Override
    public void editSuccess() {
        finish();
    }

    @Override
    public void editFailure(String message) {
        // The screen stays open, so the entered text remains and the user can retry.
        showDialogMessage(message);
    }

    @Override
    @Nullable
    public SubEditContract.Presenter initPresenter() {
        return new SubEditPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sub_edit;
    }
}
