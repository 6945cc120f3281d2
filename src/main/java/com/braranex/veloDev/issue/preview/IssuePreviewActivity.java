/*
 * Shows one issue loaded from the server by id and lets the user act on it: edit its fields,
 * change its status, manage its performer, observers and attachments, and run a work timer for it.
 * Each resume downloads the issue into `issue`, `issueComponents`, `issueSummaryCounter` and
 * `issueRcpTimes`, builds or refreshes the tab pager from them, then loads the history tab. Tab
 * fragments and dialogs read that shared state back through the `BaseFragment.Callback` and
 * listener getters, and trigger reloads or partial refreshes through `downloadIssue` and
 * `refreshIssueFromJSON`. Finishing an issue can chain into filling DUR or production information,
 * a forced status change, and settling the stopwatch into RCP.
 */
package com.braranex.veloDev.issue.preview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.action_types.SelectActionTypesActivity;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.api.responsesIssueAutomat.FinishIssueResponse;
import com.braranex.veloDev.common.ImageShowAndUploadActivity;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.Report;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.UserConfiguration;
import com.braranex.veloDev.common.base.MerlinActivity;
import com.braranex.veloDev.common.models.Attachment;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.dialog.EditTextDialog;
import com.braranex.veloDev.history.models.History;
import com.braranex.veloDev.issue.dialogs.AskForFillDurOrProdInf;
import com.braranex.veloDev.issue.dialogs.MessageDialog;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.issue.models.IssueComponents;
import com.braranex.veloDev.issue.models.IssueRcpTimes;
import com.braranex.veloDev.issue.models.IssueStatus;
import com.braranex.veloDev.issue.models.IssueSummaryCounter;
import com.braranex.veloDev.issue.preview.dialog.ChangeCategoryDialog;
import com.braranex.veloDev.issue.preview.dialog.ChangeDepartmentDialog;
import com.braranex.veloDev.issue.preview.dialog.ChangeMpkDialog;
import com.braranex.veloDev.issue.preview.dialog.ChangePriorityDialog;
import com.braranex.veloDev.issue.preview.dialog.ObserverAddDialog;
import com.braranex.veloDev.issue.preview.tabs.BaseFragment;
import com.braranex.veloDev.issue.preview.tabs.CommentsTabFragment;
import com.braranex.veloDev.issue.preview.tabs.DescriptionTabFragment;
import com.braranex.veloDev.issue.preview.tabs.DurInformationFragment;
import com.braranex.veloDev.issue.preview.tabs.FilesTabFragment;
import com.braranex.veloDev.issue.preview.tabs.HistoryTabFragment;
import com.braranex.veloDev.issue.preview.tabs.ProductionInformationListFragment;
import com.braranex.veloDev.issue.preview.tabs.RCPTabFragment;
import com.braranex.veloDev.issue.preview.tabs.UsersTabFragment;
import com.braranex.veloDev.planner.select_day.SelectDayOfPlannerActivity;
import com.braranex.veloDev.rcp.RcpAddActivity;
import com.braranex.veloDev.services.timers.StopwatchUtils;
import com.braranex.veloDev.task.models.ImagePicker;
import com.braranex.veloDev.timers.MultitimerToRCPActivity;
import com.braranex.veloDev.timers.models.MultiTimer;
import com.braranex.veloDev.timers.stopwach.Stopwatch;
import com.braranex.veloDev.timers.stopwach.StopwatchHandler;
import com.braranex.veloDev.views.FloatingMenuButton;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the host for the floating menu, the tab fragments and the files tab, so most public
 * methods here are called back from those parts rather than from within this class.
 */
public class IssuePreviewActivity extends MerlinActivity implements FloatingMenuButton.FloatingMenuButtonListener, BaseFragment.Callback, FilesTabFragment.Listener
{
	private static final String TAG = "IssuePreviewActivity";
	
	/**
	 * Key of the issue id extra; onCreate reads it with a default of -1 and closes the screen with
	 * an error when it is absent.
	 */
	private static final String PARAM_ID = "PARAM_ID";
	private static final String PARAM_SHOW_HISTORY = "PARAM_SHOW_HISTORY";
	public static final String PARAM_OPEN_DUR = "open_dur";
	public static final String PARAM_OPEN_PRODUCTION_INFORMATIONS = "open_production_informations";
	public static final String PARAM_FINISH_MPK = "finish_mpk";
	
	public static final int REQUEST_WRITE_EXTERNAL_STORAGE_ATTACHMENT_TAB = 4;
	private static final int REQUEST_CHOOSE_FILE = 1;
	private static final int REQUEST_UPLOAD_PHOTO = 2;
	/**
	 * Request codes passed with startActivityForResult; only REQUEST_CHOOSE_FILE and the barcode
	 * scan are handled in onActivityResult, the other screens show their effect through the
	 * download that onResume runs on return.
	 */
	private static final int REQUEST_CODE_RCP = 3;
	private static final int REQUEST_CHOOSE_FILE_PERMISSIONS = 12;
	public static final int SUCCESSFUL_TURNING_TIMER_TO_RCP = 99;
	
	/**
	 * Leaves the id extra out when issueId is null, which makes onCreate finish at once with an
	 * error.
	 */
	public static Intent newInstance(Context context, Integer issueId)
	{
		Intent intent = new Intent(context, IssuePreviewActivity.class);
		if (issueId != null)
			intent.putExtra(PARAM_ID, issueId);
		return intent;
	}
	
	/**
	 * The history flag is stored only together with an id; without an id the screen closes before
	 * it is read.
	 */
	public static Intent newInstance(Context context, Integer remoteId, boolean showHistory)
	{
		Intent intent = new Intent(context, IssuePreviewActivity.class);
		if (remoteId != null) {
			intent.putExtra(PARAM_ID, remoteId);
			intent.putExtra(PARAM_SHOW_HISTORY, showHistory);
		}
		return intent;
	}
	
	/**
	 * The finish-MPK flag is added only when true; downloadIssue reads it with a default of false,
	 * so false and absent mean the same.
	 */
	public static Intent newInstance(Context context, Integer remoteId, boolean openDur, boolean openProductionInformations, boolean finishMpk)
	{
		Intent intent = new Intent(context, IssuePreviewActivity.class);
		if (remoteId != null) {
			intent.putExtra(PARAM_ID, remoteId);
			intent.putExtra(PARAM_OPEN_DUR, openDur);
			intent.putExtra(PARAM_OPEN_PRODUCTION_INFORMATIONS, openProductionInformations);
			if (finishMpk)
			{
				intent.putExtra(PARAM_FINISH_MPK, true);
			}
		}
		return intent;
	}
	
	@BindView(R.id.tabLayout)
	TabLayout tabLayout;
	
	@BindView(R.id.viewPager)
	ViewPager viewPager;
	
	@BindView(R.id.floatingMenuButton)
	FloatingMenuButton floatingMenuButton;
	
	@BindView(R.id.layoutFooter)
	View layoutFooter;
	
	@BindView(R.id.layoutTimer)
	View layoutTimer;
	
	@BindView(R.id.btnTimerPlay)
	ImageView btnTimerPlay;
	
	@BindView(R.id.btnTimerStop)
	ImageView btnTimerStop;
	
	@BindView(R.id.tvTimerDescription)
	TextView tvTimerDescription;
	
	@BindView(R.id.tvTimerHours)
	TextView tvTimerHours;
	
	@BindView(R.id.tvTimerMinutes)
	TextView tvTimerMinutes;
	
	@BindView(R.id.tvTimerSeconds)
	TextView tvTimerSeconds;
	
	private LoadingAnimation loadingAnimation;
	
	private StopwatchHandler stopwatchHandler;
	
	@SuppressWarnings("FieldCanBeLocal")
	private Integer issueId = null;
	/**
	 * Attachment that the next picked image replaces; null means the image is added as a new
	 * attachment. Set by runImagePicker and onUpdateAttachment, and read when the picker or
	 * permission result comes back.
	 */
	private Attachment attachmentToUpdate = null;
	
	private IssuePreviewTabsAdapter tabAdapter;
	
	// Nullable until loaded using downloadIssue().
	@Nullable
	Issue issue;
	/**
	 * These three are filled together only by downloadIssue; refreshIssueFromJSON replaces only
	 * `issue`, so they stay as of the last full download.
	 */
	private IssueComponents issueComponents;
	private IssueSummaryCounter issueSummaryCounter;
	private IssueRcpTimes issueRcpTimes;
	
	/**
	 * Held in a field so the list's item click, built before the dialog exists, can dismiss it.
	 */
	private ListDialog dialogSelectPerformer;
	
	/**
	 * Shared by the title and description edits; the issue is refreshed only when both the HTTP
	 * call and the API's success flag succeed.
	 */
	private SimpleCallback editRequestCallback = new SimpleCallback(this)
	{
		@Override
		public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException
		{
			if (isSuccessHTTP && success)
				refreshIssueFromJSON(response);
		}
	};
	
	/**
	 * The id is checked before setContentView, so a missing id never inflates or binds views.
	 * ButterKnife.bind must run before any bound view, such as floatingMenuButton, is touched.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		issueId = intent.getIntExtra(PARAM_ID, -1);
		if (issueId == -1)
		{
			finishWithError("Brak zgłoszenia do otwarcia");
			return;
		}
		
		setContentView(R.layout.activity_issue_preview);
		ButterKnife.bind(this);
		
		loadingAnimation = LoadingAnimation.fromDefault(this);
		floatingMenuButton.setCallback(this);
		
		setupToolbar();
		
		stopwatchHandler = new StopwatchHandler(new StopwatchHandler.Listener()
		{
			@Override
			public void onTimerUpdate(Stopwatch timer, long hours, long minutes, long seconds)
			{
				// The footer is shown only while the loaded issue has a multi-timer, so every tick
				// also hides the footer when the timer belongs elsewhere.
				if (StopwatchHandler.hasIssueMultiTimer(getIssue()) == true)
				{
					tvTimerHours.setText(String.valueOf(hours));
					tvTimerMinutes.setText(String.valueOf(minutes));
					tvTimerSeconds.setText(String.valueOf(seconds));
					layoutFooter.setVisibility(View.VISIBLE);
				}
				else layoutFooter.setVisibility(View.GONE);
			}
			
			@Override
			public void onTimerStateChanged(Stopwatch timer)
			{
				// Both buttons stay disabled while a remote response is pending and are re-enabled
				// by any later state change.
				if (timer.getState() != Stopwatch.State.WAITING_FOR_REMOTE_RESPONSE)
				{
					btnTimerPlay.setEnabled(true);
					btnTimerStop.setEnabled(true);
				}
				
				switch (timer.getState())
				{
					case RUNNING:
						btnTimerPlay.setImageResource(R.drawable.ic_pause_white_24dp);
						break;
					case PAUSED:
					case RESET:
						btnTimerPlay.setImageResource(R.drawable.ic_play_arrow_white_24dp);
						break;
					case WAITING_FOR_REMOTE_RESPONSE:
						btnTimerPlay.setEnabled(false);
						btnTimerStop.setEnabled(false);
						break;
				}
			}
			
			@Override
			public void onTimerTitleChanged(MultiTimer timer, String title)
			{
				tvTimerDescription.setText(title == null || title.isEmpty() ? getString(R.string.no_description) : title);
			}
		});
		btnTimerPlay.setOnClickListener(v -> stopwatchHandler.onPlayButtonBehaviour(IssuePreviewActivity.this));
		btnTimerStop.setOnClickListener(v -> stopwatchHandler.onStopButtonBehaviour(IssuePreviewActivity.this));
		// Tapping the timer area opens the main screen on its stopwatch tab, reusing an existing
		// instance through CLEAR_TOP and SINGLE_TOP, and closes this screen.
		layoutTimer.setOnClickListener(v ->
		{
			Intent intentMain = new Intent(this, MainActivity.class);
			intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intentMain.putExtra("select_tab", "stopwach");
			startActivity(intentMain);
			finish();
		});
	}
	
	/**
	 * Every return to the screen reloads the issue, which is how changes made in started screens
	 * or dialogs appear here. Timer updates run only while the screen is resumed.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		stopwatchHandler.enableTimerUpdating(true);
		downloadIssue();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		stopwatchHandler.enableTimerUpdating(false);
	}
	
	/**
	 * The barcode result is checked first; IntentIntegrator returns null for other request codes,
	 * so only a scan with content takes this branch and opens the MPK dialog prefilled with the
	 * scanned text.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData)
	{
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intentData);
		if (result != null && result.getContents() != null)
		{
			Toast.makeText(this, "Kod: " + result.getContents(), Toast.LENGTH_LONG).show();
			new ChangeMpkDialog(this, result.getContents(), new ChangeMpkDialog.Listener()
			{
				@Override
				public void onDone(JSONObject responseJson)
				{
					downloadIssue();
				}
				
				@Override
				public Issue getIssue()
				{
					return issue;
				}
			}).show();
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, intentData);
			if (resultCode == Activity.RESULT_OK)
			{
				// The picked image is decoded, saved rotated into the cache directory, and passed
				// with the issue id to the upload screen; FILE_ID is added only when an existing
				// attachment is being replaced.
				if (requestCode == REQUEST_CHOOSE_FILE)
				{
					try
					{
						Bitmap photo = ImagePicker.getImageFromResult(this, resultCode, intentData);
						File photoFile = ImagePicker.saveRotated(photo, getCacheDir());
						Intent intentImageShow = new Intent(this, ImageShowAndUploadActivity.class);
						intentImageShow.putExtra("picture", photoFile);
						intentImageShow.putExtra("issueId", issueId);
						if (attachmentToUpdate != null)
						{
							intentImageShow.putExtra("FILE_ID", attachmentToUpdate.getId());
						}
						startActivityForResult(intentImageShow, REQUEST_UPLOAD_PHOTO);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						Toast.makeText(this, "Błąd odczytu zdjęcia", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	/**
	 * Camera and storage are requested together, and any single grant is enough to open the
	 * picker. For example, camera granted and storage denied still opens it. An empty result
	 * array, as when the request is cancelled, shows the no-permission toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		if (requestCode == REQUEST_CHOOSE_FILE_PERMISSIONS)
		{
			boolean permissionOK = false;
			for (int i : grantResults)
				if (i == PackageManager.PERMISSION_GRANTED)
					permissionOK = true;
			
			if (permissionOK == true)
				runImagePicker(attachmentToUpdate);
			else Toast.makeText(this, "Brak uprawnień", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onFloatingMenuButtonOptionSelected(int optionId)
	{
		switch (optionId)
		{
			case R.id.menu_add_attachment:
			{
				onAddAttachment();
				break;
			}
			case R.id.menu_add_activity:
			{
				MessageDialog messageDialog = new MessageDialog(IssuePreviewActivity.this, issueId);
				// Reloads when the dialog closes, so a posted activity shows at once.
				messageDialog.setOnDismissListener(dialog -> downloadIssue());
				messageDialog.show();
				break;
			}
			case R.id.menu_add_rcp:
			{
				// RCP entry needs a loaded issue with a remote id; otherwise the option does
				// nothing.
				if (issue != null)
				{
					Integer issueId = issue.getRemoteId();
					if (issueId != null)
						startActivityForResult(RcpAddActivity.newInstance(this, issue), REQUEST_CODE_RCP);
				}
				break;
			}
			case R.id.menu_add_timer:
			{
				// Starting a timer needs a loaded issue that reports it may start a timer; in
				// every other case, including an issue that is not loaded yet, a toast is shown
				// instead.
				if (issue != null && issue.getCanStartTimer() == true)
					StopwatchUtils.requestStartForIssue(this, issueId);
				else Toast.makeText(this, "Musisz zeskanować MPK", Toast.LENGTH_SHORT).show();
				break;
			}
			case R.id.menu_add_to_planner:
			{
				startActivity(SelectDayOfPlannerActivity.newInstance(this, issueId, "issue"));
				break;
			}
			case R.id.menu_add_observer:
			{
				// The issue is passed as it stands and may still be null if the menu is used
				// before the first download completes; the dialog reloads the issue through
				// downloadIssue when it completes.
				new ObserverAddDialog(this, issue, this::downloadIssue).show();
				break;
			}
		}
	}
	
	@Override
	public Issue getIssue()
	{
		return issue;
	}
	
	@Override
	public IssueComponents getIssueComponents()
	{
		return issueComponents;
	}
	
	@Nullable
	@Override
	public IssueRcpTimes getIssueRcpTimes()
	{
		return issueRcpTimes;
	}
	
	/**
	 * The blocking loader is shown only for the first load, while `issue` is null; later refreshes
	 * keep the current content visible. All four parts come from the response's "data" object, and
	 * a missing key makes getJSONObject throw JSONException out of onResponse.
	 */
	@Override
	public void downloadIssue()
	{
		showLoading(issue == null);
		Api.getInstance().issue().get(issueId).enqueue(new SimpleCallback(this)
		{
			@Override
			public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException
			{
				showLoading(false);
				if (isSuccessHTTP == true)
				{
					issue = Issue.getFromResponse(response);
					issueComponents = new Gson().fromJson(response.getJSONObject("data").getJSONObject("components").toString(), IssueComponents.class);
					issueSummaryCounter = new Gson().fromJson(response.getJSONObject("data").getJSONObject("summary").toString(), IssueSummaryCounter.class);
					issueRcpTimes = new Gson().fromJson(response.getJSONObject("data").getJSONObject("rcp_times").toString(), IssueRcpTimes.class);

					// Any part that parses to null is reported with a flag per part (for example
					// "true/false/true/true" for missing components), and the screen is closed.
					if (issue == null || issueComponents == null || issueSummaryCounter == null || issueRcpTimes == null)
					{
						Report.report(new NullPointerException("issue/components/counter/rcpTimes = " + (issue != null) + "/" + (issueComponents != null) + "/" + (issueSummaryCounter != null) + "/" + (issueRcpTimes != null)));
						finishWithError("Błąd pobierania zgłoszenia");
						return;
					}

					// Builds the tabs on the first successful download and only refreshes them
					// afterwards, so tab positions are fixed by the first issue seen.
					setupViewPager(); // po pobraniu

					// The launching extras take effect on the first successful download only: they
					// are removed below, so later refreshes keep the tab the user is on.
					Bundle bundle = getIntent().getExtras();
					if (bundle != null)
					{
						boolean openDur = bundle.getBoolean(PARAM_OPEN_DUR, false);
						boolean openProductionInformations = bundle.getBoolean(PARAM_OPEN_PRODUCTION_INFORMATIONS, false);
						// The DUR request wins over the production-information request when both
						// are set. Null is passed as the status, so saving there changes no
						// status.
						boolean finishMpk = bundle.getBoolean(PARAM_FINISH_MPK);
						if (openDur)
						{
							onOpenDurScreenIfPossible(null, finishMpk);
						}
						else if (openProductionInformations)
						{
							onAddProductionInformationIfPossible(null, finishMpk);
						}
						boolean showHistory = bundle.getBoolean(PARAM_SHOW_HISTORY, false);
						if (showHistory)
						{
							int pos = tabAdapter.findTabPosition(HistoryTabFragment.class);
							viewPager.setCurrentItem(pos);
						}
						getIntent().removeExtra(PARAM_OPEN_DUR);
						getIntent().removeExtra(PARAM_OPEN_PRODUCTION_INFORMATIONS);
						getIntent().removeExtra(PARAM_SHOW_HISTORY);
					}
					// Called after setupViewPager because the history load needs tabAdapter to
					// exist and uses the issue's remote id.
					downloadIssueHistory();
				}
				else
				{
					finishWithError("Błąd");
				}
			}
			
			@Override
			public void onFailure()
			{
				super.onFailure();
				showLoading(false);
				finishWithError("Błąd połączenia");
			}
		});
	}
	
	/**
	 * Loads the first history page, index 0. isFinishing is checked before and after the call
	 * because the screen may already be closing after a download error. A failed call or a null
	 * list never signals that loading is done to the adapter.
	 */
	private void downloadIssueHistory()
	{
		if (isFinishing() == true)
			return;
		tabAdapter.performOnHistoryLoadingBegin();
		Api.getInstance().issue().getHistory(getIssue().getRemoteId(), 0).enqueue(new SimpleCallback(this)
		{
			@Override
			public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException
			{
				if (isFinishing() == true)
					return;
				if (isSuccessHTTP)
				{
					List<History> results = History.getList(response);
					if (results != null)
					{
						if (isFinishing() == false)
							tabAdapter.performOnHistoryLoadingDone(results);
					}
				}
			}
		});
	}
	
	/**
	 * The attachment is stored before the picker starts so the result handler knows what to
	 * replace. If no app can handle the pick intent, nothing opens and no message is shown.
	 */
	private void runImagePicker(Attachment attachment)
	{
		attachmentToUpdate = attachment;
		Intent intent = ImagePicker.getPickImageIntent(IssuePreviewActivity.this);
		if (intent.resolveActivity(getPackageManager()) != null)
			startActivityForResult(intent, REQUEST_CHOOSE_FILE);
	}
	
	/**
	 * Accepts a response that holds the issue under either "data" or "issue"; with neither key,
	 * nothing changes.
	 */
	final void refreshIssueFromJSON(JSONObject responseJson) throws JSONException
	{
		JSONObject json = null;
		if (responseJson.has("data"))
			json = responseJson.getJSONObject("data");
		else if (responseJson.has("issue"))
			json = responseJson.getJSONObject("issue");
		if (json != null)
		{
			// Every quoted "id" key in the text is renamed, nested ones included, so
			// {"id":5,"department":{"id":2}} becomes {"remote_id":5,"department":{"remote_id":2}}
			// before Gson maps it to Issue.
			issue = new Gson().fromJson(json.toString().replaceAll("\"id\"", "\"remote_id\""), Issue.class);
			setupViewPager();
		}
	}
	
	/**
	 * The overflow menu does nothing until the issue is loaded. The delete-performer item is
	 * visible only when the issue has a performer.
	 */
	private void setupToolbar()
	{
		TextView tvTitle = findViewById(R.id.tvToolbarTitle);
		tvTitle.setText(R.string.title_activity_issue);
		
		ImageView btnBack = findViewById(R.id.btnToggleDrawer);
		btnBack.setImageResource(R.drawable.ic_arrow_back);
		btnBack.setOnClickListener(view -> finish());
		
		ImageView btnMenu = findViewById(R.id.toolbar_imageView_menu);
		btnMenu.setVisibility(View.VISIBLE);
		btnMenu.setOnClickListener(view ->
		{
			if (getIssue() == null)
				return;
			PopupMenu popupMenu = new PopupMenu(this, view);
			popupMenu.inflate(R.menu.menu_preview_issue);
			final Menu menu = popupMenu.getMenu();
			menu.findItem(R.id.menuPreviewIssue_deletePerformer).setVisible(getIssue().getPerformer() != null);
			popupMenu.setOnMenuItemClickListener(item ->
			{
				switch (item.getItemId())
				{
					case R.id.menuPreviewIssue_change_action_types:
					{
						startActivity(SelectActionTypesActivity.newInstance(this, issue));
						return true;
					}
					case R.id.menuPreviewIssue_editTitle:
					{
						// Title and description edits send only the new text; the server's reply
						// refreshes the issue through editRequestCallback.
						EditTextDialog editDialog = new EditTextDialog(this, "Wpisz tytuł", issue.getTitle(),
								text -> Api.getInstance().issue().setIssueTitle(issue.getRemoteId(), text).enqueue(editRequestCallback));
						editDialog.show();
						return true;
					}
					case R.id.menuPreviewIssue_editDescription:
					{
						EditTextDialog editDialog = new EditTextDialog(this, "Wpisz opis", issue.getDescription(),
								text -> Api.getInstance().issue().setIssueDescription(issue.getRemoteId(), text).enqueue(editRequestCallback));
						editDialog.show();
						return true;
					}
					// MPK and department changes reload the whole issue, while category and
					// priority changes apply the returned issue directly through
					// refreshIssueFromJSON.
					case R.id.menuPreviewIssue_editMpk:
					{
						new ChangeMpkDialog(this, new ChangeMpkDialog.Listener()
						{
							@Override
							public void onDone(JSONObject responseJson)
							{
								downloadIssue();
							}
							
							@Override
							public Issue getIssue()
							{
								return issue;
							}
						}).show();
						return true;
					}
					case R.id.menuPreviewIssue_editMpkScan:
					{
						// The scan result comes back through onActivityResult, which opens the MPK
						// dialog with the scanned code.
						IntentIntegrator intentIntegrator = new IntentIntegrator(IssuePreviewActivity.this);
						intentIntegrator.setBarcodeImageEnabled(false);
						intentIntegrator.setOrientationLocked(true);
						intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
						intentIntegrator.initiateScan();
						return true;
					}
					case R.id.menuPreviewIssue_editDepartment:
					{
						new ChangeDepartmentDialog(this, new ChangeDepartmentDialog.Listener()
						{
							@Override
							public void onDone(JSONObject responseJson)
							{
								downloadIssue();
							}
							
							@Override
							public Issue getIssue()
							{
								return issue;
							}
						}).show();
						return true;
					}
					case R.id.menuPreviewIssue_editCategory:
					{
						new ChangeCategoryDialog(this, new ChangeCategoryDialog.Listener()
						{
							@Override
							public void onDone(JSONObject responseJson)
							{
								try
								{
									refreshIssueFromJSON(responseJson);
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
							
							@Override
							public Issue getIssue()
							{
								return issue;
							}
						}).show();
						return true;
					}
					case R.id.menuPreviewIssue_editPriority:
					{
						onChangePriority();
						return true;
					}
					case R.id.menuPreviewIssue_deletePerformer:
					{
						deletePerformer();
						return true;
					}
				}
				return false;
			});
			popupMenu.show();
		});
	}
	
	/**
	 * The request runs only after the user confirms the dialog.
	 */
	private void deletePerformer()
	{
		BaseDialog.showConfirmDialog(this, "Usuń wykonawce", "Czy na pewno usunąć wykonawcę tego zgłoszenia?", (dialog, which) -> performDeletePerformerRequest());
	}
	
	private void performDeletePerformerRequest()
	{
		// Any HTTP response, successful or not, triggers a full reload so the screen shows the
		// server's current performer.
		Api.getInstance().issue().deletePerformer(getIssue().getRemoteId()).enqueue(new SimpleCallback(this)
		{
			@Override
			public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString)
			{
				downloadIssue();
			}
		});
	}
	
	/**
	 * On the first call, tabs are built in a fixed order. The DUR and production tabs depend on
	 * department flags read only then, so positions vary. For example, with both flags false,
	 * history is tab 1; with both true, it is tab 3. Later calls only refresh the existing tabs.
	 */
	private void setupViewPager()
	{
		if (tabAdapter == null)
		{
			tabAdapter = new IssuePreviewTabsAdapter(getSupportFragmentManager(), tabLayout);
			tabAdapter.add(new DescriptionTabFragment(), "Szczegóły".toUpperCase());
			
			if (issue.getDepartment().getShowTpmInformations() == true)
				tabAdapter.add(new DurInformationFragment(), "DUR".toUpperCase());
			
			if (issue.getDepartment().getShowProductionInformations() == true)
				tabAdapter.add(new ProductionInformationListFragment(), "Produkcja".toUpperCase());
			
			tabAdapter.add(new HistoryTabFragment(), "Historia".toUpperCase());
			tabAdapter.add(new CommentsTabFragment(), "Komentarze".toUpperCase());
			tabAdapter.add(new RCPTabFragment(), "RCP".toUpperCase());
			tabAdapter.add(new FilesTabFragment(), "Załączniki".toUpperCase());
			tabAdapter.add(new UsersTabFragment(), "Użytkownicy".toUpperCase());
			
			// Keep all tabs alive so switching between them needs no additional loading.
			viewPager.setOffscreenPageLimit(tabAdapter.getCount());
			
			viewPager.setAdapter(tabAdapter);
			tabLayout.setupWithViewPager(viewPager);
		} else {
			tabAdapter.refreshTabs(this, issueSummaryCounter);
		}
		// Counters are refreshed on every call, using the counter from the last full download.
		tabAdapter.refreshTabCounters(this, issueSummaryCounter);
	}
	
	private void showLoading(boolean show)
	{
		loadingAnimation.show(show);
	}
	
	@Override
	public void onAddAttachment()
	{
		onUpdateAttachment(null);
	}
	/**
	 * Both permissions must already be granted for the picker to open directly. Below API 23 no
	 * request is made when a check fails, so the call ends there.
	 */
	@Override
	public void onUpdateAttachment(Attachment attachment)
	{
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
		|| ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			// Kept so that the picker opened after the grant still replaces this file (null: adds one).
			attachmentToUpdate = attachment;
			if (Build.VERSION.SDK_INT >= 23)
				requestPermissions(new String[]{ Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_CHOOSE_FILE_PERMISSIONS);
		}
		else runImagePicker(attachment);
	}
	
	@Override
	public void onChangePriority()
	{
		new ChangePriorityDialog(this, new ChangePriorityDialog.Listener()
		{
			@Override
			public void onDone(JSONObject responseJson)
			{
				try
				{
					refreshIssueFromJSON(responseJson);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public Issue getIssue()
			{
				return issue;
			}
		}).show();
	}
	
	/**
	 * The choices are the users of the issue's department; picking one closes the list and sends
	 * the assignment.
	 */
	@Override
	public void onChangePerformer()
	{
		UserConfiguration selectConfiguration = new UserConfiguration(getIssue().getDepartment().getUserList())
		{
			@Override
			public void onItemClick(int position, User item)
			{
				dialogSelectPerformer.dismiss();
				onAssignPerformer(item.getRemoteId());
			}
		};
		dialogSelectPerformer = new ListDialog(this, "Wybierz wykonawcę", selectConfiguration);
		dialogSelectPerformer.show();
	}
	
	/**
	 * The response is applied directly through refreshIssueFromJSON instead of starting a full
	 * reload.
	 */
	@Override
	public void onAssignPerformer(Integer userId)
	{
		showLoading(true);
		Api.getInstance().issue().setPerformer(getIssue().getRemoteId(), userId).enqueue(new SimpleCallback(this)
		{
			@Override
			public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException
			{
				showLoading(false);
				// Only success is checked here. The loader is hidden on both response and
				// failure.
				if (success)
					refreshIssueFromJSON(response);
			}
			
			@Override
			public void onFailure()
			{
				super.onFailure();
				showLoading(false);
			}
		});
	}
	
	/**
	 * With force set, the forcing endpoint is used; the confirmation dialog shows the status name
	 * in upper case.
	 */
	@Override
	public void onChangeStatus(IssueStatus status, boolean withConfirmDialog, boolean force)
	{
		if (withConfirmDialog == false)
			performChangeStatusRequest(status, force);
		else
		{
			BaseDialog.showConfirmDialog(this, "Zmiana statusu", "Zmienić status na \"" + status.getName().toUpperCase() + "\"?", (dialog, which) -> performChangeStatusRequest(status, force));
		}
	}
	
	private void performChangeStatusRequest(IssueStatus status, boolean force)
	{
		final boolean[] askForStoppingMultitimer = { status == IssueStatus.DONE };
		(force == false
				? Api.getInstance().issue().setStatus(getIssue().getRemoteId(), status.getValue())
				: Api.getInstance().issue().setStatusForce(getIssue().getRemoteId(), status.getValue()))
				.enqueue(new SimpleCallback(this)
		{
			@Override
			public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException
			{
				// On success the returned issue is applied, and if it is now DONE with a
				// multi-timer for this issue, the user is asked to settle the timer.
				if (isSuccessHTTP == true)
				{
					if (success == true)
					{
						refreshIssueFromJSON(response);
						
						if (getIssue().getIssueStatus() == IssueStatus.DONE)
						{
							askForStoppingMultitimer[0] = false;
							if (MultiTimer.existForIssue(issueId) == true)
								askForClosingMultitimer();
						}
					}
					else
					{
						// A refused change carries a body describing what is missing. The dialog
						// lets the user fill DUR or production information, with this status
						// applied after saving, or on the negative choice repeat the change forced
						// and without confirmation.
						FinishIssueResponse finishIssueResponse = new Gson().fromJson(bodyString, FinishIssueResponse.class);
						if (finishIssueResponse != null)
						{
							AskForFillDurOrProdInf.showDialog(IssuePreviewActivity.this, finishIssueResponse, new AskForFillDurOrProdInf.AskForFillDurOrProdInfListener()
							{
								@Override
								public void onDur()
								{
									onOpenDurScreenIfPossible(status, false);
								}
								
								@Override
								public void onProductionInformations()
								{
									onAddProductionInformationIfPossible(status, false);
								}
								
								@Override
								public void onNegative()
								{
									onChangeStatus(status, false, true);
								}
							});
						}
					}
				}
			}
		});
	}
	
	/**
	 * Yes turns the timer into RCP through turnToRCP(false); no resets the stopwatch. On Lollipop
	 * and later, the dialog uses the platform Material alert theme.
	 */
	private void askForClosingMultitimer()
	{
		if (isFinishing() == false)
		{
			AlertDialog.Builder dialog;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				dialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
			else dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Czas pracy")
					.setMessage("Czy chcesz rozliczyć bieżący timer?")
					.setPositiveButton("Tak", (d, whichButton) -> turnToRCP(false))
					.setNegativeButton("Nie", (d, whichButton) -> StopwatchUtils.requestReset(IssuePreviewActivity.this))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
		}
	}
	
	/**
	 * Uses the first stored multi-timer, not one looked up by this issue. With
	 * showDialogAboutStatus set, it asks about finishing the issue first, and that path reaches
	 * turnToRCP(false) through askForClosingMultitimer.
	 */
	public void turnToRCP(boolean showDialogAboutStatus)
	{
		MultiTimer multitimer = MultiTimer.first(MultiTimer.class);
		if (multitimer == null)
		{
			Toast.makeText(IssuePreviewActivity.this, "Brak timera do rozliczenia", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (showDialogAboutStatus == false) {
			startActivityForResult(MultitimerToRCPActivity.newInstance(this, multitimer), SUCCESSFUL_TURNING_TIMER_TO_RCP);
		} else {
			askForChangingStatusToFinished();
		}
	}
	
	/**
	 * If the issue is already DONE, the user goes straight to the timer question. Otherwise yes
	 * requests DONE without forcing, and the timer question then follows from the status response;
	 * no goes to the timer question only when a multi-timer exists for this issue.
	 */
	public void askForChangingStatusToFinished()
	{
		if (issue == null) return;
		
		if (issue.getIssueStatus() == IssueStatus.DONE)
		{
			if (MultiTimer.existForIssue(issue.getRemoteId()) == true)
				askForClosingMultitimer();
		}
		else
		{
			AlertDialog.Builder dialog;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				dialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
			else dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Zmiana statusu")
					.setMessage("Czy chcesz zmienić status zgłoszenia na ZAKOŃCZONE?")
					.setPositiveButton("Tak", (d, whichButton) ->
					{
						onChangeStatus(IssueStatus.DONE, false, false);
					})
					.setNegativeButton("Nie", (d, whichButton) ->
					{
						if (MultiTimer.existForIssue(issue.getRemoteId()) == true)
							askForClosingMultitimer();
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
		}
	}
	
	/**
	 * Does nothing when the department has no DUR tab. Otherwise it tells the fragment to open the
	 * description after saving, sets the status to apply then (null applies none) and the
	 * finish-MPK flag, and switches to the tab.
	 */
	public void onOpenDurScreenIfPossible(IssueStatus newStatus, boolean finishMpk)
	{
		Integer position = tabAdapter.findTabPosition(DurInformationFragment.class);
		if (position != null)
		{
			DurInformationFragment durFragment = (DurInformationFragment) tabAdapter.getItem(position);
			durFragment.openDescriptionAfterSave();
			durFragment.setNewStatusAfterSave(newStatus);
			durFragment.setFinishMpk(finishMpk);
			viewPager.setCurrentItem(position);
		}
	}
	
	/**
	 * Same as the DUR case but for the production tab, whose fragment first shows its add popup.
	 */
	public void onAddProductionInformationIfPossible(IssueStatus newStatus, boolean finishMpk)
	{
		Integer position = tabAdapter.findTabPosition(ProductionInformationListFragment.class);
		if (position != null)
		{
			ProductionInformationListFragment prodInfFragment = (ProductionInformationListFragment) tabAdapter.getItem(position);
			prodInfFragment.showAddProductionInformationPopup();
			prodInfFragment.setNewStatusAfterSave(newStatus);
			prodInfFragment.finishMpk(finishMpk);
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	public void openDescriptionTab()
	{
		Integer position = tabAdapter.findTabPosition(DescriptionTabFragment.class);
		if (position != null)
		{
			viewPager.setCurrentItem(position);
		}
	}
	
	/**
	 * Assumes the issue is loaded. The response is applied whenever the HTTP call succeeds,
	 * without checking the API's success flag.
	 */
	@Override
	public void requestFinishMpk()
	{
		Api.getInstance().issue().forceFinishIssue(issue.getRemoteId(), 1).enqueue(new SimpleCallback(this)
		{
			@Override
			public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException
			{
				if (isSuccessHTTP)
				{
					refreshIssueFromJSON(response);
				}
			}
		});
	}
}
