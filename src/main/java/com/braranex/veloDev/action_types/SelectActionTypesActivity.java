/*
 * Shows the action types allowed for one issue, which is picked by the remote id carried in the
 * launching intent. onCreate rejects an intent without that id, then binds the views and builds
 * the adapter before reload() fetches the allowed types for that id. The parsed list goes to the
 * adapter, and the list is redrawn. One loading animation is shared by this activity and the
 * adapter: each fetch shows it first and hides it on both response and failure.
 */
package com.braranex.veloDev.action_types;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.base.MerlinActivity;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.views.AutoRecyclerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectActionTypesActivity extends MerlinActivity {

    /**
     * argumenty
     */
    private static final String ARG_ISSUE_REMOTE_ID = "ARG_ISSUE_REMOTE_ID";
    /**
     * Read from the intent extra in onCreate. The -1 fallback is used only if the stored extra
     * cannot be read as an int.
     */
    private Integer issueId;

    /**
     * komponenty
     */
    @BindView(R.id.rvActionTypes)
    AutoRecyclerView rvActionTypes;

    /**
     * pozostałe
     */
    private LoadingAnimation loadingAnimation;
    private ActionTypesAdapter adapter;

    /**
     * tworzy intencję uruchamiającą aktywność dla zgłoszenia
     */
    public static Intent newInstance(Context context, Integer issueRemoteId) {
        // The issue id is stored under ARG_ISSUE_REMOTE_ID, which onCreate checks with hasExtra
        // before reading it.
        return new Intent(context, SelectActionTypesActivity.class).putExtra(ARG_ISSUE_REMOTE_ID, issueRemoteId);
    }

    /**
     * tworzy intencję uruchamiającą aktywność dla zgłoszenia
     */
    public static Intent newInstance(Context context, Issue issue) {
        return newInstance(context, issue.getRemoteId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops before setContentView, so with no id no views are bound and no request is sent.
        if (getIntent() == null || !getIntent().hasExtra(ARG_ISSUE_REMOTE_ID)) {
            finishWithError("brak numeru zgłoszenia");
            return;
        }

        issueId = getIntent().getIntExtra(ARG_ISSUE_REMOTE_ID, -1);
        setContentView(R.layout.activity_select_action_types);
        ButterKnife.bind(this);
        loadingAnimation = LoadingAnimation.fromDefault(this);

        ((TextView)findViewById(R.id.tvToolbarTitle)).setText("Wybierz typy akcji");

        // The toolbar's drawer toggle is reused as a back arrow for this screen.
        ImageView btnBack = findViewById(R.id.btnToggleDrawer);
        btnBack.setImageResource(R.drawable.ic_arrow_back);
        btnBack.setOnClickListener(e -> onBackPressed());


        // The adapter gets the issue id and a callback that drives the same loading animation, so
        // its own requests show progress in the same place.
        adapter = new ActionTypesAdapter(this, issueId, loading -> loadingAnimation.show(loading));
        rvActionTypes.setAdapter(adapter);
        reload();
    }

    /**
     * Shows the loading animation first; the response and failure callbacks both hide it again.
     */
    private void reload() {
        loadingAnimation.show(true);
        Api api = Api.getInstance();
        api.actionTypes()
                .getActionTypesForIssue(issueId)
                .enqueue(new SimpleCallback(this) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP,
                                           JSONObject response,
                                           boolean success,
                                           String message,
                                           String bodyString)
                            throws JSONException {
                        loadingAnimation.show(false);

                        // A reply must pass at both the HTTP and the body level; any other reply
                        // leaves the current list untouched.
                        if (isSuccessHTTP && success) {
                            // The "allowed" value under "data" is read as text and handed to
                            // ActionType.parse.
                            String data = response.getJSONObject("data").getString("allowed");
                            List<ActionType> actionTypesParents = ActionType.parse(data);


                            adapter.setActionTypesParents(actionTypesParents);
                            if(rvActionTypes.getAdapter()!=null){
                                rvActionTypes.getAdapter().notifyDataSetChanged();
                            }



                        }
                    }

                    // The base failure handling runs first, then the animation is hidden so it
                    // does not stay on screen.
                    @Override
                    public void onFailure() {
                        super.onFailure();
                        loadingAnimation.show(false);
                    }
                });
    }


    /**
     * Bound to R.id.btnBack, which is a separate view from the toolbar button wired by hand in
     * onCreate.
     */
    @OnClick(R.id.btnBack)
    public void onBack() {
        onBackPressed();
    }
}
