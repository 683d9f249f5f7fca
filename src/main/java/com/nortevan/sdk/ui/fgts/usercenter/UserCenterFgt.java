/*
 * Shows the signed-in user's account center: it fetches the user profile from the server to adjust
 * icons and tips, routes each button tap to a flow (switch account, bind phone, bind WeChat,
 * change password, real-name verification, customer service, back), and builds the tappable
 * agreement line. The fetched profile is kept in mGoatUserInfo and read by onClick; until the
 * fetch succeeds it is null, and each guard that reads it then behaves differently. Most flows
 * first register a result callback on CallbackManager and only then open the next screen or login,
 * so the outcome comes back here and can finish the hosting activity.
 */
package com.nortevan.sdk.ui.fgts.usercenter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.nortevan.base.reflection.Resource;
import com.nortevan.base.view.webview.WebViewDialog;
import com.nortevan.bean.Cfg;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.lib.shanyan.ShanYanSDKApi;
import com.nortevan.sdk.lib.shanyan.callback.LoginCallback;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;
import com.nortevan.sdk.view.RichTextClickable;
import com.nortevan.sdk.wxapi.WxApi;

/**
 * Relies on BasicFgt helpers such as findViewById(id, class), setOnClickListener, setVisibility,
 * startFragment and popFragmentFromStack; all view and resource ids are looked up by name through
 * Resource at runtime.
 */
public class UserCenterFgt extends BasicFgt {

    /**
     * Buttons kept as fields because initView changes some of them after the profile loads; the
     * customer-service button is only wired for clicks and not stored.
     */
    private ImageView mBtnSwitchAccount;
    private ImageView mBtnBindPhone;
    private ImageView mBtnBindWechat;
    private ImageView mBtnModifyPwd;
    private ImageView mBtnRealname;
    private TextView mTvCenterScheme;


    /**
     * The layout is resolved by name, so the string must match the layout resource exactly.
     */
    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_usercenter");
    }

    /**
     * Binds views, sets the agreement text, wires the click listeners, then starts the
     * asynchronous profile fetch; the version label below is set right away, before that fetch can
     * return.
     */
    @Override
    protected void initView() {
        super.initView();
        //切换账号
        mBtnSwitchAccount = findViewById(Resource.getId(getActivity(), "btn_goat_switchAccount"), ImageView.class);
        //绑定手机
        mBtnBindPhone = findViewById(Resource.getId(getActivity(), "btn_goat_bindPhone"), ImageView.class);
        //绑定微信
        mBtnBindWechat = findViewById(Resource.getId(getActivity(), "btn_goat_bindWechat"), ImageView.class);
        //修改密码
        mBtnModifyPwd = findViewById(Resource.getId(getActivity(), "btn_goat_modifyPwd"), ImageView.class);
        //实名认证
        mBtnRealname = findViewById(Resource.getId(getActivity(), "btn_goat_realname"), ImageView.class);
        //用户中心协议模块
        mTvCenterScheme = findViewById(Resource.getId(getActivity(),"tv_center_scheme"),TextView.class);

        mTvCenterScheme.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);//字体样式
        // getClickSpan must run before the movement method is set, and the spans it returns only
        // react to taps because of the next call.
        mTvCenterScheme.setText(getClickSpan());
        //点击链接必须这样设置起作用
        mTvCenterScheme.setMovementMethod(LinkMovementMethod.getInstance());
        //点击高亮设置为透明色
        mTvCenterScheme.setHighlightColor(Color.TRANSPARENT);

        // The header back button is not in this list, yet onClick still handles its id.
        setOnClickListener(mBtnSwitchAccount, mBtnBindPhone, mBtnBindWechat, mBtnModifyPwd, mBtnRealname,
                findViewById(Resource.getId(getActivity(), "btn_goat_center_customer_service"), ImageView.class));

        // The callback is wrapped with the activity in GoatIDispatcherWithLoading; onSuccess does
        // nothing at all when the server returns a null profile.
        GoatHttpApi.getUserInfo(activity, new GoatIDispatcherWithLoading<>(activity,
                new GoatIDispatcherCallback<GoatUserInfo>() {
                    @Override
                    public void onSuccess(String msg, GoatUserInfo goatUserInfo) {
                        if (goatUserInfo != null) {
                            // Stored before any view work, so the click guards see the profile
                            // even if a later step in the try block throws.
                            mGoatUserInfo = goatUserInfo;
                            try {
                                // A bad color value or a missing view throws here or below and
                                // lands in the catch, which shows a data-error toast; changes
                                // already applied stay on screen.
                                String colorGray = Resource.getColorValue(activity, "color_gray");
                                int textColor = Color.parseColor(colorGray);
                                TextView textView = findViewById(Resource.getId(
                                        getActivity(), "tv_text_account"), TextView.class);
                                String account = goatUserInfo.getGoatAccount();
                                if (!TextUtils.isEmpty(account)) {
                                    textView.setText(
                                            "当前账号：" + account);
                                } else {
                                    textView.setText("当前账号：" + "未绑定");
                                }

                                // Only an empty phone changes the UI (unbound icon plus tip); with
                                // a phone present the layout's default icon is kept.
                                if (TextUtils.isEmpty(goatUserInfo.getPhone())) {
                                    mBtnBindPhone.setImageResource(
                                            Resource.getDrawable(activity,
                                                    "goat_center_unbind_phone"));
                                    setVisibility(View.VISIBLE, findViewById(Resource.getId(
                                            getActivity(), "tv_goat_bindPhone_tip"), TextView.class));
                                }

                                // The WeChat row is made visible only when GoatApi reports WeChat
                                // as enabled; otherwise the tip check inside is skipped too.
                                if (GoatApi.getInstance().isWXEnable(activity)) {
                                    setVisibility(View.VISIBLE,
                                            findViewById(Resource.getId(getActivity(),
                                                    "lin_goat_bindWechat"), LinearLayout.class));
                                    if (!goatUserInfo.isWeChatBind()) {
                                        TextView bindWechatTip =
                                                findViewById(Resource.getId(getActivity()
                                                        , "tv_goat_bindWechat_tip"), TextView.class);
                                        setVisibility(View.VISIBLE, bindWechatTip);
                                        bindWechatTip.setTextColor(textColor);
                                    }
                                }

                                // Status 1 means verified (see onClick), so every other value
                                // shows a tip. Example: status 3 shows the tip with the re-verify
                                // text in its default color; status 2 shows the in-progress text
                                // in gray; 0 or any unlisted value shows the not-verified text.
                                if (goatUserInfo.getAuthStatus() != 1) {
                                    //实名认证提示
                                    TextView realnameTip = findViewById(Resource.getId(getActivity(),
                                            "tv_goat_realname_tip"), TextView.class);
                                    String realnameTipText;
                                    switch (goatUserInfo.getAuthStatus()) {
                                        case 2:
                                            realnameTipText = "认证中";
                                            realnameTip.setTextColor(textColor);
                                            break;
                                        case 3:
                                            realnameTipText = "请重新认证";
                                            break;
                                        default:
                                            realnameTipText = "未实名";
                                            break;
                                    }
                                    setVisibility(View.VISIBLE, realnameTip);
                                    realnameTip.setText(realnameTipText);
                                }
                            } catch (Exception e) {
                                Toast.makeText(activity, "数据异常", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                }));
        //SDK版本
        TextView tvSdkVersion=findViewById(Resource.getId(getActivity(),"tv_sdk_version"),TextView.class);
        // The version label is a fixed string in this method, not read from build data.
        tvSdkVersion.setText("V3.2.43");
    }

    /**
     * Written by the profile callback and read by onClick; stays null until a non-null profile
     * arrives.
     */
    private GoatUserInfo mGoatUserInfo;

    /**
     * Each branch compares the tapped id with an id resolved by name, so ids are looked up again
     * on every tap.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        //切换账号
        if (viewId == Resource.getId(getActivity(), "btn_goat_switchAccount")) {
            // The listener is captured now, before login restarts, and used later when the new
            // login succeeds.
            final GoatListener listener = GoatIDispatcherManager.getInstance().getGoatListener();
            //设置登录回调，然后重新开始登录
            CallbackManager.getInstance().setApiLoginBasicCallback(new GoatIDispatcherCallback<GoatUser>() {

                @Override
                public void onSuccess(String msg, GoatUser goatUser) {
                    if (listener != null) {
                        listener.changeAccountEvent(goatUser);
                    }
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "切换账号失败：errCode：" + errCode + "，" + errMsg, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(Exception e) {
                }
            });
            // Order matters here: the fragment is popped, the static switch-account flag is set,
            // and only then is login started.
            popFragmentFromStack();
            GoatApi.SWITCH_ACCOUNT_MODE=true;
            GoatApi.getInstance().startLogin();
        }
        //绑定手机
        else if (viewId == Resource.getId(getActivity(), "btn_goat_bindPhone")) {
            // A bound phone stops the flow with a toast; if the profile never loaded, the check is
            // skipped and binding proceeds.
            if (mGoatUserInfo != null && !TextUtils.isEmpty(mGoatUserInfo.getPhone())) {
                Toast.makeText(getActivity(), "该账号已绑定手机", Toast.LENGTH_SHORT).show();
                return;
            }
            //设置绑定回调
            CallbackManager.getInstance().setApiBindBasicCallback(new GoatIDispatcherCallback<GoatUser>() {
                @Override
                public void onSuccess(String msg, GoatUser goatUser) {
                    Toast.makeText(getActivity(), "绑定手机成功", Toast.LENGTH_SHORT).show();
                    if (getActivity() != null)
                        getActivity().finish();
                }

                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onFailure(int errCode, String errMsg) {

                }
            });
            //开始绑定手机
            if (ShanYanSDKApi.getInstance().enable(activity.getApplicationContext())) {
                //开启一键登录授权界面
                ShanYanSDKApi.getInstance().openLoginAuth(activity,true, new LoginCallback() {
                    // The one-key auth screen is opened only when ShanYanSDKApi reports it usable;
                    // its token is handed to doBindSuccess, whose action closes the auth screen
                    // and then the hosting activity.
                    @Override
                    public void onLoginSuccess(final String userToken, GoatUser user) {
                        CallbackManager.getInstance().doBindSuccess(getActivity(), userToken, new UiActionCallback() {
                            @Override
                            public void action() {
                                //关闭一键登录界面
                                OneKeyLoginManager.getInstance().finishAuthActivity();
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        });
                    }

                    // Any failure or error of one-key auth falls back to the manual BindPhoneFgt
                    // form, the same screen used when the SDK is unavailable.
                    @Override
                    public void onLoginFailure(int errCode, String errMsg) {
                        startFragment(new BindPhoneFgt());
                    }

                    @Override
                    public void onLoginError(Exception e) {
                        startFragment(new BindPhoneFgt());
                    }
                });
            } else {
                startFragment(new BindPhoneFgt());
            }
        }
        //绑定微信
        else if (viewId == Resource.getId(getActivity(), "btn_goat_bindWechat")) {
            // Same guard pattern as phone binding: already bound gives a toast, an unloaded
            // profile lets the flow continue.
            if (mGoatUserInfo != null && mGoatUserInfo.isWeChatBind()) {
                Toast.makeText(getActivity(), "该账号已绑定微信", Toast.LENGTH_SHORT).show();
                return;
            }
            // WxApi.login yields an auth code, which is sent to the server by bindWechat; failures
            // of the WeChat step leave the screen unchanged.
            WxApi.getInstance().login(activity, new WxApi.WxLoginSuccessCallback() {
                @Override
                public void authCode(String authCode) {
                    GoatHttpApi.bindWechat(activity, authCode, new GoatIDispatcherWithLoading<>(activity,
                            new GoatIDispatcherSuccess<GoatUser>() {
                                @Override
                                public void onSuccess(String msg, GoatUser goatUser) {
                                    // The host is given the stored auth user from
                                    // AccessUserStorage, not the user object returned by
                                    // bindWechat.
                                    GoatUser authUser = AccessUserStorage.getAuthUser(activity);
                                    GoatListener listener = GoatIDispatcherManager.getInstance().getGoatListener();//回调
                                    if (listener != null) {
                                        listener.updateUserInfo(authUser);
                                    }
                                    Toast.makeText(getActivity(), "绑定微信成功", Toast.LENGTH_SHORT).show();
                                    if (getActivity() != null)
                                        getActivity().finish();
                                }
                            }));
                }

                @Override
                public void failure(int errCode) {

                }
            });
        }
        //修改密码
        else if (viewId == Resource.getId(getActivity(), "btn_goat_modifyPwd")) {
            // Changing the password needs a known phone; it is passed to ChangePwdFgt in the
            // arguments under the key "phone". A missing profile gives the bind-phone toast.
            if (mGoatUserInfo != null && !TextUtils.isEmpty(mGoatUserInfo.getPhone())) {
                ChangePwdFgt changePwdFgt = new ChangePwdFgt();
                Bundle bundle = new Bundle();
                bundle.putString("phone", mGoatUserInfo.getPhone());
                changePwdFgt.setArguments(bundle);
                startFragment(changePwdFgt);
            } else
                Toast.makeText(getActivity(), "请先绑定手机", Toast.LENGTH_SHORT).show();
        }
        //实名认证
        else if (viewId == Resource.getId(getActivity(), "btn_goat_realname")) {
            // With no loaded profile this tap does nothing.
            if (mGoatUserInfo != null) {
                switch (mGoatUserInfo.getAuthStatus()) {
                    case 1:
                        //1：已认证；
                        Toast.makeText(activity, "该账号已实名", Toast.LENGTH_SHORT).show();
                        return;
                    case 2:
                        //2：认证中；
                        Toast.makeText(activity, "正在认证中，结果稍后查询", Toast.LENGTH_SHORT).show();
                        return;
                    // Statuses 0 and 3 register the real-name callback before opening
                    // PayRealNameFgt, so a successful verification finishes the hosting activity.
                    case 0:
                    case 3:
                        //0与3 执行实名认证操作
                        CallbackManager.getInstance().setApiRealNameBasicCallback(new GoatIDispatcherCallback<GoatUser>() {
                            @Override
                            public void onSuccess(String msg, GoatUser goatUser) {
                                if (getActivity() != null)
                                    getActivity().finish();
                            }

                            @Override
                            public void onFailure(int errCode, String errMsg) {

                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                        startFragment(new PayRealNameFgt());
                        break;
                    // Any other status value takes no action here.
                    default:
                        break;
                }
            }
        }
        //返回
        else if (viewId == Resource.getId(getActivity(), "btn_header_back")) {
            popFragmentFromStack();
        }
        //用户中心的客服按钮
        else if (viewId == Resource.getId(getActivity(), "btn_goat_center_customer_service")) {
            // The fragment is popped first; the role comes from this fragment's arguments under
            // "GoatRole", and customer service opens on the static GoatApi.mActivity rather than
            // this fragment's activity.
            popFragmentFromStack();
            GoatRole role = (GoatRole) getArguments().getSerializable("GoatRole");
            GoatApi.getInstance().showCs(GoatApi.mActivity,role);
        }
    }

    /**
     * Builds the agreement line from three string resources; both labels are located in the source
     * text by their first occurrence, so each label must appear inside the source string.
     */
    private CharSequence getClickSpan() {
        String label_agreement = getString(Resource.getStringId(getActivity(), "goat_service_agreement"));
        String label_private = getString(Resource.getStringId(getActivity(), "goat_privacy_agreement"));
        String source = getString(Resource.getStringId(getActivity(), "goat_scheme"));

        SpannableString sp = new SpannableString(source);
        //获取配置
        Cfg cfg = ConfigStorage.getCfg();

        // Both listeners use the config read once when the span is built; a tap opens the URL in a
        // WebViewDialog only when the config and its URL are non-empty, otherwise it does nothing.
        View.OnClickListener listenerAgreement = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cfg != null && !TextUtils.isEmpty(cfg.getTeamOfServiceUrl())) {
                    WebViewDialog dialog = new WebViewDialog(getActivity(), null);
                    dialog.openUrl(cfg.getTeamOfServiceUrl());
                }
            }
        };
        View.OnClickListener listenerPrivate = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cfg != null && !TextUtils.isEmpty(cfg.getPrivacyAgreementUrl())) {
                    WebViewDialog dialog = new WebViewDialog(getActivity(), null);
                    dialog.openUrl(cfg.getPrivacyAgreementUrl());
                }
            }
        };
        //设置点击不下划线
        sp.setSpan(new RichTextClickable(getActivity(), listenerAgreement), source.indexOf(label_agreement) - 1, source.indexOf(label_agreement) + label_agreement.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each label gets two spans. The first, wider span reaches one character past each end of
        // the label and has no underline. Example: with the label at index 5 and length 4, it
        // covers 4 up to 10, exclusive.
        sp.setSpan(new RichTextClickable(getActivity(), listenerPrivate), source.indexOf(label_private) - 1, source.indexOf(label_private) + label_private.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置点击下划线
        sp.setSpan(new RichTextClickable(getActivity(), listenerAgreement).setShowUnderline(true), source.indexOf(label_agreement), source.indexOf(label_agreement) + label_agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new RichTextClickable(getActivity(), listenerPrivate).setShowUnderline(true), source.indexOf(label_private), source.indexOf(label_private) + label_private.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
    /**
     * Returning false asks BasicFgt not to hide the header's left button.
     */
    @Override
    public boolean hideLeftButton() {
        return false;
    }
}
