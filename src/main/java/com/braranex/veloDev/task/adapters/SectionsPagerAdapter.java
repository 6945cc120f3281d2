package com.braranex.veloDev.task.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.braranex.veloDev.common.fragments.AttachmentsFragment;
import com.braranex.veloDev.common.fragments.RCPFragment;
import com.braranex.veloDev.history.HistoryFragment;
import com.braranex.veloDev.task.fragments.AssignedOrObserversFragment;
import com.braranex.veloDev.task.fragments.BaseFragment;

/**
 * Pager adapter of the task (and QC break) tabs. Pages and titles are kept as in the issue list
 * pager; refreshTabs() brings the existing tabs up to date after the task was downloaded again.
 */
public class SectionsPagerAdapter extends com.braranex.veloDev.issue.adapters.SectionsPagerAdapter {

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Task tabs whose view exists redraw themselves from the host's data; the files, RCP, users
     * and history lists are fetched again (their reloadList ignores calls made before their views exist).
     */
    public void refreshTabs() {
        for (int i = 0; i < getCount(); i++) {
            Fragment fragment = getItem(i);
            if (fragment instanceof BaseFragment) {
                if (fragment.isAdded() && fragment.getView() != null) {
                    ((BaseFragment) fragment).refresh();
                }
            } else if (fragment instanceof AttachmentsFragment) {
                ((AttachmentsFragment) fragment).reloadList();
            } else if (fragment instanceof RCPFragment) {
                ((RCPFragment) fragment).reloadList();
            } else if (fragment instanceof AssignedOrObserversFragment) {
                ((AssignedOrObserversFragment) fragment).reloadList();
            } else if (fragment instanceof HistoryFragment) {
                ((HistoryFragment) fragment).reloadList();
            }
        }
    }
}
