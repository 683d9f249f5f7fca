/*
 * Shows the visitor notice with two choices: register, which closes the notice and starts the
 * normal login, or play as a visitor. The visitor path tracks the click and calls
 * GoatHttpApi.visitor through a loading wrapper. On success it records the user id, tracks
 * registration for newly created users, and hands the response to CallbackManager.doLoginSuccess,
 * whose action finishes the host activity.
 */
package com.nortevan.sdk.ui.fgts.notice;

import android.view.View;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;

public class VisitorNoticeFgt extends BasicNoticeFgt {

    @Override
    protected void initView() {
        super.initView();

        TextView tvTextTitle = findViewById(Resource.getId(getActivity(), "tv_text_title"), TextView.class);
        tvTextTitle.setText(Resource.getStringId(getActivity(),"goat_notice_visitor"));

        TextView tvTextContent = findViewById(Resource.getId(getActivity(), "tv_text_content"), TextView.class);
        tvTextContent.setText(Resource.getStringId(getActivity(),"goat_game_experience_alert"));

        TextView btnLeft = findViewById(Resource.getId(getActivity(), "btn_left"), TextView.class);
        TextView btnRight = findViewById(Resource.getId(getActivity(), "btn_right"), TextView.class);
        btnLeft.setText(Resource.getStringId(getActivity(),"goat_visitor_play"));
        btnRight.setText(Resource.getStringId(getActivity(),"goat_register"));

        setOnClickListener(btnRight);
        setOnClickListener(btnLeft);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The header back button and the right button share one path, so backing out from the
        // header also leads into login.
        if (id == Resource.getId(getActivity(), "btn_header_back") || id == Resource.getId(getActivity(), "btn_right")) {
            // 去注册
            popFragmentFromStack();
            GoatApi.getInstance().startLogin();
        } else if (id == Resource.getId(getActivity(), "btn_left")) {
            // 游客试玩
            // 埋点：点击游客试玩
            PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "click_visitor_play");

            GoatHttpApi.visitor(getActivity(), new GoatIDispatcherWithLoading<>(getActivity(), new GoatIDispatcherCallback<GoatUser>() {
                @Override
                public void onSuccess(String response, GoatUser user) {
                    // 登录成功之后，统计唯一 ID
                    PluginManager.getInstance().getCnPluginIDispatcher().setUniqueId(getActivity(), user.getUserId());

                    if (user.isCreate()) {
                        // 埋点：注册成功
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "register_success");
                        // 注册成功
                        PluginManager.getInstance().getCnPluginIDispatcher().trackRegisterEvent(getActivity(), user);
                    }

                    CallbackManager.getInstance().doLoginSuccess(getActivity(), response, new UiActionCallback() {
                        @Override
                        public void action() {

                            // The activity may be gone by the time the action runs, so finish() is
                            // skipped when getActivity() is null.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int errCode, String errMsg) {

                    // register_error is tracked only when no user is stored yet, so a failed
                    // visitor login for an already stored user is not counted as a failed
                    // registration.
                    if (!AccessUserStorage.exist(getActivity())) {
                        // 埋点：注册失败
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "register_error");
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Exceptions follow the same rule as failures.
                    if (!AccessUserStorage.exist(getActivity())) {
                        // 埋点：注册失败
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "register_error");
                    }
                }
            }));
        }
    }

    @Override
    public boolean hideLeftButton() {
        // Keeps the header back button visible; its clicks go to the register path above.
        return false;
    }
}
