/*
 * Starts the SDK in the sandbox environment when the app process starts and registers one
 * GoatListener. Its events, like every activity callback, go through record() into the shared
 * CALLBACKS list and to standard output.
 */
package com.nortevan.example;

import com.nortevan.bean.GoatUser;
import com.nortevan.open.GoatEnv;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.sdk.GoatApplication;
import com.nortevan.sdk.GoatSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The sample game's Application: starts the SDK and listens to what it tells the game.
 */
public class ExampleApplication extends GoatApplication {
    /** Every callback the game received, in order; ExampleActivity shows them. */
    public static final List<String> CALLBACKS = new ArrayList<>();

    /**
     * Appends in arrival order and echoes the line with a "[game] " prefix to standard output.
     */
    public static void record(String line) {
        CALLBACKS.add(line);
        System.out.println("[game] " + line);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK is initialised with GoatEnv.SANDBOX before the listener is registered.
        GoatSDK.getInstance().initApplication(this, GoatEnv.SANDBOX);
        GoatSDK.getInstance().setGoatListener(new GoatListener() {
            @Override
            public void updateUserInfo(GoatUser user) {
                // Only the user id is logged for updates and account switches.
                record("GoatListener.updateUserInfo " + user.getUserId());
            }

            @Override
            public void logout() {
                record("GoatListener.logout");
            }

            @Override
            public void changeAccountEvent(GoatUser user) {
                record("GoatListener.changeAccountEvent " + user.getUserId());
            }

            @Override
            public void exitGame() {
                record("GoatListener.exitGame");
            }
        });
    }
}
