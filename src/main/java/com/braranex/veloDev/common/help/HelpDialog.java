/*
 * Shows a help web page inside a dialog for a given help type. The constructor sets up the loading
 * animation and the close button, configures the WebView and starts loading the type's address at
 * once. A custom WebViewClient keeps navigation inside the view and toggles the loading animation
 * around each page. It also reports load errors and certificate errors in dialogs. The dialog
 * lifecycle drives the WebView: it is resumed on start, paused on stop and destroyed when the
 * dialog leaves the window.
 */
package com.braranex.veloDev.common.help;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.dialog.BaseDialog;

public class HelpDialog extends BaseDialog {

    private static final String TAG = "HelpDialog";

    private WebView webView;
    private LoadingAnimation loadingAnimation;

    private HelpType helpType;


    public HelpDialog(Context context, HelpType helpType) {
        super(context, R.layout.dialog_help);

        setWindowFillWidth(true);

        this.helpType = helpType;

        // The animation must exist before loadUrl below, because the client shows it as soon as
        // the first page starts.
        loadingAnimation = LoadingAnimation.fromDefault(getContext(), this);

        // close button
        findViewById(R.id.btnClose).setOnClickListener(v -> dismiss());

        // webview
        webView = findViewById(R.id.webView);
        setupWebView(webView);
        // Loading begins in the constructor, not in onStart, so the page starts fetching as soon
        // as the dialog is created.
        webView.loadUrl(helpType.getUrl());
    }

    private void setupWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // A single AlertDialog is created here and shared by every load-error callback, which
        // overwrites its title, message and button each time before showing it.
        webView.setWebViewClient(getClient(new AlertDialog.Builder(getContext()).create()));

        // With the wide viewport and overview mode, a desktop-width page first fits the dialog
        // width. Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
    }

    private WebViewClient getClient(AlertDialog alertDialog) {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false; //true jesli chcesz zeby strona nie zaladowala sie w webview
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingAnimation.show(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The hiding step is skipped only when an owner activity is set and already
                // finishing. With no owner activity the animation is still hidden.
                if (getOwnerActivity() != null && getOwnerActivity().isFinishing()) {
                    return;
                }
                loadingAnimation.show(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Each load error shows both a short toast and the shared alert with the same
                // description.
                Toast.makeText(getContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", (dialog, which) -> {
                });
                alertDialog.show();
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                String message = "";
                // Only not-yet-valid, expired and host-mismatch errors add a specific sentence.
                // Every other primary error reaches the default branch, and the message holds only
                // the closing sentence.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_NOTYETVALID:
                        message += "Certyfikat nie jest jeszcze ważny. ";
                        break;
                    case SslError.SSL_EXPIRED:
                        message += "Certyfikat wygasł. ";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message += "Niezgodność nazwy hosta certyfikatu. ";
                        break;
                    case SslError.SSL_INVALID:
                    case SslError.SSL_DATE_INVALID:
                    case SslError.SSL_UNTRUSTED:
                    default:
                        break;
                }
                message += "Połączenie zostało przerwane.";

                builder.setTitle("Błąd certyfikatu SSL");
                builder.setMessage(message);
                // Both buttons cancel the handler, so a page whose certificate failed is never
                // loaded from either choice.
                builder.setPositiveButton("OK", (dialog, which) -> handler.cancel());
                builder.setNegativeButton("anuluj", (dialog, which) -> handler.cancel());
                builder.create().show();
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Pairs with onPause in onStop, so the page only runs while the dialog is visible.
        webView.onResume();

        Log.d(TAG, "onStart() called");
    }

    @Override
    protected void onStop() {
        super.onStop();

        webView.onPause();

        Log.d(TAG, "onStop() called");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Frees the WebView once the dialog leaves the window, and the WebView cannot be used
        // after this call.
        webView.destroy();

        Log.d(TAG, "onDetachedFromWindow() called");
    }
}
