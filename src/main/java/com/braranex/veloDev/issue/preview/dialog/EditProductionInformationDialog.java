/*
 * Lets the user record a production value for an issue's work shift on a chosen day, or change
 * only the value of an existing record. The constructor binds the views and prefills them through
 * fillInfo, and the save button runs validate. On clean input, validate sends either an add
 * request (shift, value, date) or an update request (record id, value). Both requests report to
 * the shared productionInformationCallback, which re-enables save, toasts server errors and, on
 * success, notifies the listener and closes. workShifts and its display strings share one order,
 * so a spinner position maps to the same shift.
 */
package com.braranex.veloDev.issue.preview.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.issue.adapters.SpinnerAdapter;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.issue.models.IssueStatus;
import com.braranex.veloDev.issue.models.ProductionInformation;
import com.braranex.veloDev.issue.models.WorkShift;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProductionInformationDialog extends BaseDialog {

    public interface EditProductionInformationDialogListener {
        void onDone();
    }

    /**
     * Shifts offered in the spinner; workShiftsList holds their display values in the same order,
     * and validate maps the chosen string back to a shift in this list.
     */
    private List<WorkShift> workShifts;
    private List<String> workShiftsList = new ArrayList<>();
    private Issue issue;
    /**
     * Record being edited; validate reads its id whenever isAdding is false, so editing needs a
     * non-null record, while fillInfo skips prefilling when it is null.
     */
    private ProductionInformation info;

    /**
     * Picks the request in validate: true sends shift, value and date as a new record, false sends
     * only a new value for info.
     */
    private boolean isAdding;

    private EditProductionInformationDialogListener callback;

    private Spinner sWorkShift;
    private EditText etProductionValue;
    private Button btnDate;
    private TextView tvDateError;
    private Button btnCancel;
    private Button btnSave;

    /**
     * Shared by the add and update requests. Save was disabled when the request went out, so this
     * response handler and onFailure both turn it back on to allow another try.
     */
    private SimpleCallback productionInformationCallback = new SimpleCallback(getContext()) {
        @Override
        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
            btnSave.setEnabled(true);
            // The error body is kept from the last failed save, so it is read only for a failed one.
            JSONObject errorBody = isSuccessHTTP ? null : getErrorBodyJSON();
            if (errorBody != null) {
                // A missing or non-array message key throws JSONException out of onResponse; when
                // the array has entries, only the first is shown.
                JSONArray jsonArray = errorBody.getJSONArray("message");
                if (jsonArray.length() > 0) {
                    String errorMessage = jsonArray.getString(0);
                    Toast.makeText(EditProductionInformationDialog.this.getContext(), errorMessage, Toast.LENGTH_LONG).show();
                } else {
                    if (errorBody.has("success") && !errorBody.getBoolean("success")) {
                        Toast.makeText(EditProductionInformationDialog.this.getContext(), "Upewnij się, że wpisane dane są prawidłowe", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // The listener hears of the save before the dialog closes, and only when both the HTTP
            // status and the body's success flag are good; otherwise the dialog stays open with
            // the user's input intact.
            if (isSuccessHTTP && success) {
                callback.onDone();
                dismiss();
            }
        }

        @Override
        public void onFailure() {
            super.onFailure();

            btnSave.setEnabled(true);
        }
    };

    public EditProductionInformationDialog(Context context,
                                           List<WorkShift> workShifts,
                                           Issue issue,
                                           ProductionInformation info,
                                           boolean isAdding,
                                           EditProductionInformationDialogListener callback) {
        super(context, R.layout.dialog_edit_production_information);

        this.isAdding = isAdding;
        this.callback = callback;
        this.workShifts = workShifts;
        this.issue = issue;
        this.info = info;

        // Display strings are added in list order, so spinner position i is shift i; fillInfo
        // relies on this to preselect the record's shift by index.
        workShiftsList.clear();
        for (WorkShift v : workShifts)
            workShiftsList.add(v.getValue());

        sWorkShift = findViewById(R.id.dialogEditProductionInformation_sChange);
        sWorkShift.setAdapter(new SpinnerAdapter(context, workShiftsList));

        etProductionValue = findViewById(R.id.dialogEditProductionInformation_etProductionValue);
        btnDate = findViewById(R.id.dialogEditProductionInformation_btnDate);
        tvDateError = findViewById(R.id.dialogEditProductionInformation_tvDateError);

        // Must run after the spinner, value field, date button and date error label are bound,
        // since fillInfo writes to all of them.
        fillInfo(info);

        btnCancel = findViewById(R.id.dialogEditProductionInformation_btnCancel);
        btnCancel.setOnClickListener(v -> {
            cancel();
        });

        btnSave = findViewById(R.id.dialogEditProductionInformation_btnSave);
        btnSave.setOnClickListener(v -> {
            validate();
        });
    }

    /**
     * Runs every check before deciding, so all field errors show at once; previous errors are
     * cleared first so a corrected field loses its message.
     */
    private void validate() {
        boolean hasErr = false;
        String sTime = (String) sWorkShift.getSelectedItem();
        String sValue = etProductionValue.getText().toString().trim();
        String sDate = btnDate.getText().toString().trim();

        etProductionValue.setError(null);
        tvDateError.setVisibility(View.GONE);

        String requiredError = getContext().getString(R.string.required_field_error);
        String incorrectError = getContext().getString(R.string.incorrect_field_error);
        String percentRangeError = getContext().getString(R.string.percent_range_field_error);


        if (sDate.isEmpty()) {
            tvDateError.setText(requiredError);
            tvDateError.setVisibility(View.VISIBLE);
            hasErr = true;
        } else {
            if (!Helper.isDateYMD(sDate)) {
                tvDateError.setText(incorrectError);
                tvDateError.setVisibility(View.VISIBLE);
                hasErr = true;
            }
        }

        if (sValue.isEmpty()) {
            etProductionValue.setError(requiredError);
            hasErr = true;
        } else {
            if (!Helper.isPercentRange(sValue)) {
                etProductionValue.setError(percentRangeError);
                hasErr = true;
            }
        }

        // Looks up the shift by its display string; with duplicate strings the last match wins. No
        // match, for example an empty list where the selection is null, shows a toast and blocks
        // saving.
        WorkShift shiftValue = null;
        for (WorkShift v: workShifts) {
            if (v.getValue().equals(sTime)) shiftValue = v;
        }

        if (shiftValue == null) {
            Toast.makeText(getContext(), "Niepoprawny zakres godzinny zmiany", Toast.LENGTH_SHORT).show();
            hasErr = true;
        }

        if (!hasErr) {
            // Parsing relies on isPercentRange having accepted sValue above, as hasErr would
            // otherwise be set.
            float productionValue = Float.parseFloat(sValue);

            if (isAdding) {
                requestProductionInfoAdd(shiftValue, productionValue, sDate);
            } else {
                // An update sends only the record id and new value; shift and date were locked in
                // fillInfo and are not resent.
                requestProductionInfoUpdate(info.getId(), productionValue);
            }
        }

    }

    private void requestProductionInfoAdd(WorkShift workShift, float productionValue, String date) {
        // Stays disabled until the shared callback answers, so a double tap cannot send two
        // requests.
        btnSave.setEnabled(false);
        Api.getInstance().issue().addProductionInformation(issue.getRemoteId(), workShift, productionValue, date).enqueue(productionInformationCallback);
    }

    private void requestProductionInfoUpdate(int infoId, float productionValue) {
        btnSave.setEnabled(false);
        Api.getInstance().issue().setProductionInformation(issue.getRemoteId(), infoId, productionValue).enqueue(productionInformationCallback);
    }

    /**
     * Defaults the date to today. Given a record, it selects that record's shift, fills its value
     * and shows its date, then locks the date (and the shift when found) so only the value can
     * change.
     */
    private void fillInfo(ProductionInformation info) {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence the +1: month index 2 and day 5 end up as "-03-05"
        // after the year.
        updateDate(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
        if (info != null) {
            for (int i = 0; i < workShiftsList.size(); i++) {
                if (workShiftsList.get(i).equals(info.getWorkShift().getValue())) {
                    sWorkShift.setSelection(i);
                    // Disabled only when the record's shift is found; otherwise the first shift
                    // stays selected and can still be changed.
                    sWorkShift.setEnabled(false);
                    break;
                }
            }

            etProductionValue.setText(String.valueOf(info.getProductionValue()));

            Calendar c2 = Calendar.getInstance();

            try {
                // Stored dates carry a time part, and only the day is kept; if parsing fails, the
                // raw string is shown on the button instead.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                Date date = format.parse(info.getDate());
                c2.setTime(date);
                updateDate(c2.get(Calendar.DAY_OF_MONTH), c2.get(Calendar.MONTH) + 1, c2.get(Calendar.YEAR));
            } catch (ParseException e) {
                e.printStackTrace();
                btnDate.setText(String.valueOf(info.getDate()));
            }
            btnDate.setEnabled(false);
        }

        // The picker opens at the date currently on the button, or at now when that text does not
        // parse as yyyy-MM-dd. In edit mode the button is disabled, so this handler only runs when
        // adding.
        btnDate.setOnClickListener(v1 -> {
            Calendar c1 = Calendar.getInstance();

            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date = format.parse(btnDate.getText().toString().trim());
                c1.setTimeInMillis(date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            DatePickerDialog dialog = new DatePickerDialog(getContext(),
                    (view, year, monthOfYear, dayOfMonth) -> {
                        updateDate(dayOfMonth, monthOfYear + 1, year);
                    }, c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH));


            // Bounds the selectable days by issue state: confirmed or done issues allow the 20
            // days up to that date (confirmed on day 25 allows days 5 to 25), any other state
            // allows creation date to now. A date that fails to parse leaves the picker unbounded.
            if (issue.getIssueStatus() == IssueStatus.CONFIRMED) {
                try {
                    Date dDate = Helper.getRemoteFormat().parse(issue.getDateConfirmed());

                    Calendar cTemp = Calendar.getInstance();
                    cTemp.setTime(dDate);
                    cTemp.add(Calendar.DATE, -20);

                    dialog.getDatePicker().setMinDate(cTemp.getTimeInMillis());
                    dialog.getDatePicker().setMaxDate(dDate.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (issue.getIssueStatus() == IssueStatus.DONE) {
                try {
                    Date dDate = Helper.getRemoteFormat().parse(issue.getDateFinished());

                    Calendar cTemp = Calendar.getInstance();
                    cTemp.setTime(dDate);
                    cTemp.add(Calendar.DATE, -20);

                    dialog.getDatePicker().setMinDate(cTemp.getTimeInMillis());
                    dialog.getDatePicker().setMaxDate(dDate.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Date dDate = Helper.getRemoteFormat().parse(issue.getDateCreated());
                    dialog.getDatePicker().setMinDate(dDate.getTime());
                    dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            dialog.show();
        });
    }

    private void updateDate(int dayOfMonth, int month, int year) {
        // Zero-padded yyyy-MM-dd, the form the click handler parses back; callers pass a 1-based
        // month.
        btnDate.setText(String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month, dayOfMonth));
    }
}
