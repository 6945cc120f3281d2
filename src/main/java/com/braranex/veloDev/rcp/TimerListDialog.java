/*
 * Shows a dialog that lists the multi-timers of one RCP in a RecyclerView, one row per timer. Each
 * row shows the description, start date, time and number of timers, in black when present and in
 * dark gray with placeholder text when missing or unreadable. The start date arrives as a raw
 * string, is parsed with Helper.remoteFormat and is shown again in the local two-line pattern. A
 * close button dismisses the dialog.
 */
package com.braranex.veloDev.rcp;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.common.models.RCP;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.timers.models.MultiTimer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimerListDialog extends BaseDialog {
    /**
     * Puts day-month-year on the first line and hours:minutes:seconds on the second, using the
     * device locale; one instance is shared by all rows.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy\nHH:mm:ss",Locale.getDefault());

    public TimerListDialog(Context context, RCP rcp) {
        super(context, R.layout.dialog_timer_list);
        setWindowFillWidth(true);

        findViewById(R.id.btnClose).setOnClickListener(view -> dismiss());



        // rcp must be non-null, since its timer list is read here to feed the adapter.
        AutoAdapter<MultiTimer> adapter = new AutoAdapter<MultiTimer>(new Configuration<MultiTimer>(rcp.getMultiTimers()) {
            @Override
            public void setHolder(int position, AutoViewHolder holder) {
               MultiTimer timer = getList().get(position);
                TextView tvDescription = (TextView)holder.getView(R.id.tvDescription);
                // Null and empty descriptions both get the placeholder; the color is set in both
                // branches because a reused row holder would otherwise keep the color from its
                // last timer.
                if(timer.getDescription()!=null && !timer.getDescription().isEmpty()) {
                    tvDescription.setText(timer.getDescription());
                    tvDescription.setTextColor(Helper.getColor(TimerListDialog.this.getContext(), R.color.black));
                }
                else{
                    tvDescription.setText("Brak opisu");
                    tvDescription.setTextColor(Helper.getColor(TimerListDialog.this.getContext(), R.color.velo_gray_dark));
                }
                TextView tvBegin = ((TextView)holder.getView(R.id.tvBegin));
                // Collects both failure paths, a missing raw date and a ParseException, into one
                // flag so they share the same placeholder output.
                boolean beginError = false;
                try {
                    String dateCreatedRaw = timer.getDateCreatedRaw();
                    if (dateCreatedRaw != null && dateCreatedRaw.length()>0) {
                        // The raw text must match Helper.remoteFormat, otherwise parsing throws
                        // and the row shows the placeholder.
                        Date date = Helper.remoteFormat.parse(dateCreatedRaw);
                        tvBegin.setText(sdf.format(date));
                        tvBegin.setTextColor(Helper.getColor(TimerListDialog.this.getContext(), R.color.black));
                    }else{
                        beginError = true;
                    }
                } catch (ParseException e) {
                    beginError = true;
                }
                if(beginError){
                    tvBegin.setText("brak");
                    tvBegin.setTextColor(Helper.getColor(TimerListDialog.this.getContext(), R.color.velo_gray_dark));
                }
                ((TextView)holder.getView(R.id.tvTime)).setText(timer.getTime());

                TextView twTimersCount = ((TextView)holder.getView(R.id.tvTimerCount));
                // Only a null list counts as missing; an empty list shows 0 in black.
                if(timer.getTimers()!=null){
                    twTimersCount.setText(String.valueOf(timer.getTimers().size()));
                    twTimersCount.setTextColor(Helper.getColor(TimerListDialog.this.getContext(), R.color.black));
                } else{
                    twTimersCount.setText("brak");
                    twTimersCount.setTextColor(Helper.getColor(TimerListDialog.this.getContext(), R.color.velo_gray_dark));
                }
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.dialog_timer_list_item;
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rvTimers);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL));
        recyclerView.setAdapter(adapter);

    }
}
