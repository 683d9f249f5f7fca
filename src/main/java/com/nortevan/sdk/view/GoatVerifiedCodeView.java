/*
 * Inflates its layout into itself and keeps the code field and the button. The owner sets the
 * click listener and sends the code, then calls startCountdown, which disables the button,
 * rewrites its label each second and puts the saved label back after 60 s.
 */
package com.nortevan.sdk.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;

/**
 * SMS code input with its "get code" button. After a send, startCountdown() locks the button for
 * 60 s and shows the seconds left.
 */
public class GoatVerifiedCodeView extends FrameLayout {
    private final EditText mEtCode;
    private final TextView mBtnGetCode;

    public GoatVerifiedCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the inflated layout to this view, so the findViewById calls below search it.
        inflate(context, Resource.getLayout(context, "goat_view_verified_code"), this);
        mEtCode = findViewById(Resource.getId(context, "et_vcv_code"));
        mBtnGetCode = findViewById(Resource.getId(context, "btn_vcv_get_code"));
    }

    public void setOnGetCodeViewClick(OnClickListener listener) {
        mBtnGetCode.setOnClickListener(listener);
    }

    public int getButtonId() {
        return mBtnGetCode.getId();
    }

    public void startCountdown() {
        // The label is saved before the countdown overwrites it, then restored in onFinish.
        final CharSequence text = mBtnGetCode.getText();
        mBtnGetCode.setEnabled(false);
        new CountDownTimer(60 * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtnGetCode.setText(getContext().getString(Resource.getStringId(getContext(), "goat_vcv_countdown"),
                        (int) Math.ceil(millisUntilFinished / 1000d)));
            }

            @Override
            public void onFinish() {
                mBtnGetCode.setText(text);
                mBtnGetCode.setEnabled(true);
            }
        }.start();
    }

    public String getContent() {
        // Trimmed, so " 1234 " gives "1234" and spaces alone count as empty.
        return mEtCode.getText().toString().trim();
    }

    public boolean emptyContent() {
        return TextUtils.isEmpty(getContent());
    }
}
