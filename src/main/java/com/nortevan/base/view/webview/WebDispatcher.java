package com.nortevan.base.view.webview;

/**
 * What the page in a WebViewDialog asks of the game. Called on the WebView's JavaScript bridge
 * thread, from window.goat.jsAskConsume(data) etc.
 */
public interface WebDispatcher {
    void jsAskConsume(String data);

    void gtEvent(String data);

    void rechargeResult(String data);
}
