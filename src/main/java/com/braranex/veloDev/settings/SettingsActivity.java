/*
 * Shows and edits the user's app settings: sync interval, start screen, default scanner (only on
 * devices ZebraHelper reports as Zebra), issue list item size, phone-call settling and the account
 * phone number. Every stored value goes through the one SettingsManager created in onCreate. Each
 * picker row opens a ListDialog kept in the shared dialog field, stores the chosen item and then
 * refreshes its label. The phone number is fetched from the server by updateUserPhoneInfo and kept
 * in oldPhone. A text watcher compares edits with oldPhone to slide the save button in or out, and
 * a successful save moves the saved number into oldPhone.
 */
package com.braranex.veloDev.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.SimpleItemConfiguration;
import com.braranex.veloDev.common.base.MerlinActivity;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.common.models.Contact;
import com.braranex.veloDev.common.scanner.ZebraHelper;
import com.braranex.veloDev.phone_call.SettlingPhoneCallsUtils;
import com.braranex.veloDev.services.ServiceUtils;
import com.braranex.veloDev.settings.SettingsManager.ScannerType;
import com.braranex.veloDev.settings.SettingsManager.Screen;
import com.braranex.veloDev.views.VeloCheckBox;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import static java.util.Arrays.asList;

public class SettingsActivity extends MerlinActivity {

    private static final String TAG = "SettingsActivity";
    private SettingsManager manager;

    /**
     * Holds the most recently opened picker so its item handler can dismiss it; each row click
     * replaces it with a new dialog.
     */
    private ListDialog dialog = null;

    @BindView(R.id.activity_settings_syncInterval_layout)
    View vSyncIntervalValue;
    @BindView(R.id.activity_settings_syncInterval_tvValue)
    TextView tvSyncIntervalValue;

    @BindView(R.id.activity_settings_startScreen_layout)
    View vStartScreen;
    @BindView(R.id.activity_settings_startScreen_tvValue)
    TextView tvStartScreen;

    @BindView(R.id.activity_settings_defaultScanner_layout)
    View vDefaultScanner;
    @BindView(R.id.activity_settings_defaultScanner_layout_divider)
    View vDefaultScannerDivider;
    @BindView(R.id.activity_settings_defaultScanner_tvValue)
    TextView tvDefaultScanner;

    @BindView(R.id.etPhoneNumber)
    EditText etPhoneNumber;
    @BindView(R.id.btnPhoneSave)
    View btnPhoneSave;

    @BindView(R.id.btnShowProfile)
    View btnShowProfile;

    @BindView(R.id.rbCompact)
    AppCompatRadioButton rbCompact;
    @BindView(R.id.rbFullSized)
    AppCompatRadioButton rbFullSized;

    @BindView(R.id.cbSettlePhoneCalls)
    VeloCheckBox cbSettlePhoneCalls;

    /**
     * Passed to SettlingPhoneCallsUtils.setup and matched again in onRequestPermissionsResult, so
     * both sides must use this same value.
     */
    private static final int REQUEST_PHONE_PERMISSIONS = 7;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new SettingsManager(this);

        setContentView(R.layout.activity_settings);
        // Must follow setContentView because the views are looked up in the inflated layout; every
        // @BindView field is null until this runs.
        ButterKnife.bind(this);
        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(R.string.title_activity_settings);
        ImageView imgButton = findViewById(R.id.btnToggleDrawer);
        imgButton.setImageResource(R.drawable.ic_arrow_back);
        imgButton.setOnClickListener(v -> finish());

        vSyncIntervalValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items are the sync interval titles in resource order, and the clicked position
                // is passed to setSyncInterval as an index into the values array, so both resource
                // arrays must have the same length and order.
                dialog = new ListDialog(SettingsActivity.this, null, new SimpleItemConfiguration<String>(Arrays.asList(manager.getSyncIntervalTitles())) {

                    @Override
                    public void setTitle(String item, TextView textView) {
                        textView.setText(item);
                    }

                    @Override
                    public String getSelectedItem() {
                        return manager.getSyncIntervalTitle();
                    }

                    @Override
                    public void onItemClick(int position, String item) {
                        super.onItemClick(position, item);
                        // updateSyncTimeInfo reads the stored value back, so the write must come
                        // first or the label would show the old interval.
                        manager.setSyncInterval(position);
                        ServiceUtils.startGSNotificationService(SettingsActivity.this);
                        updateSyncTimeInfo();
                        dialog.dismiss();
                    }
                });

                dialog.setSearchingEnabled(false);
                dialog.show();
            }
        });

        vStartScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new ListDialog(SettingsActivity.this, null,
                        new SimpleItemConfiguration<Screen>(asList(Screen.values())) {

                            @Override
                            public void setTitle(Screen item, TextView textView) {
                                textView.setText(item.getTitle());
                            }

                            @Override
                            public Screen getSelectedItem() {
                                return manager.getStartScreen();
                            }

                            @Override
                            public void onItemClick(int position, Screen item) {
                                super.onItemClick(position, item);
                                manager.setStartScreen(item);
                                // Only a start-screen change sets RESULT_OK, so the calling
                                // activity can tell this change apart from the other settings.
                                setResult(RESULT_OK);
                                updateStartScreenInfo();
                                dialog.dismiss();
                            }

                        });

                dialog.setSearchingEnabled(false);
                dialog.show();
            }
        });

        // The scanner row gets a click listener and is shown only on Zebra devices; elsewhere both
        // the row and its divider are GONE, so they take no space.
        if (ZebraHelper.isDeviceZebra()) {

            vDefaultScanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = new ListDialog(SettingsActivity.this, null,
                            new SimpleItemConfiguration<ScannerType>(asList(SettingsManager.ScannerType.values())) {

                                @Override
                                public void setTitle(ScannerType item, TextView textView) {
                                    textView.setText(item.getTitle());
                                }

                                @Override
                                public ScannerType getSelectedItem() {
                                    return manager.getDefaultScanner();
                                }

                                @Override
                                public void onItemClick(int position, ScannerType item) {
                                    super.onItemClick(position, item);
                                    manager.setDefaultScanner(item);
                                    updateDefaultScannerInfo();
                                    dialog.dismiss();
                                }

                            });

                    dialog.setSearchingEnabled(false);
                    dialog.show();
                }
            });

            vDefaultScanner.setVisibility(View.VISIBLE);
            vDefaultScannerDivider.setVisibility(View.VISIBLE);
        } else {
            vDefaultScanner.setVisibility(View.GONE);
            vDefaultScannerDivider.setVisibility(View.GONE);
        }


        // The first hide needs the button's measured height, which is 0 before layout and would
        // give no upward offset, so it waits for the first global layout. The listener then
        // removes itself so later layouts don't hide the button again.
        btnPhoneSave.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                showSaveButton(false, true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btnPhoneSave.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    btnPhoneSave.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Does nothing when no account is signed in. Otherwise it clears any earlier error, trims
        // the text and sends it for the account's remote id.
        btnPhoneSave.setOnClickListener(v -> {

            AccountClass account = AccountClass.getCurrentAccount();

            if (account == null) {
                return;
            }

            Integer userId = account.getRemoteId();
            etPhoneNumber.setError(null);

            final String phone = etPhoneNumber.getText().toString().trim();

            Api.getInstance().user().updateUserPhone(userId, phone).enqueue(new SimpleCallback(this) {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                    // The button is hidden after every response. On success the sent number
                    // becomes oldPhone, so retyping it keeps the button hidden. On failure a
                    // server message, if there is one, is shown as the field error.
                    showSaveButton(false);

                    if (success) {
                        oldPhone = phone;
                    } else if (message != null) {
                        etPhoneNumber.setError(message);
                    }
                }
            });
        });

        btnShowProfile.setOnClickListener(v -> {
            AccountClass account = AccountClass.getCurrentAccount();

            if (account == null) {
                return;
            }

            Avatar.showDialog(this, account.getUser());
        });

        // The stored choice is applied before the listeners are attached, so this initial check
        // writes nothing back to the manager.
        AppCompatRadioButton rbChecked = manager.getIssueItemTypeCompact() ? rbCompact : rbFullSized;
        rbChecked.setChecked(true);
        rbCompact.setOnCheckedChangeListener(onCheckedChangeListenerCompact);
        rbFullSized.setOnCheckedChangeListener(onCheckedChangeListenerFullSized);

        cbSettlePhoneCalls.setChecked(manager.getSettlePhoneCalls());
        // Checking the box starts the permission flow, and its callback sets the box back to
        // whatever value is stored. Unchecking stores false at once with no prompt.
        cbSettlePhoneCalls.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SettlingPhoneCallsUtils.setup(this, REQUEST_PHONE_PERMISSIONS, true, () -> {
                    cbSettlePhoneCalls.setChecked(manager.getSettlePhoneCalls());
                });

            } else {
                manager.setSettlePhoneCalls(false);
            }
        });

        updateAll();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only this screen's request code is handled. Setting the box to false here fires the
        // listener above when the box was checked, which stores false.
        if (requestCode == REQUEST_PHONE_PERMISSIONS) {
            boolean accepted = SettlingPhoneCallsUtils.onRequestPermissionsResult(this, permissions, grantResults);
            cbSettlePhoneCalls.setChecked(accepted);
        }
    }

    /**
     * The other button is unchecked while its listener is detached, so that listener does not run
     * and write the opposite value. For example, tapping rbCompact silently clears rbFullSized and
     * then stores true.
     */
    private OnCheckedChangeListener onCheckedChangeListenerCompact = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            rbFullSized.setOnCheckedChangeListener(null);
            rbFullSized.setChecked(false);
            rbFullSized.setOnCheckedChangeListener(onCheckedChangeListenerFullSized);
            manager.setIssueItemTypeCompact(true);
        }
    };
    private OnCheckedChangeListener onCheckedChangeListenerFullSized = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            rbCompact.setOnCheckedChangeListener(null);
            rbCompact.setChecked(false);
            rbCompact.setOnCheckedChangeListener(onCheckedChangeListenerCompact);
            manager.setIssueItemTypeCompact(false);
        }
    };

    /**
     * Refreshes every label from stored values and starts the phone number fetch; called once at
     * the end of onCreate.
     */
    private void updateAll() {
        updateSyncTimeInfo();
        updateStartScreenInfo();
        updateUserPhoneInfo();
        updateDefaultScannerInfo();
    }

    private void updateSyncTimeInfo() {
        tvSyncIntervalValue.setText(manager.getSyncIntervalTitle());
    }

    private void updateStartScreenInfo() {
        tvStartScreen.setText(manager.getStartScreen().getTitle());
    }

    private void updateDefaultScannerInfo() {
        tvDefaultScanner.setText(manager.getDefaultScanner().getTitle());
    }

    /**
     * Duration of the save button's show and hide animations, in milliseconds.
     */
    private static final int ANIMATION_TIME_BUTTON_PHONE_SAVE = 200;

    /**
     * Animated variant used by the text watcher and the save response.
     */
    final void showSaveButton(boolean show) {
        showSaveButton(show, false);
    }

    /**
     * Hiding fades the button out and moves it up by its own height, then makes it invisible.
     * skipAnimation applies the end state at once.
     */
    private void showSaveButton(boolean show, boolean skipAnimation) {
        Log.d(TAG, "showSaveButton() called with: show = [" + show + "]");
        if (show) {
            if (!skipAnimation) {
                // Clears a hide listener left on the view's animator, which would otherwise also
                // run when this show animation ends and make the button INVISIBLE again.
                btnPhoneSave.animate().setListener(null).setDuration(ANIMATION_TIME_BUTTON_PHONE_SAVE).translationY(0).alpha(1.0f).start();
            } else {
                btnPhoneSave.setAlpha(1.0f);
            }
            // Made visible at once so the fade-in can be seen.
            btnPhoneSave.setVisibility(View.VISIBLE);
        } else {
            if (!skipAnimation) {
                // Moves the button up by its own height while fading it out; visibility changes
                // only when the animation ends, so the fade stays visible.
                btnPhoneSave.animate().setDuration(ANIMATION_TIME_BUTTON_PHONE_SAVE).translationY(-btnPhoneSave.getHeight())
                        .alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                btnPhoneSave.setVisibility(View.INVISIBLE);
                            }
                        }).start();
            } else {
                btnPhoneSave.setAlpha(0.0f);
                btnPhoneSave.setTranslationY(-btnPhoneSave.getHeight());
                btnPhoneSave.setVisibility(View.INVISIBLE);
            }
        }
    }

    private TextWatcher textWatcherPhone = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Hides the button when the field is empty or matches the last known number. For
            // example, with oldPhone "123", typing "1234" shows it and deleting back to "123"
            // hides it. While oldPhone is null, only empty text hides it.
            if (s.length() == 0 || (oldPhone != null) && s.toString().equals(oldPhone)) {
                showSaveButton(false);
            } else {
                showSaveButton(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * The last number loaded from or saved to the server; null until the first successful fetch.
     */
    String oldPhone = null;

    private void updateUserPhoneInfo() {
        AccountClass account = AccountClass.getCurrentAccount();

        if (account == null) {
            return;
        }

        Integer userId = account.getRemoteId();

        etPhoneNumber.setError(null);

        // Fetches the contact for the signed-in account; without an account the field is left as
        // it is.
        Api.getInstance().user().contact(userId, account.getDisplayName()).enqueue(new SimpleCallback(this) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {

                if (success) {
                    try {
                        // The "data" entry holds the contact as a JSON string that Gson maps to
                        // Contact. A missing entry makes getString throw JSONException, which this
                        // method declares. Only ClassCastException is caught here.
                        String json = response.getString("data");

                        Contact contact = new Gson().fromJson(json, Contact.class);

                        oldPhone = contact.getPhone();

                        // The text is set before the watcher is attached, so filling in the loaded
                        // number does not show the save button. Removing the watcher first keeps
                        // it from being added twice if this method runs again.
                        etPhoneNumber.setText(contact.getPhone());
                        etPhoneNumber.removeTextChangedListener(textWatcherPhone);
                        etPhoneNumber.addTextChangedListener(textWatcherPhone);

                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure() {
                super.onFailure();
                // Shows a fixed error message on the field when the request fails.
                etPhoneNumber.setError("błąd połączenia - nie można pobrać numeru telefonu");
            }
        });
    }

    /**
     * Up navigation behaves exactly like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
