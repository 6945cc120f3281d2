package com.braranex.veloDev.novigo.labels.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.braranex.veloDev.issue.adapters.SectionsPagerAdapter;

/**
 * Pager adapter of the inventory tabs: the order of addFragment sets the page order and the
 * titles returned by getPageTitle.
 */
public class FragmentAdapter extends SectionsPagerAdapter {

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        addFrag(fragment, title);
    }
}
