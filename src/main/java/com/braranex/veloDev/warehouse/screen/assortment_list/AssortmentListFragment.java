/*
 * Hosts two tabs, a per-type view and a per-item view of the same assortment, in a ViewPager with
 * a TabLayout, and keeps both in step. Each list change from outside is forwarded to both child
 * fragments, after which the tab counters are refreshed and, when enabled, the pager height is
 * animated to fit the selected page. Button actions (clear, delete by typed or scanned barcode,
 * add by typed or scanned barcode) do not change the data here but are passed to the Callback. The
 * data then comes back through setAssortment, addAssortment, removeAssortment or onListCleared
 * from whoever owns it. setCallback has to be called before the view is created for isReady to
 * turn true.
 */
package com.braranex.veloDev.warehouse.screen.assortment_list;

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
import com.braranex.veloDev.warehouse.dialog.SelectDeleteTypeDialog;
import com.braranex.veloDev.warehouse.model.DocumentAssortment;
import com.braranex.veloDev.warehouse.screen.BaseFragment;

import java.util.List;

public class AssortmentListFragment extends BaseFragment implements AssortmentListTabInterface {
    /**
     * Duration passed to Helper.changeViewHeight for the pager height animation.
     */
    private static final int ANIMATION_TIME_ASSORTMENT_LIST_CHANGE_HEIGHT = 500;
    private static final String ARG_SHOW_BUTTONS = "ARG_SHOW_BUTTONS";
    private static final String ARG_FIT_HEIGHT_TO_TAB = "ARG_FIT_HEIGHT_TO_TAB";
    /**
     * Passed to scan and matched in onScanned to tell an add scan from a delete scan.
     */
    private static final int REQUEST_CODE_ADD = 101;
    private static final int REQUEST_CODE_DELETE = 102;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.layoutButtons)
    View layoutButtons;

    private SectionsPagerAdapter adapter = null;
    /**
     * Both tabs are created together with this fragment rather than in onCreateView, so forwarded
     * updates always target the same two child instances.
     */
    private AssortmentTypeListFragment typeListFragment = AssortmentTypeListFragment.newInstance();
    private AssortmentItemListFragment itemListFragment = AssortmentItemListFragment.newInstance();
    private Callback callback;
    private boolean fitHeightToTab = false;
    /**
     * Set only in onViewCreated and only when a callback was already present; nothing resets it to
     * false.
     */
    private boolean isReady = false;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public static AssortmentListFragment newInstance(boolean showButtons, boolean fitHeightToTab) {
        AssortmentListFragment fragment = new AssortmentListFragment();
        fragment.setArguments(getBundle(showButtons, fitHeightToTab));
        return fragment;
    }

    public static AssortmentListFragment newInstance(boolean showButtons) {
        return newInstance(showButtons, false);
    }

    /**
     * Builds the arguments that onCreateView reads; being public, it lets a caller attach the same
     * arguments to an instance it creates itself.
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
     * Reports the items tab's count, which is 0 until that tab has an adapter.
     */
    public int getListSize() {
        return this.itemListFragment.getItemCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assortment_list,
                container, false);
        bindButterKnife(view);

        Bundle args = getArguments();
        // Without arguments the button bar keeps its layout visibility and height fitting stays
        // off.
        if (args != null) {
            boolean showButtons = args.getBoolean(ARG_SHOW_BUTTONS, false);
            layoutButtons.setVisibility(showButtons ? View.VISIBLE : View.GONE);

            fitHeightToTab = args.getBoolean(ARG_FIT_HEIGHT_TO_TAB, false);
        }

        // With two pages this keeps both tab views alive, so forwarded updates and height
        // measuring can reach the page that is not selected.
        viewPager.setOffscreenPageLimit(2);
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Refits the height whenever the user switches tabs, since the two pages can
                // measure differently.
                fitViewPagerHeightToSelectedPage();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Using the child fragment manager ties the tab fragments to this fragment's lifecycle.
        // The addFrag order fixes the positions, with types at 0 and items at 1, which
        // fitViewPagerHeightToSelectedPage relies on.
        adapter = new SectionsPagerAdapter(getChildFragmentManager());
        adapter.addFrag(typeListFragment, getString(R.string.types));
        adapter.addFrag(itemListFragment, getString(R.string.items));
        viewPager.setAdapter(adapter);
        // setupTabs has to follow setupWithViewPager, because the tabs it decorates are created
        // from the adapter at this step; updateTabs skips any tab without the custom view.
        tabLayout.setupWithViewPager(viewPager);
        adapter.setupTabs(tabLayout);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If no callback has been set by now, isReady stays false and no ready notification is
        // sent.
        if (callback != null) {
            isReady = true;
            callback.onAssortmentListFragmentViewCreated();
        }
    }

    @Override
    public void onScanned(int code, String value) {
        super.onScanned(code, value);

        // Any other code is ignored here once the base class has seen it.
        switch (code) {
            case REQUEST_CODE_ADD:
                callback.onAssortmentAdd(value);
                break;
            case REQUEST_CODE_DELETE:
                callback.onAssortmentListDelete(value);
                break;
        }
    }

    @Override
    public void setAssortment(List<DocumentAssortment> list) {
        // A null list is ignored entirely, so both tabs keep their previous contents and counters.
        if (list == null)
            return;
        typeListFragment.setAssortment(list);
        itemListFragment.setAssortment(list);
        // Counters are refreshed only after both children have changed, because updateTabs reads
        // each tab's getItemCount.
        updateTabs();
        fitViewPagerHeightToSelectedPage();
    }

    @Override
    public void addAssortment(DocumentAssortment assortment) {
        if (assortment == null)
            return;
        typeListFragment.addAssortment(assortment);
        itemListFragment.addAssortment(assortment);
        updateTabs();
        fitViewPagerHeightToSelectedPage();
    }

    public void removeAssortment(DocumentAssortment assortment) {
        if (assortment == null)
            return;
        typeListFragment.removeAssortment(assortment);
        itemListFragment.removeAssortment(assortment);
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

    // Animates the pager height to the measured height of the selected page.
    private void fitViewPagerHeightToSelectedPage() {
        // Does nothing unless the fit flag from the arguments was set.
        if (!fitHeightToTab)
            return;
        int pos = viewPager.getCurrentItem();
        // Position 0 is the types tab and any other position is the items tab, matching the order
        // the pages were added in.
        View tab = pos == 0 ? typeListFragment.getView() : itemListFragment.getView();
        if (tab == null)
            return;
        // Measures at the pager's current width with no height limit, so the result is the height
        // the page wants rather than the pager's current height.
        tab.measure(View.MeasureSpec.makeMeasureSpec(viewPager.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = tab.getMeasuredHeight();
        Helper.changeViewHeight(viewPager, height,
                ANIMATION_TIME_ASSORTMENT_LIST_CHANGE_HEIGHT);
    }

    @OnClick(R.id.btnClearList)
    public void onClearList() {
        BaseDialog.showConfirmDialog(getContext(),
                "Usuń wszystko", "Czy chcesz usunąć całą listę asortymentu?",
                (dialog, which) -> callback.onAssortmentListClear());
    }

    @OnClick(R.id.btnDelete)
    public void onDelete() {
        // The first listener asks for a typed barcode; the second starts a scan whose result comes
        // back through onScanned with REQUEST_CODE_DELETE.
        SelectDeleteTypeDialog.show(getContext(),
                (dialog, which) -> {
                    new EnterBarcodeDialog(getContext(), barcode -> {
                        callback.onAssortmentListDelete(barcode);
                    }).show();
                },
                (dialog, which) -> scan(REQUEST_CODE_DELETE));
    }

    @OnClick(R.id.btnAdd)
    public void onAddBySearch() {
        new EnterBarcodeDialog(getContext(), barcode -> {
            callback.onAssortmentAdd(barcode);
        }).show();
    }

    @OnClick(R.id.btnScan)
    public void onAddByScan() {
        // If the hook returns true, no scan is started, which lets the owner take over the add
        // button.
        if (!callback.onAssortmentAddButtonClickInterception())
            scan(REQUEST_CODE_ADD);
    }

    /**
     * Implemented by the owner of the data; this fragment only reports user requests and view
     * readiness through it.
     */
    public interface Callback {
        boolean onAssortmentAddButtonClickInterception();

        void onAssortmentListClear();

        void onAssortmentAdd(String barcode);

        void onAssortmentListDelete(String barcode);

        void onAssortmentListFragmentViewCreated();
    }
}
