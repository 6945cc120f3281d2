/*
 * Screen that gathers assortment items by scanning or typing their codes, then sets one chosen
 * status on all of them with a single API call. Scans come from an embedded SerialScannerFragment
 * and pass through onScanned, where the mode field decides whether a code is looked up and added
 * or removed from the list. After each scan a new one is triggered until the scanner reports it
 * has exited. The status spinner is filled with the statuses returned for the most recently added
 * item; on submit, every listed code is sent with the selected status id, and on success the
 * screen returns to the menu.
 */
package com.braranex.veloDev.warehouse.screen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.common.autoadapter.AutoSpinner;
import com.braranex.veloDev.common.scanner.SerialScannerFragment;
import com.braranex.veloDev.warehouse.configuration.AssortmentActionItemConfiguration;
import com.braranex.veloDev.warehouse.dialog.EnterBarcodeDialog;
import com.braranex.veloDev.warehouse.dialog.SelectDeleteTypeDialog;
import com.braranex.veloDev.warehouse.model.AssortmentState;
import com.braranex.veloDev.warehouse.model.AssortmentStatus;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAssortmentStatusFragment extends BaseFragment implements SerialScannerFragment.SerialScannerListener {

    /**
     * Routed through onScanned like the base codes 302 to 304, so it must not match any of them.
     */
    private static final int REQUEST_CODE_SCAN_ASSORTMENT = 306;
    @BindView(R.id.rvAssortmentList)
    RecyclerView rvAssortmentList;
    @BindView(R.id.sStatus)
    AutoSpinner sStatus;
    @BindView(android.R.id.empty)
    View viewEmptyListInfo;

    private AutoAdapter<AssortmentState> adapter;
    private LoadingAnimation loadingAnimation;
    private SerialScannerFragment serialScanner;
    /**
     * Starts as ADD. The scan and delete buttons set it before starting the scanner, and onScanned
     * reads it for each result.
     */
    private Mode mode = Mode.ADD;
    private List<Object> statusList;

    public static Bundle getBundle() {
        return new Bundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warehouse_change_assortment_status, container, false);
        bindButterKnife(view);
        setupToolbarWithBackButton(view, getString(R.string.warehouse_menu_change_assortment_status));
        loadingAnimation = LoadingAnimation.fromDefault(getContext(), view);
        return view;
    }

    @SuppressWarnings("ConstantCondition")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        serialScanner = SerialScannerFragment.newInstance();
        serialScanner.setCallback(this);
        // The scanner lives as a child fragment in serial_scanner_container; its callback is set
        // before the transaction so no result is missed.
        getChildFragmentManager().beginTransaction().replace(R.id.serial_scanner_container, serialScanner).commit();

        AssortmentActionItemConfiguration configuration = new AssortmentActionItemConfiguration(true);
        adapter = new AutoAdapter<>(configuration);
        rvAssortmentList.setAdapter(adapter);
    }


    @Override
    public boolean onBackPressedInterception() {
        // The scanner gets the first chance to consume back; otherwise the base class sends the
        // user to the menu.
        if (serialScanner.onBackInterception()) {
            return true;
        }
        return super.onBackPressedInterception();
    }

    @Override
    public void onScanned(int requestCode, String contents) {
        // The base routing runs first; code 306 matches none of its cases, so only the switch
        // below acts on it.
        super.onScanned(requestCode, contents);
        switch (requestCode) {
            case REQUEST_CODE_SCAN_ASSORTMENT:
                switch (mode) {
                    case ADD:
                        addAssortmentByCode(contents, false);
                        break;
                    case DELETE:
                        // A delete scan hides the camera before removing the item; an add scan
                        // leaves it shown.
                        serialScanner.showCamera(false);
                        deleteAssortmentByCode(contents);
                        break;
                }
                break;
        }
    }

    /**
     * like is true for typed codes and false for scanned ones and is passed to the assortment
     * lookup.
     */
    private void addAssortmentByCode(String code, boolean like) {
        loadingAnimation.show(true);
        Api.getInstance().warehouse().getAssortment(code, like).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                // The loading overlay is hidden before any check, so it also goes away on failed
                // responses.
                loadingAnimation.show(false);
                if (isSuccessHTTP && success) {
                    AssortmentState item = new Gson().fromJson(response.getString("data"), AssortmentState.class);
                    if (item != null) {
                        // Duplicates are found by code. If the list holds "A1" and the server
                        // returns "A1" again, a toast is shown and neither the list nor the status
                        // spinner changes.
                        for (AssortmentState tmpItem : adapter.getList()) {
                            if (tmpItem.getCode().equals(item.getCode())) {
                                Toast.makeText(ChangeAssortmentStatusFragment.this.getContext(), "Asortyment z podanym kodem znajduje się już na liście", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // The spinner's status list is replaced on every add, so it always shows
                        // the statuses of the item added last.
                        List<AssortmentStatus> list = new Gson().fromJson(response.getJSONObject("data").getString("assortment_statuses"), new TypeToken<List<AssortmentStatus>>() {
                        }.getType());
                        sStatus.setList(list);
                        // The first successful add swaps the empty-list view for the list.
                        viewEmptyListInfo.setVisibility(View.GONE);
                        rvAssortmentList.setVisibility(View.VISIBLE);
                        adapter.add(item);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(ChangeAssortmentStatusFragment.this.getContext(), item.getAssortmentTitle() + " - " + item.getAssortmentSymbol(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ChangeAssortmentStatusFragment.this.getContext(), "Nie można odczytać danych tego asortymentu", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void deleteAssortmentByCode(String contents) {
        // Removes only the first item whose code equals the given text exactly; no match leads to
        // a toast. Once the list is empty, the empty-list view comes back.
        boolean isExists = false;
        for (Iterator<AssortmentState> iterator = adapter.getList().iterator(); iterator.hasNext(); ) {
            AssortmentState item = iterator.next();
            if (item.getCode().equals(contents)) {
                iterator.remove();
                Toast.makeText(getContext(), "Asortyment został usunięty (\"" + contents + "\")", Toast.LENGTH_SHORT).show();
                isExists = true;
                break;
            }
        }
        // Notified even when nothing was removed.
        adapter.notifyDataSetChanged();
        if (!isExists) {
            Toast.makeText(getContext(), "Na liście brak asortymentu z podanym kodem: \"" + contents + "\".", Toast.LENGTH_SHORT).show();
        }
        if (adapter.getList().isEmpty()) {
            viewEmptyListInfo.setVisibility(View.VISIBLE);
            rvAssortmentList.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btnSubmit)
    public void onSubmit() {
        if (sStatus.getSelected() == null) {
            Toast.makeText(getContext(), "Wybierz status do ustawienia", Toast.LENGTH_SHORT).show();
        } else {
            // observeOn comes before map, so only the iteration runs on the computation scheduler,
            // while map, toList and onSuccess run on the main thread. An empty adapter list yields
            // an empty code list.
            io.reactivex.Observable.fromIterable(adapter.getList())
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(AssortmentState::getCode)
                    .toList()
                    .subscribe(new SingleObserver<List<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(List<String> list) {
                            // The cast holds because addAssortmentByCode fills the spinner with
                            // AssortmentStatus items.
                            AssortmentStatus selected = (AssortmentStatus) sStatus.getSelected();
                            //noinspection ConstantConditions
                            Api.getInstance().warehouse().changeAssortmentStatus(selected.getId(), list).enqueue(new SimpleCallback(getContext()) {
                                @Override
                                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                                    // Only success is checked. When it is set, a toast is shown
                                    // and the screen returns to the menu.
                                    if (success) {
                                        Toast.makeText(ChangeAssortmentStatusFragment.this.getContext(), "Zmieniono status asortymentu", Toast.LENGTH_SHORT).show();
                                        openMenu();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reached only when collecting the codes fails, not when the API call
                            // fails.
                            Toast.makeText(ChangeAssortmentStatusFragment.this.getContext(), "Nie udało się zmienić statusu asortymentu", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @OnClick(R.id.btnRemoveAssortment)
    public void onSerialDelete() {
        // The first listener deletes a typed code directly. The second switches to DELETE mode and
        // starts serial scanning.
        SelectDeleteTypeDialog.show(getContext(), (dialog, which) -> new EnterBarcodeDialog(getContext(), this::deleteAssortmentByCode).show(), (dialog, which) -> {
            mode = Mode.DELETE;
            serialScanner.triggerScan();
        });
    }

    @OnClick(R.id.btnAdd)
    public void btnAdd() {
        // A typed code is looked up with like true, unlike a scanned one.
        new EnterBarcodeDialog(getContext(), barcode -> addAssortmentByCode(barcode, true)).show();
    }

    @OnClick(R.id.btnScanAssortment)
    public void onSerialScan() {
        // Reset to ADD so that scans after a delete session add items again.
        mode = Mode.ADD;
        serialScanner.triggerScan();
    }

    @Override
    public void onNextSerialScan(String contents) {
        // Each serial result goes through the same onScanned path as a request-code scan.
        onScanned(REQUEST_CODE_SCAN_ASSORTMENT, contents);
        // The next scan is queued on the main looper 500 ms later and is skipped if the user has
        // left the scanner meanwhile.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!serialScanner.hasExit()) {
                serialScanner.triggerScan();
            }
        }, 500);
    }

    private enum Mode {ADD, DELETE}
}
