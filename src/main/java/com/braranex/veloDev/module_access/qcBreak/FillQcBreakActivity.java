/*
 * Lets a user complete a quality-control break: it receives a QcBreak through the launching
 * intent, shows its assortment, inspector, quantity and destroyed totals, and collects a destroyed
 * and a repaired amount, each with a unit. onCreate finishes at once when no break was passed.
 * Otherwise it binds the views, starts loading the unit list and fills the read-only fields. The
 * unit list arrives asynchronously and feeds both spinners, whose choices are kept in
 * unitDestroyed and unitRepaired. submit validates the form, parses both amounts and sends them
 * with the unit ids; a successful reply with data goes back to the caller as RESULT_OK with the
 * updated break under QC_BREAK.
 */
package com.braranex.veloDev.module_access.qcBreak;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.base.MerlinActivity;
import com.braranex.veloDev.module_access.qcBreak.models.QcBreak;
import com.braranex.veloDev.module_access.qcBreak.models.Unit;
import com.braranex.veloDev.views.spinner.SingleSpinner;
import com.braranex.veloDev.views.spinner.SingleSpinnerSearch;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FillQcBreakActivity extends MerlinActivity {
    private static final String TAG = "FillQcBreakActivity";
    /**
     * Intent extra key used for the incoming break and for the updated break returned in the
     * result; the adapter also uses it to pass a break to QcBreakActivity.
     */
    public static final String QC_BREAK = "item_qc_break";
    private QcBreak qcBreak;
    private TextView asortmentTV;
    private TextView addedTV;
    private TextView countTV;
    private TextView destroyedTV;
    private EditText destroyedET;
    private SingleSpinner unitDestroyedSS;
    private EditText repairedET;
    private SingleSpinner unitRepairedSS;
    private RelativeLayout progressBar;
    private Button submitB;
    /**
     * Starts empty, so the spinners get an empty list if the units reply has no data; a parsed
     * reply replaces the whole list.
     */
    private ArrayList<Unit> units = new ArrayList<>();
    /**
     * Set only by the spinner callbacks and null until the user picks a unit, which isValid
     * rejects.
     */
    private Unit unitDestroyed;
    private Unit unitRepaired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_qc_break);
        setTitle("Uzupełnienie");
        qcBreak = getIntent().getParcelableExtra(QC_BREAK);
        // Without a break none of the views can be filled, so the activity closes before binding
        // anything.
        if(qcBreak==null) {
            finish();
            return;
        }
        // Views must be bound first because fillUnits and fillViews write to them straight away.
        bindViews();
        fillUnits();
        fillViews();
        submitB.setOnClickListener(v -> submit());
    }

    private void submit() {
        // Validation only checks that both texts are non-blank and both units are picked; numeric
        // parsing happens below.
        if(!isValid()) return;
        progressBar.setVisibility(View.VISIBLE);
        float destroynedValue;
        float repairedValue;
        try {
            // Commas become dots so a decimal typed with a comma parses, e.g. "2,5" becomes 2.5;
            // text such as "2,5,1" still fails and lands in the catch.
            destroynedValue  = Float.valueOf(destroyedET.getText().toString().replace(',', '.'));
            repairedValue  = Float.valueOf(repairedET.getText().toString().replace(',', '.'));
        } catch (NumberFormatException e) {
            // The spinner shown above is hidden again so the form stays usable after a parse
            // error.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "Nieprawidłowa ilość", Toast.LENGTH_SHORT).show();
            return;
        }
        Api.getInstance().moduleAccess()
                .setGsQcBreakComplete(destroynedValue, unitDestroyed.getId(), repairedValue, unitRepaired.getId(), qcBreak)
                .enqueue(new SimpleCallback(this) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        progressBar.setVisibility(View.GONE);
                        // The activity closes only when the HTTP call and the server's success
                        // flag both hold and data is present; otherwise it stays open.
                        if(isSuccessHTTP && success) {
                            if(response.has("data") && !response.isNull("data")) {
                                // The reply's data is parsed into a new break, and that break is
                                // returned to the caller instead of the one passed in.
                                QcBreak qcBreak = new Gson().fromJson(response.getString("data"), QcBreak.class);
                                setResult(RESULT_OK, new Intent().putExtra(QC_BREAK, qcBreak));
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * Checks the fields in a fixed order (destroyed amount, repaired amount, then each unit) and
     * reports only the first problem; whitespace-only text counts as empty.
     */
    private boolean isValid(){
        if(destroyedET.getText()==null || destroyedET.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Wprowdź ilość zniszczoną", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (repairedET.getText()==null || repairedET.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Wprowdź ilość naprawioną", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(unitDestroyed ==null){
            Toast.makeText(this, "Wprowdź jednostke ilości zniszczonej", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(unitRepaired==null){
            Toast.makeText(this, "Wprowdź jednostke ilości poprawionej", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void fillViews(){
        // The assortment text carries HTML markup, so it is rendered rather than shown raw.
        asortmentTV.setText(Html.fromHtml(qcBreak.getAsortment()));
        addedTV.setText(qcBreak.getInspector());
        StringBuilder sb = new StringBuilder();
        // Each destroyed-total entry becomes one line of its two values joined by a space, with
        // separators only between lines; two entries give "a b", a line break, then "c d".
        for (int i=0; i< qcBreak.getTotalDestroyed().size(); i++){
            sb.append(qcBreak.getTotalDestroyed().get(i).getV());
            sb.append(" ");
            sb.append(qcBreak.getTotalDestroyed().get(i).getJ());
            if(qcBreak.getTotalDestroyed().size()!=i+1) sb.append(System.getProperty("line.separator"));
        }
        // An empty list leaves the builder empty, so the no-data string is shown instead.
        destroyedTV.setText(sb.length()>0? sb : getString(R.string.brak_danych));
        countTV.setText(String.valueOf(qcBreak.getQuantity()));
    }

    private void fillUnits(){
        // The progress view is hidden only after a successful HTTP reply has been parsed.
        progressBar.setVisibility(View.VISIBLE);
        Api.getInstance()
                .moduleAccess()
                .getGsQcBreakUnits(qcBreak.getQcArea())
                .enqueue(new SimpleCallback(this) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        // A reply that fails at the HTTP level leaves both spinners unfilled.
                        if(isSuccessHTTP) {
                            try {
                                if(response.has("data") && !response.isNull("data")) {
                                    Type userListType = new TypeToken<List<Unit>>() {}.getType();
                                    units = new Gson().fromJson(response.getString("data"), userListType);
                                }
                            } catch (JSONException e) {
                                // A malformed data payload closes the form, and the exception is
                                // then passed on out of the callback.
                                finish();
                                throw e;
                            }
                            progressBar.setVisibility(View.GONE);

                            // Both spinners get the same unit list, and each selection callback
                            // stores the picked Unit for isValid and submit.
                            unitDestroyedSS
                                    .setItems(Unit.getForSpinner(units),
                                            1,  selectedItems -> {
                                        unitDestroyed = (Unit) SingleSpinnerSearch.getSelectedObject(selectedItems);
                                    });

                            unitRepairedSS
                                    .setItems(Unit.getForSpinner(units),
                                            1, selectedItems -> {
                                        unitRepaired= (Unit) SingleSpinnerSearch.getSelectedObject(selectedItems);
                                    });
                        }
                    }

                });
    }


    private void bindViews() {
        asortmentTV = findViewById(R.id.asortmentTV);
        addedTV = findViewById(R.id.addedTV);
        countTV = findViewById(R.id.countTV);
        destroyedTV = findViewById(R.id.destroyedTV);
        destroyedET = findViewById(R.id.destroyedET);
        unitDestroyedSS = findViewById(R.id.unitDestroyedSS);
        repairedET = findViewById(R.id.repairedET);
        unitRepairedSS = findViewById(R.id.unitRepairedSS);
        progressBar = findViewById(R.id.bg_login_trabsparent);
        submitB = findViewById(R.id.submitB);
    }
}
