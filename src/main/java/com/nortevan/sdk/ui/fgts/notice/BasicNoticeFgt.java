/*
 * Supplies the shared base for notice screens: the notice layout is looked up by name at runtime,
 * the left header button stays visible, and clicks do nothing.
 */
package com.nortevan.sdk.ui.fgts.notice;

import android.view.View;

import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.ui.fgts.BasicFgt;

public class BasicNoticeFgt extends BasicFgt {

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(),"goat_view_notice");
    }

    @Override
    public boolean hideLeftButton() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

}
