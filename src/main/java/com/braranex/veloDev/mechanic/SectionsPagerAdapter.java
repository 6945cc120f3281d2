package com.braranex.veloDev.mechanic;

import androidx.fragment.app.FragmentManager;

/**
 * Pager adapter of the mechanic tabs. Pages and titles are kept as in the issue list pager
 * ({@link com.braranex.veloDev.issue.adapters.SectionsPagerAdapter#addFrag}).
 */
public class SectionsPagerAdapter extends com.braranex.veloDev.issue.adapters.SectionsPagerAdapter {

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
