/*
 * Lazily created singleton holding one CPluginIDispatcher. getCnPluginIDispatcher returns null
 * until setCnPluginIDispatcher has run, and a later set replaces the earlier dispatcher, so
 * callers must handle null.
 */
package com.nortevan.plugin;

/**
 * Holds the plug-in dispatcher GoatSDK injects at initApplication.
 */
public class PluginManager {
    private static PluginManager instance;
    private CPluginIDispatcher cnPluginIDispatcher;

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        if (null == instance) {
            instance = new PluginManager();
        }
        return instance;
    }

    public void setCnPluginIDispatcher(CPluginIDispatcher dispatcher) {
        cnPluginIDispatcher = dispatcher;
    }

    public CPluginIDispatcher getCnPluginIDispatcher() {
        return cnPluginIDispatcher;
    }
}
