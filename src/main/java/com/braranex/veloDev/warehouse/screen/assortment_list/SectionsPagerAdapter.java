/*
 * Supplies the tab fragments to the ViewPager and decorates the TabLayout tabs with a custom view
 * that shows a title and a count. Fragments and titles are kept in two parallel lists filled only
 * by addFrag, so one position indexes both. setupTabs inflates the custom views once the tabs
 * exist, and updateTabs then fills in each title and the count that the matching BaseTab reports.
 */
package com.braranex.veloDev.warehouse.screen.assortment_list;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.R;

import java.util.ArrayList;
import java.util.List;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Same indexes as mFragmentTitleList, since addFrag appends to both together.
     */
    private final List<BaseTab> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public SectionsPagerAdapter(FragmentManager fm) {
        // With this behaviour only the selected page's fragment reaches the resumed state.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public BaseTab getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void addFrag(BaseTab fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }


    public void setupTabs(TabLayout tabLayout) {
        // Only tabs that exist at this moment get a custom view; updateTabs skips any tab without
        // one.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Inflated without a parent, because the tab attaches the view itself.
                tab.setCustomView(LayoutInflater.from(tabLayout.getContext())
                        .inflate(R.layout.custom_tab, null));
            }
        }
    }

    public void updateTabs(TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View view = tab.getCustomView();
                if (view == null)
                    continue;
                TextView title = view.findViewById(R.id.titleTV);
                title.setText(getPageTitle(i));

                // Tab i is read from fragment i, so the tabs must have been built from this
                // adapter. For example, a tab reporting 3 shows "3", while a tab reporting 0 has
                // its counter hidden.
                int itemCount = mFragmentList.get(i).getItemCount();

                TextView itemCountTV = view.findViewById(R.id.counterTV);
                if (itemCount > 0) {
                    itemCountTV.setText(String.valueOf(itemCount));
                    itemCountTV.setVisibility(View.VISIBLE);
                } else {
                    itemCountTV.setVisibility(View.GONE);
                }

            }
        }
    }

}
