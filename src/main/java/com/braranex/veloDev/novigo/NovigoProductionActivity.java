/*
 * Hosts a two-screen flow, a menu and a tablet-linking screen, by swapping fragments inside one
 * container. Both fragments report back through their Listener interfaces, and onOpenScreen sends
 * each request into setScreen, which records the current screen, sets the title and replaces the
 * fragment. The system back key and the toolbar's up arrow share one path. From the menu the
 * activity closes normally. From any other screen a confirmation dialog warns that form data will
 * be lost, and on confirm the menu is restored rather than the activity closed.
 */
package com.braranex.veloDev.novigo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.base.MerlinActivity;
import com.braranex.veloDev.novigo.other.NovigoLinkingFragment;
import com.braranex.veloDev.novigo.other.NovigoMainMenuFragment;

public class NovigoProductionActivity extends MerlinActivity implements NovigoMainMenuFragment.Listener, NovigoLinkingFragment.Listener {

	public static Intent newInstance(Context context) {
		return new Intent(context, NovigoProductionActivity.class);
	}

	public enum Screen {
		MENU, LINKING
	}

	/**
	 * Bound by ButterKnife in onCreate and released by unbinder in onDestroy.
	 */
	@BindView(R.id.fragment_container) View fragmentContainer;

	private Unbinder unbinder;
	private Screen current;
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_novigo_production);
		unbinder = ButterKnife.bind(this);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// current stays null until this call, which is why onBackPressed also treats null like the
		// menu.
		setScreen(Screen.MENU);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		unbinder.unbind();
	}

	@Override public void onBackPressed() {
		if (current == null || current == Screen.MENU) {
			super.onBackPressed();
		} else {
			new AlertDialog.Builder(this)
				.setTitle("Czy jesteś pewny?")
				.setMessage("Czy na pewno chcesz wyjść? Wszystkie dane formularza zostaną utracone.")
				.setPositiveButton("Wyjdź", (dialog, which) -> {
					setScreen(Screen.MENU);
					dialog.dismiss();
				})
				.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
				.show();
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
	 * The switch covers every Screen value, so fragment is non-null when arguments are attached,
	 * and a new enum value needs its own case. No back stack entry is added, so navigation between
	 * screens is handled only by onBackPressed.
	 */
	private void setScreen(Screen screen, Bundle args) {
		Fragment fragment = null;
		switch (screen) {
			case MENU:
				fragment = new NovigoMainMenuFragment();
				setTitle("Novigo Produkcja - Menu");
				break;
			case LINKING:
				fragment = new NovigoLinkingFragment();
				setTitle("Podlinkuj tablet");
				break;
		}
		if (args != null) {
			fragment.setArguments(args);
		}

		current = screen;

		getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.fragment_container, fragment)
			.commit();
	}

	private void setScreen(Screen screen) {
		setScreen(screen, null);
	}

	@Override public void onOpenScreen(Screen screen) {
		setScreen(screen);
	}
}
