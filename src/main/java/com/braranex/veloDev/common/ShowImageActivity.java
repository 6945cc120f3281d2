/*
 * Opens the URL given in the "url" extra inside a WebView with zoom and wide-viewport settings,
 * showing a progress dialog until a page finishes loading. The WebViewClient keeps link navigation
 * inside the same view and shows an alert for load errors. For SSL errors it dismisses the
 * progress dialog and shows a message dialog. onDestroy also dismisses the progress dialog, so it
 * does not outlive the activity.
 */
package com.braranex.veloDev.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.base.MerlinActivity;

public class ShowImageActivity extends MerlinActivity
{
    private static final String TAG = "ShowImageActivity";
    /**
     * Modal download dialog created in onCreate. It stays null when no url is given, which
     * dismissProgressDialog checks for.
     */
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_show_image);

        final Bundle bundle = getIntent().getExtras();
        // Without a url string, the activity shows a short toast and leaves at once through
        // onBackPressed.
        if (bundle != null && bundle.getString("url") != null)
        {
            WebView webview = findViewById(R.id.webview);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            // One AlertDialog is created up front and reused by onReceivedError, so repeated
            // errors update the same dialog instead of stacking new ones.
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            progressBar = ProgressDialog.show(this, getString(R.string.downloading_file), getString(R.string.loading));

            // The client is set before loadUrl so the first load's callbacks reach it.
            webview.setWebViewClient(getClient(alertDialog));

            webview.getSettings().setBuiltInZoomControls(true);
            webview.getSettings().setDisplayZoomControls(false);
            webview.getSettings().setLoadWithOverviewMode(true);
            webview.getSettings().setUseWideViewPort(true);

            webview.loadUrl(bundle.getString("url"));
        } else
        {
            Toast.makeText(this, "brak url", Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int id = item.getItemId();
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private WebViewClient getClient(AlertDialog alertDialog)
    {
        return new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String strUrl)
            {
                // Loading each clicked url here and returning true keeps navigation inside this
                // WebView instead of handing the link to another app.
                Log.i(TAG, "Processing webview url click...");
                view.loadUrl(strUrl);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                Log.i(TAG, "Finished loading URL: " + url);
                // Page callbacks can arrive after the activity has gone away, and the progress
                // dialog is then left alone. isDestroyed exists only from API 17, so older devices
                // check isFinishing instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    if (isDestroyed())
                        return;
                } else
                {
                    if (isFinishing())
                        return;
                }
                dismissProgressDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // This four-argument callback reports the error text twice: as a toast and in the
                // shared alert dialog.
                Log.e(TAG, "Error: " + description);
                Toast.makeText(ShowImageActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> {
                });
                alertDialog.show();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // The default WebViewClient implementation cancels the load, so the page is not
                // shown; the dialog only explains why.
                super.onReceivedSslError(view, handler, error);
                dismissProgressDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(ShowImageActivity.this);
                String message = "";

                // Only the primary error picks the message. Any other code, such as an untrusted
                // certificate issuer, falls to the generic text.
                switch (error.getPrimaryError())
                {
                    case SslError.SSL_NOTYETVALID:
                        message = "Certyfikat nie jest jeszcze ważny. ";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "Certyfikat wygasł. ";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "Niezgodność nazwy hosta certyfikatu. ";
                        break;
                    default:
                        message = "Certyfikat jest nieprawidłowy. ";
                        break;
                }

                builder.setTitle("Błąd certyfikatu SSL");
                builder.setMessage(message);
                builder.setPositiveButton("OK", (dialog, which) -> {
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        };
    }

    @Override
    protected void onDestroy()
    {
        // Dismissing before super.onDestroy keeps the dialog from staying attached to a window
        // that is being destroyed.
        dismissProgressDialog();
        super.onDestroy();
    }

    private void dismissProgressDialog()
    {
        if (progressBar != null && progressBar.isShowing())
            progressBar.dismiss();
    }
}
