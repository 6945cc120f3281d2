/*
 * Creates a new inventory through a dialog that is shown only to users whose role is master.
 * During construction it loads the inventory types into a radio group. Then, chained inside that
 * response, it loads the area list into an AutoSpinner, and a loading overlay covers both
 * requests. Tapping the date field opens a date picker followed by a time picker, and both write
 * into one shared Calendar that submit later formats for the server. Submit checks type, areas and
 * date together, posts the inventory, and notifies the Listener only on a successful response.
 */
package com.braranex.veloDev.novigo.labels.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.AutoSpinner;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.novigo.labels.models.Area;
import com.braranex.veloDev.novigo.labels.models.InventoryType;
import com.braranex.veloDev.novigo.labels.models.UserRole;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NewInventoryDialog extends BaseDialog {

    private UserRole userRole;
    private Listener callback;

    private RadioGroup rgType;
    private TextView tvTypeError;
    private EditText etDate;
    private AutoSpinner sAreaList;
    private LoadingAnimation loadingAnimation;

    /**
     * sdfShow is only for the field text. sdfRemote produces the string sent to the server:
     * four-digit year, month and day joined by dashes, then a 24-hour HH:mm time.
     */
    private SimpleDateFormat sdfShow = new SimpleDateFormat("dd MMMM yyyy',' HH:mm", Locale.getDefault());
    private SimpleDateFormat sdfRemote = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Starts at the current time when the dialog is built. It is changed only by the picker
     * callbacks.
     */
    private Calendar calendar;

    /**
     * The network loading starts here in the constructor, before show() checks the role.
     */
    public NewInventoryDialog(Context context, UserRole role, Listener callback) {
        super(context, R.layout.dialog_new_inventory);
        this.userRole = role;
        this.callback = callback;
        loadingAnimation = LoadingAnimation.fromDefault(context, this, findViewById(R.id.content));
        calendar = Calendar.getInstance();
        setupView();
    }

    @Override
    public void show() {
        // A non-master user gets a toast, and the dialog never appears.
        if(!userRole.isMaster()) Toast.makeText(getContext(), "Brak wystarczających uprawnień", Toast.LENGTH_SHORT).show();
        else super.show();
    }

    private void setupView() {
        rgType = findViewById(R.id.rgType);
        tvTypeError = findViewById(R.id.tvTypeError);
        etDate = findViewById(R.id.etDate);
        sAreaList = findViewById(R.id.sAreaList);

        findViewById(R.id.btnCancel).setOnClickListener(view -> cancel());
        findViewById(R.id.btnConfirm).setOnClickListener(view -> submit());
        // Returning true consumes every touch, so the field never takes focus or opens the
        // keyboard. Reacting only to ACTION_DOWN opens a single picker per tap rather than one for
        // each move or up event.
        etDate.setOnTouchListener((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) selectDate();
            return true;
        });

        loadingAnimation.show(true);

        Api.getInstance().novigoInventory().getInventoryTypeList().enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if(success) {
                    Gson gson = new Gson();
                    List<InventoryType> inventoryTypes = gson.fromJson(
                            response.getString("data"),
                            new TypeToken<List<InventoryType>>(){}.getType()
                    );
                    // fill radio group
                    for(int i = 0; i<inventoryTypes.size(); i++) {
                        InventoryType type = inventoryTypes.get(i);
                        RadioButton rb = new RadioButton(getContext());
                        // The radio button id is the server type id cut to an int, so in submit
                        // getCheckedRadioButtonId gives the type id directly.
                        rb.setId(type.getId().intValue());
                        rb.setText(type.getName());
                        rgType.addView(rb);
                    }
                }
                // The overlay is shown again at once because the area request that follows runs
                // under it. The area list is requested even when the type response was
                // unsuccessful.
                loadingAnimation.show(false);
                loadingAnimation.show(true);

                // get area list
                Api.getInstance().novigoInventory().getAreaList(null).enqueue(new SimpleCallback(getContext()){
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        if(success) {
                            Gson gson = new Gson();
                            List<Area> areas = gson.fromJson(response.getString("data"), new TypeToken<List<Area>>(){}.getType());
                            sAreaList.setList(areas, true);
                        }
                        loadingAnimation.show(false);
                    }
                });
            }
        });
    }

    private void selectDate() {
        new DatePickerDialog(
                getContext(),
                (datePicker, year, month, dayOfMonth) -> {
                    // DatePicker months are zero-based, like Calendar's, so they pass straight
                    // through. Hour and minute keep their earlier values until the time picker
                    // sets them.
                    calendar.set(year, month, dayOfMonth);
                    // Chaining the time picker here means a single tap on the field sets both the
                    // date and the time.
                    selectTime();
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        ).show();
    }

    private void selectTime() {
        new TimePickerDialog(
                getContext(),
                (timePicker, hourOfDay, minute) -> {
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    // The field text is updated only after a time is chosen.
                    updateDate();
                },
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true
        ).show();
    }

    private void updateDate() {
        etDate.setText(sdfShow.format(calendar.getTime()));
    }

    private void submit() {
        // Earlier errors are cleared first. Each check below then runs in turn, so every invalid
        // field is marked at once instead of stopping at the first.
        tvTypeError.setVisibility(View.GONE);
        sAreaList.setError(null);
        etDate.setError(null);

        boolean correct = true;

        int selectedType = rgType.getCheckedRadioButtonId();
        // RadioGroup returns -1 when no button is checked.
        if(selectedType == -1) {
            tvTypeError.setVisibility(View.VISIBLE);
            correct = false;
        }

        List<Area> selectedAreas = sAreaList.getSelectedList();
        if(selectedAreas.isEmpty()) {
            sAreaList.setError("wybierz obszar");
            correct = false;
        }

        // The field text is checked and not the calendar, because the calendar always holds a time
        // from construction. A non-empty field is what shows that the user actually picked one.
        if(etDate.getText().toString().isEmpty()) {
            etDate.setError(getContext().getString(R.string.required_field_error));
            correct = false;
        }

        if(!correct) return;

        loadingAnimation.show(true);

        // The value sent comes from the calendar, not from the displayed text, so it is not
        // affected by the locale-dependent month name in sdfShow.
        String date = sdfRemote.format(calendar.getTime());

        Api.getInstance().novigoInventory().addInventory(selectedAreas, date, selectedType).enqueue(new SimpleCallback(getContext()){
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if(success) {
                    callback.onInventoryAdded();
                    // The dialog closes only on success. Otherwise it stays open with the entered
                    // values.
                    dismiss();
                }
            }
        });
    }

    public interface Listener {
        void onInventoryAdded();
    }

}
