/*
 * Connects the tab that lists wrong positions to ConfirmInventoryFragment. When a position is
 * resolved or removed, it reloads the positions. When the tab asks for a scan, it stores the
 * caller's callback, or the label to verify, in the fragment's shared fields and then starts the
 * fragment's scan flow.
 */
package com.braranex.veloDev.novigo.labels.fragment.confirm_inventory;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog.ScanAreaListener;
import com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog.ScanLabelListener;
import com.braranex.veloDev.novigo.labels.models.InventoryLabel;

class BadLabelsListener implements ConfirmLabelTabFragment.Listener {

	final ConfirmInventoryFragment fragment;

	BadLabelsListener(ConfirmInventoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPositionResolved() {
		fragment.downloadPositions();
	}

	@Override
	public void onPositionDestroyed() {
		fragment.downloadPositions();
	}

	@Override
	public void onEnterLocationByScan(ScanAreaListener scanAreaListener) {
		// The fragment's onBarcode checks this listener before any other, so the next scanned code
		// goes here and the listener is then cleared.
		fragment.scanAreaListener = scanAreaListener;
		fragment.scan();
	}

	@Override
	public void onScanLabel(InventoryLabel label, ScanLabelListener scanLabelListener) {
		fragment.scanLabelListener = scanLabelListener;
		fragment.scan();
	}

	@Override
	public void onEnterCountByScan(InventoryLabel label) {
		// This is set before the permission check. Once the user grants the permission, the scan()
		// that follows routes unclaimed codes into the area-then-label check for this label.
		fragment.editingLabel = label;

		if (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			fragment.scan();
		} else {
			// Same request code as the fragment's own camera permission request
			fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 985);
		}
	}
}
