/*
 * Builds a dialog whose content is a WebView in a padded, rounded frame, with a thin progress bar
 * along the top and a close mark in the top end corner. The constructor wires the whole layout and
 * its listeners, and openUrl then loads the page, shows the dialog and sizes its window. When the
 * page opens a file chooser, the chrome client starts the chooser activity and keeps the page's
 * callback until onActivityResult, which the host activity routes here, answers it. Script calls
 * on the goat object are forwarded to the dispatcher when one is given.
 */
package com.nortevan.base.view.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortevan.base.R;
import com.nortevan.base.utils.Utils;

/**
 * A dialog showing a web page. With a dispatcher the page can call window.goat.jsAskConsume,
 * gtEvent and rechargeResult. A file chooser the page opens is answered through onActivityResult.
 */
public class WebViewDialog extends Dialog {
    /**
     * Picks out the chooser's result among the host activity's results; onActivityResult ignores
     * every other code.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 986;

    private final WebView webView;
    /**
     * Set only after the chooser activity has started and cleared once it is answered, so null
     * means no chooser is pending.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public WebViewDialog(final Activity activity, final WebDispatcher dispatcher) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundResource(R.drawable.goat_rounded_corners_view);
        int padding = Utils.getPixelsFromDp(activity, 8);
        root.setPadding(padding, padding, padding, padding);

        webView = new WebView(activity);
        // Script must be on because the page reaches the game through the goat bridge object.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Added after the WebView so the frame draws it on top, 3 dp tall across the full width.
        final ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.goat_custom_web_progress));
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getPixelsFromDp(activity, 3)));

        TextView close = new TextView(activity);
        close.setText("\u2715");
        close.setTextSize(18);
        close.setPadding(padding, 0, padding, padding);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Added last so it sits above the page, pinned to the top end corner.
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden once loading reaches 100, and shown again when a later load reports less
                // than that.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // If no activity can take the chooser intent, returning false tells the WebView
                // the chooser was not handled, and no callback is kept.
                try {
                    activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST_CODE);
                } catch (Exception e) {
                    return false;
                }
                // Stored only after the start succeeded, so a failed start leaves no pending
                // callback.
                filePathCallback = callback;
                return true;
            }
        });
        // Without a dispatcher no bridge object is added, so window.goat does not exist for the
        // page.
        if (dispatcher != null) {
            // Each method carries @JavascriptInterface so the WebView exposes it to script, and
            // each passes the string on unchanged while still on the bridge thread.
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void jsAskConsume(String data) {
                    dispatcher.jsAskConsume(data);
                }

                @JavascriptInterface
                public void gtEvent(String data) {
                    dispatcher.gtEvent(data);
                }

                @JavascriptInterface
                public void rechargeResult(String data) {
                    dispatcher.rechargeResult(data);
                }
            }, "goat");
        }
        setContentView(root);
        // The transparent window background lets the frame's rounded corners show.
        getWindow().setBackgroundDrawableResource(R.drawable.goat_transparent_background);
    }

    /**
     * Loads the page and shows the dialog: 60% x 90% of the screen in landscape, 90% x 60% in
     * portrait. Call on the UI thread.
     */
    public void openUrl(String url) {
        // The load starts before show(), and the layout is set afterwards from the current
        // orientation; for example, a 1080 x 2340 portrait screen gives a window of 972 x 1404
        // pixels.
        webView.loadUrl(url);
        show();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        boolean landscape = Utils.isScreenLandscape(getContext());
        getWindow().setLayout((int) (metrics.widthPixels * (landscape ? 0.6 : 0.9)),
                (int) (metrics.heightPixels * (landscape ? 0.9 : 0.6)));
    }

    /**
     * Hands a file chooser's result back to the page; other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && filePathCallback != null) {
            // A cancelled chooser or a result without data still answers the page, with null
            // instead of an array.
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // Cleared so a repeated result cannot answer the same chooser twice.
            filePathCallback = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After this the WebView cannot load again; WebViewDialogManager builds a fresh dialog for
        // each openCs.
        webView.destroy();
    }
}
