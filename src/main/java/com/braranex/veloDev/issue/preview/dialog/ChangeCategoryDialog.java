/*
 * Lets the user pick a new category for the issue that the Listener supplies, and give a required
 * reason, then sends the change to the API. Tapping the category header opens a searchable
 * ListDialog over the issue department's categories, and the pick is stored in selectedCategory.
 * Confirm checks both inputs, locks the dialog while the request runs, and on a successful reply
 * passes the response JSON to Listener.onDone before dismissing.
 */
package com.braranex.veloDev.issue.preview.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.SimpleItemConfiguration;
import com.braranex.veloDev.common.models.DepartmentCategory;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.issue.models.Issue;

import org.json.JSONObject;

public class ChangeCategoryDialog extends BaseDialog {
  @BindView(R.id.btnConfirm) Button btnConfirm;
  @BindView(R.id.btnCancel) Button btnCancel;
  @BindView(R.id.etReason) EditText etReason;
  @BindView(R.id.tvCategoryHeader) TextView tvCategory;
  @BindView(R.id.tvCategory_errorRequired) View tvCategory_errorRequired;
  private DepartmentCategory selectedCategory = null;
  private Listener callback;
  private LoadingAnimation loadingAnimation;
  private ListDialog categoryListDialog;

  public ChangeCategoryDialog(Context context, Listener callback) {
    super(context, R.layout.dialog_change_category);
    setWindowFillWidth(true);
    // Binding must follow the superclass setting the layout, and must come before the loading
    // animation looks up R.id.content.
    ButterKnife.bind(this);
    this.callback = callback;
    loadingAnimation = LoadingAnimation.fromDefault(context, this, findViewById(R.id.content));
  }

  @OnClick(R.id.tvCategoryHeader)
  void onCategoryChange() {
    // The list is read from the Listener's issue on every tap, so that issue and its department
    // must be available by then.
    SimpleItemConfiguration<DepartmentCategory> configuration = new SimpleItemConfiguration<DepartmentCategory>(callback.getIssue().getDepartment().getDepartmentCategoryList()) {
      @Override
      public void setTitle(DepartmentCategory item, TextView titleTV) {
        titleTV.setText(item.getCategoryData().getTitle());
      }

      @Override
      public boolean shouldShowItem(DepartmentCategory item, String query) {
        // Only the title is lowercased and the query is compared as given, so matching ignores
        // case only when the query is already lowercase.
        return item.getCategoryData().getTitle().toLowerCase().contains(query);
      }

      @Override
      public void onItemClick(int position, DepartmentCategory item) {
        selectedCategory = item;
        tvCategory.setText(item.getCategoryData().getTitle());
        categoryListDialog.dismiss();
      }
    };

    // A new ListDialog is built on each tap; the field keeps the latest one so onItemClick can
    // dismiss it.
    categoryListDialog = new ListDialog(getContext(), "Wybierz kategorię", configuration);
    categoryListDialog.show();
  }

  @OnClick(R.id.btnConfirm)
  void onButtonConfirm() {
    // Trimming makes a reason of only whitespace count as empty.
    String recommendation = etReason.getText().toString().trim();
    boolean error = false;
    // Old error markers are cleared first, and both checks run before returning, so both errors
    // can show together.
    tvCategory_errorRequired.setVisibility(View.GONE);
    etReason.setError(null);

    if (recommendation.isEmpty()) {
      error = true;
      etReason.setError(getContext().getString(R.string.required_field_error));
    }

    if (selectedCategory == null) {
      error = true;
      tvCategory_errorRequired.setVisibility(View.VISIBLE);
    }

    if (error)
      return;

    // Disables both buttons and makes the dialog non-cancelable, so a second request cannot start
    // while one is pending.
    showLoading(true);
    Api.getInstance().issue().setIssueCategory(callback.getIssue().getRemoteId(), selectedCategory, recommendation).enqueue(new SimpleCallback(getContext()) {
      @Override
      public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
        showLoading(false);

        // On failure, or when success is false, the dialog stays open with its controls enabled
        // again.
        if (isSuccessHTTP && success) {
          callback.onDone(response);
          dismiss();
        }
      }

      @Override
      public void onFailure() {
        super.onFailure();
        showLoading(false);
      }
    });
  }


  @OnClick(R.id.btnCancel)
  void onButtonCancel() {
    cancel();
  }

  /**
   * Cancelable and button-enabled states are the inverse of show, and the confirm label switches
   * to the loading text while the request is pending.
   */
  private void showLoading(boolean show) {
    setCancelable(!show);
    btnConfirm.setEnabled(!show);
    btnCancel.setEnabled(!show);
    btnConfirm.setText(show ? R.string.default_loading_text : R.string.confirm);
    loadingAnimation.show(show);
  }

  /**
   * Supplies the issue (its remote id and department categories) and receives the response data
   * after a successful change.
   */
  public interface Listener {
    void onDone(JSONObject data);
    Issue getIssue();
  }
}
