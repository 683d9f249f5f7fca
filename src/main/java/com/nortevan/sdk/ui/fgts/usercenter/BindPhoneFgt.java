/*
 * Binds a phone number to the signed-in account, using the phone, SMS-code and agreement views it
 * inherits from AuthFgt. initView hides the other-login-type block and sets a bottom margin on the
 * normal login block, and the header gives a title but no drawable. The confirm button runs local
 * checks, then calls bindPhone with region 86. On success it tracks an event and hands off to
 * CallbackManager, whose callback closes the activity. Every other click falls through to AuthFgt.
 */
package com.nortevan.sdk.ui.fgts.usercenter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.Utils;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.ui.fgts.auth.AuthFgt;

/**
 * 国服
 * 游客绑定手机
 * */
public class BindPhoneFgt extends AuthFgt {

    /**
     * 隐藏其他登录方式
     */
    @Override
    protected void initView() {
        super.initView();
        setVisibility(View.GONE, findViewById(Resource.getId(getActivity(), "goat_other_login_type"), ConstraintLayout.class));
        // 修改间隔尺寸
        Utils.setMargins(findViewById(Resource.getId(getActivity(), "lin_normal_login"), LinearLayout.class), 0, 0, 0, Utils.getPixelsFromDp(getActivity(), 30));
    }

    @Override
    public boolean hideLeftButton() {
        return false;
    }

    @Override
    public int drawable(int uiMode) {
        // No header drawable is returned, whatever the uiMode.
        return 0;
    }


    @Override
    public int title(int uiMode) {
        return Resource.getStringId(getActivity(), "goat_bind_by_phone");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resource.getId(getActivity(), "btn_confirm_login")) {

            // Checks run in the order agreement, phone, code and stop at the first failure, so the
            // user sees only one toast at a time.
            if (!mCbAgreeScheme.isChecked()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_agree"));
                return;
            }

            if (mIetPhone.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_phone"));
                return;
            }

            if (mVerifiedCodeView.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_code"));
                return;
            }

            String phone = mIetPhone.getContent();
            String sms_code = mVerifiedCodeView.getContent();

            // The region code is fixed at 86, and the success-only listener is wrapped in
            // GoatIDispatcherWithLoading before the request is sent.
            GoatHttpApi.bindPhone(getActivity(), "86", phone, sms_code, new GoatIDispatcherWithLoading<>(getActivity(), new GoatIDispatcherSuccess<GoatUser>() {
                @Override
                public void onSuccess(String msg, GoatUser bean) {
                    //binding success
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "visitor_bind_success");
                    CallbackManager.getInstance().doBindSuccess(getActivity(), msg, new UiActionCallback() {
                        @Override
                        public void action() {
                            // getActivity() returns null once the fragment is detached, so the
                            // finish is skipped if the user left before the bind callback ran.
                            if (getActivity() != null) {
                               getActivity().finish();
                            }
                        }
                    });
                }
            }));
        } else {
            super.onClick(v);
        }

    }

    @Override
    public boolean isBinding() {
        // Returns true so that AuthFgt can tell this screen is the binding flow.
        return true;
    }

}
