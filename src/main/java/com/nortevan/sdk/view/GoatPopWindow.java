/*
 * A drop-down list popup anchored below a view. The constructor puts a white ListView inside a
 * padded RelativeLayout with a rounded gray-stroke background, and a tapped row is passed to the
 * caller's listener before the popup dismisses itself. showPopupWindow toggles: it shows the popup
 * when hidden and dismisses it when shown, matching the anchor's width and capping the height when
 * there are more than four rows.
 */
package com.nortevan.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.Utils;

public class GoatPopWindow extends PopupWindow {

    private Activity mActivity;
    private ListView listView;

    public GoatPopWindow(Activity activity, ListAdapter listAdapter, AdapterView.OnItemClickListener listener) {
        this.mActivity = activity;
        initPopuptWindow(activity, listAdapter, listener);
        setPopuptWindow();
    }

    private void initPopuptWindow(Context context, ListAdapter listAdapter, final AdapterView.OnItemClickListener listener) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        setBackgroundDrawable(context.getDrawable(Resource.getDrawable(context, "goat_stroke_gray_corner_20")));
        // Padding is in raw pixels and is not scaled by screen density.
        relativeLayout.setPadding(22, 15, 22, 15);
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener runs before the popup dismisses itself.
                listener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
        relativeLayout.addView(listView);
        setContentView(relativeLayout);
    }

    private void setPopuptWindow() {
        this.setFocusable(true);
        // Being both focusable and outside-touchable lets a touch outside the popup dismiss it.
        this.setOutsideTouchable(true);
        update();
        // The popup asks for the input method and resizes for the soft keyboard, so the list stays
        // visible while the keyboard is open.
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void showPopupWindow(View view) {
        if (!isShowing()) {
            this.setWidth(view.getMeasuredWidth());
            int count = listView.getCount();
            // With more than four rows, the height is four anchor heights minus 30dp. For example,
            // a 120 px anchor at density 3 gives 480 - 90 = 390 px. Otherwise the popup wraps its
            // content.
            this.setHeight(count > 4 ? view.getMeasuredHeight() * 4 - Utils.getPixelsFromDp(mActivity, 30) : ViewGroup.LayoutParams.WRAP_CONTENT);
            this.showAsDropDown(view);
        } else {
            dismiss();
        }
    }

    public void hidePopupWindow() {
        dismiss();
    }

    private void backgroundAlpha(float bgAplpha) {
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAplpha;
        mActivity.getWindow().setAttributes(lp);

    }

    private class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
