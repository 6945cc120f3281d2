package com.braranex.veloDev.planner.select_day;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import java.lang.reflect.Field;

/**
 * Gives each month page a MyCaldroidAdapter that reads this fragment's extraData.
 */
public class MyCaldroidFragment extends CaldroidFragment {
    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new MyCaldroidAdapter(getActivity(), month, year,
                getCaldroidData(), extraData);
    }

    /**
     * caldroid's onDetach clears the child fragment manager by reflection (an old support library
     * workaround); androidx reads it right after onDetach, so the manager is put back.
     */
    @Override
    public void onDetach() {
        FragmentManager children = getChildFragmentManager();
        super.onDetach();
        try {
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, children);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
