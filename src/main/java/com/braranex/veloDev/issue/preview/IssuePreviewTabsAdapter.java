/*
 * Feeds a ViewPager with a list of BaseFragment pages and titles, and keeps the matching TabLayout
 * tabs showing a title plus an optional count. Pages are registered with add(), which appends to
 * two parallel lists whose index is the page position. refreshTabCounters() rebuilds each tab's
 * custom view from an IssueSummaryCounter, picking the counter by the page's fragment class.
 * refreshTabs() also asks every page to refresh, and the history methods forward loading events to
 * pages that implement HistoryCallback.
 */
package com.braranex.veloDev.issue.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.R;
import com.braranex.veloDev.history.models.History;
import com.braranex.veloDev.issue.models.IssueSummaryCounter;
import com.braranex.veloDev.issue.preview.tabs.BaseFragment;
import com.braranex.veloDev.issue.preview.tabs.CommentsTabFragment;
import com.braranex.veloDev.issue.preview.tabs.FilesTabFragment;
import com.braranex.veloDev.issue.preview.tabs.RCPTabFragment;
import com.braranex.veloDev.issue.preview.tabs.UsersTabFragment;

import java.util.ArrayList;
import java.util.List;

class IssuePreviewTabsAdapter extends FragmentStatePagerAdapter {
  /**
   * fragmentList and titleList are parallel, so index i in both describes page i; add() is the
   * only place that grows them and keeps them the same length.
   */
  private ArrayList<BaseFragment> fragmentList;
  private TabLayout tabLayout;
  private ArrayList<String> titleList;
  private static final String TAG = "IssuePreviewTabsAdapter";

  IssuePreviewTabsAdapter(FragmentManager fragmentManager, TabLayout tabLayout) {
    super(fragmentManager);
    this.tabLayout = tabLayout;
    fragmentList = new ArrayList<>();
    titleList = new ArrayList<>();
  }

  @Override
  public Fragment getItem(int position) {
    // Returns the instance stored by add() rather than creating a new one, so the adapter holds a
    // reference to every page for refresh and history callbacks.
    return fragmentList.get(position);
  }

  @Override
  public int getCount() {
    return fragmentList.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return titleList.get(position);
  }

  void add(BaseFragment fragment, String title) {
    fragmentList.add(fragment);
    titleList.add(title);
  }

  /**
   * Loops over the tabs, while setTabCustomView indexes fragmentList by tab position, so the
   * TabLayout must have no more tabs than pages added here.
   */
  void refreshTabCounters(Context context, IssueSummaryCounter counter) {
    for (int i = 0; i < tabLayout.getTabCount(); ++i)
      setTabCustomView(context, i, counter);

    //Repaint tablayout after changing tabs to custom view
    tabLayout.requestLayout();
  }

  private void setTabCustomView(Context context, int position, IssueSummaryCounter counter) {
    TabLayout.Tab tab = tabLayout.getTabAt(position);

    if (tab != null) {
      BaseFragment baseFragment = fragmentList.get(position);
      View customTabView = tab.getCustomView();

      // Reuses the existing custom view on later refreshes instead of inflating a new one each
      // time; it is inflated with attachToRoot false because setCustomView attaches it.
      if (customTabView == null)
        customTabView = LayoutInflater.from(context).inflate(R.layout.custom_tab, tabLayout, false);

      TextView titleTV = customTabView.findViewById(R.id.titleTV);
      titleTV.setText(getPageTitle(position));

      TextView counterTV = customTabView.findViewById(R.id.counterTV);
      // Hidden by default, so a zero count or a page type without a counter shows only the title.
      // For example, a UsersTabFragment page with 3 observers shows "3", and with 0 the counter
      // stays hidden.
      counterTV.setVisibility(View.GONE);

      if (baseFragment instanceof CommentsTabFragment) {
        int count = counter.getActivities();
        if (count > 0) {
          counterTV.setText(String.valueOf(count));
          counterTV.setVisibility(View.VISIBLE);
        }
      } else if (baseFragment instanceof RCPTabFragment) {
        int count = counter.getRcps();
        if (count > 0) {
          counterTV.setText(String.valueOf(count));
          counterTV.setVisibility(View.VISIBLE);
        }
      } else if (baseFragment instanceof FilesTabFragment) {
        int count = counter.getAttachments();
        if (count > 0) {
          counterTV.setText(String.valueOf(count));
          counterTV.setVisibility(View.VISIBLE);
        }
      } else if (baseFragment instanceof UsersTabFragment) {
        int count = counter.getObservers();
        if (count > 0) {
          counterTV.setText(String.valueOf(count));
          counterTV.setVisibility(View.VISIBLE);
        }
      }

      tab.setCustomView(customTabView);
    }
  }

  /**
   * Tab counters are updated first, then each page's refresh() runs in the order the pages were
   * added.
   */
  void refreshTabs(Context context, IssueSummaryCounter counter) {
    refreshTabCounters(context, counter);

    for (BaseFragment baseFragment : fragmentList)
      baseFragment.refresh();
  }

  /**
   * Pages that don't implement HistoryCallback are skipped.
   */
  void performOnHistoryLoadingBegin() {
    for (BaseFragment baseFragment : fragmentList) {
      if (baseFragment instanceof BaseFragment.HistoryCallback) {
        BaseFragment.HistoryCallback callbackFragment = ((BaseFragment.HistoryCallback) baseFragment);
        callbackFragment.onHistoryLoadingBegin();
      }
    }
  }

  void performOnHistoryLoadingDone(List<History> historyList) {
    for (BaseFragment baseFragment : fragmentList) {
      if (baseFragment instanceof BaseFragment.HistoryCallback) {
        BaseFragment.HistoryCallback callbackFragment = ((BaseFragment.HistoryCallback) baseFragment);
        callbackFragment.onHistoryLoadingDone(historyList);
      }
    }
  }

  /**
   * Returns the index of the first page that is an instance of the class (subclasses match too),
   * or null when none matches, so callers must check for null before unboxing.
   */
  public Integer findTabPosition(Class<?> fragmentClass) {
    for (int i = 0; i < fragmentList.size(); ++i) {
      BaseFragment baseFragment = fragmentList.get(i);
      if (fragmentClass.isInstance(baseFragment))
        return i;
    }

    return null;
  }
}
