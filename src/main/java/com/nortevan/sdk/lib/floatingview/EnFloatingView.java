/*
 * Makes the draggable magnet view show an icon that faces the edge it sits near. The layout is
 * inflated into this view and the icon is found by name. Each touch runs the parent's drag
 * handling first, then swaps between the left and right drawables. After attaching, it waits 2000
 * ms, refreshes the icon and arms the parent's delayed hide animation.
 */
package com.nortevan.sdk.lib.floatingview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.nortevan.base.reflection.Resource;

public class EnFloatingView extends FloatingMagnetView {
    private final ImageView mIcon;

    public EnFloatingView(@NonNull Context context,@LayoutRes int layoutId) {
        super(context, null);
        inflate(context,layoutId,this);
        mIcon=findViewById(Resource.getId(context,"icon"));
    }

    public EnFloatingView(@NonNull Context context){
        this(context,Resource.getLayout(context,"goat_en_floating_view"));
    }

    public void setIconImage(){
        setIconImage(false);
    }

    /**
     * Side the icon was last drawn for. This is separate from the parent's private field of the
     * same name, and it lets a drag skip loading a drawable it already shows.
     */
    private volatile boolean isNearestLeft = true;

    /**
     * With move true, the drawable is reloaded only when the side changes. For example, with a
     * 1000 px range, dragging from x 100 to x 700 crosses the 500 midpoint once and swaps once.
     * With move false it is always reloaded. The field is updated in both cases.
     */
    private void setIconImage(boolean move) {
        if (isNearestLeft()) {
            if (move) {
                if (!isNearestLeft) {
                    mIcon.setImageResource(Resource.getDrawable(getContext(), "goat_float_icon_left"));
                }
            } else {
                mIcon.setImageResource(Resource.getDrawable(getContext(), "goat_float_icon_left"));
            }
            isNearestLeft = true;
        } else {
            if (move) {
                if (isNearestLeft) {
                    mIcon.setImageResource(Resource.getDrawable(getContext(), "goat_float_icon_right"));
                }
            } else {
                mIcon.setImageResource(Resource.getDrawable(getContext(), "goat_float_icon_right"));
            }
            isNearestLeft = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (event != null) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_MOVE:
                    setIconImage(true);
                    break;

                case MotionEvent.ACTION_DOWN:
                    setIconImage();
                    /*
                     * 当浮窗显示淡出动画时，点击拖动浮窗停止淡出动画
                     * */
                    clearAnimation();
                    break;
            }
        }
        // Always consumes the event, whatever the parent returned.
        return true;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setIconImage();
                viewAnima();
            }
        },2000);
    }

    @Override
    protected void onEndHide() {
    }
}
