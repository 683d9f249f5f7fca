package com.nortevan.sdk.ui.fgts.realname;

/**
 * Real-name screen the game asks for before play. It can't be skipped.
 */
public class PlayMustRealNameFgt extends BasicRealNameFgt {

	@Override
	public boolean hideLeftButton() {
		return true;
	}
}
