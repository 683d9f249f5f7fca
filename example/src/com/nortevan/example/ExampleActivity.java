/*
 * Builds the sample game's screen as a scrolling column of buttons, each firing one GoatSDK call,
 * with a TextView under them listing every callback line so far. Callbacks come back through
 * show(), which turns each outcome into a line and hands it to write(). write() stores the line in
 * ExampleApplication.CALLBACKS and redraws the whole list. In onCreate the views, including the
 * log TextView, are built before sdk.onCreate and initActivity run, so the initActivity callback
 * can already write. Every lifecycle, activity-result, permission and key event is passed on to
 * the same GoatSDK singleton.
 */
package com.nortevan.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatRole;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.sdk.GoatSDK;

import java.util.HashMap;

/**
 * The sample game's one screen: a button for each SDK call and the callbacks it received.
 */
public class ExampleActivity extends Activity {
    /** What the pay button buys; a game sets it from its shop. */
    public String sku = "gem60", amount = "6";
    /**
     * Assigned in onCreate before any SDK call, so write() finds it set when a callback arrives.
     */
    private TextView log;

    /** A callback that writes what it got on the screen. */
    private <T> GoatIDispatcherCallback<T> show(String call) {
        // One callback per call name; each of the three outcomes becomes a line prefixed with that
        // name, e.g. onFailure(3, "x") on pay gives "pay failure 3: x".
        return new GoatIDispatcherCallback<T>() {
            @Override
            public void onSuccess(String message, T data) {
                // Non-null data is appended as JSON made by Gson; with null data only the message
                // follows.
                write(call + " success: " + message + (data == null ? "" : " " + new Gson().toJson(data)));
            }

            @Override
            public void onFailure(int code, String message) {
                write(call + " failure " + code + ": " + message);
            }

            @Override
            public void onError(Exception e) {
                write(call + " error: " + e.getMessage());
            }
        };
    }

    private void write(String line) {
        ExampleApplication.record(line);
        // Rebuilds the text from the whole list, so lines recorded by ExampleApplication's
        // GoatListener also appear, but only at the next write().
        log.setText(String.join("\n", ExampleApplication.CALLBACKS));
    }

    /**
     * The fixed role r1 on server s1 passed by submit role, user centre and customer service; the
     * pay button uses the same ids.
     */
    private GoatRole role() {
        GoatRole role = new GoatRole();
        role.setGoatRoleId("r1");
        role.setGoatRoleName("hero");
        role.setGoatServerId("s1");
        role.setGoatServerName("server 1");
        role.setGoatEnterType(10003);
        return role;
    }

    private void button(LinearLayout panel, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        // The label doubles as the tag, which is how ExampleSession finds each button with
        // findViewWithTag.
        button.setTag(text);
        button.setOnClickListener(v -> action.run());
        panel.addView(button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        GoatSDK sdk = GoatSDK.getInstance();
        button(panel, "quick login", () -> sdk.quickLogin(this, show("quickLogin")));
        // sku and amount are read when the button is tapped, so changing the public fields changes
        // the next payment.
        button(panel, "pay", () -> {
            GoatPay pay = new GoatPay();
            pay.setSkuId(sku);
            pay.setAmount(amount);
            pay.setCurrency("CNY");
            pay.setServerId("s1");
            pay.setServerName("server 1");
            pay.setRoleId("r1");
            pay.setRoleName("hero");
            // A new order id per tap from the current milliseconds; two taps within one
            // millisecond would share it.
            pay.setCpOrderId("game-" + System.currentTimeMillis());
            sdk.pay(this, pay, show("pay"));
        });
        button(panel, "submit role", () -> {
            // gameRole takes no callback, so the activity logs the sending itself.
            sdk.gameRole(this, role(), new HashMap<>());
            write("gameRole sent: role r1 on server s1");
        });
        // User centre, customer service and the float ball calls take no callback, so their taps
        // add no log line.
        button(panel, "user centre", () -> sdk.showUserCenter(this, role()));
        button(panel, "switch account", () -> sdk.showChangeAccount(this, show("showChangeAccount")));
        button(panel, "real name", () -> sdk.showPlayMustRealNameAuth(this, show("showPlayMustRealNameAuth")));
        button(panel, "customer service", () -> sdk.showCs(this, role()));
        button(panel, "show ball", () -> sdk.showFloatWindow(this));
        button(panel, "hide ball", () -> sdk.dismissFloatWindow(this));
        button(panel, "user info", () -> sdk.getUserInfo(this, show("getUserInfo")));
        button(panel, "logout", () -> sdk.logout(this, show("logout")));
        button(panel, "exit", () -> sdk.exitGame(this, show("exitGame")));
        log = new TextView(this);
        panel.addView(log);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(panel);
        setContentView(scroll);
        // Runs after setContentView, so the SDK gets its onCreate before initActivity.
        sdk.onCreate(this, savedInstanceState);
        sdk.initActivity(this, show("initActivity"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoatSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoatSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // In pause, stop and destroy the SDK is told before super, the reverse of the order in
        // start and resume.
        GoatSDK.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        GoatSDK.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        GoatSDK.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoatSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GoatSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SDK sees each key first; when it returns true the activity's own onKeyDown is not
        // called.
        return GoatSDK.getInstance().onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
