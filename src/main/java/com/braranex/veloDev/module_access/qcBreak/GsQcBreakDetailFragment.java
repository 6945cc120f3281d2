/*
 * Shows every detail field of one QcBreak and lets the user pull to refresh it from the server.
 * The break comes from the fragment arguments under QCBREAK and is read in onCreate; onCreateView
 * binds the views and draws the break with reloadView. A refresh asks for the break by its id and
 * redraws from the reply. reloadView turns list fields into multi-line text and falls back to the
 * no-data string where a list or the parent link is empty.
 */
package com.braranex.veloDev.module_access.qcBreak;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.module_access.qcBreak.models.Param;
import com.braranex.veloDev.module_access.qcBreak.models.QcBreak;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass showing the details of a {@link QcBreak}.
 * Use the {@link GsQcBreakDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GsQcBreakDetailFragment extends Fragment {
    /**
     * Argument key for the break; newInstance and onCreate must use the same key.
     */
    public static final String QCBREAK = "multiTimer";
    private static final String TAG = "GsBkAsortmentAmountFrag";

    private QcBreak qcBreak;
    private TextView date_addedTV;
    private TextView statusTV;
    private TextView conditionally_admittedTV;
    private TextView inspectorTV;
    private TextView connectedToTV;
    private TextView typTV;
    private TextView refTV;
    private TextView companyTV;
    private TextView shiftTV;
    private TextView areaTV;
    private TextView machineIdTV;
    private TextView asortmentTV;
    private TextView countTV;
    private TextView reasonTV;
    private TextView reasonSourceTV;
    private TextView countDestroyedTV;
    private TextView countRepairedTV;
    private TextView responsiblePerson;
    private TextView paramsTV;
    private SwipeRefreshLayout swipeRefreshLayout;


    public GsQcBreakDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the break as a parcelable argument so it is restored when the fragment is recreated.
     */
    public static GsQcBreakDetailFragment newInstance(QcBreak qcBreak) {
        Log.e(TAG, "newInstance: ");
        GsQcBreakDetailFragment fragment = new GsQcBreakDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(QCBREAK, qcBreak);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the fragment with no arguments, which leaves qcBreak null after onCreate.
     */
    public static GsQcBreakDetailFragment newInstance() {
        return new GsQcBreakDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)  qcBreak = getArguments().getParcelable(QCBREAK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView() called with: inflater = [" + inflater + "], container = [" + container + "], savedInstanceState = [" + savedInstanceState + "]");
        Log.d(TAG, "onCreateView: "+ qcBreak);
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_qcbreak_details, container, false);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Pulling down calls reload, which uses the id of the break passed as argument.
        swipeRefreshLayout.setOnRefreshListener(this::reload);

        date_addedTV = view.findViewById(R.id.date_addedTV);
        statusTV = view.findViewById(R.id.statusTV);
        conditionally_admittedTV = view.findViewById(R.id.conditionally_admittedTV);
        inspectorTV = view.findViewById(R.id.inspectorTV);
        connectedToTV = view.findViewById(R.id.connectedToTV);
        typTV = view.findViewById(R.id.typTV);
        refTV = view.findViewById(R.id.refTV);
        companyTV = view.findViewById(R.id.companyTV);
        shiftTV = view.findViewById(R.id.shiftTV);
        areaTV = view.findViewById(R.id.areaTV);
        machineIdTV = view.findViewById(R.id.machineIdTV);
        asortmentTV = view.findViewById(R.id.asortmentTV);
        countTV = view.findViewById(R.id.countTV);
        reasonTV = view.findViewById(R.id.reasonTV);
        reasonSourceTV = view.findViewById(R.id.reasonSourceTV);
        countDestroyedTV = view.findViewById(R.id.countDestroyedTV);
        countRepairedTV = view.findViewById(R.id.countRepairedTV);
        responsiblePerson = view.findViewById(R.id.responsiblePerson);
        paramsTV = view.findViewById(R.id.paramsTV);

        // Draws the argument break straight away; the views bound above must exist first.
        reloadView(qcBreak);

        return view;
    }

    /**
     * Fetches the latest state by id. The reply redraws the views, but the qcBreak field keeps the
     * argument break, so later refreshes ask for the same id.
     */
    private void reload(){
        Api.getInstance()
                .moduleAccess()
                .getGsQcBreak(qcBreak.getId())
                .enqueue(new SimpleCallback(this.getContext()) {
                    @Override
                    public void onFailure() {
                        // On a transport failure the refresh spinner is stopped here. onResponse
                        // stops it on any reply.
                        super.onFailure();
                        stopRefreshing();
                    }

                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        stopRefreshing();
                        // isAdded skips a reply that arrives after the fragment was detached, when
                        // getString in reloadView would need an attached context.
                        if(isSuccessHTTP && isAdded() && response.has("data") && !response.isNull("data")) {
                            QcBreak qcBreak = new Gson().fromJson(response.getString("data"), QcBreak.class);
                            reloadView(qcBreak);
                        }
                    }
                });
    }

    /**
     * Takes the break as a parameter so it can draw either the argument break or a freshly fetched
     * one.
     */
    void reloadView(QcBreak qcBreak){
        date_addedTV.setText(qcBreak.getDateStopped());
        statusTV.setText(Html.fromHtml(qcBreak.getStatus()));
        conditionally_admittedTV.setText(qcBreak.getConditionallyAdmitted());
        inspectorTV.setText(qcBreak.getInspector());
        // A parent break is shown with the same "Z-" prefix as list rows, e.g. parent 7 gives
        // "Z-7".
        // Gson reads a numeric parent id into this Object field as a Double, so it is shown as an int.
        Object parent = qcBreak.getQcStoppedAgainParent() instanceof Number ? ((Number) qcBreak.getQcStoppedAgainParent()).intValue() : qcBreak.getQcStoppedAgainParent();
        connectedToTV.setText(parent!=null? "Z-"+parent : getString(R.string.brak_danych));
        typTV.setText(qcBreak.getTypeStr());
        refTV.setText(qcBreak.getQcReferenceNumber());
        companyTV.setText(qcBreak.getCorporation());
        shiftTV.setText(qcBreak.getWorkShift());
        areaTV.setText(qcBreak.getArea());
        machineIdTV.setText(qcBreak.getQcMachineNumber());
        asortmentTV.setText(Html.fromHtml(qcBreak.getAsortment()));
        countTV.setText(String.valueOf(qcBreak.getQuantity()));
        reasonTV.setText(qcBreak.getStoppedReason());
        // The reason source is passed through Helper.removePTag before display, while assortment
        // and status are rendered as HTML.
        reasonSourceTV.setText(Helper.removePTag(qcBreak.getQcReasonSource()));

        StringBuilder sbDestroyed = new StringBuilder();
        // Same layout as the fill form: one line per destroyed-total entry, with separators only
        // between lines.
        for (int i=0; i<qcBreak.getTotalDestroyed().size(); i++){
            sbDestroyed.append(qcBreak.getTotalDestroyed().get(i).getV());
            sbDestroyed.append(" ");
            sbDestroyed.append(qcBreak.getTotalDestroyed().get(i).getJ());
            if(qcBreak.getTotalDestroyed().size()!=i+1) sbDestroyed.append(System.getProperty("line.separator"));
        }
        countDestroyedTV.setText(sbDestroyed.length()>0? sbDestroyed : getString(R.string.brak_danych));
        // The amount goes through %d and is followed by its unit, e.g. 5 with unit "kg" gives "5
        // kg".
        countRepairedTV.setText(String.format(Locale.getDefault(), "%d %s", qcBreak.getQcCorrectAmount(), qcBreak.getCorrectQuantityUnit()));
        responsiblePerson.setText(qcBreak.getResponsiblePersons());
        StringBuilder sb = new StringBuilder();
        Log.e(TAG, "onCreateView: "+qcBreak.getParams());
        // Unlike the destroyed list, every parameter line ends with a separator, the last one
        // included, e.g. "Title: value" followed by a line break.
        for (Param p : qcBreak.getParams()) {
            sb.append(p.getParamData().getTitle())
                    .append(": ")
                    .append(p.getQcValue())
                    .append(System.getProperty("line.separator"));
        }
        // No parameters leave the builder empty, and the no-data string is shown.
        paramsTV.setText(sb.length()>0? sb : getString(R.string.brak_danych));
    }

    private void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }
}
