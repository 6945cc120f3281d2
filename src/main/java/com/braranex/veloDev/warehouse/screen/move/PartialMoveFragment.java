/*
 * Screen for moving part of an opened warehouse document's assortment to a scanned destination
 * location. Two child lists are filled from the server's opened document, split by each item's
 * partial flag. Every add, delete or clear is sent to the server as a position toggle, after which
 * the document is fetched again and both lists rebuilt. A serial scanner child feeds barcodes into
 * the same add path, and the move button settles the document to the chosen location and returns
 * to the full move screen. The document and location fields stay null until their requests
 * succeed.
 */
package com.braranex.veloDev.warehouse.screen.move;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.AutoSpinner;
import com.braranex.veloDev.common.scanner.SerialScannerFragment;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.warehouse.model.Document;
import com.braranex.veloDev.warehouse.model.DocumentAssortment;
import com.braranex.veloDev.warehouse.model.Location;
import com.braranex.veloDev.warehouse.screen.BaseFragment;
import com.braranex.veloDev.warehouse.screen.assortment_list.AssortmentListFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PartialMoveFragment extends BaseFragment implements AssortmentListFragment.Callback, SerialScannerFragment.SerialScannerListener {

    /**
     * Request code handed to scan() by the destination spinner's button and matched in onScanned
     * to tell a location scan apart.
     */
    private final static int REQUEST_CODE_FOR_LOCATION = 301;
    /**
     * Slide duration in milliseconds for showing and hiding the rest-of-assortment panel.
     */
    private final static int ANIMATION_TIME_EXPAND = 250;
    @BindView(R.id.spinnerDestination)
    AutoSpinner spinnerDestination;
    @BindView(R.id.btnShowRestOfAssortment)
    Button btnShowRestOfAssortment;
    @BindView(R.id.layoutRestOfAssortment)
    View layoutRestOfAssortment;
    @BindView(R.id.tvNoLocationInfo)
    View tvNoLocationInfo;

    /**
     * Holds the items flagged partial, which this move carries; the rest list below holds all the
     * others.
     */
    private AssortmentListFragment assortmentListFragment;
    private AssortmentListFragment restOfAssortmentListFragment;
    /**
     * Opened document from the last successful fetch; it is replaced on each reload and supplies
     * the id and the barcodes for lookups.
     */
    private Document document;
    /**
     * Destination chosen by scanning; it stays null until a location lookup succeeds, and
     * onMovePartial refuses to run without it.
     */
    private Location location;
    private LoadingAnimation loadingAnimation;
    private SerialScannerFragment serialScanner;
    /**
     * Tracks the panel state so the back key closes the panel first.
     */
    private boolean isRestOfAssortmentVisible = false;

    /**
     * Empty bundle that other screens pass to openFragment.
     */
    public static Bundle getBundle() {
        return new Bundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warehouse_move_partial, container, false);
        bindButterKnife(view);
        setupToolbarWithBackButton(view, getString(R.string.warehouse_menu_partial_move));
        loadingAnimation = LoadingAnimation.fromDefault(getContext(), view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both lists report back through onAssortmentListFragmentViewCreated, and the document is
        // loaded only once both say they are ready.
        assortmentListFragment = AssortmentListFragment.newInstance(true, true);
        assortmentListFragment.setCallback(this);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.assortment_list_container, assortmentListFragment)
                .commit();

        restOfAssortmentListFragment = AssortmentListFragment.newInstance(false);
        // Only the view-created event of this second list is acted on; its add, clear and delete
        // events do nothing here, so changes come through the main list and the scanner.
        restOfAssortmentListFragment.setCallback(new AssortmentListFragment.Callback() {
            @Override
            public void onAssortmentListFragmentViewCreated() {
                onAssortmentListCreated();
            }

            @Override
            public void onAssortmentAdd(String lowerCaseBarcode) {
            }

            @Override
            public boolean onAssortmentAddButtonClickInterception() {
                return false;
            }

            @Override
            public void onAssortmentListClear() {

            }

            @Override
            public void onAssortmentListDelete(String lowerCaseBarcode) {

            }
        });
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.rest_of_assortment_list_container, restOfAssortmentListFragment)
                .commit();

        // Tapping the spinner's image button starts a scan whose result returns through onScanned
        // with REQUEST_CODE_FOR_LOCATION.
        spinnerDestination.setImageButtonOnClickListener(v -> scan(REQUEST_CODE_FOR_LOCATION));

        serialScanner = SerialScannerFragment.newInstance();
        serialScanner.setCallback(this);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.serial_scanner_container, serialScanner)
                .commit();
    }

    @Override
    public void onScanned(int requestCode, String data) {
        super.onScanned(requestCode, data);
        switch (requestCode) {
            case REQUEST_CODE_FOR_LOCATION:
                // The scanned text is sent as a location code. On success the response's data
                // field is parsed into a Location, its title is shown and the missing-location
                // warning is hidden; otherwise any earlier location is kept.
                Api.getInstance().warehouse().getLocationByCode(data).enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        if (success) {
                            location = new Gson().fromJson(response.getString("data"), Location.class);
                            spinnerDestination.setText(location.getTitle());
                            tvNoLocationInfo.setVisibility(View.GONE);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public boolean onBackPressedInterception() {
        // Back is consumed in every case: an open panel is hidden first, then the scanner may take
        // it, and only after that does the screen go to the full move view.
        if (isRestOfAssortmentVisible) {
            hideRestOfAssortment();
            return true;
        }
        if (serialScanner.onBackInterception())
            return true;
        openMoveFragment();
        return true;
    }

    private void onAssortmentListCreated() {
        // Needs both child lists ready because both are filled at once, so the first list to
        // report in skips the fetch. This is also the reload run after every toggle.
        if (assortmentListFragment.isReady() && restOfAssortmentListFragment.isReady()) {
            loadingAnimation.show(true);
            Api.getInstance().warehouse().getOpenedDocument().enqueue(new SimpleCallback(getContext()) {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                    // Hidden for any delivered response, before the result is checked.
                    loadingAnimation.show(false);
                    if (isSuccessHTTP && success) {
                        document = new Gson().fromJson(response.getString("data"), new TypeToken<Document>() {
                        }.getType());
                        updateAssortmentListsByDocument();
                    }
                }
            });
        }
    }

    private void updateAssortmentListsByDocument() {
        ArrayList<DocumentAssortment> list = new ArrayList<>();
        ArrayList<DocumentAssortment> restList = new ArrayList<>();
        // Splits by the partial flag: for a document with items A (partial), B and C, the main
        // list gets A and the rest list gets B and C, so the button shows a count of 2.
        for (DocumentAssortment item : document.getAssortmentList()) {
            if (item.getPartial())
                list.add(item);
            else
                restList.add(item);
        }
        assortmentListFragment.setAssortment(list);
        restOfAssortmentListFragment.setAssortment(restList);
        updateExpandRestAssortmentButton();
    }

    private void updateExpandRestAssortmentButton() {
        // The string's $count placeholder is replaced by the rest list's size.
        btnShowRestOfAssortment.setText(getString(R.string.show_rest_of_assortment_with_count)
                .replace("$count", String.valueOf(restOfAssortmentListFragment.getListSize())));
    }

    @OnClick(R.id.btnCancel)
    @Override
    public void openMoveFragment() {
        openFragment(R.string.warehouse_menu_move, MoveFragment.class, MoveFragment.getBundle());
    }

    @OnClick(R.id.btnShowRestOfAssortment)
    public void showRestOfAssortment() {
        // Cancels a running hide, so the panel restarts fully above its place, shifted up by its
        // own height, and slides down to rest.
        layoutRestOfAssortment.animate().cancel();
        layoutRestOfAssortment.setTranslationY(-layoutRestOfAssortment.getHeight());
        layoutRestOfAssortment.setVisibility(View.VISIBLE);
        layoutRestOfAssortment.animate()
                .translationY(0)
                .setDuration(ANIMATION_TIME_EXPAND)
                .start();
        isRestOfAssortmentVisible = true;
    }

    @OnClick(R.id.btnHideRestOfAssortment)
    public void hideRestOfAssortment() {
        // Slides the panel up by its own height while its visibility stays VISIBLE;
        // showRestOfAssortment resets the offset before the next slide down.
        layoutRestOfAssortment.animate()
                .translationY(-layoutRestOfAssortment.getHeight())
                .setDuration(ANIMATION_TIME_EXPAND)
                .start();
        isRestOfAssortmentVisible = false;
    }

    @OnClick(R.id.btnMovePartial)
    public void onMovePartial() {
        // Both checks run before returning, so the user sees every problem at once.
        boolean hasError = false;
        if (assortmentListFragment.getListSize() == 0) {
            BaseDialog.showMessageDialog(getContext(), "Aby kontynuować, dodaj asortyment do listy.");
            hasError = true;
        }

        if (location == null) {
            tvNoLocationInfo.setVisibility(View.VISIBLE);
            hasError = true;
        } else {
            tvNoLocationInfo.setVisibility(View.GONE);
        }

        if (hasError)
            return;

        loadingAnimation.show(true);
        // The document is settled to the location's code with the flag set to true. Only a success
        // reply leaves the screen; any other reply or a failure only stops the loading animation.
        Api.getInstance().warehouse().settleDocument(document.getId(), location.getCode(), true).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                loadingAnimation.show(false);
                if (success)
                    openMoveFragment();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                loadingAnimation.show(false);
            }
        });
    }

    @Override
    public void onAssortmentListFragmentViewCreated() {
        onAssortmentListCreated();
    }

    @Override
    public void onAssortmentListClear() {
        // Nothing can be toggled until the opened document has loaded.
        if (document == null)
            return;
        // Asks the server to toggle all positions, then reloads on either a response or a failure.
        Api.getInstance().warehouse().toggleAllDocumentPosition(document.getId()).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                onAssortmentListCreated();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                onAssortmentListCreated();
            }
        });
        // Rebuilds the lists from the document already held, before the server replies; the reload
        // from the callback then replaces them.
        updateAssortmentListsByDocument();
    }

    @Override
    public void onAssortmentListDelete(String lowerCaseBarcode) {
        if (document == null)
            return;
        boolean exist = false;
        // The barcode match ignores case and stops at the first item found, so one toggle is sent
        // per call; false is the delete form of the toggle, and onAssortmentAdd sends true.
        for (DocumentAssortment item : document.getAssortmentList()) {
            if (item.getCode().toLowerCase().equals(lowerCaseBarcode.toLowerCase())) {
                exist = true;
                // Reloads after any response, whatever success says.
                Api.getInstance().warehouse().toggleDocumentPosition(document.getId(), lowerCaseBarcode, false).enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        if (success)
                            Toast.makeText(getContext(), "Usunięto z listy asortyment z kodem: " + lowerCaseBarcode, Toast.LENGTH_SHORT).show();
                        onAssortmentListCreated();
                    }
                });
                break;
            }
        }
        // Shows a message when no document item carries the barcode; no request is sent in that
        // case.
        if (!exist) {
            BaseDialog.showMessageDialog(getContext(), "Na liście brak asortymentu z podanym kodem: \"" + lowerCaseBarcode + "\".");
        }
    }

    @Override
    public void onAssortmentAdd(String lowerCaseBarcode) {
        if (document == null)
            return;
        boolean exist = false;
        // Same case-insensitive lookup as delete, but sending true. A barcode absent from the
        // document is refused with a message rather than added, so only items already in the
        // document can be picked here.
        for (DocumentAssortment item : document.getAssortmentList()) {
            if (item.getCode().toLowerCase().equals(lowerCaseBarcode.toLowerCase())) {
                exist = true;
                Api.getInstance().warehouse().toggleDocumentPosition(document.getId(), lowerCaseBarcode, true).enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        if (success)
                            Toast.makeText(getContext(), "Dodano do listy asortyment z kodem: " + lowerCaseBarcode, Toast.LENGTH_SHORT).show();
                        onAssortmentListCreated();
                    }
                });
                break;
            }
        }
        if (!exist) {
            BaseDialog.showMessageDialog(getContext(), "Nie można przesunąć częściowo. Na liście brak asortymentu z podanym kodem: \"" + lowerCaseBarcode + "\". Jeżeli chcesz dodać asortyment wróć do ekranu przesunięcia pełnej listy.");
        }
    }

    @Override
    public boolean onAssortmentAddButtonClickInterception() {
        serialScanner.triggerScan();
        return true;
    }

    @Override
    public void onNextSerialScan(String barcode) {
        // Each scanned barcode goes through the add path. After 500 ms the scanner is triggered
        // again unless it has been exited, which keeps scanning going.
        onAssortmentAdd(barcode);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!serialScanner.hasExit())
                serialScanner.triggerScan();
        }, 500L);
    }
}
