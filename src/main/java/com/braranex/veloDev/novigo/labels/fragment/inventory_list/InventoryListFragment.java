/*
 * Shows opened and closed inventories on two pager tabs, each an InventoryListTabFragment, under a
 * TabLayout whose tabs carry a title and a counter. onCreateView gives each tab a ready listener
 * that sets its type and a callback. The callback sends inventory clicks to openInventoryScreen
 * and passes list sizes to setTabCount with that tab's position. The add button opens a
 * NewInventoryDialog, and the dialog's completion callback reloads both tabs.
 */
package com.braranex.veloDev.novigo.labels.fragment.inventory_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.R;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.novigo.labels.adapter.FragmentAdapter;
import com.braranex.veloDev.novigo.labels.dialog.NewInventoryDialog;
import com.braranex.veloDev.novigo.labels.fragment.BaseFragment;
import com.braranex.veloDev.novigo.labels.models.Inventory;

public class InventoryListFragment extends BaseFragment {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private FragmentAdapter viewPagerAdapter;
    private InventoryListTabFragment inventoryTab_opened;
    private InventoryListTabFragment inventoryTab_closed;
    private LoadingAnimation loadingAnimation;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory_list, container, false);
        bindButterKnife(view);

        // Both tabs are the same class, and what each lists depends only on the Type set in its
        // ready listener.
        inventoryTab_opened = new InventoryListTabFragment();
        inventoryTab_closed = new InventoryListTabFragment();

        // setType works on the tab's bound recycler view and starts a load, so it is deferred to
        // this listener; the tab has just been constructed here and has no view yet.
        inventoryTab_opened.setReadyTabListener(() -> {
            inventoryTab_opened.setType(InventoryListTabFragment.Type.OPENED);
            inventoryTab_opened.setCallback(new InventoryListTabFragment.Listener() {
                @Override
                public void onInventoryClick(Inventory data) {
                    openInventoryScreen(data);
                }

                @Override
                public void onGetListSize(int count) {
                    // Position 0 matches the addFragment order below, which puts the opened tab
                    // first.
                    InventoryListFragment.this.setTabCount(0, count);
                }
            });
        });

        inventoryTab_closed.setReadyTabListener(() -> {
            inventoryTab_closed.setType(InventoryListTabFragment.Type.CLOSED);
            inventoryTab_closed.setCallback(new InventoryListTabFragment.Listener() {
                @Override
                public void onInventoryClick(Inventory data) {
                    openInventoryScreen(data);
                }

                @Override
                public void onGetListSize(int count) {
                    // Position 1, because the closed tab is added second.
                    InventoryListFragment.this.setTabCount(1, count);
                }
            });
        });

        viewPagerAdapter = new FragmentAdapter(getChildFragmentManager());
        // The order of these calls fixes the pager positions that the setTabCount calls rely on:
        // opened at 0, closed at 1.
        viewPagerAdapter.addFragment(inventoryTab_opened, "Otwarte");
        viewPagerAdapter.addFragment(inventoryTab_closed, "Zamknięte");

        viewPager.setAdapter(viewPagerAdapter);
        // Creates one tab per adapter page, titled from getPageTitle; the loop below replaces each
        // tab's content, so it has to run after this call.
        tabLayout.setupWithViewPager(viewPager);

        // add customView for TabLayout
        for (int pos = 0; pos < tabLayout.getTabCount(); pos++) {
            TabLayout.Tab tab = tabLayout.getTabAt(pos);
            if (tab == null) continue;

            // Each tab gets its own layout instance, with the title in android.R.id.text1 and a
            // tvCounter view that setTabCount fills later.
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_novigo_inventory, null);
            TextView tvTitle = tabView.findViewById(android.R.id.text1);
            tvTitle.setText(viewPagerAdapter.getPageTitle(pos));
            tab.setCustomView(tabView);
        }

        return view;
    }

    /**
     * Returns without effect if the tab or its custom view is absent, and hides the counter when
     * count is null. The tab callbacks pass a boxed int, which is never null, so for example
     * onGetListSize(47) from the closed tab shows "47" on tab 1.
     */
    final void setTabCount(int pos, Integer count) {

        TabLayout.Tab tab = tabLayout.getTabAt(pos);
        if (tab == null) return;

        View tabCustomView = tab.getCustomView();
        if (tabCustomView == null) return;

        TextView tvCounter = tabCustomView.findViewById(R.id.tvCounter);

        if (count != null) {
            tvCounter.setText(String.valueOf(count));
            tvCounter.setVisibility(View.VISIBLE);
        } else {
            tvCounter.setVisibility(View.GONE);
        }
    }


    @OnClick(R.id.fabAdd)
    void onAdd() {
        // When the dialog runs its callback, both lists reload from offset 0, and each reload
        // refreshes its tab counter through onGetListSize.
        new NewInventoryDialog(getContext(), getUserRole(), () -> {
            inventoryTab_opened.reload();
            inventoryTab_closed.reload();
        }).show();
    }
}
