package com.nortevan.sdk.lib.floatingview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.lib.floatingview.utils.ScreenUtils;

/**
 * The hide zone: a bar along the bottom of the content, shown while the floating view is dragged.
 * Its layout params (height 80 dp) are set here, since FloatingMagnetView reads them on creation.
 */
public class FloatingHideView extends TextView {

    public FloatingHideView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dip2px(context, 80), Gravity.BOTTOM));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setVisibility(GONE);
        updateHideView(false);
    }

    /**
     * @param inHideZone true while the floating view is over the zone: releasing it there hides it
     */
    public void updateHideView(boolean inHideZone) {
        setBackgroundColor(inHideZone ? 0xCCD24A58 : 0x99000000);
        setText(Resource.getStringId(getContext(), inHideZone ? "goat_float_hide_release" : "goat_float_hide_drag"));
    }
}
