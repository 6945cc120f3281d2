/*
 * Backs a view pager with two parallel lists, fragments and tab titles, plus a third list of
 * IssueType entries filled only for issue pages. Pages are registered through addFrag before the
 * pager reads them, and getItem, getCount and getPageTitle all index these lists by position.
 * resetFragmentsCache makes each IssuesFragment page send a request on its next reload. getTabView
 * fills a tab's title and count views from an IssuesCounters snapshot.
 */
package com.braranex.veloDev.issue.adapters;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.braranex.veloDev.issue.fragment.IssuesFragment;
import com.braranex.veloDev.issue.models.IssueType;
import com.braranex.veloDev.issue.models.IssuesCounters;

import java.util.ArrayList;
import java.util.List;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    /**
     * Grows only through the IssueType overloads, so its index matches a page position only if no
     * plain Fragment page was added before that page.
     */
    private final List<IssueType> issueTypeList = new ArrayList<>();

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }


    //region public methods
    public void addFrag(Fragment fragment, String title) {
        // Fragment and title are added together, keeping both lists the same length so a position
        // is valid for both.
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    public void addFrag(IssuesFragment fragment, IssueType type) {
        // Registers the page with a null callback.
        addFrag(fragment, type, null);
    }

    public void addFrag(IssuesFragment fragment, IssueType type, IssuesFragment.Listener callback) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(type.getTitle());
        issueTypeList.add(type);
        // The callback is stored on the fragment itself, not in this adapter.
        fragment.setCallback(callback);
    }

    public void resetFragmentsCache() {
        for (Fragment fragment : mFragmentList) {
            // Pages that are not IssuesFragment are skipped.
            if (fragment instanceof IssuesFragment)
                ((IssuesFragment) fragment).forceNextReloadToMakeRequest();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    /**
     * Leaves both views untouched when the page is not an IssuesFragment or no types were
     * registered. A type without a case below leaves count unchanged. Example: a DEPARTMENT page
     * with getDepartment() of 5 gets the text "5".
     */
    public void getTabView(int position, IssuesCounters counters, TextView title, TextView count) {
        // Uses counters
        if (mFragmentList.get(position) instanceof IssuesFragment && issueTypeList.size() > 0) {
            title.setText(issueTypeList.get(position).getTitle());
            switch (issueTypeList.get(position)) {
                case UNASSIGNED:
                    count.setText(String.valueOf(counters.getUnassigned()));
                    break;
                case ASSIGNED:
                    count.setText(String.valueOf(counters.getAssigned()));
                    break;
                case DEPARTMENT:
                    count.setText(String.valueOf(counters.getDepartment()));
                    break;
                case OBSERVE:
                    count.setText(String.valueOf(counters.getObserve()));
                    break;
                case CREATED:
                    count.setText(String.valueOf(counters.getCreated()));
                    break;
                case FROM_DEPARTMENT:
                    count.setText(String.valueOf(counters.getFromDepartment()));
                    break;
                case FAVORITE:
                    count.setText(String.valueOf(counters.getFavorite()));
                    break;
                case PART_MISSING:
                    count.setText(String.valueOf(counters.getMissing_parts()));
                    break;
                case LEAD:
                    count.setText(String.valueOf(counters.getLead()));
                    break;
            }
        }

    }
}
