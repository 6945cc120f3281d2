package com.braranex.veloDev.planner.select_day;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

/**
 * Gives each month page a MyCaldroidAdapter that reads this fragment's extraData.
 */
public class MyCaldroidFragment extends CaldroidFragment {
    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new MyCaldroidAdapter(getActivity(), month, year,
                getCaldroidData(), extraData);
    }
}
