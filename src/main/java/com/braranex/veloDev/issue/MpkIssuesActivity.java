/*
 * Shows the issue list for one MPK received through the launching intent, and turns a tapped issue
 * into a chain of asynchronous API calls. The chain starts a timer for the issue, may ask before
 * replacing another performer, sets the current account as performer, sets the status to in
 * progress and then opens the issue screen. Each call is made from the previous call's callback,
 * so the steps always run in that order.
 */
package com.braranex.veloDev.issue;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.base.MerlinActivity;
import com.braranex.veloDev.common.models.Mpk;
import com.braranex.veloDev.issue.fragment.MpkIssuesFragment;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.issue.models.IssueStatus;

import org.json.JSONObject;

public class MpkIssuesActivity extends MerlinActivity
    implements MpkIssuesFragment.OnListFragmentInteractionListener {
  private static final String TAG = "MpkIssuesActivity";
  /**
   * Intent extra key under which callers must put the Mpk as a Parcelable.
   */
  public static final String PARAM_MPK    = "param_mpk";
  /**
   * Set in onCreate from the intent; it stays null when the intent carries no such extra.
   */
  private Mpk                mpk          = null;

  @Override protected void onCreate(Bundle savedInstanceState) {


    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mpk_issues);

    mpk = getIntent().getParcelableExtra(PARAM_MPK);
  }

  @Override protected void onResume() {
    super.onResume();

    // Runs on every resume, so a fresh list fragment replaces whatever was in content_frame and
    // the list is reloaded when the user returns here.
    Fragment fragment = MpkIssuesFragment.newInstance(mpk);
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.replace(R.id.content_frame, fragment);
    fragmentTransaction.commit();

    getSupportActionBar().setTitle(mpk.getTitle());
  }

  @Override public void onListFragmentInteraction(Issue item) {
    Log.d(TAG, "onListFragmentInteraction() called with: item = [" + item + "]");

    // Issues that cannot start a timer get a short toast instead, and no API call is made.
    if (item.getCanStartTimer()) startTimerForIssue(item);
    else Toast.makeText(MpkIssuesActivity.this, "Musisz zeskanować MPK", Toast.LENGTH_SHORT).show();
  }


  /**
   * Starts the remote timer for this issue; the performer and status steps only follow if this
   * succeeds.
   */
  private void startTimerForIssue(final Issue item) {
    Api.getInstance()
        .multiTimer()
        .startForIssue(item.getRemoteId(), true)
        .enqueue(new SimpleCallback(this) {
          @Override public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success,
                                           String message, String bodyString) {
            // Both the HTTP status and the success flag in the body must be true; otherwise the
            // chain ends silently here.
            if (!isSuccessHTTP || !success) return;
            askForPerformerChange(item);
          }
        });
  }


  // CHECK IF I AM A NEW PERFORMER, ASK IF POSSIBLE
  // ----------------------------------------------

  private void askForPerformerChange(final Issue item) {
    // SOMEONE ELSE IS THE PERFORMER - SHOW CONFIRMATION
    if ((item.getPerformerId() != null) && (!item.getPerformerId().equals(AccountClass.getCurrentAccount().getRemoteId())))
    {
      // On API 21 and above the dialog uses the platform Material alert theme; older devices get
      // the default builder theme.
      AlertDialog.Builder builder =
          Build.VERSION.SDK_INT >= 21 ? new AlertDialog.Builder(MpkIssuesActivity.this,
              android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder(
              MpkIssuesActivity.this);
      // "Yes" overwrites the performer and then sets the status. "No" keeps the existing performer
      // but still sets the status, so both answers end by opening the issue.
      builder.setTitle("Zmień wykonawce")
          .setMessage("Wykonawcą zadania jest " + item.getPerformerName() +
              ". Czy jesteś pewien, że chcesz go nadpisać?")
          .setPositiveButton("Tak", (dialog, which) -> setMeAsPerformer(item))
          .setNegativeButton("Nie", (dialog, which) -> setStatusInProgress(item))
          .setIcon(android.R.drawable.ic_dialog_alert)
          .show();
    } else setMeAsPerformer(item);
  }

  // SET ME AS PERFORMER
  private void setMeAsPerformer(final Issue item) {
    // The account id is turned into a string and parsed back to int, so it must hold a plain
    // integer; any other text throws NumberFormatException before the request is sent.
    Api.getInstance()
        .issue()
        .setPerformer(item.getRemoteId(), Integer.parseInt(String.valueOf(AccountClass.getCurrentAccount()
            .getRemoteId())))
        .enqueue(new SimpleCallback(this) {
          @Override public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success,
                                           String message, String bodyString) {
            // Moves on to the status update whatever the performer response was, including HTTP
            // failure.
            setStatusInProgress(item);
          }
        });
  }

  private void setStatusInProgress(final Issue item) {
    Api.getInstance()
        .issue()
        .setStatus(item.getRemoteId(), IssueStatus.IN_PROGRESS.getValue())
        .enqueue(new SimpleCallback(this) {
          @Override public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success,
                                           String message, String bodyString) {
            // Opens the issue screen after any response to the status call, successful or not.
            Issue.openActivity(MpkIssuesActivity.this, item.getRemoteId());
          }
        });
  }
}
