/*
 * Shared login screen that switches one layout between a phone plus verification code form and an
 * account plus password form, leaving the confirm text and the switch icon to subclasses through
 * title and drawable. initView finds the views, hides the WeChat and TapTap entries when they are
 * unavailable, builds the clickable agreement text and applies the starting form. isBinding, false
 * here, lets a subclass reuse the screen with visitor and TapTap hidden and back popping instead
 * of finishing. onClick handles the code request, the visitor entry and the back button.
 */
package com.nortevan.sdk.ui.fgts.auth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nortevan.base.reflection.Clazz;
import com.nortevan.base.reflection.Resource;
import com.nortevan.base.view.webview.WebViewDialog;
import com.nortevan.bean.Cfg;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.taptap.TapTapSDKApi;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.ui.fgts.notice.VisitorNoticeFgt;
import com.nortevan.sdk.view.GoatIconEditText;
import com.nortevan.sdk.view.GoatVerifiedCodeView;
import com.nortevan.sdk.view.RichTextClickable;

/**
 * 默认显示登陆框
 */
public abstract class AuthFgt extends BasicFgt {

    protected TextView mTvTitleLoginType;
    protected ImageView mBtnWechatLogin;
    protected ImageView mBtnTapTapLogin;
    protected ImageView mBtnGoatLogin;
    protected ImageView mBtnVisitorLogin;
    protected TextView mBtnConfirmLogin;

    protected GoatIconEditText mIetPhone;
    protected GoatIconEditText mIetAccount;
    protected GoatIconEditText mIetPsw;

    protected CheckBox mCbAgreeScheme;
    protected TextView mTvSchemeLogin;

    /**
     * Region code sent with every GoatHttpApi.sendSms request.
     */
    protected final String cnRegion = "86";

    /**
     * switchLoginMode acts only on PHONE and ACCOUNT; other values leave the form as it is.
     */
    protected final int UI_MODE_PHONE = 1;
    protected final int UI_MODE_ACCOUNT = 2;
    protected final int UI_MODE_WECHAT = 3;
    protected final int UI_MODE_TAPTAP = 4;

    /**
     * Form now on screen: PHONE means the code form is shown, ACCOUNT the password form.
     */
    protected int mCurrentUiMode;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(),"goat_view_auth");
    }

    protected GoatVerifiedCodeView mVerifiedCodeView;

    @Override
    protected void initView() {
        super.initView();
        mTvSchemeLogin = findViewById(Resource.getId(getActivity(),"tv_check_scheme_login"), TextView.class);
        mTvTitleLoginType = findViewById(Resource.getId(getActivity(), "tv_text_title_login_type"), TextView.class);
        mBtnWechatLogin = findViewById(Resource.getId(getActivity(), "btn_wechat_login"), ImageView.class);
        mBtnTapTapLogin = findViewById(Resource.getId(getActivity(),"btn_taptap_login"), ImageView.class);
        mBtnGoatLogin = findViewById(Resource.getId(getActivity(),"btn_goat_login"), ImageView.class);
        mBtnVisitorLogin = findViewById(Resource.getId(getActivity(), "btn_visitor_login"), ImageView.class);
        mCbAgreeScheme = findViewById(Resource.getId(getActivity(),"cb_agree_scheme"), CheckBox.class);
        mBtnConfirmLogin = findViewById(Resource.getId(getActivity(), "btn_confirm_login"), TextView.class);
        mVerifiedCodeView = findViewById(Resource.getId(getActivity(), "vcv_login"), GoatVerifiedCodeView.class);
        mIetPhone = findViewById(Resource.getId(getActivity(),"iet_phone_login"), GoatIconEditText.class);
        mIetAccount = findViewById(Resource.getId(getActivity(),"iet_account_login"), GoatIconEditText.class);
        mIetPsw = findViewById(Resource.getId(getActivity(),"iet_psw_login"), GoatIconEditText.class);

        setOnClickListener(mBtnConfirmLogin, mBtnWechatLogin, mBtnTapTapLogin, mBtnVisitorLogin);
        // Handled here, not in onClick. From the password form it pops this screen, or finishes
        // the activity if this is the only screen, and then calls GoatApi startLogin. From the
        // code form it switches to the password form.
        mBtnGoatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentUiMode == UI_MODE_ACCOUNT) {
                    popFragmentFromStack();
                    GoatApi.getInstance().startLogin();
                } else {
                    switchLoginMode(mCurrentUiMode);
                }
            }
        });

        // The WeChat button and its label are hidden together.
        if (!GoatApi.getInstance().isWXEnable(getActivity())) {
            mBtnWechatLogin.setVisibility(View.GONE);
            findViewById(Resource.getId(getActivity(), "tv_wechat_login"), TextView.class).setVisibility(View.GONE);
        }

        mTvSchemeLogin.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
        mTvSchemeLogin.setText(getClickSpan());
        // LinkMovementMethod lets the spans receive taps, and the transparent highlight keeps a
        // pressed span from being tinted.
        mTvSchemeLogin.setMovementMethod(LinkMovementMethod.getInstance());
        mTvSchemeLogin.setHighlightColor(Color.TRANSPARENT);

        // The code view reports its button click to this fragment's onClick, which matches the id
        // through getVerifiedCodeViewBtnId.
        mVerifiedCodeView.setOnGetCodeViewClick(this);

        // The value names the mode being left: the default ACCOUNT opens the phone and code form.
        switchLoginMode(getActivity().getIntent().getIntExtra("switchLoginMode", UI_MODE_ACCOUNT));

        // In binding mode the visitor button goes away and the remaining buttons are spread evenly
        // along their chain.
        if (isBinding()) {
            setVisibility(View.GONE, mBtnVisitorLogin);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mBtnGoatLogin.getLayoutParams();
            params.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD;
            mTvTitleLoginType.setText(Resource.getStringId(getActivity(), "goat_other_bind_type"));
        }

        // The class check comes first, so the short-circuit never reaches TapTapSDKApi when that
        // class is absent; binding mode also hides the TapTap entry.
        if (!Clazz.isDependency("com.nortevan.sdk.taptap.TapTapSDKApi") || !TapTapSDKApi.getInstance().enable(activity) || isBinding()) {
            mBtnTapTapLogin.setVisibility(View.GONE);
            findViewById(Resource.getId(activity, "tv_taptap_login"), TextView.class).setVisibility(View.GONE);
        }

        findViewById(Resource.getId(getActivity(), "tv_sdk_version"), TextView.class).setText("V3.2.43");
    }

    /**
     * Subclasses return true to show this screen as a binding step.
     */
    public boolean isBinding() {
        return false;
    }

    /**
     * Supplies the confirm button text resource for the mode stored after a switch.
     */
    @SuppressLint("ResourceType")
    public abstract int title(int uiMode);

    @SuppressLint("ResourceType")
    public abstract int drawable(int uiMode);

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids matched by none of these branches get no action in this method.
        if (id == getVerifiedCodeViewBtnId()) {
            // An empty phone field shows a toast and sends no request.
            if (mIetPhone.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_phone"));
                return;
            }
            // On success the event is tracked and the countdown starts; failure and error only
            // track an event and do not start the countdown.
            GoatHttpApi.sendSms(getActivity(), cnRegion, mIetPhone.getContent(), "", new GoatIDispatcherWithLoading<None>(activity, new GoatIDispatcherCallback<None>() {
                @Override
                public void onSuccess(String msg, None result) {
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "send_sms_success");
                    mVerifiedCodeView.startCountdown();
                }

                @Override
                public void onFailure(int code, String msg) {
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "send_sms_error");
                }

                @Override
                public void onError(Exception e) {
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "send_sms_error");
                }
            }));
        } else if (id == Resource.getId(getActivity(), "btn_visitor_login")) {
            // This screen is removed first, then a new GoatActivity showing VisitorNoticeFgt is
            // started from GoatApi.mActivity.
            popFragmentFromStack();
            Intent intent = new Intent(GoatApi.mActivity, GoatActivity.class);
            intent.putExtra(GoatActivity.UiMode, VisitorNoticeFgt.class.getSimpleName());
            GoatApi.mActivity.startActivity(intent);
        } else if (id == Resource.getId(getActivity(), "btn_header_back")) {
            // A binding screen steps back one screen; otherwise the whole activity is finished.
            if (isBinding())
                popFragmentFromStack();
            else
                activity.finish();
        }
    }

    @SuppressLint("ResourceType")
    private void switchLoginMode(int mode) {
        switch (mode) {
            case UI_MODE_ACCOUNT:
                setVisibility(View.VISIBLE, mVerifiedCodeView, mIetPhone);
                setVisibility(View.GONE, mIetAccount, mIetPsw);
                mCurrentUiMode = UI_MODE_PHONE;
                break;
            case UI_MODE_PHONE:
                setVisibility(View.GONE, mVerifiedCodeView, mIetPhone);
                setVisibility(View.VISIBLE, mIetAccount, mIetPsw);
                mCurrentUiMode = UI_MODE_ACCOUNT;
                break;
            default:
                break;
        }
        mBtnConfirmLogin.setText(title(mCurrentUiMode));
        mBtnGoatLogin.setImageResource(drawable(mCurrentUiMode));
    }

    private int getVerifiedCodeViewBtnId() {
        // Returns 0 when the code view is missing from the layout.
        return mVerifiedCodeView == null ? 0 : mVerifiedCodeView.getButtonId();
    }

    /**
     * The clickable ranges come from indexOf, so each of the three strings must occur in hint. The
     * config is read once here; the service and privacy parts open a WebViewDialog only when the
     * config and its URL are present, and the lead-in text toggles the checkbox.
     */
    private CharSequence getClickSpan() {
        String service = getString(Resource.getStringId(getActivity(), "goat_service_agreement"));
        String privacy = getString(Resource.getStringId(getActivity(), "goat_privacy_agreement"));
        String readAndAgree = getString(Resource.getStringId(getActivity(), "goat_read_and_agree"));
        String hint = getString(Resource.getStringId(getActivity(), "goat_agree_scheme"));
        SpannableString spannableString = new SpannableString(hint);

        Cfg cfg = ConfigStorage.getCfg();

        View.OnClickListener toggleAgreeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCbAgreeScheme.setChecked(!mCbAgreeScheme.isChecked());
            }
        };

        View.OnClickListener serviceListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cfg != null && !TextUtils.isEmpty(cfg.getTeamOfServiceUrl())) {
                    new WebViewDialog(getActivity(), null)
                            .openUrl(cfg.getTeamOfServiceUrl());
                }
            }
        };

        View.OnClickListener privacyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cfg != null && !TextUtils.isEmpty(cfg.getPrivacyAgreementUrl())) {
                    new WebViewDialog(getActivity(), null)
                            .openUrl(cfg.getPrivacyAgreementUrl());
                }
            }
        };

        // The read-and-agree span runs one character past its text.
        spannableString.setSpan(new RichTextClickable(getActivity(), toggleAgreeListener).setTextColor(Resource.getColor(getActivity(), "hint_text_color_d0d0d0")),
                hint.indexOf(readAndAgree), hint.indexOf(readAndAgree) + readAndAgree.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The outer link spans reach one character beyond each side of the service and privacy
        // text, and the narrower spans below underline just the text. Example: service at index 10
        // with length 4 gives an outer span of 9 to 15 and an underlined span of 10 to 14.
        spannableString.setSpan(new RichTextClickable(getActivity(), serviceListener),
                hint.indexOf(service) - 1, hint.indexOf(service) + service.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RichTextClickable(getActivity(), privacyListener),
                hint.indexOf(privacy) - 1, hint.indexOf(privacy) + privacy.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RichTextClickable(getActivity(), serviceListener).setShowUnderline(true),
                hint.indexOf(service), hint.indexOf(service) + service.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RichTextClickable(getActivity(), privacyListener).setShowUnderline(true),
                hint.indexOf(privacy), hint.indexOf(privacy) + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
