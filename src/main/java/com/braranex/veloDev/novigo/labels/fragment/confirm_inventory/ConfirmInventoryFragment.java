/*
 * Screen for confirming one inventory. It downloads the inventory's positions and shows the wrong
 * and correct ones in two tabs, and it lets the user confirm the inventory, add or get labels, or
 * check a label by scanning. Codes reach onBarcode from three places: the embedded camera view, a
 * Zebra broadcast receiver, and a scanner activity result. onBarcode routes each code by shared
 * state: first a pending area listener, then a label listener, then the location-then-label flow
 * for editingLabel. scan() checks the camera permission and then arms a single decode and shows
 * the scanner overlay. showCamera(false) pauses the camera and fades the overlay out.
 */
package com.braranex.veloDev.novigo.labels.fragment.confirm_inventory;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.scanner.ZebraBroadcastReceiver;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.novigo.labels.adapter.FragmentAdapter;
import com.braranex.veloDev.novigo.labels.dialog.InventoryLabelScannedDialog;
import com.braranex.veloDev.novigo.labels.fragment.BaseFragment;
import com.braranex.veloDev.novigo.labels.fragment.OnBackPressedInterceptionListener;
import com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog.AddOrGetDialog;
import com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog.ScanAreaListener;
import com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog.ScanLabelListener;
import com.braranex.veloDev.novigo.labels.models.Inventory;
import com.braranex.veloDev.novigo.labels.models.InventoryLabel;
import com.braranex.veloDev.settings.SettingsManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmInventoryFragment extends BaseFragment implements DecoratedBarcodeView.TorchListener, OnBackPressedInterceptionListener {

	/**
	 * Bundle key written by getBundle and read as a long in onCreateView.
	 */
	private static final String ARG_INVENTORY_ID = "ARG_INVENTORY_ID";
	private static final int ANIMATION_TIME_CAMERA_FADE = 500;
	/**
	 * onRequestPermissionsResult matches this code, so a grant requested here or by
	 * BadLabelsListener leads to scan().
	 */
	private static final int REQUEST_PERMISSION_CAMERA = 985;

	@BindView(R.id.layoutScanner)
	View layoutScanner;
	@BindView(R.id.zxing_barcode_scanner)
	CompoundBarcodeView barcodeScannerView;
	@BindView(R.id.btnFlashlight)
	ImageButton btnFlashlight;
	@BindView(R.id.tabLayout)
	TabLayout tabLayout;
	@BindView(R.id.viewPager)
	ViewPager viewPager;
	@BindView(R.id.btnScanDone)
	Button btnScanDone;
	@BindView(R.id.tvCurrentArea)
	TextView tvCurrentArea;
	@BindView(R.id.viewScanInfo_location)
	View viewScanInfo_location;
	@BindView(R.id.viewScanInfo_label)
	View viewScanInfo_label;

	/**
	 * The toggle flips this field itself. onTorchOn and onTorchOff only swap the button icon.
	 */
	private boolean isFlashlightOn = false;
	private BeepManager beepManager;

	private LoadingAnimation loadingAnimation;
	private FragmentAdapter viewPagerAdapter;
	private ConfirmLabelTabFragment confirmLabelTabFragment_bad;
	private ConfirmLabelTabFragment confirmLabelTabFragment_good;

	/* Listeners for confirming by scanning */

	ScanAreaListener scanAreaListener;
	/**
	 * While set, any code that no one-shot listener claims goes through the location-then-label
	 * check in onBarcode.
	 */
	InventoryLabel editingLabel;
	/**
	 * One-shot listener. It receives either a scanned code or null when Back is pressed, and it is
	 * cleared after each delivery.
	 */
	ScanLabelListener scanLabelListener;

	/**
	 * Holds the area from the first step of the label check. Null means the next code is taken as
	 * the area.
	 */
	private String scanArea;
	private Inventory inventory;
	private Long inventoryId;

	private SettingsManager settings;

	/**
	 * Only the inventory id is passed. If the key is missing, Bundle.getLong in onCreateView gives
	 * 0.
	 */
	public static Bundle getBundle(@NonNull Inventory inventory) {
		Bundle bundle = new Bundle();
		bundle.putLong(ARG_INVENTORY_ID, inventory.getId());
		return bundle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_confirm_inventory, container, false);
		bindButterKnife(view);

		loadingAnimation = LoadingAnimation.fromDefault(getContext(), view);
		settings = new SettingsManager(getContext());
		inventoryId = getArguments().getLong(ARG_INVENTORY_ID);

		barcodeScannerView.setTorchListener(this);
		// The camera starts paused. showCamera(true) or onResume resume it only while the overlay
		// is visible and the camera is the default scanner.
		barcodeScannerView.pause();

		beepManager = new BeepManager(getActivity());

		if (!hasFlash()) {
			btnFlashlight.setVisibility(View.GONE);
		} else {
			btnFlashlight.setOnClickListener(v -> {
				if (!isFlashlightOn) {
					barcodeScannerView.setTorchOn();
				} else {
					barcodeScannerView.setTorchOff();
				}
				isFlashlightOn = !isFlashlightOn;
			});
		}

		// Two fresh tab fragments. Their callbacks are bound to this fragment once each one
		// reports ready.
		confirmLabelTabFragment_bad = new ConfirmLabelTabFragment();
		confirmLabelTabFragment_good = new ConfirmLabelTabFragment();

		//Listeners are added when "onReady" is called in the fragment.
		confirmLabelTabFragment_bad.setReadyTabListener(() -> confirmLabelTabFragment_bad.setCallback(new BadLabelsListener(this)));
		confirmLabelTabFragment_good.setReadyTabListener(() -> confirmLabelTabFragment_good.setCallback(new GoodLabelsListener(this)));

		viewPagerAdapter = new FragmentAdapter(getChildFragmentManager());
		// The order of insertion fixes the tab positions: 0 is wrong, 1 is correct. setTabs
		// depends on this.
		viewPagerAdapter.addFragment(confirmLabelTabFragment_bad, "Błędne");
		viewPagerAdapter.addFragment(confirmLabelTabFragment_good, "Poprawne");
		viewPager.setAdapter(viewPagerAdapter);
		tabLayout.setupWithViewPager(viewPager);

		// Each tab gets a custom view so that setTabCount can find its tvCounter badge. A tab
		// without a custom view gets no badge.
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			if (tab != null) {
				View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_novigo_inventory, null);
				TextView tabTextView = tabView.findViewById(android.R.id.text1);
				tabTextView.setText(viewPagerAdapter.getPageTitle(i));
				tab.setCustomView(tabView);
			}
		}

		loadingAnimation.show(true);
		downloadPositions();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Zebra receiver is registered only while the fragment is resumed. The camera resumes
		// only if the overlay is open and the camera is the default scanner, so a hardware-scanner
		// setup never powers the camera.
		zebraBroadcastReceiver.register(getActivity());
		if (layoutScanner.getVisibility() == View.VISIBLE
				&& settings.getDefaultScanner() == SettingsManager.ScannerType.CAMERA) {
			barcodeScannerView.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		zebraBroadcastReceiver.unregister(getActivity());
		barcodeScannerView.pause();
	}

	/**
	 * Each call sends a new request. The response nests data.inventory and
	 * data.positions.wrong/correct. The method runs at start-up, after tab events, after an add or
	 * get dialog, and after a label check succeeds.
	 */
	final void downloadPositions() {
		Api.getInstance().novigoInventory().inventoryPositions(inventoryId).enqueue(new SimpleCallback(getContext()) {
			@Override
			public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
				// When success is false, the tabs keep their old lists and only the spinner is
				// hidden.
				if (success) {
					JSONObject data = response.getJSONObject("data");
					inventory = new Gson().fromJson(data.getString("inventory"), new TypeToken<Inventory>() {
					}.getType());

					JSONObject jsonPositions = data.getJSONObject("positions");
					List<InventoryLabel> labelsWrong = new Gson().fromJson(jsonPositions.getString("wrong"), new TypeToken<List<InventoryLabel>>() {
					}.getType());
					List<InventoryLabel> labelsCorrect = new Gson().fromJson(jsonPositions.getString("correct"), new TypeToken<List<InventoryLabel>>() {
					}.getType());

					// setData must not run before a tab fragment is ready. This thread polls every
					// 50 ms until both tabs report ready. After 20 polls (about 1 s) the
					// spinner is hidden, but polling goes on.
					new Thread(() -> {

						int counter = 0;
						while (true) {

							// The screen was left, so there is nothing left to fill.
							if (getView() == null) {
								return;
							}

							// The wait ends when both tabs are ready, since both are filled.
							if (confirmLabelTabFragment_good.isReady() && confirmLabelTabFragment_bad.isReady()) {
								break;
							}

							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							counter++;
							if (counter > 20) {
								loadingAnimation.show(false);
							}
						}

						// A null activity means the fragment was detached. setLists touches views,
						// so it is posted to the UI thread.
						android.app.Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(() -> setLists(labelsWrong, labelsCorrect));
					}).start();
				}
				// Runs for both outcomes as soon as parsing is done, without waiting for the
				// polling thread.
				loadingAnimation.show(false);
			}

			@Override
			public void onFailure() {
				super.onFailure();
				loadingAnimation.show(false);
			}
		});
	}

	/**
	 * Both tabs get the same inventory and user role. Example: 3 wrong and 0 correct gives the
	 * badges "3" and "0".
	 */
	private void setLists(List<InventoryLabel> wrong, List<InventoryLabel> correct) {
		confirmLabelTabFragment_bad.setData(inventory, wrong, getUserRole());
		confirmLabelTabFragment_good.setData(inventory, correct, getUserRole());

		setTabs(wrong.size(), correct.size());
	}

	private void setTabs(int countWrong, int countCorrect) {
		setTabCount(0, countWrong);
		setTabCount(1, countCorrect);
	}

	/**
	 * A null count hides the badge. setTabs always passes ints, so from there the badge, even "0",
	 * is always visible.
	 */
	private void setTabCount(int position, Integer count) {
		TabLayout.Tab tab = tabLayout.getTabAt(position);
		if (tab == null) {
			return;
		}

		View viewTab = tab.getCustomView();
		if (viewTab == null) {
			return;
		}

		TextView tvCounter = viewTab.findViewById(R.id.tvCounter);
		if (count != null) {
			tvCounter.setText(String.valueOf(count));
			tvCounter.setVisibility(View.VISIBLE);
			return;
		}
		tvCounter.setVisibility(View.GONE);
	}

	@OnClick(R.id.btnConfirm)
	void confirmInventory() {
		// Only the positive button sends the confirmation. On success, onBackPressed leaves the
		// screen. The spinner is hidden on success and on failure.
		BaseDialog.showConfirmDialog(getContext(), "Czy na pewno chcesz zatwierdzić daną inwentaryzację?", null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				loadingAnimation.show(true);
				Api.getInstance().novigoInventory().confirmInventory(inventoryId).enqueue(new SimpleCallback(getContext()) {
					@Override
					public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
						loadingAnimation.show(false);
						if (success) {
							onBackPressed();
						}
					}

					@Override
					public void onFailure() {
						super.onFailure();
						loadingAnimation.show(false);
					}
				});
			}
		});
	}

	@OnClick(R.id.btnAdd)
	public void onAdd() {
		showAddOrGetDialog(AddOrGetDialog.Type.ADD);
	}

	@OnClick(R.id.btnGet)
	public void onGet() {
		showAddOrGetDialog(AddOrGetDialog.Type.GET);
	}

	/**
	 * The area listener is cleared so the next code reaches the label listener. A null code, sent
	 * by Back, opens no dialog. Otherwise the dialog's callback reloads the positions.
	 */
	private void showAddOrGetDialog(AddOrGetDialog.Type type) {
		scanAreaListener = null;
		scanLabelListener = barcode -> {
			if (barcode != null) {
				new AddOrGetDialog(getContext(), type, inventoryId, barcode, () -> downloadPositions()).show();
			}
		};
		scan();

		// Runs after scan(), so the overlay shows neither hint whatever onEditLocation chose.
		viewScanInfo_location.setVisibility(View.GONE);
		viewScanInfo_label.setVisibility(View.GONE);
	}

	@Override
	public boolean onBackPressedInterception() {
		// Pending listeners get null, which lets their owners treat the scan as cancelled. Back is
		// always consumed: it closes the overlay, or when the overlay is already closed it opens
		// the inventory list.
		if (layoutScanner.getVisibility() == View.VISIBLE) {

			if (scanAreaListener != null) {
				scanAreaListener.onScanned(null);
				scanAreaListener = null;
			}

			if (scanLabelListener != null) {
				scanLabelListener.onScanned(null);
				scanLabelListener = null;
			}

			showCamera(false);
			return true;
		}
		openInventoryList();
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult returns null for request codes that are not the scanner's, and those
		// go to super. A cancelled scan has null contents and is ignored.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (result != null) {
			if (result.getContents() != null) {
				String scanned = result.getContents();
				Toast.makeText(getContext(), "Zeskanowano: " + scanned, Toast.LENGTH_SHORT).show();
				onBarcode(scanned);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSION_CAMERA) {
			if (permissions.length > 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				scan();
			}
		}
	}

	/**
	 * Used with decodeSingle, so each triggerScan gets at most one result.
	 */
	private BarcodeCallback barcodeCallback = new BarcodeCallback() {
		@Override
		public void barcodeResult(BarcodeResult result) {
			if (result.getText() != null) {
				handleDecode(result);
			}
		}

		@Override
		public void possibleResultPoints(List<ResultPoint> resultPoints) {
		}
	};

	private void handleDecode(BarcodeResult result) {
		// Pausing stops the camera from decoding until the next triggerScan resumes it.
		barcodeScannerView.pause();
		beepManager.playBeepSoundAndVibrate();
		onBarcode(result.getText());
	}

	private void showCamera(boolean show) {
		if (show) {
			// Alpha is reset because a hide leaves the overlay faded to 0.
			layoutScanner.setAlpha(1);
			layoutScanner.setVisibility(View.VISIBLE);

			if (settings.getDefaultScanner() == SettingsManager.ScannerType.CAMERA) {
				barcodeScannerView.resume();
			}
		} else {
			barcodeScannerView.pause();
			layoutScanner.setAlpha(1);
			layoutScanner.animate()
					.alpha(0f)
					.setDuration(ANIMATION_TIME_CAMERA_FADE)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							// The view can be unbound by the time the fade ends, hence the null
							// check.
							if (layoutScanner != null) {
								layoutScanner.setVisibility(View.GONE);
							}
						}
					})
					.start();
		}
	}

	private ZebraBroadcastReceiver zebraBroadcastReceiver = new ZebraBroadcastReceiver() {
		@Override
		public void onScanned(String scanned) {
			// Hardware scans take the same route as camera scans, whether or not the overlay is
			// open.
			onBarcode(scanned);
		}
	};

	//region flash light
	private boolean hasFlash() {
		return getActivity() != null
				&& getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	@Override
	public void onTorchOn() {
		btnFlashlight.setImageResource(R.drawable.ic_flash_on);
	}

	@Override
	public void onTorchOff() {
		btnFlashlight.setImageResource(R.drawable.ic_flash_off);
	}
	//endregion

	private void onBarcode(String barcode) {
		// Numeric codes lose their leading zeros; anything else is kept as scanned
		try {
			// Codes outside the int range, such as "12345678901", throw and are kept unchanged.
			// "+7" becomes "7".
			barcode = String.valueOf(Integer.parseInt(barcode));
		} catch (NumberFormatException e) {
		}

		// Priority is area listener, then label listener, then editingLabel. Each listener is
		// cleared before the overlay closes, so no code is delivered to it twice.
		if (scanAreaListener != null) {
			scanAreaListener.onScanned(barcode);
			scanAreaListener = null;

			showCamera(false);
			return;
		}

		if (scanLabelListener != null) {
			scanLabelListener.onScanned(barcode);
			scanLabelListener = null;

			showCamera(false);
			return;
		}

		if (editingLabel != null) {

			// Step one: the first code becomes the area. The hints switch to "scan label", a Done
			// button offers to re-enter the area, and scanning is re-armed after 500 ms.
			if (scanArea == null) {
				this.scanArea = barcode;
				tvCurrentArea.setText(scanArea);
				viewScanInfo_location.setVisibility(View.GONE);
				viewScanInfo_label.setVisibility(View.VISIBLE);
				btnScanDone.setText(R.string.scan_done);
				btnScanDone.setVisibility(View.VISIBLE);
				new Handler(Looper.getMainLooper()).postDelayed(this::triggerScan, 500);
				return;
			}

			// Step two: only the label's own code counts. A match opens a dialog that cannot be
			// cancelled: adding closes the overlay and reloads the positions, and cancelling
			// re-arms the scan. A mismatch shows the expected code and re-arms the scan while
			// keeping the area.
			if (barcode.equals(editingLabel.getBarcode())) {

				InventoryLabelScannedDialog dialog = new InventoryLabelScannedDialog(
						getContext(), inventoryId, scanArea, barcode, true,
						new InventoryLabelScannedDialog.Listener() {
							@Override
							public void onAddLabel(String area, int count) {
								showCamera(false);
								downloadPositions();
							}

							@Override
							public void onCancel() {
								triggerScan();
							}
						});

				dialog.setCancelable(false);
				dialog.show();

			} else {
				BaseDialog.showMessageDialog(getContext(), "Błędny kod. Zeskanuj \"" + editingLabel.getBarcode() + "\"");
				new Handler(Looper.getMainLooper()).postDelayed(this::triggerScan, 500);
			}
		}
	}

	/**
	 * When the permission is missing it is requested, and onRequestPermissionsResult calls this
	 * again once it is granted.
	 */
	final void scan() {
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			onEditLocation();
		} else {
			requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
		}
	}

	@OnClick(R.id.btnScanDone)
	void onEditLocationButton() {
		// Clearing the area makes the next code count as a new area while the overlay stays open.
		scanArea = null;
		viewScanInfo_location.setVisibility(View.VISIBLE);
		viewScanInfo_label.setVisibility(View.GONE);
		btnScanDone.setVisibility(View.GONE);
	}

	/**
	 * Every scan starts from the area step with a cleared area.
	 */
	void onEditLocation() {
		scanArea = null;

		viewScanInfo_label.setVisibility(View.GONE);

		// Location info is only shown when neither a single area nor a single label is being scanned
		boolean hideLocationScanInfo = scanAreaListener != null ^ scanLabelListener != null;
		if (hideLocationScanInfo) {
			viewScanInfo_location.setVisibility(View.GONE);
		} else {
			viewScanInfo_location.setVisibility(View.VISIBLE);
		}

		btnScanDone.setVisibility(View.GONE);
		triggerScan();
	}

	private void triggerScan() {
		// The decode is armed before showCamera(true) resumes the camera, 200 ms after the call.
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			barcodeScannerView.decodeSingle(barcodeCallback);
			showCamera(true);
		}, 200);
	}
}
