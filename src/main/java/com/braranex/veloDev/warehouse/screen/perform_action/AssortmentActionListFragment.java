/*
 * Hosts two tabs in a ViewPager, one grouping the assortment by type and one listing each item,
 * and keeps them in step. Each list update from the host is passed to both child fragments. After
 * that the tabs are refreshed and, when enabled, the pager height is animated to fit the selected
 * page. User actions (clear, add by typed barcode, add or delete by scan or typed code) become
 * calls on the Callback, which the host sets through setCallback. Scans start with a request code
 * and come back through onScanned, which routes them by that code.
 */
package com.braranex.veloDev.warehouse.screen.perform_action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public class AssortmentActionListFragment extends BaseFragment implements AssortmentActionListTabInterface {
    /**
     * Implemented by the host. The manual flag is true for a barcode typed into a dialog and false
     * for one returned by a scan.
     */
    public interface Callback {
        void onAssortmentAdd(String barcode, boolean manual);
        void onAssortmentListDelete(String barcode, boolean manual);
        void onAssortmentListClear();
        /**
         * Returning true stops onAddByScan before the scanner is opened.
         */
        boolean onAssortmentAddButtonClickInterception();
        void onAssortmentListFragmentViewCreated();
    }

    private Callback callback;
    private static final String ARG_SHOW_BUTTONS = "ARG_SHOW_BUTTONS";
    private static final String ARG_FIT_HEIGHT_TO_TAB = "ARG_FIT_HEIGHT_TO_TAB";

    /**
     * Request codes passed to scan and matched in onScanned to tell an add scan from a delete
     * scan.
     */
    private static final int REQUEST_CODE_ADD = 101;
    private static final int REQUEST_CODE_DELETE = 102;

    /**
     * Duration passed to Helper.changeViewHeight for the pager height animation.
     */
    private static final int ANIMATION_TIME_ASSORTMENT_LIST_CHANGE_HEIGHT = 500;

    @BindView(R.id.tabLayout) TabLayout tabLayout;
    @BindView(R.id.viewPager) ViewPager viewPager;
    @BindView(R.id.layoutButtons) View layoutButtons;

    private SectionsPagerAdapter adapter = null;
    /**
     * Both child fragments are created along with this fragment and reused across view recreation,
     * so the update methods can always reach them. Their views exist only once the pager has
     * created them.
     */
    private AssortmentActionTypeListFragment typeListFragment = AssortmentActionTypeListFragment.newInstance();
    private AssortmentActionItemListFragment itemListFragment = AssortmentActionItemListFragment.newInstance();

    /**
     * fitHeightToTab comes from the arguments. isReady turns true in onViewCreated, and only if a
     * callback was set by then.
     */
    private boolean fitHeightToTab = false, isReady = false;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public static AssortmentActionListFragment newInstance(boolean showButtons, boolean fitHeightToTab) {
        AssortmentActionListFragment fragment = new AssortmentActionListFragment();
        fragment.setArguments(getBundle(showButtons, fitHeightToTab));
        return fragment;
    }

    public static AssortmentActionListFragment newInstance(boolean showButtons) {
        return newInstance(showButtons, false);
    }

    /**
     * Shared by both newInstance overloads, and public so callers can build the same arguments
     * themselves.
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

    public List<AssortmentState> getList() {
        return itemListFragment.getList();
    }

    /**
     * Counts the item tab's adapter rows, so it is 0 before that tab's recycler is set up, even if
     * getList already holds items.
     */
    public int getListSize() {
        return itemListFragment.getItemCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assortment_list, container, false);
        bindButterKnife(view);

        final Bundle bundle = getArguments();

        if (bundle != null) {
            // With no arguments the buttons stay as laid out; with arguments, a missing flag hides
            // them.
            layoutButtons.setVisibility(bundle.getBoolean(ARG_SHOW_BUTTONS, false)
                    ? View.VISIBLE : View.GONE);
            fitHeightToTab = bundle.getBoolean(ARG_FIT_HEIGHT_TO_TAB, false);
        }

        // A limit of 2 covers both pages, so neither tab's view is destroyed when the other is
        // selected, and both can be updated together.
        viewPager.setOffscreenPageLimit(2);

        // Cleared first so a recreated view does not stack a second height listener.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                fitViewPagerHeightToSelectedPage();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // The child fragment manager ties the tab fragments to this fragment's lifecycle. The
        // order of the addFrag calls sets the tab order, types first.
        adapter = new SectionsPagerAdapter(getChildFragmentManager());
        adapter.addFrag(typeListFragment, getString(R.string.types));
        adapter.addFrag(itemListFragment, getString(R.string.items));

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Runs after setupWithViewPager, which creates the tabs that setupTabs then works on.
        adapter.setupTabs(tabLayout);

        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The callback is told the view is ready only if it was set before this point; otherwise
        // isReady stays false.
        if (callback != null) {
            isReady = true;
            callback.onAssortmentListFragmentViewCreated();
        }
    }

    @Override
    public void onScanned(int requestCode, String contents) {
        // Codes other than these two are handled only by the base class.
        super.onScanned(requestCode, contents);

        if (requestCode == REQUEST_CODE_ADD)
            callback.onAssortmentAdd(contents, false);
        else if (requestCode == REQUEST_CODE_DELETE) {
            callback.onAssortmentListDelete(contents, false);
        }
    }

    @Override
    public void setAssortment(List<AssortmentState> assortmentList) {
        // A null list is ignored, leaving both tabs as they were.
        if (assortmentList == null) return;
        typeListFragment.setAssortment(assortmentList);
        itemListFragment.setAssortment(assortmentList);
        updateTabs();
        fitViewPagerHeightToSelectedPage();
    }

    @Override
    public void addAssortment(AssortmentState assortmentState) {
        if (assortmentState == null) return;
        typeListFragment.addAssortment(assortmentState);
        itemListFragment.addAssortment(assortmentState);
        updateTabs();
        fitViewPagerHeightToSelectedPage();
    }

    /**
     * Not part of the tab interface, but follows the same order: update both tabs, refresh the
     * tabs, then fit the height.
     */
    public void removeAssortment(AssortmentState assortmentState) {
        if (assortmentState == null) return;
        typeListFragment.removeAssortment(assortmentState);
        itemListFragment.removeAssortment(assortmentState);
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
        typeListFragment.onAssortmentDeleted();
        itemListFragment.onAssortmentDeleted();
        updateTabs();
        fitViewPagerHeightToSelectedPage();
    }

    private void updateTabs() {
        adapter.updateTabs(tabLayout);
    }

    /**
     * Example: with a pager 1080 wide, the page is measured at exactly 1080 wide with
     * unconstrained height. If it reports 640, the pager animates to 640.
     */
    private void fitViewPagerHeightToSelectedPage() {
        if (!fitHeightToTab) return;

        // Measure the selected page and animate the pager to its height
        final int currentItem = viewPager.getCurrentItem();
        final View child = viewPager.getChildAt(currentItem);
        child.measure(View.MeasureSpec.makeMeasureSpec(viewPager.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int pagerHeight = child.getMeasuredHeight();
        Helper.changeViewHeight(viewPager, pagerHeight, ANIMATION_TIME_ASSORTMENT_LIST_CHANGE_HEIGHT);
    }

    /**
     * Clearing happens only through the dialog's positive handler, which calls
     * onAssortmentListClear; the lists themselves are not touched here.
     */
    @OnClick(R.id.btnClearList)
    public void onClearList() {
        BaseDialog.showConfirmDialog(getContext(),
                "Usuń wszystko",
                "Czy chcesz usunąć całą listę asortymentu?",
                (dialog, which) -> callback.onAssortmentListClear());
    }

    /**
     * Offers two ways to pick the item to delete. The first button opens EnterBarcodeDialog and
     * reports the code with manual true. The second starts a delete scan that ends in onScanned.
     */
    @OnClick(R.id.btnDelete)
    public void onDelete() {
        BaseDialog.showDecisionDialog(getContext(),
                "Usuń pozycję",
                "Usuń asortyment z listy za pomocą skanowania lub wpisania kodu ręcznie.",
                "Wpisywanie ręczne",
                (dialog, which) -> new EnterBarcodeDialog(getContext(),
                        barcode -> callback.onAssortmentListDelete(barcode, true)).show(),
                "Skanowanie",
                (dialog, which) -> scan(REQUEST_CODE_DELETE));
    }

    @OnClick(R.id.btnAdd)
    public void onAddBySearch() {
        new EnterBarcodeDialog(getContext(), barcode ->
                callback.onAssortmentAdd(barcode, true)).show();
    }

    /**
     * The host can veto the scan by returning true from the interception call.
     */
    @OnClick(R.id.btnScan)
    public void onAddByScan() {
        if (callback.onAssortmentAddButtonClickInterception()) return;
        scan(REQUEST_CODE_ADD);
    }
}
