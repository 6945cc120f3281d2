/*
 * Shows one inventory, picked by an id in the fragment arguments. It downloads the inventory's
 * header and two position lists, fills the header views and two tabbed child list fragments, and
 * lets the user submit the inventory. Adding positions runs a two-step scan loop over barcodes
 * from the camera view, a Zebra broadcast receiver or an IntentIntegrator result. The first
 * barcode becomes the current area, and every later one opens a dialog for that area, after which
 * scanning is re-armed. The visibility of the scanner overlay decides how a back press is handled
 * and whether the camera resumes in onResume. Closing the overlay with the done button downloads
 * the positions again.
 */
package com.braranex.veloDev.novigo.labels.fragment.opened_inventory;

import android.Manifest.permission;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.scanner.ZebraBroadcastReceiver;
import com.braranex.veloDev.novigo.labels.adapter.FragmentAdapter;
import com.braranex.veloDev.novigo.labels.dialog.InventoryLabelScannedDialog;
import com.braranex.veloDev.novigo.labels.fragment.BaseFragment;
import com.braranex.veloDev.novigo.labels.fragment.OnBackPressedInterceptionListener;
import com.braranex.veloDev.novigo.labels.models.Area;
import com.braranex.veloDev.novigo.labels.models.Inventory;
import com.braranex.veloDev.novigo.labels.models.InventoryLabel;
import com.braranex.veloDev.settings.SettingsManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenedInventoryFragment extends BaseFragment implements
        DecoratedBarcodeView.TorchListener,
        OnBackPressedInterceptionListener {
    /**
     * Key for the inventory id: getBundle writes it and onCreateView reads it.
     */
    private static final String ARG_INVENTORY_ID = "ARG_INVENTORY_ID";
    /**
     * Fade-out duration in milliseconds, used when showCamera(false) hides the scanner overlay.
     */
    private static final int ANIMATION_TIME_CAMERA_FADE = 500;
    /**
     * Request code that onRequestPermissionsResult matches to resume onAdd after the camera
     * permission dialog.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 986;

    @BindView(R.id.tvType) TextView tvType;
    @BindView(R.id.viewWorkShift) View viewWorkShift;
    @BindView(R.id.tvWorkShift) TextView tvWorkShift;
    @BindView(R.id.tvDate) TextView tvDate;
    @BindView(R.id.tvArea) TextView tvArea;
    @BindView(R.id.tabLayout) TabLayout tabLayout;
    @BindView(R.id.viewPager) ViewPager viewPager;
    @BindView(R.id.layoutScanner) View layoutScanner;
    @BindView(R.id.zxing_barcode_scanner) CompoundBarcodeView barcodeScannerView;
    @BindView(R.id.btnFlashlight) ImageButton btnFlashlight;
    @BindView(R.id.viewScanInfo_location) View viewScanInfo_location;
    @BindView(R.id.viewScanInfo_label) View viewScanInfo_label;
    @BindView(R.id.tvCurrentArea) TextView tvCurrentArea;
    @BindView(R.id.btnScanDone) Button btnScanDone;

    /**
     * Read once in onCreateView, then passed to the positions download, the send call and each
     * label dialog.
     */
    private Long inventoryId;
    /**
     * Stays null until the first successful positions download.
     */
    private Inventory inventory;
    private LoadingAnimation loadingAnimation;
    private SettingsManager settings;
    private BeepManager beepManager;
    private InventoryLabelListFragment labelListFragment;
    private InventoryLabelTypeListFragment labelTypeListFragment;
    private FragmentAdapter viewPagerAdapter;
    /**
     * Null means the next barcode is taken as an area; it is set by the first scan and cleared by
     * onEditLocation.
     */
    private String scanArea;
    /**
     * Number of labels added since the last onEditLocation; it is shown in brackets on the done
     * button.
     */
    private int scannedLabels = 0;
    /**
     * Local torch toggle state used by the flashlight click handler; the button icon changes only
     * through the TorchListener callbacks.
     */
    private boolean isFlashlightOn = false;

    /**
     * Only the id is stored, so the opened fragment downloads the full inventory again.
     */
    public static Bundle getBundle(Inventory inventory) {
        Bundle b = new Bundle();
        b.putLong(ARG_INVENTORY_ID, inventory.getId());
        return b;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_opened_inventory, container, false);
        // Views must be bound before any of the annotated fields below are used.
        bindButterKnife(root);
        loadingAnimation = LoadingAnimation.fromDefault(getContext(), root);
        settings = new SettingsManager(getContext());

        // getArguments() must be non-null; Bundle.getLong returns 0 when the key is absent.
        inventoryId = getArguments().getLong(ARG_INVENTORY_ID);

        barcodeScannerView.setTorchListener(this);
        // The camera stays paused until the overlay is shown by showCamera(true), or by onResume
        // while the overlay is visible.
        barcodeScannerView.pause();

        beepManager = new BeepManager(getActivity());

        //scanner initialization
        if (!hasFlash()) {
            //no flashlight
            btnFlashlight.setVisibility(View.GONE);
        } else {
            // The torch call is chosen from the flag before the flag is flipped, so each click
            // alternates on and off.
            btnFlashlight.setOnClickListener(v -> {
                if (!isFlashlightOn) {
                    barcodeScannerView.setTorchOn();
                } else {
                    barcodeScannerView.setTorchOff();
                }
                isFlashlightOn = !isFlashlightOn;
            });
        }

        labelListFragment = new InventoryLabelListFragment();
        labelTypeListFragment = new InventoryLabelTypeListFragment();

        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPagerAdapter = new FragmentAdapter(getChildFragmentManager());
        // The order of these two calls fixes the tab indexes that setTabs relies on: index 0 is
        // the label list and index 1 the assortment list.
        viewPagerAdapter.addFragment(labelListFragment, "Sztuki");
        viewPagerAdapter.addFragment(labelTypeListFragment, "Asortyment");

        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Each tab gets a custom view holding its title in text1 and a tvCounter field
                // that setTabs fills in later.
                View convertView = LayoutInflater.from(getContext()).inflate(R.layout.tab_novigo_inventory, null);
                ((TextView)convertView.findViewById(android.R.id.text1)).setText(viewPagerAdapter.getPageTitle(i));
                tab.setCustomView(convertView);
            }
        }

        // The download starts at once, but the lists are only filled after both child fragments
        // report that they are ready.
        downloadPositions();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Zebra receiver is registered only while the fragment is resumed, paired with the
        // unregister in onPause.
        zebraBroadcastReceiver.register(getActivity());
        // The camera resumes only if the overlay was left open, for example when returning from
        // the background mid-scan, and the camera is the default scanner.
        if (layoutScanner.getVisibility() == View.VISIBLE
                && settings.getDefaultScanner() == SettingsManager.ScannerType.CAMERA) {
            barcodeScannerView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        zebraBroadcastReceiver.unregister(getActivity());
        barcodeScannerView.pause();
    }

    /**
     * The back press is always consumed: an open overlay is closed first, otherwise the inventory
     * list is opened.
     */
    @Override
    public boolean onBackPressedInterception() {
        if (layoutScanner.getVisibility() == View.VISIBLE) {
            showCamera(false);
            return true;
        }

        openInventoryList();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result means the activity result did not come from IntentIntegrator, so it goes
        // to super; a result with null contents is ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null) {
            if(result.getContents() != null) {
                String scanned = result.getContents();
                Toast.makeText(getContext(), "Zeskanowano: " + scanned, Toast.LENGTH_SHORT).show();
                onBarcode(scanned);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            // Only the first grant result is checked because only CAMERA is requested; on a grant
            // onAdd runs again and now gets past its permission check, and a denial does nothing.
            if (permissions.length > 0 && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onAdd();
                }
            }
        }
    }

    //region Zxing bardode scanner
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Results with null text are ignored, and the camera is not paused for them.
            if (result.getText() != null) {
                handleDecode(result);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) { }
    };

    private void handleDecode(BarcodeResult rawResult) {
        // The camera is paused before the barcode is handled, so it stays stopped during the area
        // step or the label dialog until triggerScan re-arms it.
        barcodeScannerView.pause();
        beepManager.playBeepSoundAndVibrate();
        onBarcode(rawResult.getText());
    }
    //endregion

    //region zebra scanner
    private ZebraBroadcastReceiver zebraBroadcastReceiver = new ZebraBroadcastReceiver() {
        @Override
        public void onScanned(String barcode) {
            onBarcode(barcode);
        }
    };
    //endregion

    //region Camera

    private void showCamera(boolean show) {
        if(show) {
            // Alpha is reset to 1 because an earlier fade-out leaves it at 0.
            layoutScanner.setAlpha(1f);
            layoutScanner.setVisibility(View.VISIBLE);
            if (settings.getDefaultScanner() == SettingsManager.ScannerType.CAMERA) {
                barcodeScannerView.resume();
            }
        } else {
            // The camera is paused at once, but the overlay is set to GONE only after the fade
            // ends.
            barcodeScannerView.pause();
            layoutScanner.setAlpha(1f);
            layoutScanner.animate().alpha(0f).setDuration(ANIMATION_TIME_CAMERA_FADE).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The null check covers the case where the view fields are cleared by
                    // unbinding while the fade is still running.
                    if (layoutScanner != null) {
                        layoutScanner.setVisibility(View.GONE);
                    }
                }
            }).start();
        }
    }

    private boolean hasFlash() {
        // Returns false while the fragment is detached, which hides the flashlight button.
        return getActivity()  != null && getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    public void onTorchOn() {
        // Torch callbacks from the scanner view keep the icon in step with the real torch state.
        btnFlashlight.setImageResource(R.drawable.ic_flash_on);
    }

    @Override
    public void onTorchOff() {
        btnFlashlight.setImageResource(R.drawable.ic_flash_off);
    }

    //endregion

    private void downloadPositions() {
        // The response must hold data.inventory, plus data.positions.areas and
        // data.positions.assortment, each read as a JSON string and parsed with Gson.
        Api.getInstance().novigoInventory().inventoryPositions(inventoryId).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (success) {
                    JSONObject data = response.getJSONObject("data");

                    inventory = new Gson().fromJson(data.getString("inventory"),  new TypeToken<Inventory>() {}.getType());
                    fillInfo(inventory);

                    JSONObject positions = data.getJSONObject("positions");
                    final List<InventoryLabel> areas = new Gson().fromJson(positions.getString("areas"), new TypeToken<List<InventoryLabel>>() {}.getType());
                    final List<InventoryLabel> assortment = new Gson().fromJson(positions.getString("assortment"), new TypeToken<List<InventoryLabel>>() {}.getType());

                    //dont update UI immediately, update when view is ready
                    new Thread(() -> {
                        // This polls every 50 ms until both child fragments are ready. After 20
                        // polls, about one second, it hides the loading animation on each further
                        // poll but keeps waiting, and then posts setLists to the UI thread.
                        int limit = 0;
                        // Waits until both tabs are ready, since both are filled.
                        while (!labelListFragment.isReady() || !labelTypeListFragment.isReady()) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if (++limit > 20){
                                loadingAnimation.show(false);
                            }
                        }

                        //update UI here
                        getActivity().runOnUiThread(() -> setLists(areas, assortment));
                    }).start();
                }
                // This runs for every response, successful or not, right after the thread is
                // started and without waiting for it; downloadPositions never calls show(true)
                // itself.
                loadingAnimation.show(false);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                loadingAnimation.show(false);
            }
        });
    }

    /**
     * Tab 0 gets the count of the area list and tab 1 that of the assortment list. The loop stops
     * at the first tab without a custom view.
     */
    private void setTabs(int numberOfAreas, int numberOfAssortment) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View convertView = tab.getCustomView();
                if (convertView == null) {
                    return;
                }
                TextView counter = convertView.findViewById(R.id.tvCounter);
                // The first tab counts areas, the second assortment.
                counter.setText(String.valueOf(i == 0 ? numberOfAreas : numberOfAssortment));
                // For example, 12 areas and 4 assortment rows give tab 0 the text "12" and tab 1
                // the text "4".
                counter.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This must run on the UI thread, and both lists must be non-null because their sizes are
     * passed to setTabs.
     */
    private void setLists(List<InventoryLabel> areas, List<InventoryLabel> assortments) {
        labelListFragment.setList(areas);
        labelTypeListFragment.setList(assortments);
        setTabs(areas.size(), assortments.size());
    }

    private void fillInfo(Inventory inventory) {
        tvType.setText(inventory.getTypeTitle());
        // The work shift row is shown only when the inventory has a work shift id.
        if (inventory.getWorkShiftId() != null) {
            viewWorkShift.setVisibility(View.VISIBLE);
            tvWorkShift.setText(inventory.getWorkShiftKey());
        } else {
            viewWorkShift.setVisibility(View.GONE);
        }
        tvDate.setText(inventory.getStartDate());
        Area.setupTextView(tvArea, inventory.getAreaList());
    }

    //region Buttons
    @OnClick(R.id.btnAdd)
    void onAdd() {
        // Without the permission, this asks for it and returns; scanning then starts from
        // onRequestPermissionsResult if the permission is granted.
        if (ContextCompat.checkSelfPermission(getContext(), permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            return;
        }

        onEditLocation();
    }

    @OnClick(R.id.btnSend)
    void onSend() {
        // The loader is hidden on a response or on failure; only a successful response shows the
        // toast and calls onBackPressed.
        loadingAnimation.show(true);
        Api.getInstance().novigoInventory().sendInventory(inventoryId).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                loadingAnimation.show(false);
                if(success) {
                    Toast.makeText(getContext(), "Inwentaryzacja wysłana", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                loadingAnimation.show(false);
            }
        });
    }

    @OnClick(R.id.btnScanDone)
    void onScanDone() {
        // The positions are downloaded again, so labels added during the scan show up in the lists
        // and tab counters.
        showCamera(false);
        downloadPositions();
    }

    @OnClick(R.id.btnEditLocation)
    void onEditLocation() {
        // Clearing scanArea makes the next barcode start a new area, and the label count starts
        // again from zero.
        scanArea = null;
        scannedLabels = 0;
        viewScanInfo_location.setVisibility(View.VISIBLE);
        viewScanInfo_label.setVisibility(View.GONE);
        btnScanDone.setVisibility(View.GONE);
        triggerScan();
    }

    /**
     * Arms one decode and then shows the overlay; the camera itself resumes only when the camera
     * is the default scanner.
     */
    private void triggerScan() {
        barcodeScannerView.decodeSingle(barcodeCallback);
        showCamera(true);
    }


    /**
     * Example: a first code "A-01" becomes the area, switches the prompt to labels and re-arms
     * after 500 ms. A next code "L-7" opens the dialog for area A-01, and after three onAddLabel
     * calls the button reads the scan_done text followed by " (3)".
     */
    private void onBarcode(String code) {
        if (scanArea == null) {
            scanArea = code;
            tvCurrentArea.setText(code);
            viewScanInfo_location.setVisibility(View.GONE);
            viewScanInfo_label.setVisibility(View.VISIBLE);
            btnScanDone.setText(R.string.scan_done);
            btnScanDone.setVisibility(View.VISIBLE);

            //restart scanning after a short delay
            new Handler(Looper.getMainLooper()).postDelayed(() -> OpenedInventoryFragment.this.triggerScan(), 500);
        } else {
            InventoryLabelScannedDialog dlg = new InventoryLabelScannedDialog(getContext(), inventoryId, scanArea, code, null,
                    new InventoryLabelScannedDialog.Listener() {
                        @Override
                        public void onAddLabel(String label, int mode) {
                            scannedLabels++;
                            btnScanDone.setText(getContext().getString(R.string.scan_done) + " (" + scannedLabels + ")");
                            triggerScan();
                        }

                        @Override
                        public void onCancel() {
                            triggerScan();
                        }
                    });

            // The dialog cannot be cancelled, so it closes only through onAddLabel or onCancel,
            // and both of these re-arm scanning.
            dlg.setCancelable(false);
            dlg.show();
        }
    }
    //endregion
}
