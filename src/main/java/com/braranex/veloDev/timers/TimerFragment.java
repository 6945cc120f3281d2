/*
 * Shows the current account's timer screens as ViewPager tabs: a new stopwatch, task-and-ticket
 * timers and unassigned timers. The first and last tabs are left out when the account blocks the
 * multitimer. onCreateView builds the adapter and calls setupTabs, which runs again whenever the
 * SETTLE_PHONE_CALLS preference changes. The preference listener is registered in onCreateView and
 * removed in onDestroyView. The inner PagerAdapter keeps its own fragment and title lists plus a
 * generation counter, so rebuilt tabs get fresh fragments.
 */
package com.braranex.veloDev.timers;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.common.base.BaseFragment;
import com.braranex.veloDev.settings.SettingsManager;
import com.braranex.veloDev.timers.models.MultiTimer;
import com.braranex.veloDev.timers.multitimer.MultiTimersTabFragment;
import com.braranex.veloDev.timers.stopwach.StopwatchFragment;
import com.braranex.veloDev.views.FloatingMenuButton;

import java.util.ArrayList;

public class TimerFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "TimerFragment";
    private SettingsManager settings;
    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;
    @BindView(R.id.btnToggleDrawer)
    View btnToggleDrawer;
    @BindView(R.id.floatingMenuButton)
    FloatingMenuButton floatingMenuButton;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    TabLayout tabLayout;

    private PagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_multitimer, container, false);
        setupDefault(root, "Timery");
        settings = new SettingsManager(getContext());
        settings.registerOnSharedPreferenceChangeListener(this);
        adapter = new PagerAdapter(getChildFragmentManager(), AccountClass.getCurrentAccount());
        setupTabs();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        settings.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSetupActivityLook(View fab, Toolbar toolbar, FloatingMenuButton floatingMenuButton) {
        super.onSetupActivityLook(fab, toolbar, floatingMenuButton);
    }

    @Override
    public void onRestoreActivityLook(View fab, Toolbar toolbar, FloatingMenuButton floatingMenuButton) {
        super.onRestoreActivityLook(fab, toolbar, floatingMenuButton);
        // Collapses the menu button bound from this fragment's layout, not the one passed in.
        this.floatingMenuButton.collapse();
    }

    /**
     * Can run repeatedly because clear() drops the old pages and bumps the generation before the
     * list is refilled. When no account is current, the adapter stays empty.
     */
    private void setupTabs() {
        if (adapter == null) return;

        adapter.clear();

        AccountClass user = AccountClass.getCurrentAccount();

        if (user == null) return;

        // A blocked multitimer leaves a single tab, with the task timers at index 0.
        if (!user.isBlockedMultitimer())
            adapter.add(StopwatchFragment.newInstance(new MultiTimer()), "nowy");

        adapter.add(MultiTimersTabFragment.newInstance(1), "zadań i zgłoszeń");
        if (!user.isBlockedMultitimer())
            adapter.add(MultiTimersTabFragment.newInstance(2), "nieprzypisane");
        settings.getSettlePhoneCalls();

        viewPager.setAdapter(adapter);
        // Both listener lists are cleared first, so repeated setupTabs calls do not stack
        // duplicate listeners.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // A limit of 3 keeps all of the at most three pages alive while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setTabMode(adapter.getCount() > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        // Clearing also removes the selection listener that setupWithViewPager just added, which
        // is why the custom listener sets the pager item itself.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(getTabSelectedListener());
    }


    /**
     * Requires onCreateView to have run, since adapter is null before that. Only the first
     * StopwatchFragment in the list reloads from the database.
     */
    public void reloadTabWithTimer() {
        adapter.reloadStopwatch();
    }

    private TabLayout.OnTabSelectedListener getTabSelectedListener() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // Casts the context to MainActivity, so this fragment only works when hosted
                // there.
                if (getContext() != null) {
                    ((MainActivity) getContext()).findViewById(R.id.goUpFAB).setVisibility(View.INVISIBLE);
                }

                // Takes the instance from the adapter's list; pages implementing
                // ScrollToTopListener jump back to their top.
                Fragment fragment = ((Fragment) adapter.getItem(tab.getPosition()));
                if (fragment instanceof ScrollToTopListener) {
                    ((ScrollToTopListener) fragment).scrollToTopBehavior();
                }
                closeFAM();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            private void closeFAM() {
                if (getContext() != null) {
                    ((MainActivity) getContext()).closeFAM();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        private final AccountClass user;
        private ArrayList<Fragment> fragmentList;
        private ArrayList<String> titleList;
        /**
         * clear() increments this, and getItemId mixes it in, so fragments created after a rebuild
         * are not matched with ones cached under the old ids.
         */
        private int generation;

        PagerAdapter(FragmentManager fm, AccountClass user) {
            // Only the visible page is resumed; the others go no further than started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.user = user;
            fragmentList = new ArrayList<>();
            titleList = new ArrayList<>();
        }

        void add(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }

        void clear() {
            fragmentList.clear();
            titleList.clear();
            generation++;
        }

        @Override
        public long getItemId(int position) {
            // Puts the generation in the upper 32 bits and the position in the lower 32;
            // generation 1 and position 2 give 4294967298.
            return ((long) generation << 32) | position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        /**
         * Uses the account captured at construction, so if there was none then, the pager shows no
         * pages even after tabs are added.
         */
        @Override
        public int getCount() {
            if (user == null) {
                return 0;
            }

            return fragmentList.size();
        }

        void reloadStopwatch() {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof StopwatchFragment) {
                    ((StopwatchFragment) fragment).reloadFromDB();
                    break;
                }
            }
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d(TAG, "onSharedPreferenceChanged: " + key);
        // Only this key triggers a rebuild; other preference changes are just logged.
        if (key.equals(SettingsManager.Key.SETTLE_PHONE_CALLS.name())) {
            Log.d(TAG, "onSharedPreferenceChanged: reload!");
            setupTabs();
        }
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(MultiTimer item);
    }
}
