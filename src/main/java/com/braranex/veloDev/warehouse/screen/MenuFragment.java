/*
 * Builds the warehouse main menu screen. onCreateView inflates the menu layout, applies the common
 * setup with the warehouse title, and shows the change-status button only to department managers.
 * Once the view exists, onViewCreated asks the warehouse API for the opened-document summary and
 * shows or hides the opened-document banner from the returned count. Six menu buttons share one
 * click handler that routes by view id to the matching screen. The bound fields are filled by
 * MenuFragment_ViewBinding's constructor and cleared by its unbind.
 */
package com.braranex.veloDev.warehouse.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends BaseFragment {
    @BindView(R.id.tvOpenedDoc)
    TextView tvOpenedDoc;
    @BindView(R.id.tvOpenedDocAssortmentCount)
    TextView tvOpenedDocAssortmentCount;
    @BindView(R.id.viewUnderMinimalStateInfo)
    View viewUnderMinimalStateInfo;
    @BindView(R.id.tvUnderMinimalStateInfo)
    TextView tvUnderMinimalStateInfo;
    @BindView(R.id.tvUnderMinimalStateCount)
    TextView tvUnderMinimalStateCount;

    /**
     * The menu takes no arguments, so an empty bundle is enough.
     */
    public static Bundle getBundle() {
        return new Bundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warehouse_menu, container, false);
        setupDefault(view, R.string.warehouse_title);

        // manage the button visibility depending on the current account role
        view.findViewById(R.id.btnChangeAssortmentState).setVisibility(AccountClass.getCurrentAccount().isDepartmentManager() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts only after the view is created; enqueue returns at once and the count
        // arrives later in onResponse.
        checkNumbers();
    }

    private void checkNumbers() {
        Api.getInstance().warehouse().getOpenedDocumentSummary().enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                // The summary is read from the object passed as response, under
                // data.document_state. Any failure or empty response goes through null, which
                // hides the info.
                if (isSuccessHTTP && success) {
                    // getJSONObject and getInt throw JSONException when data or document_state is
                    // missing or not numeric; onResponse declares it, so the exception goes to
                    // SimpleCallback and the banner is left unchanged.
                    Integer numberOfDocumentStates = response.getJSONObject("data").getInt("document_state");
                    showOpenedDocumentInfo(numberOfDocumentStates);
                } else {
                    showOpenedDocumentInfo(null);
                }
            }
        });
    }

    /**
     * A null, zero or negative count hides both views. Otherwise, for example, 3 sets the count
     * text to "3", shows it, and makes the opened-document text open the move screen.
     */
    private void showOpenedDocumentInfo(Integer assortmentCount) {
        if (assortmentCount == null || assortmentCount <= 0) {
            tvOpenedDocAssortmentCount.setVisibility(View.GONE);
            tvOpenedDoc.setVisibility(View.GONE);
            return;
        }

        tvOpenedDocAssortmentCount.setText(String.valueOf(assortmentCount));
        tvOpenedDocAssortmentCount.setVisibility(View.VISIBLE);
        // setOnClickListener replaces any earlier listener, so repeated calls still leave one.
        tvOpenedDoc.setOnClickListener(v -> openMoveFragment());
        tvOpenedDoc.setVisibility(View.VISIBLE);
    }

    /**
     * Same visibility rule as showOpenedDocumentInfo, applied to the under-minimal-state block.
     * String.replace swaps every $count in the warning text, so a count of 5 puts "5" in the
     * message and in the count view.
     */
    private void showUnderMinimalStateInfo(Integer assortmentCount) {
        if (assortmentCount == null || assortmentCount <= 0) {
            tvUnderMinimalStateCount.setVisibility(View.GONE);
            viewUnderMinimalStateInfo.setVisibility(View.GONE);
            return;
        }

        // set minimal state message
        String info = getString(R.string.warehouse_warning_under_minimal_state).replace("$count", String.valueOf(assortmentCount));
        tvUnderMinimalStateInfo.setText(info);
        tvUnderMinimalStateCount.setText(String.valueOf(assortmentCount));
        tvUnderMinimalStateCount.setVisibility(View.VISIBLE);
        viewUnderMinimalStateInfo.setVisibility(View.VISIBLE);
    }

    /**
     * All six buttons call this with the tapped view, and the switch routes on its id; an unlisted
     * id does nothing. A GONE view cannot be tapped, so the last case is reached by tap only for
     * department managers.
     */
    @OnClick({R.id.btnShowLocationState, R.id.btnShowAssortment, R.id.btnMove, R.id.btnTakeAction, R.id.btnShowUnderMinimalState, R.id.btnChangeAssortmentState})
    void onShowAssortment(View v) {
        switch (v.getId()) {
            case R.id.btnShowLocationState:
                selectStateType();
                break;
            case R.id.btnShowAssortment:
                selectAssortment();
                break;
            case R.id.btnMove:
                openMoveFragment();
                break;
            case R.id.btnTakeAction:
                openPerformActionFragment();
                break;
            case R.id.btnShowUnderMinimalState:
                openUnderMinimalStateFragment();
                break;
            case R.id.btnChangeAssortmentState:
                // Unlike the other cases, this opens the screen directly, passing the title
                // string, the fragment class and its argument bundle.
                openFragment(R.string.warehouse_menu_change_assortment_status, ChangeAssortmentStatusFragment.class, ChangeAssortmentStatusFragment.getBundle());
                break;
        }
    }
}
