package com.nortevan.open.interfaces;

import android.app.Application;
import android.content.res.Configuration;

/**
 * Application hooks a channel may need (GoatApplication forwards them).
 */
public interface CnApplicationApi {
    void channelAttachBaseContext(Application application);

    void channelOnCreate();

    void channelOnConfigurationChanged(Configuration newConfig);

    void channelOnTerminate();
}
