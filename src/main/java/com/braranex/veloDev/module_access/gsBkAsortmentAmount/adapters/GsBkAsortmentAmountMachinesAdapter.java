/*
 * Adapts a list of Machine objects to rows showing the machine name and its company name, each row
 * with reset and edit buttons. Both buttons pass the row's machine to the listener together with
 * an action string, "reset" or "edit", and leave the handling to the listener. The list is held by
 * reference, so size and contents are read from the caller's list on every call.
 */
package com.braranex.veloDev.module_access.gsBkAsortmentAmount.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.module_access.gsBkAsortmentAmount.fragments.GsBkAsortmentAmountFragment;
import com.braranex.veloDev.module_access.gsBkAsortmentAmount.models.Machine;

import java.util.List;

public class GsBkAsortmentAmountMachinesAdapter extends RecyclerView.Adapter<GsBkAsortmentAmountMachinesAdapter.ViewHolder> {

    private static final String TAG = "GsBkAsortmentAmountMach";

    /**
     * This is the same list object the caller passed in; getItemCount and onBindViewHolder read it
     * live.
     */
    private final List<Machine> mValues;
    private final GsBkAsortmentAmountFragment.OnListFragmentInteractionListener mListener;

    public GsBkAsortmentAmountMachinesAdapter(List<Machine> items, GsBkAsortmentAmountFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.machine, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The machine is stored on the holder, so the click lambdas read whichever machine the
        // holder shows at click time.
        holder.machine = mValues.get(position);
        holder.nameTV.setText(holder.machine.getName());
        Log.i(TAG, "onBindViewHolder: " + holder.machine.getName());

        // Every machine is expected to have a company, since getCompany() is dereferenced
        // directly.
        holder.company_nameTV.setText(holder.machine.getCompany().getName());

        holder.resetB.setOnClickListener(v -> {
            // A null listener turns both buttons into no-ops.
            if (null != mListener) {
                mListener.onListFragmentInteraction(holder.machine, "reset");
            }
        });

        holder.editB.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onListFragmentInteraction(holder.machine, "edit");
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        final TextView nameTV;
        final TextView company_nameTV;
        final Button resetB, editB;
        public Machine machine;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            nameTV = view.findViewById(R.id.nameTV);
            company_nameTV = view.findViewById(R.id.company_nameTV);
            resetB = view.findViewById(R.id.resetB);
            editB = view.findViewById(R.id.editB);
        }

        @Override
        public String toString() {
            // Appends the current name text, in quotes, to the default holder description.
            return super.toString() + " '" + nameTV.getText() + "'";
        }
    }

}
