/*
 * Real-name form reached from payment; a showCloseBtn argument turns the header's right button
 * into a close button that pops this fragment.
 */
package com.nortevan.sdk.ui.fgts.realname;

import android.view.View;

import com.nortevan.base.reflection.Resource;

public class PayRealNameFgt extends BasicRealNameFgt {

	@Override
	public boolean hideLeftButton() {
		// With no arguments or a false flag, this returns false and leaves mRightBtn untouched.
		if (getArguments() != null && getArguments().getBoolean("showCloseBtn")) {
			mRightBtn.setBackgroundResource(Resource.getDrawable(getActivity(), "goat_common_close"));
			setVisibility(View.VISIBLE, mRightBtn);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Resource.getId(getActivity(), "btn_header_ask")) {
			popFragmentFromStack();
		} else {
			super.onClick(v);
		}
	}
}
