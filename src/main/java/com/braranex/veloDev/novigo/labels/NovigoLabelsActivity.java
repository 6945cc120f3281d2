/*
 * Runs the labels module: one activity that switches among fragment screens for the menu, adding
 * and getting labels, inventory lists, an opened inventory and confirmation, all inside one
 * container. On create it shows the menu and then loads, in sequence, the user's role and a
 * dictionary of inventory label errors. A failure at either step closes the activity with an
 * error. Screen changes go through setScreen, which for ADD and GET first asks for a production
 * plan, then fades the container out, swaps the fragment and slides it back in. Back returns to
 * the menu unless the current fragment intercepts it.
 */
package com.braranex.veloDev.novigo.labels;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.LabelEnds;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.base.MerlinActivity;
import com.braranex.veloDev.novigo.labels.dialog.SelectProductionPlanDialog;
import com.braranex.veloDev.novigo.labels.fragment.LabelFragment;
import com.braranex.veloDev.novigo.labels.fragment.MenuFragment;
import com.braranex.veloDev.novigo.labels.fragment.MyInventoryListFragment;
import com.braranex.veloDev.novigo.labels.fragment.OnBackPressedInterceptionListener;
import com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.ConfirmInventoryFragment;
import com.braranex.veloDev.novigo.labels.fragment.inventory_list.InventoryListFragment;
import com.braranex.veloDev.novigo.labels.fragment.opened_inventory.OpenedInventoryFragment;
import com.braranex.veloDev.novigo.labels.models.InventoryLabelError;
import com.braranex.veloDev.novigo.labels.models.UserRole;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class NovigoLabelsActivity extends MerlinActivity {

	private static final boolean DEBUG_REQUIRED_PRODUCTION_PLAN = true;

	public static Intent newInstance(Context context) {
		return new Intent(context, NovigoLabelsActivity.class);
	}

	public enum Screen {
		MENU, ADD, GET, MY_INVENTORY_LIST, INVENTORY_LIST, OPENED_INVENTORY, INVENTORY_CONFIRMING
	}

	private Screen current;
	private View fragmentContainer;
	private LoadingAnimation loadingAnimation;
	private UserRole userRole;
	/**
	 * Static, so the error dictionary is shared by all instances and fragments can reach it
	 * through getInventoryLabelErrors without an activity reference.
	 */
	private static HashMap<String, InventoryLabelError> inventoryLabelErrors;
	/**
	 * The fragment last created by changeFragment. onBackPressed asks it whether it consumes the
	 * back press.
	 */
	private Fragment fragment;

	public UserRole getUserRole() {
		return userRole;
	}

	/**
	 * Looks up an error by product id and returns null when the id has no entry.
	 */
	public static InventoryLabelError getInventoryLabelErrors(String productId) {
		return inventoryLabelErrors.containsKey(productId) ? inventoryLabelErrors.get(productId) : null;
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_novigo_labels);
		setupToolbar("NOVIGO - Etykiety");
		loadingAnimation = LoadingAnimation.fromDefault(this);
		fragmentContainer = findViewById(R.id.fragment_container);

		setScreen(Screen.MENU);
		setupMenu();
	}

	/**
	 * The loading indicator stays visible across both requests. It is hidden here only on failure,
	 * and on success downloadInventoryLabelErrors hides it when its own response arrives, so the
	 * dictionary is requested only after the role has been parsed.
	 */
	private void setupMenu() {
		loadingAnimation.show(true);

		Api.getInstance().novigoInventory().getUserRole()
		.enqueue(
			new SimpleCallback(this) {
				@Override public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
					if (success) {
						// The role arrives as a JSON string under "data". Until this assignment
						// userRole is null, which openInventoryList treats as a reason to stay on
						// the menu.
						userRole = new Gson().fromJson(response.getString("data"), new TypeToken<UserRole>() {}.getType());
						downloadInventoryLabelErrors();
					} else {
						loadingAnimation.show(false);
						finishWithError("Nie można pobrac roli użytkownika");
					}
				}

				@Override public void onFailure() {
					super.onFailure();
					loadingAnimation.show(false);
					finishWithError("Nie można pobrać roli użytkownika");
				}
			}
		);
	}

	private void downloadInventoryLabelErrors() {
		Api.getInstance().novigoInventory().getInventoryLabelErrors()
		.enqueue(
			new SimpleCallback(this) {
				@Override public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
					loadingAnimation.show(false);
					if (success) {
						// A fresh map is built on each success, so entries from an earlier
						// download are not kept. If two entries share a key, the later one in the
						// list wins.
						inventoryLabelErrors = new HashMap<>();
						List<InventoryLabelError> inventoryLabelErrorList = new Gson().fromJson(response.getString("data"), new TypeToken<List<InventoryLabelError>>() {}.getType());
						for (InventoryLabelError value : inventoryLabelErrorList) {
							inventoryLabelErrors.put(value.getKey(), value);
						}
					} else {
						finishWithError("Nie można pobrać słownika błędów etykiet");
					}
				}

				@Override public void onFailure() {
					super.onFailure();
					loadingAnimation.show(false);
					finishWithError("Nie można pobrać słownika błędów etykiet");
				}
			}
		);
	}

	/**
	 * Without a role, whether not yet loaded or failed, this falls back to the menu. A role that
	 * is none of leader, former or master leaves the screen unchanged.
	 */
	public void openInventoryList() {
		if (userRole != null) {
			// A leader who is also a master or former gets only the master's or former's screen.
			if (userRole.isLeader() && !userRole.isFormer() && !userRole.isMaster()) {
				setScreen(Screen.MY_INVENTORY_LIST);
			}
			if (userRole.isFormer() || userRole.isMaster()) {
				setScreen(Screen.INVENTORY_LIST);
			}
		} else {
			setScreen(Screen.MENU);
		}
	}

	/**
	 * This String overload is chosen for string literals, so the titles set in changeFragment go
	 * to the toolbar's TextView rather than to the window title.
	 */
	public void setTitle(String title) {
		TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
		tvToolbarTitle.setText(title);
	}

	protected void setupToolbar(String title) {
		setTitle(title);
		ImageView btnToggleDrawer = findViewById(R.id.btnToggleDrawer);
		btnToggleDrawer.setImageResource(R.drawable.ic_arrow_back);
		// The toolbar's left button becomes a back arrow that runs the same path as the system
		// back key.
		btnToggleDrawer.setOnClickListener((v) -> onBackPressed());
	}

	/**
	 * Only the menu closes the activity. On other screens, a fragment implementing
	 * OnBackPressedInterceptionListener returns true to consume the press and keep its screen. A
	 * false result, or a fragment without that interface, leads back to the menu.
	 */
	@Override public void onBackPressed() {
		if (current == Screen.MENU) {
			finish();
		} else {
			if (fragment instanceof OnBackPressedInterceptionListener) {
				if (!((OnBackPressedInterceptionListener) fragment).onBackPressedInterception()) {
					setScreen(Screen.MENU);
				}
			} else {
				setScreen(Screen.MENU);
			}
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs two chained 200 ms animations. The container first shrinks to 80% and fades out, and
	 * the fragment is swapped when that ends. The container is then placed one width off-screen,
	 * to the left for MENU and to the right otherwise, and slides to x 0 while fading back in. For
	 * a container 1080 px wide, a move to MENU starts the slide at x −1080.
	 */
	public void setScreen(Screen screen, Bundle args) {
		fragmentContainer.animate()
		.scaleX(0.8f)
		.scaleY(0.8f)
		.alpha(0.0f)
		.setDuration(200)
		.setListener(
			new AnimatorListenerAdapter() {
				@Override public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Swapping only after the fade-out keeps the change hidden while the container
					// is invisible.
					changeFragment(screen, args);

					fragmentContainer.setX(screen == Screen.MENU ? -fragmentContainer.getWidth() : fragmentContainer.getWidth());
					fragmentContainer.setScaleX(1.0f);
					fragmentContainer.setScaleY(1.0f);
					// setListener(null) drops the fade-out listener, which otherwise stays on the
					// view's animator and would swap fragments again when this slide ends.
					fragmentContainer.animate()
					.x(0.0f)
					.alpha(1.0f)
					.scaleX(1.0f)
					.scaleY(1.0f)
					.setDuration(200)
					.setListener(null)
					.start();
				}
			}
		)
		.start();
	}

	private void changeFragment(Screen screen, Bundle args) {
		fragment = null;
		switch (screen) {
			case MENU:
				fragment = new MenuFragment();
				setTitle("NOVIGO - Etykiety");
				break;
			// ADD and GET share LabelFragment. They differ only in the action type, the API call
			// sent with the plan id and barcodes, and the success toast.
			case ADD:
				fragment = new LabelFragment();
				((LabelFragment) fragment).setLabelFragmentInterface(
					new LabelFragment.LabelFragmentInterface() {
						@Override public LabelEnds.ActionType getActionType() {
							return LabelEnds.ActionType.ADD;
						}

						@Override public Call<String> getCall(Long planId, JSONArray barcodes) {
							return Api.getInstance().label().add(planId, barcodes);
						}

						@Override public void onSendSuccess() {
							Toast.makeText(NovigoLabelsActivity.this, "Dodano pomyślnie", Toast.LENGTH_SHORT).show();
						}
					}
				);
				setTitle("Dodawanie");
				break;
			case GET:
				fragment = new LabelFragment();
				((LabelFragment) fragment).setLabelFragmentInterface(
					new LabelFragment.LabelFragmentInterface() {
						@Override public LabelEnds.ActionType getActionType() {
							return LabelEnds.ActionType.GET;
						}

						@Override public Call<String> getCall(Long planId, JSONArray barcodes) {
							return Api.getInstance().label().get(planId, barcodes);
						}

						@Override public void onSendSuccess() {
							Toast.makeText(NovigoLabelsActivity.this, "Pobrano pomyślnie", Toast.LENGTH_SHORT).show();
						}
					}
				);
				setTitle("Pobieranie");
				break;
			case MY_INVENTORY_LIST:
				fragment = new MyInventoryListFragment();
				setTitle("Moje inwentaryzacje");
				break;
			case OPENED_INVENTORY:
				fragment = new OpenedInventoryFragment();
				setTitle("Inwentaryzacja");
				break;
			case INVENTORY_LIST:
				fragment = new InventoryListFragment();
				setTitle("Lista inwentaryzacji");
				break;
			case INVENTORY_CONFIRMING:
				fragment = new ConfirmInventoryFragment();
				setTitle("Zatwierdzanie");
				break;
		}
		if (args != null) {
			fragment.setArguments(args);
		}

		current = screen;

		// Clearing the whole back stack first leaves only the new transaction on it, so entries do
		// not pile up across screen changes.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.fragment_container, fragment)
		.addToBackStack(null)
		.commit();
	}

	/**
	 * ADD and GET need a production plan. A dialog picks it, and the chosen plan's bundle is
	 * passed on through setScreen(screen, args), so the transition starts only from the dialog's
	 * callback. No dialog is shown while the activity is finishing. Every other screen switches at
	 * once with no arguments.
	 */
	public void setScreen(Screen screen) {
		if (screen == Screen.ADD) {
			if (!isFinishing()) {
				SelectProductionPlanDialog dialog = new SelectProductionPlanDialog(
					this,
					selectedProductionPlan -> {
						setScreen(screen, LabelFragment.getBundle(selectedProductionPlan));
					}
				);
				dialog.show();
			}
		} else if (screen == Screen.GET) {
			if (!isFinishing()) {
				SelectProductionPlanDialog dialog = new SelectProductionPlanDialog(
					this,
					selectedProductionPlan -> {
						setScreen(screen, LabelFragment.getBundle(selectedProductionPlan));
					}
				);
				dialog.show();
			}
		} else {
			setScreen(screen, null);
		}
	}
}
