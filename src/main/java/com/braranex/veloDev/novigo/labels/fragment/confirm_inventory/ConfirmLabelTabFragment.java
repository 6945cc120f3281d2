/*
 * Shows the labels of one inventory in a swipe-to-refresh list and opens the dialog that matches
 * each kind of discrepancy the list reports. setData builds a
 * ConfirmingInventoryLabelConfiguration over the labels and wraps it in an AutoAdapter. The
 * configuration reports taps back through its Listener, and each handler here chooses a dialog.
 * Scanning, reloading and removing a position are not done here but passed to the host's Listener,
 * which setCallback stores. Several of these paths call the callback without a null check, so the
 * host must set it before the user can refresh or finish a dialog.
 */
package com.braranex.veloDev.novigo.labels.fragment.confirm_inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.novigo.labels.adapter.ConfirmingInventoryLabelConfiguration;
import com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog.DuplicatesDialog;
import com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog.DuplicatesListDialog;
import com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog.ScanAreaListener;
import com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog.ScanLabelListener;
import com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog.SetCountAndLocationDialog;
import com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog.SetCountEnteredDialog;
import com.braranex.veloDev.novigo.labels.fragment.tab.BaseTab;
import com.braranex.veloDev.novigo.labels.models.Inventory;
import com.braranex.veloDev.novigo.labels.models.InventoryLabel;
import com.braranex.veloDev.novigo.labels.models.UserRole;

import java.util.List;

public class ConfirmLabelTabFragment extends BaseTab {

    /**
     * Implemented by the host screen, which owns the scanner and the data reload;
     * onPositionResolved serves both for pull-to-refresh and for any dialog that has finished.
     */
    public interface Listener {
        void onPositionResolved();

        void onPositionDestroyed();

        void onEnterCountByScan(InventoryLabel label);

        void onEnterLocationByScan(ScanAreaListener scanAreaListener);

        void onScanLabel(InventoryLabel label, ScanLabelListener scanLabelListener);
    }

    @BindView(R.id.srlRefresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Replaced by a new adapter on each setData call; onSectionChanged refreshes whichever adapter
     * is current.
     */
    private AutoAdapter<InventoryLabel> adapter;
    private Listener callback;

    public void setCallback(Listener callback) {
        this.callback = callback;
    }

    private UserRole userRole;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_inventory_list, container, false);
        bindButterKnife(view);

        // The spinner is stopped right after the reload is requested, so it does not wait for the
        // host to finish loading.
        srlRefresh.setOnRefreshListener(() -> {
            callback.onPositionResolved();
            srlRefresh.setRefreshing(false);
        });

        return view;
    }

    /**
     * Must run after onCreateView, since recyclerView is only bound there. The anonymous handlers
     * below capture inventory and userRole, so dialogs opened later still use the values given in
     * this call.
     */
    public void setData(final Inventory inventory, List<InventoryLabel> list, final UserRole userRole) {
        ConfirmingInventoryLabelConfiguration configuration = new ConfirmingInventoryLabelConfiguration(list, userRole.isMaster(), new ConfirmingInventoryLabelConfiguration.Listener() {
            @Override
            public void onSectionChanged() {
                // A section change can shift many rows, so the whole list is redrawn instead of
                // single items.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSetCountEntered(InventoryLabel label, boolean canEditCount) {
                // Each resolving handler starts with the same check: a label whose error cannot be
                // resolved only gets the permission message and no dialog.
                if (!label.getErrorCanResolve()) {
                    showCantResolveInfo();
                    return;
                }

                // The dialog's scan button is passed to the host together with the label, and a
                // destroyed position is reported through onPositionDestroyed; both are skipped
                // while no callback is set.
                new SetCountEnteredDialog(getContext(), inventory.getId(), label, new SetCountEnteredDialog.Listener() {
                    @Override
                    public void onScan() {
                        if (callback != null) {
                            callback.onEnterCountByScan(label);
                        }
                    }

                    @Override
                    public void onDestroyed() {
                        if (callback != null) {
                            callback.onPositionDestroyed();
                        }
                    }
                }).show();
            }

            @Override
            public void onDifferentCountAndLocation(final InventoryLabel label, boolean canEditCount) {
                if (!label.getErrorCanResolve()) {
                    showCantResolveInfo();
                    return;
                }

                // This is the same dialog as in onDifferentCount and onDifferentLocation; only the
                // boolean arguments differ. Here the third and fifth are true, and canEditCount is
                // passed as both the fourth and the sixth.
                new SetCountAndLocationDialog(getContext(), userRole.isMaster(), true, canEditCount, true, canEditCount, false, inventory.getId(), label, new SetCountAndLocationDialog.Listener() {
                    @Override
                    public void onScanNewLabel(InventoryLabel label, ScanLabelListener listener) {
                        callback.onScanLabel(label, listener);
                    }

                    @Override
                    public void onDone() {
                        callback.onPositionResolved();
                    }
                }).show();
            }

            @Override
            public void onDifferentCount(final InventoryLabel label, boolean canEditCount) {
                if (!label.getErrorCanResolve()) {
                    showCantResolveInfo();
                    return;
                }

                // Unlike onDifferentCountAndLocation, the fifth argument is false, and
                // canEditCount still fills the fourth and sixth.
                new SetCountAndLocationDialog(getContext(), userRole.isMaster(), true, canEditCount, false, canEditCount, false, inventory.getId(), label, new SetCountAndLocationDialog.Listener() {
                    @Override
                    public void onScanNewLabel(InventoryLabel label, ScanLabelListener listener) {
                        callback.onScanLabel(label, listener);
                    }

                    @Override
                    public void onDone() {
                        callback.onPositionResolved();
                    }
                }).show();
            }

            @Override
            public void onDifferentLocation(final InventoryLabel label, boolean canEditLocation) {
                if (!label.getErrorCanResolve()) {
                    showCantResolveInfo();
                    return;
                }

                // The third and fourth arguments are false, and the sixth takes canEditLocation
                // instead of a count flag.
                new SetCountAndLocationDialog(getContext(), userRole.isMaster(), false, false, true, canEditLocation, false, inventory.getId(), label, new SetCountAndLocationDialog.Listener() {
                    @Override
                    public void onScanNewLabel(InventoryLabel label, ScanLabelListener listener) {
                        callback.onScanLabel(label, listener);
                    }

                    @Override
                    public void onDone() {
                        callback.onPositionResolved();
                    }
                }).show();
            }

            @Override
            public void onDuplicates(final InventoryLabel label, boolean countMatches, boolean isErrorExpected) {
                if (!label.getErrorCanResolve()) {
                    showCantResolveInfo();
                    return;
                }

                // The list dialog offers two routes: scan the label and then resolve its
                // duplicates, or add the label through the same dialog as onAddLabel.
                DuplicatesListDialog duplicatesListDialog = new DuplicatesListDialog(getContext(), inventory.getId(), label, countMatches, new DuplicatesListDialog.Listener() {
                    @Override
                    public void onScanAndEnterCount() {
                        // The scanned barcode must match the label before the duplicates can be resolved
                        callback.onScanLabel(label, barcode -> {
                            // A scanned code that differs from the label's own barcode only shows
                            // a toast, and DuplicatesDialog is not opened.
                            if (!label.getBarcode().equals(barcode)) {
                                Toast.makeText(getContext(), "Zeskanowany kod jest nieprawidłowy", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // The DuplicatesDialog reports its completion to the host like every
                            // other finished resolution.
                            DuplicatesDialog dialog = new DuplicatesDialog(getContext(), inventory.getId(), label, () -> callback.onPositionResolved());
                            dialog.show();
                        });
                    }

                    @Override
                    public void onAdd() {
                        // This unqualified call resolves to onAddLabel of the enclosing
                        // configuration listener, so it opens the add dialog below.
                        onAddLabel(label, isErrorExpected);
                    }
                });
                duplicatesListDialog.show();
            }

            // There is no getErrorCanResolve check here. When it is reached from onDuplicates,
            // that check has already passed. It uses the same dialog with the third, fourth, fifth
            // and seventh arguments set to true and the sixth false.
            @Override
            public void onAddLabel(InventoryLabel label, boolean isErrorExpected) {
                SetCountAndLocationDialog dialog = new SetCountAndLocationDialog(getContext(), userRole.isMaster(), true, true, true, false, true, inventory.getId(), label, new SetCountAndLocationDialog.Listener() {
                    @Override
                    public void onScanNewLabel(InventoryLabel label, ScanLabelListener listener) {
                        callback.onScanLabel(label, listener);
                    }

                    @Override
                    public void onDone() {
                        callback.onPositionResolved();
                    }
                });
                dialog.show();
            }
        });
        // AutoAdapter takes its rows and view holders from the configuration, so the handlers
        // above run from taps in this list.
        adapter = new AutoAdapter<>(configuration);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Shared by every handler that is refused because the label's error cannot be resolved by the
     * current user.
     */
    private void showCantResolveInfo() {
        BaseDialog.showMessageDialog(getContext(), "Brak wystarczających uprawnień, aby rozwiązać błąd");
    }
}
