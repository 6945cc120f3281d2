/*
 * Pages through seven DayFragment instances, one for each entry in dayTitles, and builds a custom
 * tab view for each page. The constructor creates every fragment up front from the first seven
 * dates and gives each one the same callback. getItem hands back these stored fragments instead of
 * creating new ones. getTabView reads a Date to fill in the label, the day-of-month number, the
 * today marker and the task-count badge, and colours them by whether the tab is selected. The day
 * number is parsed with a format and a calendar held in static fields that all instances share.
 */
package com.braranex.veloDev.planner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.planner.DayFragment;
import com.braranex.veloDev.planner.models.Date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DayAdapter extends FragmentStatePagerAdapter {

    private List<DayFragment> fragmentList;
    /**
     * Seven tab labels. Their count sets the page count and the number of dates the constructor
     * reads.
     */
    private static final String[] dayTitles = {
            "PON.",
            "WT.",
            "ŚR.",
            "CZW.",
            "PT.",
            "SOB.",
            "ND."
    };

    private Context context;
    /**
     * Pattern for the day strings that getDay parses.
     */
    private static SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static Calendar calendar = Calendar.getInstance();

    public DayAdapter(@NonNull FragmentManager fm, Context context, List<Date> dateList, DayFragment.Listener callback) {
        super(fm);
        this.context = context;

        this.fragmentList = new ArrayList<>();
        // dateList must hold at least seven entries, or get throws IndexOutOfBoundsException. Each
        // fragment also receives its index.
        for (int i = 0; i < dayTitles.length; i++) {
            fragmentList.add(DayFragment.newInstance(dateList.get(i), i));
            fragmentList.get(i).setCallback(callback);
        }
    }

    @NonNull
    @Override
    public DayFragment getItem(int position) {
        // Returns the prebuilt fragment, so the pager gets the same object for a given position
        // each time.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return dayTitles.length;
    }


    /**
     * position must be 0 to 6 so it can index dayTitles. The date supplies the number, the today
     * flag and the task list for the badge.
     */
    public View getTabView(int position, boolean isSelected, Date date) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_day, null);
        ((TextView) view.findViewById(R.id.tvDayName)).setText(dayTitles[position]);
        ((TextView) view.findViewById(R.id.tvDayNumber)).setText(String.valueOf(getDay(date.getDayDate())));
        view.findViewById(R.id.tvToday).setVisibility(date.getIsToday() == true ? View.VISIBLE : View.GONE);

        TextView tvDayTaskCount = view.findViewById(R.id.tvDayTaskCount);
        // The badge shows only when the day has at least one task. For example, three tasks show
        // "3" on the dark circle when the tab is selected and on the light circle otherwise. With
        // no tasks the badge is GONE.
        if (date.getTasks().size() > 0) {
            tvDayTaskCount.setBackgroundResource(isSelected ? R.drawable.circle_blue_dark : R.drawable.circle_blue);
            tvDayTaskCount.setText(String.valueOf(date.getTasks().size()));
            tvDayTaskCount.setVisibility(View.VISIBLE);
        } else {
            tvDayTaskCount.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.tvDayName)).setTextColor(Helper.getColor(context, isSelected ? R.color.velo_blue_dark : R.color.velo_gray_dark));
        view.setBackgroundColor(Helper.getColor(context, isSelected ? R.color.velo_blue : R.color.velo_gray));
        return view;
    }

    /**
     * Returns the day-of-month field of a yyyy-MM-dd string through the shared calendar. It
     * returns 0 when parsing fails, and the tab then shows 0.
     */
    private static int getDay(String date) {
        int day = 0;
        try {
            java.util.Date d = sdfDay.parse(date);
            // The calendar is loaded with the parsed date first, so the DAY_OF_MONTH read on the
            // next line comes from this string.
            calendar.setTime(d);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            return day;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
