/*
 * Lets the user assign a reason and a comment to each position chosen for a warehouse activity,
 * then sends the result to the server. The activity, the positions and an optional source location
 * arrive as Gson JSON in the arguments built by getBundle and are parsed when the view is created.
 * Bulk choices go from a SetReasonDialog through onReasonSelected, which may ask whether to keep
 * or overwrite differing entries, and then into ReasonsAdapter.setByType. onConfirm requires a
 * reason on every position and calls performActivity. On success, afterActionTaken checks for an
 * open document and offers the next steps in AfterActionTakenDialog.
 */
package com.braranex.veloDev.warehouse.screen.perform_action.select_reasons;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.warehouse.dialog.AfterActionTakenDialog;
import com.braranex.veloDev.warehouse.model.Activity;
import com.braranex.veloDev.warehouse.model.AssortmentState;
import com.braranex.veloDev.warehouse.model.Location;
import com.braranex.veloDev.warehouse.model.Reason;
import com.braranex.veloDev.warehouse.screen.BaseFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectReasonsFragment extends BaseFragment {

    /**
     * The location entry is written only when locationFrom is non-null. onCreateView tests for its
     * presence with containsKey.
     */
    public static Bundle getBundle(Activity activity, List<AssortmentState> assortment, Location locationFrom) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ACTIVITY_JSON, new Gson().toJson(activity, new TypeToken<Activity>(){}.getType()));
        bundle.putString(ARG_ASSORTMENT_LIST_JSON, new Gson().toJson(assortment, new TypeToken<List<AssortmentState>>(){}.getType()));
        if(locationFrom != null)
            bundle.putString(ARG_LOCATION, new Gson().toJson(locationFrom, new TypeToken<Location>(){}.getType()));
        return bundle;
    }
    private static final String ARG_ACTIVITY_JSON = "ARG_ACTIVITY_JSON";
    private static final String ARG_ASSORTMENT_LIST_JSON = "ARG_ASSORTMENT_LIST";
    private static final String ARG_LOCATION = "ARG_LOCATION";

    /**
     * These are parsed from the arguments. assortmentList holds the same objects the adapter
     * edits.
     */
    private Activity activity;
    private List<AssortmentState> assortmentList;
    private Location location = null;
    private ReasonsAdapter reasonsAdapter;

    private LoadingAnimation loadingAnimation;

    @BindView(R.id.tvActivity) TextView tvActivity;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warehouse_select_reasons, container, false);
        bindButterKnife(view);
        setupToolbarWithBackButton(view, getString(R.string.warehouse_menu_take_action));
        loadingAnimation = LoadingAnimation.fromDefault(getContext(), view);

        // The arguments must come from getBundle. They are parsed again each time the view is
        // created.
        activity = new Gson().fromJson(getArguments().getString(ARG_ACTIVITY_JSON),
                new TypeToken<Activity>(){}.getType());
        tvActivity.setText(activity.getTitle());
        assortmentList = new Gson().fromJson(getArguments().getString(ARG_ASSORTMENT_LIST_JSON),
                new TypeToken<List<AssortmentState>>(){}.getType());

        // Without this entry, location stays null and performActivity receives a null location id.
        if(getArguments().containsKey(ARG_LOCATION))
            location = new Gson().fromJson(getArguments().getString(ARG_LOCATION), new TypeToken<Location>(){}.getType());

        // The adapter gives every position a fresh SelectedReason here, so recreating the view
        // clears reasons chosen earlier.
        reasonsAdapter = new ReasonsAdapter(activity, assortmentList);
        recyclerView.setAdapter(reasonsAdapter);

        return view;
    }

    /**
     * Hands the activity, the positions and the location back to openPerformActionFragment, and
     * returns true.
     */
    @Override
    public boolean onBackPressedInterception() {
        openPerformActionFragment(activity, assortmentList, location);
        return true;
    }

    /**
     * The adapter's positions let the dialog list their distinct types. This constructor makes
     * choosing a type mandatory.
     */
    @OnClick(R.id.btnSetByType)
    public void onSetByType() {
        new SetReasonDialog(getContext(), reasonsAdapter.getAssortmentList(), activity.getOutReasons(),
                (assortmentTypeId, reason, comment) -> onReasonSelected(assortmentTypeId, reason, comment))
                .show();
    }

    /**
     * This constructor hides the type spinner, so the callback's type id is null and the choice
     * applies to every position.
     */
    @OnClick(R.id.btnSetForAll)
    public void onSetForAll() {
        new SetReasonDialog(getContext(), activity.getOutReasons(),
                (assortmentTypeId, reason, comment) -> onReasonSelected(assortmentTypeId, reason, comment))
                .show();
    }

    /**
     * Scans the same positions setByType would touch and stops at the first one where
     * hasDifferentSettings is true. If one is found, the user chooses between keeping existing
     * entries (force false) and overwriting them (force true). If none is found, force true is
     * used directly, which has the same effect, since force only matters for differing positions.
     * Example: type 7 has two positions and one differs, so keeping updates one position and
     * overwriting updates both.
     */
    private void onReasonSelected(Long assortmentTypeId, Reason reason, String comment) {
        boolean isAnythingConflicting = false;
        for(AssortmentState assortment : reasonsAdapter.getAssortmentList()){
            if(assortmentTypeId != null && !assortment.getAssortmentTypeId().equals(assortmentTypeId))
                continue;

            if(assortment.hasDifferentSettings(reason, comment)) {
                isAnythingConflicting = true;
                break;
            }
        }

        if(isAnythingConflicting) {
            BaseDialog.showDecisionDialog(
                    getContext(),
                    "Informacja",
                    "Niektóre pozycje mają już przypisane ustawienia, inne od podanych. Czy chcesz pozostawić wpisane dotychczas pola nienaruszone, czy nadpisać je?",
                    "Pozostaw istniejące",
                    (dialog, which) -> reasonsAdapter.setByType(assortmentTypeId, reason, comment, false),
                    "Nadpisz",
                    (dialog, which) -> reasonsAdapter.setByType(assortmentTypeId, reason, comment, true));
        }
        else {
            reasonsAdapter.setByType(assortmentTypeId, reason, comment, true);
        }
    }


    @OnClick(R.id.btnConfirm)
    public void onConfirm() {
        // A single position without a reason shows a long toast and stops, and no request is sent.
        for(AssortmentState assortment : reasonsAdapter.getAssortmentList()){
            if(assortment.getSelectedReason() == null || assortment.getSelectedReason().getReason() == null){
                Toast.makeText(getContext(), "Powód przesunięcia nie został określony dla wszystkich pozycji", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The loading indicator is hidden in both onResponse and onFailure, so it does not stay on
        // screen after either outcome.
        loadingAnimation.show(true);
        // Sends the activity id, the positions carrying their selected reasons, and the location
        // id, or null when no location was given.
        Api.getInstance().warehouse().performActivity(
                activity.getId(),
                reasonsAdapter.getAssortmentList(),
                location != null ? location.getId() : null
        ).enqueue(new SimpleCallback(getContext()){
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                loadingAnimation.show(false);
                if(success){
                    afterActionTaken();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                loadingAnimation.show(false);
            }
        });
    }

    /**
     * Asks the server whether a document is open, reading its id from "data". If that read throws
     * a JSONException, the id stays null. The dialog is told whether a document exists, and it
     * cannot be cancelled, so the user must pick one of its paths.
     */
    private void afterActionTaken() {
        Api.getInstance().warehouse().hasOpenedDocument().enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if(success){
                    Long documentId = null;
                    try {
                        documentId = response.getLong("data");
                    } catch (JSONException ignored) {}

                    // An anonymous class can capture only an effectively final local, hence this
                    // copy.
                    Long finalDocumentId = documentId;
                    AfterActionTakenDialog afterActionTakenDialog = new AfterActionTakenDialog(SelectReasonsFragment.this.getContext(), documentId != null, new AfterActionTakenDialog.Listener() {
                        @Override
                        public void onMoveAssortmentNewDocument() {
                            // The move screen opens only after the document deletion succeeds.
                            Api.getInstance().warehouse().deleteDocument(finalDocumentId)
                                    .enqueue(new SimpleCallback(SelectReasonsFragment.this.getContext()){
                                        @Override
                                        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                                            if(success){
                                                openMoveFragment();
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onMoveAssortment() {
                            openMoveFragment();
                        }

                        @Override
                        public void onNextAction() {
                            openPerformActionFragment();
                        }
                    });

                    afterActionTakenDialog.setCancelable(false);
                    afterActionTakenDialog.show();
                }
            }
        });
    }
}
