/*
 * Links two scanned codes. The user scans an application code and a second code with the ZXing
 * scanner, each result lands in its own TextView, and Send posts both texts through
 * Api.novigoProduction().link. Two flags record which scans have succeeded and gate Send, which
 * shows inline errors for any scan still missing. While the request runs, all three buttons are
 * disabled and a loading animation is shown. On success, the host Listener is asked to open the
 * menu screen.
 */
package com.braranex.veloDev.novigo.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.novigo.NovigoProductionActivity;
import com.braranex.veloDev.novigo.labels.fragment.BaseFragment;

import org.json.JSONObject;

public class NovigoLinkingFragment extends BaseFragment {
    /**
     * Implemented by the host activity; onAttach picks it up only when the context implements this
     * interface.
     */
    public interface Listener {
        void onOpenScreen(NovigoProductionActivity.Screen screen);
    }

    /**
     * These request codes tell the two scans apart in onActivityResult, so they must differ from
     * each other.
     */
    private final static int REQUEST_CODE_SCAN_APPLICATION = 6;
    private final static int REQUEST_CODE_SCAN_BARCODE = 7;

    @BindView(R.id.tvScannedApplication)
    TextView tvScannedApplication;

    @BindView(R.id.tvScannedCode)
    TextView tvScannedCode;

    @BindView(R.id.tvErrorApplicationNotScanned)
    TextView tvErrorApplicationNotScanner;

    @BindView(R.id.tvErrorBarcodeNotScanned)
    TextView tvErrorBarcodeNotScanner;

    @BindView(R.id.btnSend)
    View btnSend;

    @BindView(R.id.btnScanApplication)
    View btnScanApplication;

    @BindView(R.id.btnScanBarcode)
    View btnScanBarcode;

    private Listener callback;
    private LoadingAnimation loadingAnimation;

    /**
     * Set only by a successful scan; these flags, not the TextView contents, decide whether Send
     * may proceed.
     */
    private boolean hasApplicationScanned = false;
    private boolean hasBarcodeScanned = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Listener) {
            callback = (Listener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_novigo_production_linking, container, false);
        bindButterKnife(v);

        // Built from the inflated view; showLoading uses it, so it must exist before Send can be
        // clicked.
        loadingAnimation = LoadingAnimation.fromDefault(getContext(), v);

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Passing IntentIntegrator.REQUEST_CODE makes the parser skip its own request-code check,
        // so results for both custom codes are parsed. The real requestCode then chooses the field
        // below.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(
                IntentIntegrator.REQUEST_CODE,
                resultCode,
                intent);

        if (scanningResult != null) {
            String scanContent = scanningResult.getContents();

            // Null contents means the scan was cancelled or returned nothing; the current field
            // and flags are kept as they were.
            if (scanContent == null) {
                return;
            }

            switch (requestCode) {
                case REQUEST_CODE_SCAN_APPLICATION:
                    // Switching to black text and hiding the error line marks the field as filled.
                    tvScannedApplication.setTextColor(Color.BLACK);
                    tvScannedApplication.setText(scanContent);
                    tvErrorApplicationNotScanner.setVisibility(View.GONE);
                    hasApplicationScanned = true;
                    break;
                case REQUEST_CODE_SCAN_BARCODE:
                    tvScannedCode.setTextColor(Color.BLACK);
                    tvScannedCode.setText(scanContent);
                    tvErrorBarcodeNotScanner.setVisibility(View.GONE);
                    hasBarcodeScanned = true;
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @OnClick(R.id.btnScanApplication)
    public void onScanApplication() {
        // The result comes back to this fragment's onActivityResult carrying the request code set
        // on the next line.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(NovigoLinkingFragment.this);
        integrator.setRequestCode(REQUEST_CODE_SCAN_APPLICATION);
        integrator.setBarcodeImageEnabled(false);
        integrator.setOrientationLocked(false);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.initiateScan();
    }

    @SuppressWarnings("ConstantConditions")
    @OnClick(R.id.btnScanBarcode)
    public void onScanBarcode() {
        // Uses the same settings as onScanApplication; only the request code differs, which routes
        // the result to the barcode field.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(NovigoLinkingFragment.this);
        integrator.setRequestCode(REQUEST_CODE_SCAN_BARCODE);
        integrator.setBarcodeImageEnabled(false);
        integrator.setOrientationLocked(false);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.initiateScan();
    }

    @OnClick(R.id.btnSend)
    public void onSend() {
        boolean hasAnyError = false;

        // Both errors are hidden first, so each press shows exactly the errors that still apply.
        tvErrorApplicationNotScanner.setVisibility(View.GONE);
        tvErrorBarcodeNotScanner.setVisibility(View.GONE);

        if (!hasApplicationScanned) {
            tvErrorApplicationNotScanner.setVisibility(View.VISIBLE);
            hasAnyError = true;
        }
        if (!hasBarcodeScanned) {
            tvErrorBarcodeNotScanner.setVisibility(View.VISIBLE);
            hasAnyError = true;
        }

        // Both missing scans are reported together before returning, and no request is made.
        if (hasAnyError) {
            return;
        }

        // Disables all three buttons before the request, so Send cannot be pressed again while the
        // call runs.
        showLoading(true);

        // The texts sent are the last scanned contents, because the checks above guarantee that
        // each field was set by a scan.
        String applicationId = tvScannedApplication.getText().toString();
        String tabletId = tvScannedCode.getText().toString();

        Api.getInstance().novigoProduction().link(applicationId, tabletId).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                // Loading ends on every response, including HTTP errors, so the buttons are always
                // re-enabled.
                showLoading(false);

                if (isSuccessHTTP) {
                    // A server message is shown even when success is false.
                    if (message != null) {
                        BaseDialog.showMessageDialog(NovigoLinkingFragment.this.getContext(), message);
                    }

                    // Only a successful result leads to the toast and the switch to the menu
                    // screen. Otherwise the user stays here with the scanned values kept.
                    if (success) {
                        Toast.makeText(NovigoLinkingFragment.this.getContext(), "Wys\u0142ano", Toast.LENGTH_LONG).show();
                        callback.onOpenScreen(NovigoProductionActivity.Screen.MENU);
                    }
                }
            }

            @Override
            public void onFailure() {
                // Re-enables the buttons after a failed call; this override shows no message
                // itself.
                showLoading(false);
            }
        });
    }

    private void showLoading(boolean isLoading) {
        // Example: showLoading(true) disables Send and both scan buttons and shows the animation;
        // showLoading(false) reverses both.
        btnSend.setEnabled(!isLoading);
        btnScanApplication.setEnabled(!isLoading);
        btnScanBarcode.setEnabled(!isLoading);
        loadingAnimation.show(isLoading);
    }
}
