/*
 * Shows and edits a group of Tpm values on the issue held by the host callback. refresh copies
 * them into two numeric text fields, two free-text fields and two check boxes, and disables all
 * six when the issue's Novigo permissions are missing or lack DUR. A save tap runs validate, which
 * requires a description and numeric content in the two numeric fields when they are filled.
 * saveRequest then writes the values into the Issue object and sends the raw strings through Api
 * setTpm, with a progress view shown and the button disabled while the request runs. Three flags,
 * set by the host before saving, decide what follows a successful response.
 */
package com.braranex.veloDev.issue.preview.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.issue.models.IssueStatus;

import org.json.JSONObject;

public class DurInformationFragment extends BaseFragment {
  @BindView(R.id.fragment_durInformation_etDurInformation_id) EditText etId;
  @BindView(R.id.fragment_durInformation_etAccidentNumber) EditText etAccidentNumber;
  @BindView(R.id.fragment_durInformation_etPart) EditText etPart;
  @BindView(R.id.fragment_durInformation_etDescription) EditText etDescription;
  @BindView(R.id.fragment_durInformation_cbNoParts) CheckBox cbNoParts;
  @BindView(R.id.fragment_durInformation_cbRegulation) CheckBox cbAdjustment;
  @BindView(R.id.fragment_durInformation_btnSave) Button btnSave;
  /**
   * pb is a plain View used only as a progress overlay; showProgress toggles its visibility.
   */
  @BindView(R.id.bg_login_trabsparent) View pb;

  /**
   * Each of these three flags is cleared only after a successful save acts on it; a failed save
   * leaves it set for the next attempt.
   */
  private boolean openDescriptionAfterSave = false;
  private IssueStatus newStatusAfterSave = null;
  private boolean finishMpk = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment framework attaches the returned view itself.
    View view = inflater.inflate(R.layout.fragment_issue_preview_dur_information, container, false);
    // Binding must come before refresh and before the listener is set, since both touch bound
    // fields.
    bindButterKnife(view);

    refresh();

    btnSave.setOnClickListener(v -> {
      // Permission is checked again at tap time because refresh disables only the inputs, never
      // btnSave.
      if (getCallback().getIssue().getNovigoPermissions() != null && getCallback().getIssue().getNovigoPermissions().isDur()) {
        validate();
      } else {
        Toast.makeText(getContext(), "Nie możesz uzupełniać informacji DUR", Toast.LENGTH_SHORT).show();
      }
    });

    return view;
  }

  /**
   * Public so the host can re-sync the form with the current issue. Inputs are only ever disabled
   * here; nothing in this class enables them again.
   */
  @Override
  public void refresh() {
    Issue issue = getCallback().getIssue();
    if (issue == null || !isAdded()) {
      return;
    }

    // The two numeric values are objects that may be null; null leaves the existing text in place
    // rather than clearing it.
    if (issue.getTpmId() != null) {
      etId.setText(String.valueOf(issue.getTpmId()));
    }
    if (issue.getTpmAccidentCardNumber() != null) {
      etAccidentNumber.setText(String.valueOf(issue.getTpmAccidentCardNumber()));
    }
    etPart.setText(issue.getTpmPart());
    etDescription.setText(issue.getTpmDescription());
    cbNoParts.setChecked(issue.getTpmMissingParts());
    cbAdjustment.setChecked(issue.getTpmAdjustment());

    if (issue.getNovigoPermissions() == null || !issue.getNovigoPermissions().isDur()) {
      etId.setEnabled(false);
      etAccidentNumber.setEnabled(false);
      etPart.setEnabled(false);
      etDescription.setEnabled(false);
      cbNoParts.setEnabled(false);
      cbAdjustment.setEnabled(false);
    }
  }

  private void validate() {
    String id = etId.getText().toString().trim();
    String accidentNumber = etAccidentNumber.getText().toString().trim();
    String part = etPart.getText().toString().trim();
    String description = etDescription.getText().toString().trim();
    boolean missingParts = cbNoParts.isChecked();
    boolean adjustment = cbAdjustment.isChecked();

    // Old errors are cleared first, so a field corrected since the last attempt stops showing its
    // error.
    etId.setError(null);
    etAccidentNumber.setError(null);
    etPart.setError(null);
    etDescription.setError(null);
    cbNoParts.setError(null);
    cbAdjustment.setError(null);

    String requiredFieldError = getString(R.string.required_field_error);
    String incorrectFieldError = getString(R.string.incorrect_field_error);

    boolean error = false;

    // Each failing check calls requestFocus, so the last failure in this order wins focus; with an
    // empty description and id "1x", focus ends on the id field.
    if (description.isEmpty()) {
      etDescription.setError(requiredFieldError);
      etDescription.requestFocus();
      error = true;
    }
    // An empty value is accepted, and only non-empty text must pass Helper.isNumber: "" passes,
    // "12a" gets the incorrect-field error.
    if (!accidentNumber.isEmpty() && !Helper.isNumber(accidentNumber)) {
      etAccidentNumber.setError(incorrectFieldError);
      etAccidentNumber.requestFocus();
      error = true;
    }
    if (!id.isEmpty() && !Helper.isNumber(id)) {
      etId.setError(incorrectFieldError);
      etId.requestFocus();
      error = true;
    }

    if (!error) {
      saveRequest(id, accidentNumber, part, description, missingParts, adjustment);
    }
  }

  /**
   * The in-memory Issue is updated before the request is sent, so it keeps the new values even if
   * the request fails.
   */
  private void saveRequest(String id, String accidentNumber, String part, String description, boolean missingParts, boolean adjustment) {
    Issue issue = getCallback().getIssue();

    {
      // Empty text means "not given": the issue keeps its previous number, while the empty string
      // itself is still passed to setTpm below.
      if (!id.isEmpty()) {
        issue.setTpmId(Integer.parseInt(id));
      }
      if (!accidentNumber.isEmpty()) {
        issue.setTpmAccidentCardNumber(Integer.parseInt(accidentNumber));
      }
      issue.setTpmPart(part);
      issue.setTpmDescription(description);
      issue.setTpmMissingParts(missingParts);
      issue.setTpmAdjustment(adjustment);
    }

    showProgress(true);
    Api.getInstance().issue().setTpm(issue.getRemoteId(), id, accidentNumber, part, description, missingParts, adjustment)
        .enqueue(new SimpleCallback(getContext()) {
          @Override
          public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
            // The response can arrive after the fragment is detached or its view is gone;
            // returning early avoids touching views that no longer exist.
            if (!isAdded() || getView() == null) {
              return;
            }
            showProgress(false);

            // Both HTTP success and the response body's success flag are required; otherwise only
            // the progress view is hidden and the flags stay set.
            if (isSuccessHTTP && success) {
              Toast.makeText(DurInformationFragment.this.getContext(), "Zapisane", Toast.LENGTH_SHORT).show();

              if (openDescriptionAfterSave) {
                getCallback().openDescriptionTab();
                openDescriptionAfterSave = false;
              }
              // finishMpk takes precedence: when it is set, a pending newStatusAfterSave is
              // neither applied nor cleared on this response.
              if (finishMpk) {
                getCallback().requestFinishMpk();
                finishMpk = false;
              } else if (newStatusAfterSave != null) {
                requestForNewStatus();
              }
            }
          }

          @Override
          public void onFailure() {
            // The parent callback's failure handling runs first, before the detach guard.
            super.onFailure();
            if (!isAdded() || getView() == null) {
              return;
            }
            showProgress(false);
          }
        });
  }

  private void requestForNewStatus() {
    getCallback().onChangeStatus(newStatusAfterSave, false, false);
    // Cleared after the call, so the status change is requested only once per
    // setNewStatusAfterSave.
    newStatusAfterSave = null;
  }

  private void showProgress(boolean show) {
    pb.setVisibility(show ? View.VISIBLE : View.GONE);
    // Disabling the button while the overlay shows prevents a second tap from starting a parallel
    // request.
    btnSave.setEnabled(!show);
  }

  public void openDescriptionAfterSave() {
    this.openDescriptionAfterSave = true;
  }

  public void setNewStatusAfterSave(IssueStatus status) {
    this.newStatusAfterSave = status;
  }

  /**
   * Unlike openDescriptionAfterSave, which can only set its flag, this setter can also clear it.
   */
  public void setFinishMpk(boolean finishMpk) {
    this.finishMpk = finishMpk;
  }
}
