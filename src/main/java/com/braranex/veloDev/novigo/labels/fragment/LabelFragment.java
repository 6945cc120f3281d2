/*
 * Lets a user collect labels by barcode against a production plan and submit them as one batch.
 * Barcodes arrive from the embedded camera scanner (handleDecode), from an IntentIntegrator
 * activity result, or from a Zebra broadcast. Each one goes through downloadLabel, which asks the
 * server for the label and adds it to labelListAdapter if the action type allows. send() posts the
 * list through the call the host supplies in LabelFragmentInterface and maps per-barcode errors
 * back onto the adapter. setLabelFragmentInterface must be called before onCreateView, which reads
 * the action type from it.
 */
package com.braranex.veloDev.novigo.labels.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.LabelEnds.ActionType;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.scanner.ZebraBroadcastReceiver;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.novigo.labels.NovigoLabelsActivity;
import com.braranex.veloDev.novigo.labels.adapter.LabelListAdapter;
import com.braranex.veloDev.novigo.labels.dialog.SelectProductionPlanDialog;
import com.braranex.veloDev.novigo.labels.models.Label;
import com.braranex.veloDev.novigo.labels.models.ProductionPlan;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import static android.content.pm.PackageManager.FEATURE_CAMERA_FLASH;

public class LabelFragment extends BaseFragment implements DecoratedBarcodeView.TorchListener, OnBackPressedInterceptionListener {
    private static final String ARG_PRODUCTION_PLAN = "ARG_PRODUCTION_PLAN";

    /**
     * Request code checked in onRequestPermissionsResult so only this fragment's camera request
     * restarts a scan.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 987;

    /**
     * Tracks the torch state flipped by the flashlight button; the button icon instead follows
     * onTorchOn/onTorchOff.
     */
    private boolean isFlashlightOn = false;

    /**
     * Time the scanned-info text stays fully visible; the hide runnable is posted after this plus
     * one fade-in, 2000 + 500 = 2500 ms.
     */
    private static final long INFO_DELAY = 2000;
    private static final int ANIMATION_TIME_CAMERA_FADE = 500;
    private static final int ANIMATION_TIME_INFO_FADE = 500;
    private Runnable runnableHideScannedInfo = new Runnable() {
        @Override
        public void run() {
            // Null after unbind, so a hide posted before the view was destroyed does nothing.
            if (tvScannedInfo != null)
                tvScannedInfo
                        .animate()
                        .alpha(0.0f)
                        .setDuration(ANIMATION_TIME_INFO_FADE)
                        .start();
        }
    };

    private LabelListAdapter labelListAdapter;
    private LoadingAnimation loadingAnimation;
    private ProductionPlan productionPlan;

    private LabelFragmentInterface labelFragmentInterface;

    @BindView(R.id.tvProductionPlan)
    TextView tvProductionPlan;

    @BindView(R.id.rvLabels)
    RecyclerView rvLabels;

    @BindView(R.id.btnConfirm)
    View btnConfirm;

    @BindView(R.id.viewEmptyLabels)
    View viewEmptyLabels;

    @BindView(R.id.layoutScanner)
    View layoutScanner;

    @BindView(R.id.zxing_barcode_scanner)
    CompoundBarcodeView barcodeScannerView;

    @BindView(R.id.btnFlashlight)
    ImageButton btnFlashlight;

    @BindView(R.id.tvScannedInfo)
    TextView tvScannedInfo;

    /**
     * One-shot decode callback armed by decodeSingle in triggerScan. Only results with text go on,
     * so the scanner stays armed for the next frame otherwise.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() != null) {
                handleDecode(result);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    private BeepManager beepManager;
    private Handler handler;

    private Unbinder unbinder;

    public LabelFragment() {
    }

    /**
     * Receives the outcome of downloadLabel. onFail also carries the server's message after a
     * successful lookup, so both methods can run for one barcode.
     */
    private interface OnLabelGetListener {
        void onLabelGet(Label Label);

        void onFail(String message);
    }

    /**
     * Argumenty fragmentu dla planu produkcyjnego
     *
     * @param productionPlan plan produkcyjny
     * @return Bundle z planem zapisanym jako JSON
     */
    public static Bundle getBundle(ProductionPlan productionPlan) {
        // The plan travels as a JSON string; onCreate reads it back with Gson under the same key.
        Bundle extras = new Bundle();
        extras.putString(ARG_PRODUCTION_PLAN, new Gson().toJson(productionPlan));
        return extras;
    }

    public void setLabelFragmentInterface(LabelFragmentInterface labelFragmentInterface) {
        this.labelFragmentInterface = labelFragmentInterface;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without a plan argument the fragment warns and switches back to MENU, but its view may
        // still be built, which is why onCreateView falls back to a no-data text for the plan
        // name.
        if (args != null && args.containsKey(ARG_PRODUCTION_PLAN)) {
            productionPlan = new Gson().fromJson(args.getString(ARG_PRODUCTION_PLAN), ProductionPlan.class);
        } else {
            Toast.makeText(getContext(), "Brak informacji o planie produkcyjnym", Toast.LENGTH_LONG).show();
            setScreen(NovigoLabelsActivity.Screen.MENU);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife binding must come first: every @BindView field used below is null until
        // bind() returns.
        View view = inflater.inflate(R.layout.fragment_novigo_labels, container, false);
        unbinder = ButterKnife.bind(this, view);
        loadingAnimation = LoadingAnimation.fromDefault(getContext(), view);
        barcodeScannerView.setTorchListener(this);
        // The scanner starts paused; it only runs while layoutScanner is shown, through showCamera
        // or onResume.
        barcodeScannerView.pause();

        beepManager = new BeepManager(getActivity());

        // Devices without a flash get no flashlight button, so the torch calls below are only
        // reachable where hasFlash() was true.
        if (!hasFlash()) {
            btnFlashlight.setVisibility(View.GONE);
        } else {
            btnFlashlight.setOnClickListener(view1 -> {
                if (!isFlashlightOn)
                    barcodeScannerView.setTorchOn();
                else
                    barcodeScannerView.setTorchOff();

                isFlashlightOn = !isFlashlightOn;
            });
        }

        tvProductionPlan.setText(productionPlan != null ? productionPlan.getDisplayName() : getString(R.string.brak_danych));

        // The adapter calls updateList back whenever its contents change, so the empty view
        // follows the list size. The action type is fixed here for the adapter's lifetime.
        labelListAdapter = new LabelListAdapter(this::updateList, labelFragmentInterface.getActionType());

        rvLabels.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        rvLabels.setAdapter(labelListAdapter);

        updateList();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Zebra receiver is registered only between onResume and onPause, so hardware scans
        // reach processLabel only while the fragment is in front.
        zebraBroadcastReceiver.register(getActivity());
        // Resumes the camera only if it was open when the fragment was paused, keeping the scanner
        // and its overlay in step.
        if (layoutScanner.getVisibility() == View.VISIBLE)
            barcodeScannerView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        zebraBroadcastReceiver.unregister(getActivity());
        barcodeScannerView.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public boolean onBackPressedInterception() {
        // Returns true to consume the back press while the scanner is open, closing it instead of
        // leaving the screen.
        if (layoutScanner.getVisibility() == View.VISIBLE) {
            showCamera(false);
            return true;
        } else
            return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not IntentIntegrator's, and
        // those results go to super.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            // A null content means the scan was cancelled, so nothing is looked up.
            if (scanResult.getContents() != null) {
                String barcode = scanResult.getContents();
                Toast.makeText(getContext(), "Zeskanowano: " + barcode, Toast.LENGTH_SHORT).show();

                processLabel(barcode);
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A grant for request 987 retries triggerScan, which now passes its permission check and
        // opens the camera; a denial leaves the scanner closed.
        if (requestCode == REQUEST_PERMISSION_CAMERA
                && permissions.length > 0
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            triggerScan();
    }

    /**
     * Pobieranie nowego nr etykiety do listy
     *
     * @param barcode
     */

    private void downloadLabel(final String barcode, OnLabelGetListener onLabelGetListener) {
        // Progress also disables the confirm button, so a batch cannot be sent while a lookup is
        // running.
        showProgress(true);
        Api.getInstance().label().getLabel(barcode, labelFragmentInterface.getActionType()).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                // A non-HTTP-success response shows an error dialog but does not stop here; the
                // success flag below still decides what happens next.
                if (!isSuccessHTTP) {
                    BaseDialog.showMessageDialog(getContext(), barcode, "Błąd podczas przetwarzania danych z serwera");
                }

                if (success) {
                    // The barcode is checked against the current list before parsing, so a
                    // duplicate never reaches onLabelGet. It gets its own message, and the early
                    // return skips the server message.
                    if (!labelListAdapter.contains(barcode)) {
                        try {
                            JSONObject data = response.getJSONObject("data");
                            // A null or missing Label in data produces no onLabelGet; the listener
                            // then only receives the server message below.
                            if (!data.isNull("Label")) {
                                Label Label = new Gson().fromJson(data.getString("Label"), Label.class);
                                if (Label != null) {
                                    onLabelGetListener.onLabelGet(Label);
                                }
                            }
                        } catch (JSONException e) {
                            Helper.playErrorSound(getContext());
                            // Rethrown after the error sound, so the rest of this method does not
                            // run for malformed data.
                            throw e;
                        }
                    } else {
                        onLabelGetListener.onFail("Etykieta \"" + barcode + "\" została już dodana do listy.");
                        Helper.playErrorSound(getContext());
                        showProgress(false);
                        return;
                    }
                }
                // Runs on every response but a duplicate, so the server message reaches the listener in addition
                // to any label.
                onLabelGetListener.onFail(message);
                showProgress(false);
            }

            @Override
            public void onFailure() {
                // A transport failure shows the connection hint and passes the same hint string to
                // onFail. In handleDecode that string is shown as info and the camera scan is
                // re-armed.
                super.onFailure();
                Helper.showCheckConnection(getContext());
                showProgress(false);
                onLabelGetListener.onFail(getString(R.string.check_connection));
            }
        });
    }

    /**
     * Used for barcodes from the IntentIntegrator result and the Zebra broadcast; unlike
     * handleDecode it reports messages in dialogs and does not touch the camera.
     */
    private void processLabel(final String barcode) {
        downloadLabel(barcode, new OnLabelGetListener() {
            @Override
            public void onLabelGet(Label Label) {
                Boolean canBeAddedToList = false;
                // The action type chooses which permission flag on the label counts. For example,
                // ADD uses getCanAddToLabel and GET uses getCanGetFromLabel, and any other type
                // leaves the value false, so the label is dropped without a message.
                switch (labelFragmentInterface.getActionType()) {
                    case ADD:
                        canBeAddedToList = Label.getCanAddToLabel();
                        break;
                    case GET:
                        canBeAddedToList = Label.getCanGetFromLabel();
                        break;
                }
                if (canBeAddedToList) {
                    labelListAdapter.addLabel(Label);
                }
            }

            @Override
            public void onFail(String message) {
                if (message != null)
                    BaseDialog.showMessageDialog(getContext(), message);
            }
        });
    }

    private void handleDecode(BarcodeResult result) {
        // The scanner is paused right away so the same barcode is not decoded again while the
        // lookup runs.
        barcodeScannerView.pause();
        beepManager.playBeepSoundAndVibrate();

        final String barcode = result.getText();

        downloadLabel(barcode, new OnLabelGetListener() {
            @Override
            public void onLabelGet(Label Label) {
                Boolean canBeAddedToList = false;
                switch (labelFragmentInterface.getActionType()) {
                    case ADD:
                        canBeAddedToList = Label.getCanAddToLabel();
                        break;
                    case GET:
                        canBeAddedToList = Label.getCanGetFromLabel();
                        break;
                }
                if (canBeAddedToList) {
                    labelListAdapter.addLabel(Label);
                    showScannedInfo("Dodana etykieta: " + barcode);
                }
                // The scan is re-armed by onFail(message), which follows every response.
            }

            @Override
            public void onFail(String message) {
                // showScannedInfo ignores null, so a message-less success just re-arms the scan
                // through triggerScan.
                showScannedInfo(message);
                triggerScan();
            }
        });
    }

    private void showScannedInfo(String text) {
        if (text == null)
            return;

        // Any pending hide from an earlier message is cancelled so the new text is not faded out
        // early.
        if (handler != null)
            handler.removeCallbacks(runnableHideScannedInfo);

        tvScannedInfo.animate().cancel();
        // The running animation is cancelled and alpha reset to 0, so every message fades in from
        // fully hidden.
        tvScannedInfo.setAlpha(0.0f);

        tvScannedInfo.setText(text);

        tvScannedInfo
                .animate()
                .alpha(1.0f)
                .setDuration(ANIMATION_TIME_INFO_FADE)
                .start();

        // The Handler is created on first use on the calling thread's looper and reused
        // afterwards, which lets removeCallbacks find earlier posts.
        if (handler == null)
            handler = new Handler();
        handler.postDelayed(runnableHideScannedInfo, INFO_DELAY + ANIMATION_TIME_INFO_FADE);
    }

    /**
     * Hardware scans come in as broadcast strings and take the same path as camera-less scans.
     */
    private ZebraBroadcastReceiver zebraBroadcastReceiver = new ZebraBroadcastReceiver() {
        @Override
        public void onScanned(String source) {
            processLabel(source);
        }
    };

    @OnClick(R.id.btnScanLabel)
    void triggerScan() {
        // Without camera permission the scan waits for onRequestPermissionsResult, which calls
        // this method again on a grant.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
        } else {
            // decodeSingle is armed before the camera is shown and resumed, so the first decoded
            // frame reaches barcodeCallback.
            barcodeScannerView.decodeSingle(barcodeCallback);
            showCamera(true);
        }
    }

    @OnClick(R.id.btnCloseCamera)
    void onCloseCamera() {
        showCamera(false);
    }

    @OnClick(R.id.btnChangeProductionPlan)
    void onChangeProductionPlan() {
        // The chosen plan replaces the current one for the next send; labels already in the list
        // stay.
        new SelectProductionPlanDialog(getContext(), Productionplan -> {
            this.productionPlan = Productionplan;

            tvProductionPlan.setText(productionPlan.getDisplayName());
        }).show();
    }

    @OnClick(R.id.btnConfirm)
    void send() {
        // Clears errors from a previous send before the new attempt, so old rows do not keep stale
        // messages.
        labelListAdapter.setErrorMap(null);

        if (labelListAdapter.getItemCount() > 0) {
            showProgress(true);

            // The labels are serialized with the action type, and the host's getCall chooses the
            // request, so one fragment serves both adding and getting.
            JSONArray labels = Label.toJSON(labelListAdapter.getList(), labelFragmentInterface.getActionType());

            Call<String> call = labelFragmentInterface.getCall(productionPlan.getId(), labels);
            call.enqueue(new SimpleCallback(getContext()) {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                    if (isSuccessHTTP && success) {
                        try {
                            // An error flag marks a partial failure. Each error_list entry is
                            // mapped from barcode to its response's errorMessage, for example
                            // [{"barcode":"A1","response":{"errorMessage":"X"}}] gives {A1: X}.
                            // Without error_list only the info dialog is shown.
                            if (response.has("error") && response.getBoolean("error")) {
                                if (response.has("error_list")) {
                                    HashMap<String, String> errorMap = new HashMap<>();
                                    JSONArray error_list = response.getJSONArray("error_list");
                                    for (int i = 0; i < error_list.length(); i++) {
                                        JSONObject error = error_list.getJSONObject(i);
                                        errorMap.put(error.getString("barcode"), error.getJSONObject("response").getString("errorMessage"));
                                    }

                                    labelListAdapter.setErrorMap(errorMap);
                                }
                                showLabelErrorInfo();
                            } else {
                                // Only a response with both success flags and no error flag counts
                                // as sent; the host is told, then the screen returns to MENU.
                                labelFragmentInterface.onSendSuccess();
                                setScreen(NovigoLabelsActivity.Screen.MENU);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The server message is shown for every response, including failed and
                    // partially failed sends.
                    BaseDialog.showMessageDialog(getContext(), message);
                    showProgress(false);
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    showProgress(false);
                }
            });
        } else {
            BaseDialog.showMessageDialog(getContext(), "Dodaj etykiety, aby móc wysłać formularz");
        }
    }

    /**
     * Exactly one of the list and the empty placeholder is visible, chosen by the adapter's item
     * count.
     */
    private void updateList() {
        if (labelListAdapter.getItemCount() > 0) {
            viewEmptyLabels.setVisibility(View.GONE);
            rvLabels.setVisibility(View.VISIBLE);
        } else {
            rvLabels.setVisibility(View.GONE);
            viewEmptyLabels.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The confirm button is disabled while loading so a second send cannot start before the first
     * one ends.
     */
    private void showProgress(boolean show) {
        loadingAnimation.show(show);
        btnConfirm.setEnabled(!show);
    }

    private void showCamera(boolean show) {
        if (show) {
            // Any running fade-out is cancelled and visibility set after it, so an interrupted
            // hide cannot leave the scanner gone while it is shown.
            layoutScanner.animate().cancel();
            layoutScanner.setAlpha(1);
            layoutScanner.setVisibility(View.VISIBLE);
            barcodeScannerView.resume();
        } else {
            // Decoding stops before the fade, so no barcode is read while the scanner disappears.
            barcodeScannerView.pause();
            layoutScanner.setAlpha(1);
            layoutScanner
                    .animate()
                    .alpha(0.0f)
                    .setDuration(ANIMATION_TIME_CAMERA_FADE)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            // layoutScanner is null once the view is unbound, so a fade that ends
                            // after destruction does nothing.
                            if (layoutScanner != null)
                                layoutScanner.setVisibility(View.GONE);
                        }
                    })
                    .start();
        }
    }

    private boolean hasFlash() {
        // Returns false while detached, which also hides the flashlight button.
        return getActivity() != null && getActivity().getPackageManager().hasSystemFeature(FEATURE_CAMERA_FLASH);
    }

    @Override
    public void onTorchOn() {
        btnFlashlight.setImageResource(R.drawable.ic_flash_on);
    }

    @Override
    public void onTorchOff() {
        btnFlashlight.setImageResource(R.drawable.ic_flash_off);
    }


    /**
     * Supplied by the host screen: the action type fixes which label flag counts and how labels
     * serialize, getCall builds the send request, and onSendSuccess runs before the switch back to
     * MENU.
     */
    public interface LabelFragmentInterface {
        void onSendSuccess();

        ActionType getActionType();

        Call<String> getCall(Long productionPlanId, JSONArray labels);
    }
}
