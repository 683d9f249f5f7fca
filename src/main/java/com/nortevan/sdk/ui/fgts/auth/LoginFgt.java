/*
 * A login fragment that signs in by phone plus verification code or by account plus password, and
 * also starts WeChat and TapTap login. Every route ends in the single apiSuccessCallback built in
 * initData, so initData must run before any login button is pressed. On success that callback
 * reports tracking events, passes the key to CallbackManager, caches the typed credentials for the
 * phone and account modes, and finishes the activity. Cached entries in LoginAccountStorage (3001
 * for phone, 3002 for account) prefill the fields and fill the dropdown opened by the arrow icons,
 * which rotate through the two animations made in initView.
 */
package com.nortevan.sdk.ui.fgts.auth;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.adapter.SelectUserItemAdapter;
import com.nortevan.sdk.bean.GoatLoginAccount;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.storage.LoginAccountStorage;
import com.nortevan.sdk.taptap.TapTapSDKApi;
import com.nortevan.sdk.taptap.callback.LoginCallback;
import com.nortevan.sdk.view.GoatIconEditText;
import com.nortevan.sdk.view.GoatPopWindow;
import com.nortevan.sdk.wxapi.WxApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFgt extends AuthFgt {
  /**
   * Sent as the type argument of thirdLogin for account-password login.
   */
  private final String accountType = "goat";
  /**
   * A new popup is built each time the dropdown opens; the adapter listener and the dismiss
   * listener act on whichever one is current.
   */
  private GoatPopWindow goatPopWindow;
  private RotateAnimation openArrowAnimation;
  private RotateAnimation closeArrowAnimation;

  /**
   * Shared by the SMS, account, WeChat and TapTap routes, so all of them end in the same success
   * and failure handling.
   */
  protected GoatIDispatcherCallback<GoatUser> apiSuccessCallback;

  @Override
  public boolean hideLeftButton() {
    return true;
  }

  @Override
  public int title(int currentUiMode) {
    if (currentUiMode == UI_MODE_PHONE) {
      findViewById(Resource.getId(getActivity(), "tv_goat_login"), TextView.class)
          .setText(Resource.getStringId(getActivity(), "goat_login_by_psw"));
      return Resource.getStringId(getActivity(), "goat_login_by_phone");
    }
    findViewById(Resource.getId(getActivity(), "tv_goat_login"), TextView.class)
        .setText(Resource.getStringId(getActivity(), "goat_login_by_phone"));
    return Resource.getStringId(getActivity(), "goat_login_by_psw");
  }

  @Override
  public int drawable(int currentUiMode) {
    if (currentUiMode == UI_MODE_PHONE) {
      return Resource.getDrawable(getActivity(), "goat_login_goat");
    }
    return Resource.getDrawable(getActivity(), "goat_login_type_phone_number");
  }

  private ImageView mIvIetMorePhone;
  private ImageView mIvIetMoreAccount;

  @Override
  public void initView() {
    super.initView();
    // Both edit views hold a child with the same id iv_iet_more, so each lookup is scoped to its
    // container; onClick gets one id for both arrows and tells them apart by mCurrentUiMode.
    mIvIetMorePhone =
        findViewById(Resource.getId(activity, "iet_phone_login"), GoatIconEditText.class)
            .findViewById(Resource.getId(activity, "iv_iet_more"));
    mIvIetMoreAccount =
        findViewById(Resource.getId(activity, "iet_account_login"), GoatIconEditText.class)
            .findViewById(Resource.getId(activity, "iv_iet_more"));
    mIvIetMorePhone.setOnClickListener(this);
    mIvIetMoreAccount.setOnClickListener(this);
    // The animations must exist before an arrow is clicked, since onClick starts them without a
    // null check on the open one.
    initRotateAnimation();
  }

  @Override
  public void initData() {
    super.initData();
    PluginManager.getInstance()
        .getCnPluginIDispatcher()
        .trackEvent(activity, "show_login");

    apiSuccessCallback =
        new GoatIDispatcherCallback<GoatUser>() {
          @Override
          public void onSuccess(String key, GoatUser data) {
            PluginManager.getInstance()
                .getCnPluginIDispatcher()
                .setUniqueId(getActivity(), data.getUserId());
            // isCreate marks a newly made user; the register events are sent only then.
            if (data.isCreate()) {
              PluginManager.getInstance()
                  .getCnPluginIDispatcher()
                  .trackEvent(getActivity(), "register_success");
              PluginManager.getInstance()
                  .getCnPluginIDispatcher()
                  .trackRegisterEvent(getActivity(), data);
            }
            CallbackManager.getInstance()
                .doLoginSuccess(
                    getActivity(),
                    key,
                    new UiActionCallback() {
                      @Override
                      public void action() {
                        // Only phone and account logins are cached; WeChat and TapTap set their
                        // own modes first, so nothing is stored for them. Example: phone mode
                        // gives type 3001 and saves just the phone number.
                        if (mCurrentUiMode == UI_MODE_ACCOUNT || mCurrentUiMode == UI_MODE_PHONE) {
                          int type = mCurrentUiMode == UI_MODE_PHONE ? 3001 : 3002;
                          GoatLoginAccount account = new GoatLoginAccount();
                          if (mCurrentUiMode == UI_MODE_PHONE) {
                            // A phone entry stores no password, since that login uses a one-time
                            // code.
                            account.setUsername(mIetPhone.getContent());
                          } else {
                            account.setUsername(mIetAccount.getContent());
                            account.setPwd(mIetPsw.getContent());
                          }
                          account.setLoginCacheType(type);
                          LoginAccountStorage.getInstance(getContext()).add(account, type);
                        }
                        // The activity may already be gone when the action runs.
                        if (getActivity() != null) {
                          getActivity().finish();
                        }
                      }
                    });
          }

          @Override
          public void onFailure(int code, String msg) {
            // A failure counts as register_error only when no stored user exists.
            if (!AccessUserStorage.exist(getActivity())) {
              PluginManager.getInstance()
                  .getCnPluginIDispatcher()
                  .trackEvent(getActivity(), "register_error");
            }
          }

          @Override
          public void onError(Exception e) {
            if (!AccessUserStorage.exist(getActivity())) {
              PluginManager.getInstance()
                  .getCnPluginIDispatcher()
                  .trackEvent(getActivity(), "register_error");
            }
          }
        };

    // Fill in both the cached phone and the cached account
    refreshData(3003);
  }

  /**
   * Reads entries stored under type 3001, the same type the success path writes for phone logins.
   */
  private List<GoatLoginAccount> getGoatLoginPhoneList() {
    return LoginAccountStorage.getInstance(getContext()).getLocalData(3001);
  }

  private List<GoatLoginAccount> getGoatLoginAccountList() {
    return LoginAccountStorage.getInstance(getContext()).getLocalData(3002);
  }

  private void setupPhoneData() {
    // Fields are cleared first so old text doesn't stay when the cache is empty; otherwise the
    // first list entry is shown.
    mIetPhone.setText("");
    List<GoatLoginAccount> goatLoginPhoneList = getGoatLoginPhoneList();
    if (goatLoginPhoneList != null && goatLoginPhoneList.size() > 0) {
      mIetPhone.setText(goatLoginPhoneList.get(0).getUsername());
      mIetPhone.setSelection();
    }
  }

  private void setupAccountData() {
    // Like setupPhoneData, but it restores both the account name and its saved password from the
    // first entry.
    List<GoatLoginAccount> goatLoginAccountList = getGoatLoginAccountList();
    mIetAccount.setText("");
    mIetPsw.setText("");
    if (goatLoginAccountList != null && goatLoginAccountList.size() > 0) {
      mIetAccount.setText(goatLoginAccountList.get(0).getUsername());
      mIetPsw.setText(goatLoginAccountList.get(0).getPwd());
      mIetAccount.setSelection();
    }
  }

  /**
   * 3001 refills phone, 3002 refills account, 3003 refills both; any other code does nothing.
   */
  private void refreshData(int cacheType) {
    switch (cacheType) {
      case 3001:
        setupPhoneData();
        break;
      case 3002:
        setupAccountData();
        break;
      case 3003:
        setupPhoneData();
        setupAccountData();
        break;
      default:
        break;
    }
  }

  /** 初始化动画 */
  private void initRotateAnimation() {
    // Both pivots are 0.5 relative to self, so the arrow turns about its centre.
    openArrowAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    // 动画时长
    openArrowAnimation.setDuration(300);
    // 动画结束后停止在结束位置
    openArrowAnimation.setFillAfter(true);
    // Starts at 180, where fillAfter left the opening turn, and ends at 360, which looks the same
    // as the resting angle, so the arrow flips back without a jump.
    closeArrowAnimation = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    closeArrowAnimation.setDuration(200);
    closeArrowAnimation.setFillAfter(true);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();

    // The agreement checkbox is checked before any field, for both modes.
    if (id == Resource.getId(activity, "btn_confirm_login")) {
      if (!mCbAgreeScheme.isChecked()) {
        toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_agree"));
        return;
      }

      if (mCurrentUiMode == UI_MODE_PHONE) {
        if (mIetPhone.emptyContent()) {
          toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_phone"));
          return;
        }
        // Only emptiness is checked here; the phone and code go to the server as typed.
        if (mVerifiedCodeView.emptyContent()) {
          toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_code"));
          return;
        }
        String phone = mIetPhone.getContent();
        String verifiedCode = mVerifiedCodeView.getContent();
        PluginManager.getInstance()
            .getCnPluginIDispatcher()
            .trackEvent(getActivity(), "start_login_by_phone");
        // The country code is fixed to 86.
        GoatHttpApi.sms(
            getActivity(),
            "86",
            phone,
            verifiedCode,
            new GoatIDispatcherWithLoading<>(getActivity(), apiSuccessCallback));
      } else {
        if (mIetAccount.emptyContent()) {
          toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_account"));
          return;
        }
        if (mIetPsw.emptyContent()) {
          toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_password"));
          return;
        }
        PluginManager.getInstance()
            .getCnPluginIDispatcher()
            .trackEvent(getActivity(), "start_login_by_account");
        // If put throws, the error is only printed and cred may be missing a key, but the request
        // is still sent.
        JSONObject cred = new JSONObject();
        try {
          cred.put("account", mIetAccount.getContent());
          cred.put("password", mIetPsw.getContent());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        GoatHttpApi.thirdLogin(
            getActivity(),
            accountType,
            cred.toString(),
            new GoatIDispatcherWithLoading<>(getActivity(), apiSuccessCallback));
      }

    } else if (id == Resource.getId(activity, "btn_wechat_login")) {
      if (getActivity() != null) {
        PluginManager.getInstance()
            .getCnPluginIDispatcher()
            .trackEvent(getActivity(), "start_login_by_wechat");
        WxApi.getInstance()
            .login(
                getActivity(),
                new WxApi.WxLoginSuccessCallback() {
                  @Override
                  public void authCode(String authCode) {
                    // Setting the mode before the request keeps apiSuccessCallback from caching
                    // the phone or account fields.
                    mCurrentUiMode = UI_MODE_WECHAT;
                    PluginManager.getInstance()
                        .getCnPluginIDispatcher()
                        .trackEvent(getActivity(), "wechat_setup_success");
                    // The auth code is wrapped into a JSON object with one field, code, sent as
                    // the WeChat partner credential.
                    GoatHttpApi.partner(
                        getActivity(),
                        "WeChat",
                        String.format("{\"code\":\"%s\"}", authCode),
                        new GoatIDispatcherWithLoading<GoatUser>(getActivity(), apiSuccessCallback));
                  }

                  @Override
                  public void failure(int reqCode) {
                    // A failed WeChat authorization only sends a tracking event; no toast is
                    // shown.
                    PluginManager.getInstance()
                        .getCnPluginIDispatcher()
                        .trackEvent(getActivity(), "wechat_setup_error");
                  }
                });
      }
    } else if (id == Resource.getId(activity, "btn_taptap_login")) {
      if (getActivity() != null) {
        // TapTap results are routed through GoatIDispatcherManager into apiSuccessCallback, so
        // they are handled the same way as server logins.
        TapTapSDKApi.getInstance()
            .login(
                getActivity(),
                new LoginCallback() {
                  public void onLoginSuccess(String authToken, GoatUser user) {
                    mCurrentUiMode = UI_MODE_TAPTAP;
                    GoatIDispatcherManager.getInstance()
                        .onSuccess(apiSuccessCallback, authToken, user);
                  }

                  public void onLoginFailure(int code, String msg) {
                    GoatIDispatcherManager.getInstance().onFailure(apiSuccessCallback, code, msg);
                  }

                  public void onLoginError(Exception e) {
                    GoatIDispatcherManager.getInstance().onError(apiSuccessCallback, e);
                  }
                });
      }
    } else if (id == Resource.getId(activity, "iv_iet_more")) {
      int cacheType;
      List<GoatLoginAccount> accounts;
      // The shared arrow id is resolved by mode: phone mode uses the 3001 list and phone arrow,
      // any other mode the 3002 list and account arrow.
      if (mCurrentUiMode == UI_MODE_PHONE) {
        accounts = getGoatLoginPhoneList();
        cacheType = 3001;
        mIvIetMorePhone.startAnimation(openArrowAnimation);
      } else {
        accounts = getGoatLoginAccountList();
        cacheType = 3002;
        mIvIetMoreAccount.startAnimation(openArrowAnimation);
      }
      SelectUserItemAdapter selectUserItemAdapter =
          new SelectUserItemAdapter(
              activity,
              Resource.getLayout(activity, "goat_select_item"),
              accounts,
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // The adapter listener closes the popup and reloads the fields from storage for
                  // the captured cacheType, so they show what is stored after the change.
                  goatPopWindow.dismiss();
                  refreshData(cacheType);
                }
              });
      goatPopWindow =
          new GoatPopWindow(
              activity,
              selectUserItemAdapter,
              new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                  // The clicked entry fills the fields of the current mode; account mode restores
                  // the saved password too.
                  if (mCurrentUiMode == UI_MODE_PHONE) {
                    mIetPhone.setText(
                        ((GoatLoginAccount) selectUserItemAdapter.getItem(position)).getUsername());
                    mIetPhone.setSelection();
                  } else {
                    mIetAccount.setText(
                        ((GoatLoginAccount) selectUserItemAdapter.getItem(position)).getUsername());
                    mIetPsw.setText(
                        ((GoatLoginAccount) selectUserItemAdapter.getItem(position)).getPwd());
                    mIetAccount.setSelection();
                  }
                }
              });
      // The popup is anchored to the same container whose arrow was rotated open.
      if (mCurrentUiMode == UI_MODE_PHONE) {
        goatPopWindow.showPopupWindow(
            findViewById(Resource.getId(activity, "iet_phone_login"), RelativeLayout.class));
      } else {
        goatPopWindow.showPopupWindow(
            findViewById(Resource.getId(activity, "iet_account_login"), RelativeLayout.class));
      }
      // The dismiss listener is set after showing and turns the arrow of the current mode back
      // with the closing animation.
      goatPopWindow.setOnDismissListener(
          new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
              if (closeArrowAnimation != null) {
                if (mCurrentUiMode == UI_MODE_PHONE) {
                  mIvIetMorePhone.startAnimation(closeArrowAnimation);
                } else {
                  mIvIetMoreAccount.startAnimation(closeArrowAnimation);
                }
              }
            }
          });
    } else {
      // Any other id, such as the mode switch, is passed to AuthFgt.
      super.onClick(v);
    }
  }
}
