/*
 * Hosts a two-tab pager that shows the same assortment data grouped by type and as a flat item
 * list, and passes list actions from its buttons and from barcode scanning to a Callback owner.
 * Changes pushed in through LocalizationStateListTabInterface go to both child fragments; then the
 * tab headers are refreshed and, when enabled by argument, the pager's height is animated to the
 * measured height of the visible page. The child fragments are created with this fragment, so data
 * set before the views exist still reaches them. isReady becomes true, and the owner is notified,
 * only if a callback was set before onViewCreated.
 */
package com.braranex.veloDev.warehouse.screen.localization_state;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.warehouse.dialog.EnterBarcodeDialog;
import com.braranex.veloDev.warehouse.model.AssortmentState;
import com.braranex.veloDev.warehouse.screen.BaseFragment;
import com.braranex.veloDev.warehouse.screen.assortment_list.SectionsPagerAdapter;

import java.util.List;

public class LocalizationStateListFragment extends BaseFragment implements LocalizationStateListTabInterface {
    private static final String ARG_SHOW_BUTTONS = "ARG_SHOW_BUTTONS";
    private static final String ARG_FIT_HEIGHT_TO_TAB = "ARG_FIT_HEIGHT_TO_TAB";

    /**
     * Request codes passed to scan and matched in onScanned to tell an add scan from a delete
     * scan.
     */
    private static final int REQUEST_CODE_ADD = 101;
    private static final int REQUEST_CODE_DELETE = 102;

    // View pager animations
    private static final int ANIMATION_TIME_ASSORTMENT_LIST_CHANGE_HEIGHT = 500;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.layoutButtons)
    View layoutButtons;

    private SectionsPagerAdapter adapter = null;
    /**
     * Both tabs are built when this fragment is constructed, not in onCreateView, so the same
     * instances survive view recreation and can receive data before any view exists.
     */
    private LocalizationStateTypeListFragment typeListFragment = LocalizationStateTypeListFragment.newInstance();
    private LocalizationStateItemListFragment itemListFragment = LocalizationStateItemListFragment.newInstance();

    // Global
    private Callback callback;
    private boolean fitHeightToTab = false;
    /**
     * Set only in onViewCreated, only when a callback exists, and never reset.
     */
    private boolean isReady = false;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The flags travel in the arguments Bundle, which the platform keeps across fragment
     * recreation; onCreateView reads them back.
     */
    public static LocalizationStateListFragment newInstance(boolean showButtons, boolean fitHeightToTab) {
        LocalizationStateListFragment fragment = new LocalizationStateListFragment();
        fragment.setArguments(getBundle(showButtons, fitHeightToTab));
        return fragment;
    }

    public static LocalizationStateListFragment newInstance(boolean showButtons) {
        return newInstance(showButtons, false);
    }

    /**
     * Both flags are read with a default of false; the one-argument overload below passes
     * fitHeightToTab as false.
     */
    public static Bundle getBundle(boolean showButtons, boolean fitHeightToTab) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_SHOW_BUTTONS, showButtons);
        bundle.putBoolean(ARG_FIT_HEIGHT_TO_TAB, fitHeightToTab);
        return bundle;
    }

    public static Bundle getBundle(boolean showButtons) {
        return getBundle(showButtons, false);
    }

    public boolean isReady() {
        return isReady;
    }

    /**
     * Delegates to the item tab, so this is 0 until that tab's recycler has an adapter.
     */
    public int getListSize() {
        return itemListFragment.getItemCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assortment_list, container, false);
        bindButterKnife(view);

        Bundle args = getArguments();
        // Without arguments, the button bar keeps the visibility set in the layout and height
        // fitting stays off.
        if (args != null) {
            layoutButtons.setVisibility(args.getBoolean(ARG_SHOW_BUTTONS, false) ? View.VISIBLE : View.GONE);
            fitHeightToTab = args.getBoolean(ARG_FIT_HEIGHT_TO_TAB, false);
        }

        // With only two pages, this limit keeps both pages' views alive, so neither is destroyed
        // while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        // Clears any listeners already on the pager so only the one below reacts to page
        // selection.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                fitViewPagerHeightToSelectedPage();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The order of addFrag sets the pager positions, 0 for the type list and 1 for the item
        // list, which fitViewPagerHeightToSelectedPage relies on.
        adapter = new SectionsPagerAdapter(getChildFragmentManager());
        adapter.addFrag(typeListFragment, getString(R.string.types));
        adapter.addFrag(itemListFragment, getString(R.string.items));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        adapter.setupTabs(tabLayout);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (callback != null) {
            isReady = true;
            callback.onAssortmentListFragmentViewCreated();
        }
    }

    @Override
    public void onScanned(int requestCode, String barcode) {
        super.onScanned(requestCode, barcode);
        switch (requestCode) {
            case REQUEST_CODE_ADD:
                callback.onAssortmentAdd(barcode);
                break;
            case REQUEST_CODE_DELETE:
                callback.onAssortmentListDelete(barcode);
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////
    /// LocalizationStateListTabInterface
    ///////////////////////////////////////////////////////////////////////

    @Override
    public void setAssortment(List<AssortmentState> list) {
        // A null list is ignored rather than treated as clearing the tabs; onListCleared is what
        // empties them.
        if (list == null) {
            return;
        }

        // Every mutation keeps the same order: update both tabs, refresh the tab headers, then
        // resize, so the measured height reflects the new content.
        typeListFragment.setAssortment(list);
        itemListFragment.setAssortment(list);
        updateTabs();
        fitViewPagerHeightToSelectedPage();
    }

    @Override
    public void addAssortment(AssortmentState item) {
       if (item == null) {
           return;
       }

       typeListFragment.addAssortment(item);
       itemListFragment.addAssortment(item);
       updateTabs();
       fitViewPagerHeightToSelectedPage();
    }

    public void removeAssortment(AssortmentState item) {
        if (item == null) {
            return;
        }

        typeListFragment.removeAssortment(item);
        itemListFragment.removeAssortment(item);
        updateTabs();
        fitViewPagerHeightToSelectedPage();
    }

    @Override
    public void onListCleared() {
        typeListFragment.onListCleared();
        itemListFragment.onListCleared();
        updateTabs();
        fitViewPagerHeightToSelectedPage();
    }

    @Override
    public void onAssortmentDeleted() {
        // No entry is removed here; the tabs only re-evaluate their empty state, then headers and
        // height are refreshed.
        typeListFragment.onAssortmentDeleted();
        itemListFragment.onAssortmentDeleted();
        updateTabs();
        fitViewPagerHeightToSelectedPage();
    }

    private void updateTabs() {
        adapter.updateTabs(tabLayout);
    }

    private void fitViewPagerHeightToSelectedPage() {
        // Skipped unless fitHeightToTab was requested in the arguments, and also skipped while the
        // selected tab has no view yet.
        if (!fitHeightToTab) {
            return;
        }

        int position = viewPager.getCurrentItem();
        // Position 0 is the type tab; any other position is treated as the item tab.
        View view = (position == 0 ? typeListFragment : itemListFragment).getView();
        if (view == null) {
            return;
        }

        // The page is measured at the pager's exact width with unconstrained height, so
        // getMeasuredHeight gives the height the content asks for. Example: on a pager 1080 px
        // wide, a list whose rows add up to 640 px measures 640, and the pager is animated to 640
        // using ANIMATION_TIME_ASSORTMENT_LIST_CHANGE_HEIGHT (500). Before the pager is laid out
        // its width is 0, so the page is measured at zero width.
        view.measure(View.MeasureSpec.makeMeasureSpec(viewPager.getWidth(), View.MeasureSpec.EXACTLY),
                             View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        Helper.changeViewHeight(viewPager, height, ANIMATION_TIME_ASSORTMENT_LIST_CHANGE_HEIGHT);
    }

    ///////////////////////////////////////////////////////////////////////
    /// Buttons
    ///////////////////////////////////////////////////////////////////////

    @OnClick(R.id.btnClearList)
    public void onClearList() {
        // Confirming does not change the list here; it only calls onAssortmentListClear on the
        // callback.
        BaseDialog.showConfirmDialog(
                getContext(),
                "Usuń wszystko",
                "Czy chcesz usunąć całą listę asortymentu?",
                (dialog, which) -> callback.onAssortmentListClear()
        );
    }

    @OnClick(R.id.btnDelete)
    public void onDelete() {
        // Offers two ways to pick the entry to delete. Manual entry sends the typed barcode
        // straight to the callback, while scanning goes through scan and comes back in onScanned
        // with REQUEST_CODE_DELETE. Both paths end in onAssortmentListDelete.
        BaseDialog.showDecisionDialog(
                getContext(),
                "Usuń pozycję", "Usuń asortyment z listy za pomocą skanowania lub wpisania kodu ręcznie.",
                "Wpisywanie ręczne",
                (dialog, which) -> new EnterBarcodeDialog(getContext(), barcode -> {
                    callback.onAssortmentListDelete(barcode);
                }).show(),
                "Skanowanie", (dialog, which) -> scan(REQUEST_CODE_DELETE)
        );
    }

    @OnClick(R.id.btnAdd)
    public void onAddBySearch() {
        // Adding by a typed barcode skips scan and onScanned and calls onAssortmentAdd directly.
        new EnterBarcodeDialog(getContext(), barcode -> callback.onAssortmentAdd(barcode)).show();
    }

    @OnClick(R.id.btnScan)
    public void onAddByScan() {
        scan(REQUEST_CODE_ADD);
    }

    ///////////////////////////////////////////////////////////////////////
    /// Callback
    ///////////////////////////////////////////////////////////////////////

    public interface Callback {
        /**
         * Implemented by the owner, which receives barcodes and list actions; this fragment
         * changes its tabs only when the owner calls the tab interface methods.
         */
        void onAssortmentAdd(String barcode);
        void onAssortmentListDelete(String barcode);
        void onAssortmentListClear();
        /**
         * Called from onViewCreated right after isReady is set, so the owner can push data at that
         * point.
         */
        void onAssortmentListFragmentViewCreated();
    }
}
