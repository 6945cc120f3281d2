/*
 * Gives the label fragments a shared base that forwards navigation, title changes and user-role
 * lookups to the hosting NovigoLabelsActivity. Most helpers first check that the current activity
 * is that type. A call made while detached or under another host then does nothing, or returns
 * null.
 */
package com.braranex.veloDev.novigo.labels.fragment;

import android.app.Activity;

import com.braranex.veloDev.novigo.labels.NovigoLabelsActivity;
import com.braranex.veloDev.novigo.labels.dialog.LabelErrorInfoDialog;
import com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.ConfirmInventoryFragment;
import com.braranex.veloDev.novigo.labels.fragment.opened_inventory.OpenedInventoryFragment;
import com.braranex.veloDev.novigo.labels.models.Inventory;
import com.braranex.veloDev.novigo.labels.models.UserRole;

public class BaseFragment extends com.braranex.veloDev.common.base.BaseFragment {
    public BaseFragment() {
    }

    /**
     * Returns null when the fragment is detached, because getActivity() is then null and fails the
     * instanceof test, or when the host is any other activity.
     */
    public UserRole getUserRole() {
        Activity activity = getActivity();
        if (activity instanceof NovigoLabelsActivity) {
            return ((NovigoLabelsActivity) activity).getUserRole();
        } else
            return null;
    }

    protected void setTitle(String title) {
        if (getActivity() instanceof NovigoLabelsActivity)
            ((NovigoLabelsActivity) getActivity()).setTitle(title);
    }

    protected void showLabelErrorInfo() {
        new LabelErrorInfoDialog(getContext()).show();
    }

    public void setScreen(NovigoLabelsActivity.Screen screen) {
        if (getActivity() instanceof NovigoLabelsActivity) {
            ((NovigoLabelsActivity) getActivity()).setScreen(screen);
        }
    }

    /**
     * The inventory's in-progress flag picks the target: true opens OPENED_INVENTORY, false opens
     * INVENTORY_CONFIRMING. Each screen gets the inventory packed by that fragment's own
     * getBundle.
     */
    public void openInventoryScreen(Inventory inventory) {
        if (getActivity() instanceof NovigoLabelsActivity)
            if (inventory.getInProgress()) {
                ((NovigoLabelsActivity) getActivity()).setScreen(NovigoLabelsActivity.Screen.OPENED_INVENTORY, OpenedInventoryFragment.getBundle(inventory));
            } else {
                ((NovigoLabelsActivity) getActivity()).setScreen(NovigoLabelsActivity.Screen.INVENTORY_CONFIRMING, ConfirmInventoryFragment.getBundle(inventory));
            }
    }

    /**
     * Hands the back press to the activity so fragments can trigger the same handling as the
     * hardware button; it does nothing while detached.
     */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    protected void openInventoryList() {
        if (getActivity() instanceof NovigoLabelsActivity)
            ((NovigoLabelsActivity) getActivity()).openInventoryList();
    }


}
