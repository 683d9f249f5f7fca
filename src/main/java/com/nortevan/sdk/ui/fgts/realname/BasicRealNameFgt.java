/*
 * Provides the shared real-name verification form: a name field, an ID-number field, a confirm
 * button and a back button. Confirm checks that both fields are non-empty, then sends them to the
 * server through a loading dispatcher that wraps getApiSuccessCallback, which subclasses can
 * override. On success it toasts the server message and starts the countdown timer. It also tracks
 * an event for newly created accounts and reports success through CallbackManager, which then
 * finishes the activity.
 */
package com.nortevan.sdk.ui.fgts.realname;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.utils.countdowntimer.CountDownTimerManager;
import com.nortevan.sdk.view.GoatIconEditText;

public abstract class BasicRealNameFgt extends BasicFgt {

	protected GoatIconEditText mRealName;

	protected GoatIconEditText mIdNumber;

	protected TextView mBtnVerified;

	@Override
	public int getLayoutId() {
		return Resource.getLayout(getActivity(), "goat_view_real_name");
	}

	@Override
	protected void initView() {
		super.initView();

		mRealName = findViewById(Resource.getId(getActivity(), "iet_name"),
				GoatIconEditText.class);
		mIdNumber = findViewById(Resource.getId(getActivity(), "iet_id_number"),
				GoatIconEditText.class);
		mBtnVerified = findViewById(Resource.getId(getActivity(), "btn_confirm_verified"),
				TextView.class);
		ImageView btnBack = findViewById(Resource.getId(getActivity(), "btn_header_back"),
				ImageView.class);

		setOnClickListener(mBtnVerified, btnBack);
	}

	/**
	 * Overridable hook that returns a new success-only callback on each call; failures are left to
	 * GoatIDispatcherWithLoading.
	 */
	protected GoatIDispatcherSuccess<GoatUser> getApiSuccessCallback() {
		return new GoatIDispatcherSuccess<GoatUser>() {
			@Override
			public void onSuccess(String msg, GoatUser obj) {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
				CountDownTimerManager.getInstance().startCountDownTimer();
				// The done_realname_after_register event is tracked only when the returned user
				// reports isCreate.
				if (obj.isCreate()) {
					// 上报realname after registration
					PluginManager.getInstance().getCnPluginIDispatcher()
							.trackEvent(getActivity(), "done_realname_after_register");
				}
				CallbackManager.getInstance().doRealNameSuccess(getActivity(), msg,
						new UiActionCallback() {
							@Override
							public void action() {
								if (getActivity() != null)
									getActivity().finish();
							}
						});
			}
		};
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Resource.getId(getActivity(), "btn_confirm_verified")) {
			String realname = mRealName.getContent();
			String idNumber = mIdNumber.getContent();
			// The name is checked before the ID number; the first empty field shows its hint toast
			// and nothing is sent. No format check is made on the ID number here.
			if (TextUtils.isEmpty(realname)) {
				toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_name"));
				return;
			}
			if (TextUtils.isEmpty(idNumber)) {
				toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_idcard"));
				return;
			}
			GoatHttpApi.realName(getActivity(), realname, idNumber,
					new GoatIDispatcherWithLoading<GoatUser>(getActivity(), getApiSuccessCallback()));
		} else if (id == Resource.getId(getActivity(), "btn_header_back")) {
			// Back pops this fragment from the stack rather than finishing the activity.
			popFragmentFromStack();
		}
	}
}
