/*
 * Builds the dialog-style auth page config for the one-key login library, with texts, sizes and
 * extra views chosen by isBindPhone. In login mode it adds a row of other login methods. The row
 * opens in-app pages, or runs the WeChat and TapTap flows, whose results go to the static
 * apiSuccessCallback. Each call to getEConfig first replaces that callback with one bound to the
 * given activity. On success that callback records the user id, reports new users as
 * registrations, and passes the login to CallbackManager.
 */
package com.nortevan.sdk.lib.shanyan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.nortevan.base.reflection.Clazz;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.Cfg;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.taptap.TapTapSDKApi;
import com.nortevan.sdk.taptap.callback.LoginCallback;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.auth.LoginFgt;
import com.nortevan.sdk.ui.fgts.notice.VisitorNoticeFgt;
import com.nortevan.sdk.ui.fgts.usercenter.BindPhoneFgt;
import com.nortevan.sdk.wxapi.WxApi;

/**
 * @description: 配置工具类
 */
public class ConfigUtils {

  /**
   * 获取闪验SDK自定义授权页面配置
   *
   * @param activity    activity
   * @param isBindPhone 是否绑定手机
   * @return 闪验SDK自定义授权页面配置
   */
  public static ShanYanUIConfig getEConfig(final Activity activity, final boolean isBindPhone) {
    // Reassigned on every call. The click handlers read the static field when they fire, so they
    // always use the callback from the most recent getEConfig call.
    apiSuccessCallback = new GoatIDispatcherCallback<GoatUser>() {
      @Override
      public void onSuccess(String msg, GoatUser user) {
        // 设置用户唯一标识
        PluginManager.getInstance().getCnPluginIDispatcher().setUniqueId(activity, user.getUserId());
        // 上报注册事件
        if (user.isCreate()) {
          PluginManager.getInstance().getCnPluginIDispatcher().trackRegisterEvent(activity, user);
        }

        // The auth page is closed only when CallbackManager runs this action, so it stays open
        // until doLoginSuccess triggers it.
        UiActionCallback uiActionCallback = new UiActionCallback() {
          @Override
          public void action() {
            OneKeyLoginManager.getInstance().finishAuthActivity();
          }
        };
        CallbackManager.getInstance().doLoginSuccess(activity, msg, uiActionCallback);
      }

      @Override
      public void onFailure(int code, String message) {

      }

      @Override
      public void onError(Exception e) {

      }
    };
    // cfg may be null. The privacy URLs in the builder fall back to "" when cfg is null or a URL
    // is empty.
    Cfg cfg = ConfigStorage.getCfg();
    // 导航栏返回按钮尺寸，单位dp，默认21
    int navBtnSize = 0;
    // 认证界面 > 一键登录按钮文字
    String btnText = "";
    // 认证界面 > 一键登录按钮切换文字
    String switchText = "";
    // 认证界面 > 弹窗高度
    int dialogHeight = 0;
    // Example: bind mode gives a 275 dialog height and a back button size of 21. Login mode gives
    // 340 with size 21 only when SWITCH_ACCOUNT_MODE is on; otherwise the size stays 0.
    if (isBindPhone) {
      btnText = "本机号码一键绑定";
      switchText = "绑定其他手机号码";
      dialogHeight = 275;
      navBtnSize = 21;
    } else {
      if (GoatApi.SWITCH_ACCOUNT_MODE) {
        navBtnSize = 21;
      }
      btnText = "本机号码一键登录";
      switchText = "其他手机号登录";
      dialogHeight = 340;
    }

    // 导航栏图标
    Drawable navReturnDrawable = activity.getResources().getDrawable(Resource.getDrawable(activity, "goat_common_back"));
    // App登录按钮背景
    Drawable logBtnDrawable = activity.getResources().getDrawable(Resource.getDrawable(activity, "goat_btn_bg_check"));
    // 授权页面背景
    Drawable authBgDrawable = activity.getResources().getDrawable(Resource.getDrawable(activity, "goat_solid_radius_12"));
    // 协议框勾选图标
    Drawable checkedDrawable = activity.getResources().getDrawable(Resource.getDrawable(activity, "goat_common_check"));
    // 协议框未勾选图标
    Drawable uncheckedDrawable = activity.getResources().getDrawable(Resource.getDrawable(activity, "goat_common_uncheck"));


    /* 自定义Logo控件配置*/
    ImageView logoImageView = new ImageView(activity);
    // The logo is 176x24 dp converted to pixels, centred horizontally, with an 11 dp top margin.
    RelativeLayout.LayoutParams logolayoutParams = new RelativeLayout.LayoutParams(AbScreenUtils.dp2px(activity, 176), AbScreenUtils.dp2px(activity, 24));
    logolayoutParams.setMargins(0, AbScreenUtils.dp2px(activity, 11), 0, 0);
    logolayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    logoImageView.setLayoutParams(logolayoutParams);
    logoImageView.setBackgroundResource(Resource.getDrawable(activity, "goat_header_logo"));

    /* 自定义登录按钮控件配置 */
    LinearLayout otherLoginLayout = new LinearLayout(activity);
    LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The vertical container starts 111 dp from its top edge and holds the switch link, plus the
    // other-method row in login mode.
    lay.setMargins(0, AbScreenUtils.dp2px(activity, 111), 0, 0);
    otherLoginLayout.setOrientation(LinearLayout.VERTICAL);
    otherLoginLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    otherLoginLayout.setLayoutParams(lay);

    TextView loginTextView = new TextView(activity);
    loginTextView.setText(switchText);
    loginTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
    loginTextView.setTextColor(Color.parseColor(Resource.getColorValue(activity, "button_text_color_d24a58")));
    // 203x35 dp, the same numbers that the builder uses for the login button width and height.
    RelativeLayout.LayoutParams layoutSwitchParams = new RelativeLayout.LayoutParams(AbScreenUtils.dp2px(activity, 203), AbScreenUtils.dp2px(activity, 35));
    layoutSwitchParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    loginTextView.setGravity(Gravity.CENTER);
    loginTextView.setLayoutParams(layoutSwitchParams);
    loginTextView.setBackgroundResource(Resource.getDrawable(activity, "goat_btn_bg_uncheck2"));
    // Closes the auth page, then opens GoatActivity, passing the target fragment's simple class
    // name in the UiMode extra. The target is the bind form in bind mode and the login form
    // otherwise. FLAG_ACTIVITY_NEW_TASK is set on the intent.
    loginTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        OneKeyLoginManager.getInstance().finishAuthActivity();
        Intent intent = new Intent(activity, GoatActivity.class);
        if (isBindPhone) {
          intent.putExtra("UiMode", BindPhoneFgt.class.getSimpleName());
        } else {
          intent.putExtra("UiMode", LoginFgt.class.getSimpleName());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
      }
    });
    otherLoginLayout.addView(loginTextView);

    // Other login methods are offered only in login mode; bind mode shows just the switch link.
    if (!isBindPhone) {
      LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflated with a null parent, so the layout params set below are the only ones the view
      // gets.
      View otherWayView = inflater.inflate(Resource.getLayout(activity, "goat_view_auth_other_way"), null);
      RelativeLayout.LayoutParams layoutMarginParams = new RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutMarginParams.setMargins(0, AbScreenUtils.dp2px(activity, 15), 0, 0);
      layoutMarginParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      otherWayView.setLayoutParams(layoutMarginParams);
      ImageView goatLoginView = otherWayView.findViewById(Resource.getId(activity, "btn_goat_login"));
      ImageView wechatLoginView = otherWayView.findViewById(Resource.getId(activity, "btn_wechat_login"));
      ImageView taptapLoginView = otherWayView.findViewById(Resource.getId(activity, "btn_taptap_login"));
      ImageView visitorLoginView = otherWayView.findViewById(Resource.getId(activity, "btn_visitor_login"));

      // The icon and its text label are hidden together, so no orphan caption is left.
      if (!GoatApi.getInstance().isWXEnable(activity)) {
        wechatLoginView.setVisibility(View.GONE);
        otherWayView.findViewById(Resource.getId(activity, "tv_wechat_login")).setVisibility(View.GONE);
      }
      // The dependency check comes first; because || short-circuits, TapTapSDKApi.getInstance() is
      // not called when that class is not present.
      if (!Clazz.isDependency("com.nortevan.sdk.taptap.TapTapSDKApi") || !TapTapSDKApi.getInstance().enable(activity)) {
        taptapLoginView.setVisibility(View.GONE);
        otherWayView.findViewById(Resource.getId(activity, "tv_taptap_login")).setVisibility(View.GONE);
      }

      goatLoginView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          OneKeyLoginManager.getInstance().finishAuthActivity();
          Intent intent = new Intent(activity, GoatActivity.class);
          intent.putExtra("UiMode", LoginFgt.class.getSimpleName());
          // switchLoginMode=1 is passed to LoginFgt, unlike the switch link above, which opens
          // LoginFgt without it.
          intent.putExtra("switchLoginMode", 1);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          activity.startActivity(intent);
        }
      });

      // Unlike the other buttons, this does not close the auth page first. On an auth code it
      // posts a partner login. Example: code abc becomes the body {"code":"abc"}.
      wechatLoginView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WxApi.WxLoginSuccessCallback loginSuccessCallback = new WxApi.WxLoginSuccessCallback() {
            @Override
            public void authCode(String code) {
              GoatHttpApi.partner(activity, "WeChat", String.format("{\"code\":\"%s\"}", code), new GoatIDispatcherWithLoading<>(activity, apiSuccessCallback));
            }

            @Override
            public void failure(int errCode) {

            }
          };
          WxApi.getInstance().login(activity, loginSuccessCallback);
        }
      });

      // The TapTap result is forwarded through GoatIDispatcherManager into apiSuccessCallback, so
      // success is handled as in the WeChat path.
      taptapLoginView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onLoginSuccess(String msg, GoatUser user) {
              GoatIDispatcherManager.getInstance().onSuccess(apiSuccessCallback, msg, user);
            }

            @Override
            public void onLoginFailure(int code, String msg) {
              GoatIDispatcherManager.getInstance().onFailure(apiSuccessCallback, code, msg);
            }

            @Override
            public void onLoginError(Exception e) {
              GoatIDispatcherManager.getInstance().onError(apiSuccessCallback, e);
            }
          };
          TapTapSDKApi.getInstance().login(activity, loginCallback);
        }
      });

      visitorLoginView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Closes the auth page and opens the visitor notice page in a new task.
          OneKeyLoginManager.getInstance().finishAuthActivity();
          Intent intent = new Intent(activity, GoatActivity.class);
          intent.putExtra("UiMode", VisitorNoticeFgt.class.getSimpleName());
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          activity.startActivity(intent);
        }
      });

      otherLoginLayout.addView(otherWayView);
    }

    /* 自定义版本控件配置*/
    TextView versionTextView = new TextView(activity);
    // A fixed label pinned to the bottom-right corner, with 8 dp right and 7 dp bottom margins.
    versionTextView.setText("V3.2.43");
    versionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
    versionTextView.setTextColor(Color.parseColor(Resource.getColorValue(activity, "color_d0")));
    RelativeLayout.LayoutParams layoutVersionParams = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutVersionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    layoutVersionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    layoutVersionParams.setMargins(0, 0, AbScreenUtils.dp2px(activity, 8), AbScreenUtils.dp2px(activity, 7));
    versionTextView.setLayoutParams(layoutVersionParams);

    /* 授权页配置 */
    return new ShanYanUIConfig.Builder()
        // 弹框模式设置
        .setDialogTheme(true, AbScreenUtils.getScreenWidth(activity, true) - 60, dialogHeight, 0, 0, false)
        .setAuthBGImgPath(authBgDrawable)
        // 导航返回按钮设置
        .setLogoHidden(true)
        .setNavReturnImgPath(navReturnDrawable)
        .setNavReturnBtnWidth(navBtnSize)
        .setNavReturnBtnHeight(navBtnSize)
        .setNavText("")
        .setNavReturnBtnOffsetX(10)
        // 界面布局设置
        .addCustomView(logoImageView, false, true, null)
        .addCustomView(versionTextView, false, false, null)
        .setNumFieldOffsetY(8)
        .setNumberBold(true)
        .setNumberSize(15)
        .setNumberColor(Color.parseColor(Resource.getColorValue(activity, "content_text_color_2f3b54")))
        .setSloganOffsetY(30)
        .setSloganTextSize(12)
        // 登录按钮设置
        .setLogBtnOffsetY(68)
        .setLogBtnText(btnText)
        .setLogBtnTextSize(15)
        .setLogBtnImgPath(logBtnDrawable)
        .setLogBtnWidth(203)
        .setLogBtnHeight(35)
        .addCustomView(otherLoginLayout, false, false, null)
        // 协议区域设置
        .setCheckedImgPath(checkedDrawable)
        .setUncheckedImgPath(uncheckedDrawable)
        .setCheckBoxWH(11, 11)
        .setPrivacyOffsetX(30)
        .setPrivacyOffsetBottomY(10)
        .setCheckBoxMargin(0, 0, 0, 17)
        .setPrivacyOffsetGravityLeft(true)
        .setPrivacyGravityHorizontalCenter(true)
        .setPrivacyTextSize(11)
        .setOperatorPrivacyAtLast(true)
        .setPrivacySmhHidden(false)
        .setPrivacyCustomToastText(Resource.getStringValue(activity, "goat_hint_empty_agree"))
        .setAppPrivacyColor(Color.parseColor(Resource.getColorValue(activity, "hint_text_color_d0d0d0")), Color.parseColor(Resource.getColorValue(activity, "button_text_color_d24a58")))
        .setAppPrivacyOne("服务条款", null != cfg && !TextUtils.isEmpty(cfg.getTeamOfServiceUrl()) ? cfg.getTeamOfServiceUrl() : "")
        .setAppPrivacyTwo("隐私协议", null != cfg && !TextUtils.isEmpty(cfg.getPrivacyAgreementUrl()) ? cfg.getPrivacyAgreementUrl() : "")
        .setPrivacyText("阅读并同意", "、", "及", "", "")
        // 其他设置
        .setBackPressedAvailable(false)       // 是否允许返回按钮
        .setTextSizeIsdp(true)                // 字体单位使用dp
        .build();
  }

  /**
   * Set by every getEConfig call and null until the first one; it is public and static, so any
   * code can read or replace it.
   */
  public static GoatIDispatcherCallback<GoatUser> apiSuccessCallback;
}
