/*
 * Resets the password of a phone-number account with an SMS code, then signs the user out.
 * initView binds the views and sends clicks from the confirm button and the code view's button to
 * onClick. It also shows a phone passed in the arguments and locks that field. onClick switches on
 * the view id: the code button sends an SMS and starts a countdown, the confirm button validates
 * every field and calls cnChangePassword, and the header back button pops the fragment. A
 * successful change shows a toast, runs GoatApi logout, tells the host listener and finishes the
 * activity.
 */
package com.nortevan.sdk.ui.fgts.usercenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.view.GoatIconEditText;
import com.nortevan.sdk.view.GoatVerifiedCodeView;

public class ChangePwdFgt extends BasicFgt {

    private GoatVerifiedCodeView mVerifiedCodeView;

    private TextView mBtnConfirmLogin;

    private GoatIconEditText mIetPhone;

    private GoatIconEditText mNewPwd;

    private GoatIconEditText mNewPwdAgain;

    /**
     * This region goes with the SMS request only, since cnChangePassword takes no region argument.
     */
    private final String cnRegion = "86";

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_change_pwd");
    }


    protected void initView() {
        super.initView();
        mIetPhone = findViewById(Resource.getId(getActivity(), "iet_phone_login"), GoatIconEditText.class);
        mVerifiedCodeView = findViewById(Resource.getId(getActivity(), "vcv_login"), GoatVerifiedCodeView.class);
        mNewPwd = findViewById(Resource.getId(getActivity(), "iet_new_pwd"), GoatIconEditText.class);
        mNewPwdAgain = findViewById(Resource.getId(getActivity(), "iet_new_pwd_again"), GoatIconEditText.class);
        mBtnConfirmLogin = findViewById(Resource.getId(getActivity(), "btn_confirm_login"), TextView.class);

        setOnClickListener(mBtnConfirmLogin);

        // Clicks on the code view's button land in onClick below, where they are matched against
        // getVerifiedCodeViewBtnId().
        mVerifiedCodeView.setOnGetCodeViewClick(this);

        if (getArguments() != null) {
            String phone = getArguments().getString("phone");
            // A non-empty phone argument is shown read-only, so the code and the reset go to that
            // number; a missing or empty one leaves the field editable.
            if (!TextUtils.isEmpty(phone)) {
                mIetPhone.setText(phone);
                mIetPhone.setEditTextEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getVerifiedCodeViewBtnId()) {// getCode
            // The phone is the only field required before a code can be requested.
            if (mIetPhone.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_phone"));
                return;
            }
            GoatHttpApi.sendSms(activity, cnRegion, mIetPhone.getContent(), "change",
                    new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherCallback<None>() {
                        @Override
                        public void onSuccess(String msg, None bean) {
                            PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "send_sms_success");
                            // The countdown starts only in onSuccess; the error and failure paths
                            // just record a send_sms_error event.
                            mVerifiedCodeView.startCountdown();
                        }

                        @Override
                        public void onError(Exception e) {
                            PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "send_sms_error");
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "send_sms_error");
                        }
                    }
                    ));
        } else if (id == Resource.getId(getActivity(), "btn_confirm_login")) {// reset
            if (mIetPhone.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_phone"));
                return;
            }
            if (mVerifiedCodeView.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_code"));
                return;
            }
            if (mNewPwd.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_input_new_psw"));
                return;
            }
            if (mNewPwdAgain.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_input_new_psw_again"));
                return;
            }
            // This is an exact, case-sensitive match: for example 'abc1' and 'abc1 ' differ and
            // stop here with a toast.
            if (!mNewPwd.getContent().equals(mNewPwdAgain.getContent())) {
                toastMsg(Resource.getStringId(getActivity(), "goat_new_psw_inconsistent"));
                return;
            }

            // Passing mNewPwdAgain gives the same value as mNewPwd, because the check above has
            // just shown them to be equal.
            GoatHttpApi.cnChangePassword(activity, mIetPhone.getContent(), mNewPwdAgain.getContent(), mVerifiedCodeView.getContent(),
                    new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherCallback<None>() {
                @Override
                public void onSuccess(String msg, None bean) {
                    // The toast text is a fixed Chinese string rather than a resource, and it
                    // tells the user the change worked and to log in again.
                    Toast.makeText(getActivity(), "修改密码成功，请重新登录", Toast.LENGTH_LONG).show();
                    // Logout runs only after the server confirms the change, and all three of its
                    // outcomes end in the same cleanup in onSuccess.
                    GoatApi.getInstance().logout(activity, new GoatIDispatcherCallback<None>() {
                        @Override
                        public void onSuccess(String msg, None bean) {
                            // The SDK state is already cleared, so a failed logout request ends
                            // here too. The host listener may not be set.
                            GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
                            if (goatListener != null) {
                                goatListener.logout();
                            }
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // An exception carries no message, so null is passed on; the shared
                            // onSuccess ignores both of its arguments anyway.
                            onSuccess(null, null);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            onSuccess(msg, null);
                        }
                    });
                }

                @Override
                public void onError(Exception e) {

                }


                @Override
                public void onFailure(int code, String msg) {

                }
            }));
        } else if (id == Resource.getId(getActivity(), "btn_header_back")) {// back up
            // Header back calls popFragmentFromStack instead of finishing the activity as the
            // success path does.
            popFragmentFromStack();
        }
    }

    private int getVerifiedCodeViewBtnId() {
        // Before initView has bound the view there is no button id to compare, so 0 is returned
        // instead of dereferencing null.
        if (mVerifiedCodeView == null) {
            return 0;
        }
        return mVerifiedCodeView.getButtonId();
    }


    @Override
    public boolean hideLeftButton() {
        return false;
    }

}
