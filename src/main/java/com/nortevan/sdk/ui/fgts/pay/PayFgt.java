/*
 * Shows a payment screen where the player picks WeChat or Alipay, creates an order on the server,
 * and passes the returned payment data to the matching payment SDK. The radio listener sets payWay
 * and customData, and createOrder sends both. When iPayNow is enabled, either choice is sent as
 * "Now" and the real choice goes inside customData. The fragment passes itself as the request
 * callback, so server replies arrive in onSuccess, onFailure or onError. The order id stored in
 * onSuccess is the one queryOrder verifies later, and finished outcomes report through
 * CallbackManager.doPayResult before the activity finishes.
 */
package com.nortevan.sdk.ui.fgts.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.view.ProgressHUD;
import com.nortevan.bean.GoatPay;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.alipay.AliPayApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.QueryOrderManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.ipaynow.GoatIPayNow;
import com.nortevan.sdk.ipaynow.IPayNowCallBack;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;
import com.nortevan.sdk.view.GoatTextDialog;
import com.nortevan.sdk.wxapi.WxApi;
import com.google.gson.JsonObject;

public class PayFgt extends BasicFgt implements GoatIDispatcherCallback<JsonObject>,
		QueryOrderManager.QueryOrderCallback {

	/**
	 * Loaded in initData from CallbackManager; createOrder reads every order field from it.
	 */
	private GoatPay goatPay;

	private String payWay;

	/**
	 * Stays empty unless iPayNow is enabled, then holds JSON such as {"sub_pay_way":"Alipay"}.
	 */
	private String customData = ""; // ipaynow的子支付类型

	/**
	 * Set from the create-order response in onSuccess; null until an order has been created.
	 */
	private String orderId;

	@Override
	public int getLayoutId() {
		return Resource.getLayout(getActivity(), "goat_view_patment_check");
	}

	@Override
	protected void initView() {
		super.initView();

		TextView btnCancel = findViewById(Resource.getId(getActivity(), "btn_cancel_payment"),
				TextView.class);

		TextView btnContinue = findViewById(Resource.getId(getActivity(), "btn_continue_payment"),
				TextView.class);

		RadioGroup rgPayment = findViewById(Resource.getId(getActivity(), "rg_payment_choose"),
				RadioGroup.class);
		// 选择支付方式时，假如接入了iPayNow的sdk，那么选择微信或者支付宝就会走iPayNow，
		// iPayNow的支付方式通过上传custom_data进行指定
		rgPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == Resource.getId(getActivity(), "pay_way_wechat")) {
					payWay = "Wechat";
				} else if (checkedId == Resource.getId(getActivity(), "pay_way_alipay")) {
					payWay = "Alipay";
				} else {
					// Only the two known radio ids are handled; any other id throws out of the
					// listener.
					throw new IllegalArgumentException("Check Radio exception");
				}
				// Example: picking Alipay with iPayNow enabled gives customData
				// {"sub_pay_way":"Alipay"} and payWay "Now".
				if (GoatApi.getInstance().iPayNowEnable()) {
					customData = String.format("{\"sub_pay_way\":\"%s\"}", payWay);
					payWay = "Now";
				}
			}
		});
		rgPayment.check(Resource.getId(getActivity(), "pay_way_wechat"));

		// Sets the same WeChat defaults the listener would produce, so payWay is set even if check
		// did not trigger the listener.
		if (GoatApi.getInstance().iPayNowEnable()) {
			payWay = "Now";
			customData = String.format("{\"sub_pay_way\":\"%s\"}", "Wechat");
		} else {
			payWay = "Wechat";
		}

		setOnClickListener(btnCancel, btnContinue);

		// Lets QueryOrderManager reach queryOrder on this fragment.
		QueryOrderManager.getInstance().setQueryOrderCallback(this);
	}

	@Override
	public void initData() {
		super.initData();
		goatPay = CallbackManager.getInstance().getGoatPay();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Resource.getId(getActivity(), "btn_cancel_payment")) {
			// Cancel reports result code 1; the finish is null-guarded in case the fragment has
			// lost its activity by the time the callback runs.
			CallbackManager.getInstance().doPayResult(1, "支付取消", new JsonObject(),
					new UiActionCallback() {
						@Override
						public void action() {
							if (getActivity() != null)
								getActivity().finish();
						}
					});
		} else if (id == Resource.getId(getActivity(), "btn_continue_payment")) {
			// These checks run only for direct WeChat payment; under iPayNow payWay is "Now" and
			// they are skipped. Each failed check reports code 1 and returns before any order is
			// created.
			if (payWay.equals("Wechat")) {
				try {
					if (WxApi.getInstance().api == null) {
						createOrderFailed("微信appid不能为空");
						return;
					}
					if (!WxApi.getInstance().api.isWXAppInstalled()) {
						createOrderFailed("未检测到微信客户端，请安装后重试，或选择其他支付方式");
						return;
					}
				} catch (Exception e) {
					createOrderFailed("未正确接入微信插件");
					return;
				}
			}
			createOrder();
		}
	}

	@Override
	public void onSuccess(String message, JsonObject obj) {
		ProgressHUD.dismiss(activity);
		try {
			// Stored before paying so that queryOrder can verify this order once iPayNow reports
			// success.
			orderId = obj.get("orderId").getAsString();
			if (GoatApi.getInstance().iPayNowEnable()) {
				GoatIPayNow.getInstance().pay(getContext(),
						obj.get("pay_way_data").getAsString(), new IPayNowCallBack() {
							@Override
							public void onSuccess() {
								// The order is queried before the success result is reported to
								// the caller.
								queryOrder();
								CallbackManager.getInstance().doPayResult(0, "支付成功",
										new JsonObject(), new UiActionCallback() {
											@Override
											public void action() {
												getActivity().finish();
											}
										});
							}

							@Override
							public void onFailure(String respCode, String message) {
								CallbackManager.getInstance().doPayResult(1, message, new JsonObject(),
										new UiActionCallback() {
											@Override
											public void action() {
												getActivity().finish();
											}
										});
							}

							@Override
							public void onError(Exception e) {
								// Result codes used here: 0 success, 1 failure, 2 exception.
								CallbackManager.getInstance().doPayResult(2, e.getMessage(),
										new JsonObject(), new UiActionCallback() {
											@Override
											public void action() {
												getActivity().finish();
											}
										});
							}
						});
			} else {
				if (payWay.equals("Wechat")) {
					// WeChat reads pay_way_data as a JSON object, while Alipay and iPayNow read it
					// as a string.
					WxApi.getInstance().pay(obj.getAsJsonObject("pay_way_data"));
				} else if (payWay.equals("Alipay")) {
					AliPayApi.getInstance().pay(getActivity(), obj.get("pay_way_data").getAsString());
				} else {
					throw new IllegalArgumentException("Pay way invalid");
				}
			}
		} catch (Exception e) {
			// A missing or wrongly typed field, or an unknown pay way, ends here with only a
			// toast; no pay result is reported.
			Toast.makeText(getActivity(), "Create Order Failure", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onFailure(int code, String msg) {
		ProgressHUD.dismiss(activity);
		// Codes 2000 to 2005 keep the screen open: most show a warning dialog, and 2000 opens
		// real-name verification in a new GoatActivity chosen by the UiMode extra. Every other
		// code reports failure code 1 and finishes.
		switch (code) {
			case 2002:
			case 2004:
				showWarnDialog("goat_payment_over_alert");
				break;
			case 2003:
			case 2005:
				showWarnDialog("goat_payment_quota_alert");
				break;
			case 2001:
				showWarnDialog("goat_payment_years_alert");
				break;
			case 2000: {
				// 未进行实名认证
				Intent intent = new Intent(activity, GoatActivity.class);
				intent.putExtra("UiMode", PayRealNameFgt.class.getSimpleName());
				activity.startActivity(intent);
			}
			break;
			default: {
				// Only code 100016 with a non-empty message also shows that message as a toast.
				if (code == 100016 && !TextUtils.isEmpty(msg)) {
					Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
				}
				CallbackManager.getInstance().doPayResult(1, msg, new JsonObject(),
						new UiActionCallback() {
							@Override
							public void action() {
								getActivity().finish();
							}
						});
			}
		}
	}

	@Override
	public void onError(Exception e) {
		// Only hides the progress; no pay result is reported and the screen stays open.
		ProgressHUD.dismiss(activity);
	}

	@Override
	public void queryOrder() {
		QueryOrderManager.getInstance().verifyOrder(orderId);
	}

	private void showWarnDialog(String alterMessage) {
		// alterMessage is a string resource name that is resolved at runtime.
		new GoatTextDialog(activity, Resource.getStringValue(getContext(), alterMessage),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void createOrder() {
		// Each of onSuccess, onFailure and onError dismisses this progress.
		ProgressHUD.show(activity);
		// goatPay must already be loaded by initData, or this call fails on a null goatPay.
		GoatHttpApi.createOrder(getActivity(), goatPay.getSkuId(), goatPay.getAmount(),
				goatPay.getCurrency(), goatPay.getServerId(), goatPay.getServerName(),
				goatPay.getRoleId(), goatPay.getRoleName(), goatPay.getCpOrderId(),
				goatPay.getExt(), payWay, customData, this);
	}

	private void createOrderFailed(String message) {
		Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
		CallbackManager.getInstance().doPayResult(1, message, new JsonObject(),
				new UiActionCallback() {
					@Override
					public void action() {
						getActivity().finish();
					}
				});
	}

	@Override
	public boolean hideLeftButton() {
		return true;
	}
}
