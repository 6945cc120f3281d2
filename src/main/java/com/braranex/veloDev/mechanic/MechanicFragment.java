/*
 * Mechanic screen fragment that holds three tabs in a ViewPager: the user's own tab, the issue
 * list filtered to the department, and the unfiltered issue list. A TabLayout is linked to the
 * pager. The presenter is created in onCreate and notified in onDestroy. The pager is built in
 * onCreateView after the layout is inflated and setupDefault has run, because it uses the bound
 * tabLayout and viewPager fields.
 */
package com.braranex.veloDev.mechanic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.R;
import com.braranex.veloDev.common.base.BaseFragment;
import com.braranex.veloDev.mechanic.tab.IssueListTab;
import com.braranex.veloDev.mechanic.tab.MainTab;
import com.braranex.veloDev.issue.models.IssueType;

public class MechanicFragment extends BaseFragment implements MechanicContract.View {

    private SectionsPagerAdapter adapter;
    private MechanicPresenter presenter;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Every callback is empty, so registering this listener changes no behaviour.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MechanicPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mechanic, container, false);
        setupDefault(view, R.string.title_for_mechanic);
        setupViewPager();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    private void setupViewPager() {
        viewPager.addOnPageChangeListener(onPageChangeListener);
        // ViewPager raises any limit below 1 to 1, so the tab next to the visible one is still
        // created and kept.
        viewPager.setOffscreenPageLimit(0);
        // The child fragment manager nests the tab fragments in this fragment's lifecycle.
        adapter = new SectionsPagerAdapter(getChildFragmentManager());
        adapter.addFrag(MainTab.newInstance(), "Moje");
        adapter.addFrag(IssueListTab.newInstance(IssueType.DEPARTMENT), "Z obszaru");
        adapter.addFrag(IssueListTab.newInstance(null), "Wszystkie");
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Must run after setAdapter; the TabLayout builds one tab per adapter page, titled from
        // the adapter.
        tabLayout.setupWithViewPager(viewPager);
    }
}
