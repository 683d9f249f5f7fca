/*
 * Real-name form shown after registration; it tracks show_realname_after_register when data is
 * initialised and returns true from hideLeftButton.
 */
package com.nortevan.sdk.ui.fgts.realname;

import com.nortevan.plugin.PluginManager;

public class LoginRealNameFgt extends BasicRealNameFgt {

	@Override
	public void initData() {
		super.initData();

		// 上报注册后的 realname
		PluginManager.getInstance().getCnPluginIDispatcher()
				.trackEvent(getActivity(), "show_realname_after_register");
	}

	@Override
	public boolean hideLeftButton() {
		return true;
	}
}
