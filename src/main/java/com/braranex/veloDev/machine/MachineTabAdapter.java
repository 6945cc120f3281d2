/*
 * Pager adapter over two views that already sit inside the pager's container; instead of inflating
 * pages it looks each one up by id, and gives tab titles in the same position order.
 */
package com.braranex.veloDev.machine;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.braranex.veloDev.R;

class MachineTabAdapter extends PagerAdapter {

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int id = 0;
        switch (position) {
            case 0:
                id = R.id.relativeLayout_issue_content;
                break;
            case 1:
                id = R.id.relativeLayout_issue_contentOther;
                break;
        }
        return container.findViewById(id);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page object is the view itself, so an identity comparison is enough.
        return view == o;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Any position beyond the two pages gets "-" as its title.
        String title = "-";
        switch (position) {
            case 0:
                title = "Awarie";
                break;
            case 1:
                title = "Pozostałe";
                break;
        }
        return title;
    }
}
