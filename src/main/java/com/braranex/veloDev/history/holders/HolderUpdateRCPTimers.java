/*
 * Shows an update of RCP timers. The first multitimer of the change gives the caption with its id,
 * and its time list gives the old and new values. Each of its timers becomes a TextView in the
 * list layout.
 */
package com.braranex.veloDev.history.holders;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.history.models.Multitimer;
import com.braranex.veloDev.history.models.Timer;

import java.util.Locale;

public class HolderUpdateRCPTimers extends BaseHolder
{
    private TextView oldTV, newTV;
    public LinearLayout list;

    HolderUpdateRCPTimers(View v)
    {
        super(v);

        descriptionTV.setText("Modyfikacja timerów w RCP");

        oldTV = v.findViewById(R.id.oldTV);
        newTV = v.findViewById(R.id.newTV);
        list = v.findViewById(R.id.list);
    }

    public void bindShowListOfTimers(Context context)
    {
        // When the multitimer is null, the caption and both time views show "brak" and no timer
        // rows are added.
        descriptionTV.setText(getMultitimer() != null ? "Timer (#" + getMultitimer().getId() + ") zaktualizowany z" : "brak");
        oldTV.setText(getMultitimer() != null && getMultitimer().getTime().get(0) != null
                ? getMultitimer().getTime().get(0) : "brak");
        newTV.setText(getMultitimer() != null && getMultitimer().getTime().get(1) != null
                ? getMultitimer().getTime().get(1) : "brak");

        // Removes rows added at the last bind, so a recycled holder does not pile up timers.
        list.removeAllViews();

        if(getMultitimer() != null && getMultitimer().getTimers().size() > 0)
            for(Timer timer : getMultitimer().getTimers())
            {
                TextView tv = new TextView(context);

                // timers with incomplete data are skipped
                try {
                    // Timer 5 with times A and B reads "#5 z A na B". A null time list throws the
                    // NullPointerException caught here.
                    tv.setText(String.format(Locale.getDefault(), "#%d z %s na %s", timer.getId(), timer.getTime().get(0), timer.getTime().get(1)));
                }catch (NullPointerException ignored){
                    continue;
                }

                list.addView(tv);
            }

    }

    public Multitimer getMultitimer()
    {
        // Reads index 0, so the multitimer list must be non-empty.
        return history.getChange().getMultitimers().get(0);
    }
}
