/*
 * Connects the tab that lists correct positions to ConfirmInventoryFragment. A resolved position
 * reloads the positions. Every other event does nothing, so this tab never starts a scan and never
 * sets the fragment's listeners or editingLabel.
 */
package com.braranex.veloDev.novigo.labels.fragment.confirm_inventory;

import com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog.ScanAreaListener;
import com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog.ScanLabelListener;
import com.braranex.veloDev.novigo.labels.models.InventoryLabel;

class GoodLabelsListener implements ConfirmLabelTabFragment.Listener {

	final ConfirmInventoryFragment fragment;

	GoodLabelsListener(ConfirmInventoryFragment fragment) {
		this.fragment = fragment;
	}

	public void onPositionResolved() {
		fragment.downloadPositions();
	}

	/**
	 * Unlike the wrong-positions tab, removing a position here does not trigger a reload.
	 */
	public void onPositionDestroyed() {

	}

	public void onEnterLocationByScan(ScanAreaListener scanAreaListener) {

	}

	public void onScanLabel(InventoryLabel label, ScanLabelListener scanLabelListener) {

	}

	@Override
	public void onEnterCountByScan(InventoryLabel label) {

	}
}
