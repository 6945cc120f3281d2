/*
 * Runs the warehouse move screen around one opened document held on the server. Once the child
 * list fragment reports its view, reloadDocument fetches the document and passes its assortment to
 * that list. Each add, delete or clear calls the API with the document id and then reloads, so the
 * server copy is the only source of the rows. Barcodes come in from a continuous serial scanner or
 * a single camera scan, and a "move all" scan settles the document. All of these actions do
 * nothing while document is still null.
 */
package com.braranex.veloDev.warehouse.screen.move;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.scanner.SerialScannerFragment;
import com.braranex.veloDev.warehouse.model.Document;
import com.braranex.veloDev.warehouse.screen.BaseFragment;
import com.braranex.veloDev.warehouse.screen.assortment_list.AssortmentListFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class MoveFragment extends BaseFragment implements AssortmentListFragment.Callback, SerialScannerFragment.SerialScannerListener {
    /**
     * Request code that marks the single scan started by the move-all button, so onScanned can
     * tell its result apart.
     */
    private static final int REQUEST_CODE_SCAN_MOVE_ALL = 300;

    private LoadingAnimation loadingAnimation;

    private SerialScannerFragment serialScanner;

    private AssortmentListFragment assortmentListFragment;

    /**
     * Replaced only after a successful load, so it may briefly be out of step with the server
     * after a change.
     */
    private Document document;

    public static Bundle getBundle() {
        return new Bundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warehouse_move, container, false);
        this.bindButterKnife(view);

        this.setupToolbarWithBackButton(view, this.getString(R.string.warehouse_menu_move));

        loadingAnimation = LoadingAnimation.fromDefault(getContext(), view);

        // Built here because it needs a Context; it is used by the clear action and reloads
        // whether the delete succeeds or fails.
        requestCallbackForReloading = createRequestCallbackForReloading(getContext());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        assortmentListFragment = AssortmentListFragment.newInstance(true);
        assortmentListFragment.setCallback(this);

        // Both child fragments go into their own containers; the list fragment later calls back
        // into this fragment through the Callback interface.
        getChildFragmentManager().beginTransaction().replace(R.id.assortment_list_container, assortmentListFragment).commit();

        serialScanner = SerialScannerFragment.newInstance();
        serialScanner.setCallback(this);
        getChildFragmentManager().beginTransaction().replace(R.id.serial_scanner_container, serialScanner).commit();
    }

    @Override
    public boolean onBackPressedInterception() {
        // The scanner gets the first chance to handle back, such as leaving scan mode, before the
        // default behaviour.
        if (serialScanner.onBackInterception()) {
            return true;
        }

        return super.onBackPressedInterception();
    }
    private SimpleCallback requestCallbackForReloading;

    private SimpleCallback createRequestCallbackForReloading(Context context) {
        return new SimpleCallback(context) {
        @Override
        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
            reloadDocument();
        }

        @Override
        public void onFailure() {
            super.onFailure();

            reloadDocument();
        }
    };
    }

    private void reloadDocument() {
        // The spinner is hidden in both the response and the failure branches, so it does not stay
        // on.
        loadingAnimation.show(true);

        Api.getInstance().warehouse().getOpenedDocument(true).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                // Requires both HTTP success and the API success flag; otherwise the old document
                // and rows are kept.
                if (isSuccessHTTP && success) {
                    // jsonObject to Document
                    document = new Gson().fromJson(response.getString("data"), new TypeToken<Document>(){}.getType());

                    // The list fragment receives the server's full assortment each time, replacing
                    // what it showed.
                    assortmentListFragment.setAssortment(document.getAssortmentList());
                }

                loadingAnimation.show(false);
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
        reloadDocument();
    }

    @Override
    public void onAssortmentListClear() {
        // Before the first successful load there is no id to send, so the action is ignored.
        if (document == null) {
            return;
        }
        Api.getInstance().warehouse().deleteDocument(document.getId()).enqueue(requestCallbackForReloading);
    }

    @Override
    public void onAssortmentListDelete(final String assortmentBarcode) {
        if (document == null) {
            return;
        }
        Api.getInstance().warehouse().deleteDocumentPosition(document.getId(), assortmentBarcode).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                // Only the API success flag decides the toast; the reload runs in every case, so
                // the list shows the server state either way.
                if (success) {
                    // The toast text includes the deleted barcode.
                    Toast.makeText(MoveFragment.this.getContext(), "Usunięto z listy asortyment z kodem: " + assortmentBarcode, Toast.LENGTH_SHORT).show();
                }

                reloadDocument();
            }

            @Override
            public void onFailure() {
                super.onFailure();

                reloadDocument();
            }
        });
    }

    @Override
    public void onAssortmentAdd(final String assortmentBarcode) {
        if (document == null) {
            return;
        }
        // Adds the barcode as a new position in the open document; the reload below then shows the
        // updated rows.
        Api.getInstance().warehouse().createDocumentPosition(document.getId(), assortmentBarcode).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (success) {
                    Toast.makeText(MoveFragment.this.getContext(), "Dodano do listy asortyment z kodem: " + assortmentBarcode, Toast.LENGTH_SHORT).show();
                }

                reloadDocument();
            }

            @Override
            public void onFailure() {
                super.onFailure();

                reloadDocument();
            }
        });
    }

    @Override
    public boolean onAssortmentAddButtonClickInterception() {
        // Returning true tells the list fragment that the add button was handled here, so the
        // scanner replaces its own add flow.
        serialScanner.triggerScan();

        return true;
    }

    @Override
    public void onNextSerialScan(String serialData) {
        // The scan is handled like a manual add, including the null-document check.
        onAssortmentAdd(serialData);

        (new Handler(Looper.getMainLooper())).postDelayed(() -> {
            // After 500 ms the scanner is rearmed for the next code unless the user left scan mode
            // in the meantime, which makes scanning continuous.
            if (!serialScanner.hasExit()) {
                serialScanner.triggerScan();
            }
        }, 500);
    }

    @OnClick(R.id.btnMoveAll)
    public void onMoveAll() {
        // The scanned value is handled in onScanned under REQUEST_CODE_SCAN_MOVE_ALL.
        scan(REQUEST_CODE_SCAN_MOVE_ALL);
    }

    @OnClick(R.id.btnMovePartial)
    public void onMovePartial() {
        openFragment(R.string.warehouse_menu_move_partial, PartialMoveFragment.class, PartialMoveFragment.getBundle());
    }

    @Override
    public void onScanned(int requestCode, String scannedData) {
        super.onScanned(requestCode, scannedData);

        // SCAN MOVE ALL
        if (requestCode == REQUEST_CODE_SCAN_MOVE_ALL && document != null) {
            // Settles the whole document using the scanned value; there is no reload here, and on
            // success the screen returns to the menu.
            Api.getInstance().warehouse().settleDocument(document.getId(), scannedData, false).enqueue(new SimpleCallback(getContext()) {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                    if (success) {
                        Toast.makeText(MoveFragment.this.getContext(), "Dokonano przesunięcia asortymentu", Toast.LENGTH_SHORT).show();

                        openMenu();
                    }
                }
            });
        }
    }
}
