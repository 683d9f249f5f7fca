/*
 * Hosts the SDK screens in one activity. The caller puts a fragment class simple name under the
 * UiMode extra, and onCreate turns it into a new fragment that becomes the first back stack entry
 * in the placeholder container. Some modes also copy intent extras into the fragment's arguments.
 * The newest instance is kept in a static field so close() can finish it from anywhere, and the
 * back key is swallowed.
 */
package com.nortevan.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatRole;
import com.nortevan.sdk.bean.GoatUpdateApp;
import com.nortevan.sdk.ui.fgts.auth.LoginFgt;
import com.nortevan.sdk.ui.fgts.notice.UpdateAppFgt;
import com.nortevan.sdk.ui.fgts.notice.VisitorMustRNNoticeFgt;
import com.nortevan.sdk.ui.fgts.notice.VisitorNoticeFgt;
import com.nortevan.sdk.ui.fgts.pay.PayFgt;
import com.nortevan.sdk.ui.fgts.realname.LoginRealNameFgt;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;
import com.nortevan.sdk.ui.fgts.realname.PlayMustRealNameFgt;
import com.nortevan.sdk.ui.fgts.usercenter.BindPhoneFgt;
import com.nortevan.sdk.ui.fgts.usercenter.UserCenterFgt;

public class GoatActivity extends AppCompatActivity {

    /**
     * Holds the most recently created instance; a later onCreate overwrites it, so close()
     * finishes only that one.
     */
    private static Activity activity;
    /**
     * Intent extra key whose value must be the simple name of a fragment class checked in
     * obtainFragmentByType, such as "PayFgt".
     */
    public static final String UiMode = "UiMode";
    public static final String GoatUpdate = "GoatUpdate";
    public static final String GoatRole = "GoatRole";

    public static final String UI_STACK_NAME = "fragment_stack";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resource.getLayout(this, "goat_place_holder"));
        activity = this;
        String type = getIntent().getStringExtra(UiMode);
        // This check runs before the restore test, so a recreated activity also needs the UiMode
        // extra; null and "" both throw.
        if (TextUtils.isEmpty(type)) {
            throw new NullPointerException("View type is not set,please set first");
        }
        // A recreated activity gets its fragments and back stack back, so the first screen is
        // added only on a fresh start.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Recording the first screen gives a back stack count of 1, which
        // BasicFgt.popFragmentFromStack reads as the last screen and answers by finishing the
        // activity.
        fragmentTransaction.addToBackStack(UI_STACK_NAME);
        fragmentTransaction.add(Resource.getId(this,"flt_place_holder"), obtainFragmentByType(type));
        fragmentTransaction.commit();
    }

    /**
     * Compares type with each fragment's simple name in turn and returns a fresh instance, or null
     * when nothing matches; only the PayRealNameFgt, UserCenterFgt and UpdateAppFgt branches pass
     * intent data on as arguments.
     */
    private Fragment obtainFragmentByType(@NonNull String type) {
        Fragment fragment = null;
        if (type.equals(LoginFgt.class.getSimpleName())) {
            fragment = new LoginFgt();
        } else if (type.equals(LoginRealNameFgt.class.getSimpleName())) {
            fragment = new LoginRealNameFgt();
        } else if (type.equals(PayRealNameFgt.class.getSimpleName())) {
            fragment = new PayRealNameFgt();
            Bundle bundle = new Bundle();
            bundle.putBoolean("showCloseBtn", getIntent().getBooleanExtra("showCloseBtn", false));
            fragment.setArguments(bundle);
        } else if (type.equals(PlayMustRealNameFgt.class.getSimpleName())) {
            fragment = new PlayMustRealNameFgt();
        } else if (type.equals(VisitorNoticeFgt.class.getSimpleName())) {
            fragment = new VisitorNoticeFgt();
        } else if (type.equals(PayFgt.class.getSimpleName())) {
            fragment = new PayFgt();
        } else if (type.equals(VisitorMustRNNoticeFgt.class.getSimpleName())) {
            fragment = new VisitorMustRNNoticeFgt();
        } else if (type.equals(UserCenterFgt.class.getSimpleName())) {
            // Inside the cast GoatRole names the bean type, while a plain GoatRole used as a
            // value, as two lines below, names the String key constant.
            GoatRole role = (GoatRole) getIntent().getSerializableExtra(GoatActivity.GoatRole);
            fragment = new UserCenterFgt();
            Bundle bundle = new Bundle();
            bundle.putSerializable(GoatRole, role);
            fragment.setArguments(bundle);
        } else if (type.equals(BindPhoneFgt.class.getSimpleName())) {
            fragment = new BindPhoneFgt();
        } else if (type.equals(UpdateAppFgt.class.getSimpleName())) {
            GoatUpdateApp update = (GoatUpdateApp) getIntent().getSerializableExtra(GoatUpdate);
            fragment = new UpdateAppFgt();
            Bundle bundle = new Bundle();
            bundle.putSerializable(GoatUpdate, update);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        /**
         * 不接受back键关闭sdk
         */
    }

    /**
     * Finishes the stored instance, and does nothing if no instance has been created yet.
     */
    public static void close() {
        if (activity != null) {
            activity.finish();
        }
    }
}
