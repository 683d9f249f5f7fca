/*
 * Base for SDK screens shown in GoatActivity's placeholder container. Once the host activity
 * exists, it wraps itself in a SingleClickListener, wires the shared header buttons, then runs
 * initView and initData, which subclasses extend; views registered through setOnClickListener
 * deliver their clicks to the subclass's onClick. startFragment stacks or swaps screens in the
 * same container, and popFragmentFromStack walks back, finishing the activity when only the first
 * screen remains.
 */
package com.nortevan.sdk.ui.fgts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.view.SingleClickListener;

public abstract class BasicFgt extends Fragment implements View.OnClickListener {

    protected FragmentActivity activity;
    protected ImageView mLeftBtn;
    protected ImageView mRightBtn;

    private SingleClickListener mSingleClickListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(getLayoutId(), container, false);
        // A clickable root consumes touches, so a screen layered over another by startFragment
        // keeps taps from reaching the one beneath.
        inflate.setClickable(true);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must exist before initView, because setOnClickListener hands out this field and would
        // otherwise register null listeners.
        mSingleClickListener = new SingleClickListener(this);
        activity = getActivity();
        initView();
        initData();
    }

    @CallSuper
    protected void initView() {
        mLeftBtn = findViewById(Resource.getId(getActivity(), "btn_header_back"), ImageView.class);
        mRightBtn = findViewById(Resource.getId(getActivity(), "btn_header_ask"), ImageView.class);
        setOnClickListener(mLeftBtn, mRightBtn);
        // The right header button is always hidden; the left one is hidden only when the subclass
        // asks and GoatApi.SWITCH_ACCOUNT_MODE is false.
        setVisibility(View.GONE, mRightBtn);
        if (hideLeftButton() && !GoatApi.SWITCH_ACCOUNT_MODE)
            setVisibility(View.GONE, mLeftBtn);
    }

    public void initData() {}

    /**
     * Searches the fragment's own root view, so it works only after onCreateView; the return type
     * is inferred at the call site.
     */
    public <V extends View> V findViewById(@IdRes int id, Class<V> clazz) {
        return getView().findViewById(id);
    }

    /**
     * Null entries are skipped, so views absent from a layout can be passed without a check.
     */
    public void setOnClickListener(View ... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(mSingleClickListener);
            }
        }
    }

    public void setVisibility(int visibility, View ... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    protected void toastMsg(@NonNull int msgId) {
        Toast.makeText(getActivity(), msgId, Toast.LENGTH_SHORT).show();
    }

    public abstract int getLayoutId();
    public abstract boolean hideLeftButton();

    public void startFragment(@NonNull Fragment fragment) {
        startFragment(fragment, false);
    }

    /**
     * With replace, the container's current fragment is swapped out and no back stack entry is
     * added; otherwise the new screen is layered on top and recorded, so popFragmentFromStack can
     * later remove it.
     */
    public void startFragment(@NonNull Fragment fragment, boolean replace) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (replace) {
            fragmentTransaction.replace(Resource.getId(getActivity(), "flt_place_holder"), fragment);
        } else {
            fragmentTransaction.addToBackStack(GoatActivity.UI_STACK_NAME);
            fragmentTransaction.add(Resource.getId(getActivity(), "flt_place_holder"), fragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * Example: the first screen gives a count of 1, and one startFragment makes it 2, so a pop
     * removes the new screen and the next call finishes the activity. The pop completes before
     * returning; with no activity attached nothing happens.
     */
    protected void popFragmentFromStack() {
        if (getManager() != null) {
            if (getManager().getBackStackEntryCount() == 1) {
                finishAct();
            } else{
                getManager().popBackStackImmediate();
            }
        }
    }

    private void finishAct(){
        if(getActivity() != null){
            getActivity().finish();
        }
    }


    private FragmentManager getManager() {
        if (getActivity() != null) {
            return getActivity().getSupportFragmentManager();
        }
        return null;
    }


}
