/*
 * Shows a camera overlay that reads one barcode per triggerScan call and hands its text to the
 * registered SerialScannerListener. The visibility of layoutScanner is the shared state: onResume
 * restarts the camera only while it is visible, and hasExit and onBackInterception read it.
 * showCamera(false) sets it to GONE only after the fade ends. A decoded result pauses the camera,
 * beeps and vibrates, then calls the listener, so setCallback must run before any scan completes.
 */
package com.braranex.veloDev.common.scanner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.braranex.veloDev.R;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

public class SerialScannerFragment extends Fragment implements DecoratedBarcodeView.TorchListener {

    private static final int ANIMATION_TIME_CAMERA_FADE = 500;
    @BindView(R.id.layoutScanner) View layoutScanner;
    @BindView(R.id.zxing_barcode_scanner) CompoundBarcodeView barcodeScannerView;
    @BindView(R.id.btnFlashlight) ImageButton btnFlashlight;

    private Unbinder unbinder;
    private boolean isFlashlightOn = false;
    private BeepManager beepManager;
    private SerialScannerListener callback;

    public static SerialScannerFragment newInstance() {
        return new SerialScannerFragment();
    }

    public void setCallback(SerialScannerListener callback) {
        this.callback = callback;
    }

    public interface SerialScannerListener {
        void onNextSerialScan(String text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_serial_scanner, container, false);
        unbinder = ButterKnife.bind(this, view);
        barcodeScannerView.setTorchListener(this);
        // The camera stays paused until triggerScan shows the overlay.
        barcodeScannerView.pause();
        beepManager = new BeepManager(getActivity());
        if (!hasFlash()) {
            btnFlashlight.setVisibility(View.GONE);
        } else {
            // The torch state is tracked locally; the button icon changes only through the
            // onTorchOn and onTorchOff listener callbacks.
            btnFlashlight.setOnClickListener(v -> {
                if (!isFlashlightOn)
                    barcodeScannerView.setTorchOn();
                else
                    barcodeScannerView.setTorchOff();
                isFlashlightOn = !isFlashlightOn;
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only while the overlay is visible, so returning to a screen whose scanner is
        // closed doesn't start the camera.
        if (layoutScanner.getVisibility() == View.VISIBLE)
            barcodeScannerView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeScannerView.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
    }


    /**
     * Returns true when it handles back by closing the overlay, and false so the host handles it.
     * The overlay still counts as visible during its fade.
     */
    public boolean onBackInterception() {
        if (layoutScanner.getVisibility() != View.VISIBLE) {
            return false;
        }
        showCamera(false);
        return true;
    }

    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult barcodeResult) {
            // decodeSingle delivers one result; the pause keeps the preview stopped until the next
            // triggerScan.
            if (barcodeResult.getText() != null) {
                barcodeScannerView.pause();
                beepManager.playBeepSoundAndVibrate();
                String serialNumber = barcodeResult.getText();
                onScanned(serialNumber);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    private void onScanned(String serialNumber) {
        callback.onNextSerialScan(serialNumber);
    }

    /**
     * Registers a one-shot decode, then shows the overlay and resumes the camera.
     */
    public void triggerScan() {
        barcodeScannerView.decodeSingle(barcodeCallback);
        showCamera(true);
    }

    public boolean hasExit() {
        return layoutScanner.getVisibility() != View.VISIBLE;
    }

    @OnClick(R.id.btnCloseCamera)
    void onCloseCamera() {
        showCamera(false);
    }

    public void showCamera(boolean show) {
        if (show) {
            // Alpha is reset to 1 because the previous hide left it at 0.
            layoutScanner.setAlpha(1.0f);
            layoutScanner.setVisibility(View.VISIBLE);
            barcodeScannerView.resume();
        } else {
            // The camera stops at once, while the layout fades over 500 ms and becomes GONE only
            // when the animation ends.
            barcodeScannerView.pause();
            layoutScanner.setAlpha(1.0f);
            layoutScanner.animate()
                    .alpha(0.0f)
                    .setDuration(ANIMATION_TIME_CAMERA_FADE)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            layoutScanner.setVisibility(View.GONE);
                        }
                    })
                    .start();
        }
    }

    private boolean hasFlash() {
        // Returns false while the fragment has no activity, which also hides the torch button.
        return getActivity() != null &&
                getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    public void onTorchOn() {
        btnFlashlight.setImageResource(R.drawable.ic_flash_on);
    }

    @Override
    public void onTorchOff() {
        btnFlashlight.setImageResource(R.drawable.ic_flash_off);
    }
}
