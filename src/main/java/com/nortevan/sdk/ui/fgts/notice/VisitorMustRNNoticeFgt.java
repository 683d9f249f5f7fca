/*
 * Tells a visitor account that it needs the real-name step, and offers either switching account or
 * opening PayRealNameFgt. initView colours part of the message, labels the two buttons and sets
 * the static isShowing flag, which onDestroy clears, so other code can check whether this notice
 * is on screen. The switch path registers a login callback, turns on GoatApi.SWITCH_ACCOUNT_MODE
 * and starts login. The real-name path turns that mode off before opening the next fragment.
 */
package com.nortevan.sdk.ui.fgts.notice;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;

public class VisitorMustRNNoticeFgt extends BasicNoticeFgt {

    /**
     * Static, so it is shared across instances; it is true from initView until onDestroy.
     */
    public static boolean isShowing = false;

    @Override
    protected void initView() {
        super.initView();

        SpannableString content = new SpannableString(Resource.getStringValue(getContext(), "goat_verified_alert_expand"));
        // Colours the four characters that end one before the last. For a 20-character string that
        // is indices 15 to 18, and the final character keeps the default colour.
        content.setSpan(
                new ForegroundColorSpan(Color.parseColor(Resource.getColorValue(getContext(), "button_text_color_d24a58"))),
                content.length() - 5,
                content.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvTextContent = findViewById(Resource.getId(getContext(), "tv_text_content"), TextView.class);
        tvTextContent.setText(content);

        TextView btnLeft = findViewById(Resource.getId(getContext(), "btn_left"), TextView.class);
        TextView btnRight = findViewById(Resource.getId(getContext(), "btn_right"), TextView.class);
        btnLeft.setText(Resource.getStringId(getContext(),"goat_switch_account"));
        btnRight.setText(Resource.getStringId(getContext(),"goat_verified_title"));
        setOnClickListener(btnLeft);
        setOnClickListener(btnRight);

        isShowing = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == Resource.getId(getActivity(), "btn_left")) {
            // 切换账号
            final GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
            // The callback is set before the mode flag and startLogin, so it is already in place
            // when the login starts.
            CallbackManager.getInstance().setApiLoginBasicCallback(new GoatIDispatcherCallback<GoatUser>() {

                @Override
                public void onSuccess(String response, GoatUser user) { // 真实账号登录成功
                    if (goatListener != null) {
                        goatListener.changeAccountEvent(user);
                    }

                    // After a successful switch the notice leaves the stack and, if still
                    // attached, the host activity closes; getActivity() is null once detached.
                    popFragmentFromStack();

                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    Toast.makeText(getActivity(), "切换账号失败：errCode：" + errCode + "，" + errMsg, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(Exception e) {

                }
            });
            // Marks the coming login as an account switch; the real-name branch resets it to
            // false.
            GoatApi.SWITCH_ACCOUNT_MODE = true;
            GoatApi.getInstance().startLogin();
        } else if (id == Resource.getId(getActivity(),"btn_right")) {

            GoatApi.SWITCH_ACCOUNT_MODE = false;
            PayRealNameFgt payRealNameFgt = new PayRealNameFgt();
            Bundle bundle = new Bundle();
            bundle.putBoolean("showCloseBtn", true);
            payRealNameFgt.setArguments(bundle);

            startFragment(payRealNameFgt);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }

    @Override
    public boolean hideLeftButton() {
        // Always hides the left header button, unlike the base notice.
        return true;
    }
}
