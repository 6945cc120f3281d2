/*
 * RecyclerView adapter that lets the user pick action types and their categories for one issue,
 * saving each change to the server as it is made. Each row has a checkbox that sends the
 * assignment request and an edit button that opens a category picker dialog. Items with children
 * get an arrow that loads them into the row's nested container using the same fillView code, so
 * the tree opens level by level. Rows mirror the ActionType objects, which change only after a
 * successful response and are then reread to redraw the checkbox and category text.
 */
package com.braranex.veloDev.action_types;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionTypesAdapter extends RecyclerView.Adapter<ActionTypesAdapter.MyHolderView> {

    /**
     * Lets the host show progress; every request here reports true on start and false in both the
     * response and failure paths.
     */
    public interface Callback {
        void onLoading(boolean loading);
    }

    private Context context;
    private List<ActionType> actionTypeList = new ArrayList<>();
    /**
     * Issue whose action types are edited; sent with every request.
     */
    Integer issueId;
    Callback callback;

    ActionTypesAdapter(Context context, Integer issueId, Callback callback) {
        this.context = context;
        this.issueId = issueId;
        this.callback = callback;
    }

    @NonNull
    @Override
    public MyHolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolderView(createView(parent));
    }

    private View createView(@NonNull ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_action_types, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolderView holder, int position) {
        // Only top-level items go through the RecyclerView; nested children are plain views inside
        // a parent row.
        fillView(position, actionTypeList.get(position), holder);
    }

    @Override
    public int getItemCount() {
        return actionTypeList.size();
    }

    /**
     * Binds one ActionType to a holder; used both for recycled top-level rows and for freshly
     * inflated child rows.
     */
    private void fillView(int position, ActionType actionType, MyHolderView holder) {
        holder.tvName.setText(actionType.getTitle());
        setCategoryString(holder.tvSubTypes, actionType);
        // The edit button, shown only for a checked type, opens the category picker for it.
        holder.btnEdit.setOnClickListener(view -> setCategories(context, actionType, holder.tvSubTypes));
        holder.btnEdit.setVisibility(actionType.isChecked() ? View.VISIBLE : View.GONE);
        setCheckedWithoutCallingListener(position, actionType, holder, actionType.isChecked());
        // Rows are recycled, so children, arrow animation and rotation left from a previous item
        // are cleared and the item starts collapsed; a row scrolled away and back is therefore
        // collapsed with no children.
        holder.container.removeAllViews();
        holder.viewArrow.animate().cancel();
        holder.viewArrow.setRotation(270);
        actionType.setExpanded(false);

        // Rows with childrensAmount above zero toggle on tap: the arrow turns from 270 to 315
        // degrees and the children are fetched again on every expand, while collapsing just
        // removes them. Other rows get no tap handler and an invisible arrow that still takes its
        // space.
        if (actionType.getChildrensAmount() > 0) {
            holder.viewClickable.setOnClickListener(view -> {
                if (actionType.isExpanded()) {
                    holder.viewArrow.animate().rotation(270).setDuration(100).start();
                    actionType.setExpanded(false);
                    holder.container.removeAllViews();
                } else {
                    holder.viewArrow.animate().rotation(315).setDuration(100).start();
                    actionType.setExpanded(true);
                    loadChilds(context, position, actionType, ((View) holder.itemView));
                }
            });
            holder.viewArrow.setVisibility(View.VISIBLE);
        } else {
            holder.viewClickable.setOnClickListener(null);
            holder.viewArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The listener is detached before setChecked so syncing the box to the model never sends a
     * request; only user taps reach the new listener.
     */
    private void setCheckedWithoutCallingListener(int position, ActionType actionType, MyHolderView holder, boolean isChecked) {
        holder.cbSelected.setOnCheckedChangeListener(null);
        holder.cbSelected.setChecked(isChecked);
        holder.cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The box is disabled until the request returns so taps cannot overlap.
                holder.cbSelected.setEnabled(false);
                callback.onLoading(true);
                // The request carries just the issue and action type ids; the tapped state
                // isChecked is applied to the model only when the server reports success.
                Api.getInstance().actionTypes().setActionTypesForIssue(issueId, actionType.getId()).enqueue(new SimpleCallback(context) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        callback.onLoading(false);
                        holder.cbSelected.setEnabled(true);
                        // On success the categories are unchecked and the edit button follows the
                        // new state.
                        if (isSuccessHTTP && success) {
                            actionType.setChecked(isChecked);
                            actionType.clearCategories();
                            setCategoryString(holder.tvSubTypes, actionType);
                            if (actionType.isChecked()) {
                                holder.btnEdit.setVisibility(View.VISIBLE);
                            } else {
                                holder.btnEdit.setVisibility(View.GONE);
                            }
                        }
                        // Runs in every response case, so after a rejected request the box snaps
                        // back to the model's unchanged state. Whenever the model ends up checked,
                        // the category picker opens right away.
                        setCheckedWithoutCallingListener(position, actionType, holder, actionType.isChecked());
                        if (actionType.isChecked()) {
                            setCategories(context, actionType, holder.tvSubTypes);
                        }
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        callback.onLoading(false);
                        holder.cbSelected.setEnabled(true);
                        // On a transport failure the box returns to the model's state.
                        setCheckedWithoutCallingListener(position, actionType, holder, actionType.isChecked());
                    }
                });
            }
        });
    }

    /**
     * Fetches the children of actionType for this issue and inflates them into the row's
     * llChildContainer; a failed or rejected request leaves the container empty while the arrow
     * stays turned.
     */
    private void loadChilds(Context context, int position, ActionType actionType, View itemView) {
        callback.onLoading(true);
        Api.getInstance().actionTypes().getActionTypesForIssue(issueId, actionType.getId()).enqueue(new SimpleCallback(context) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                callback.onLoading(false);
                if (!isSuccessHTTP || !success) return;
                // The allowed value is read as text and handed to ActionType.parse, which expects
                // a JSON array of action types.
                addViewsOfChilds(position, ActionType.parse(response.getJSONObject("data").getString("allowed")), itemView.findViewById(R.id.llChildContainer), itemView);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                callback.onLoading(false);
            }
        });
    }

    /**
     * Each child gets a view inflated against the parent row and its own holder, then goes through
     * fillView, so it has its own checkbox, edit button and expand arrow; all of them receive the
     * parent's position.
     */
    private void addViewsOfChilds(int position, List<ActionType> actionTypes, LinearLayout container, View thisView) {
        container.removeAllViews();
        for (ActionType actionType : actionTypes) {
            View child = createView(((ViewGroup) thisView));
            fillView(position, actionType, new MyHolderView(child));
            container.addView(child);
        }
    }

    /**
     * Opens a list dialog over the action type's categories; Arrays.asList is backed by the array,
     * so the dialog's items are the same objects the row's label reads.
     */
    private void setCategories(Context context, ActionType actionType, TextView tvCategories) {
        ListDialog listDialog = new ListDialog(context, "Wybierz kategorie", new Configuration<ActionTypeCategoryShort>(Arrays.asList(actionType.getCategories())) {
            @Override
            public int getItemLayoutId() {
                return R.layout.item_action_type_category;
            }

            @Override
            public void setHolder(int position, AutoViewHolder holder) {
                ActionTypeCategoryShort actionTypeCategory = getList().get(position);
                holder.getView(R.id.tvItemTitle, TextView.class).setText(actionTypeCategory.getTitle());
                setCheckedWithoutCallingListener(actionTypeCategory, (CheckBox) holder.getView(R.id.cbItemSelected), actionType, tvCategories);
            }

            // Same detach, set, reattach pattern as the outer method, applied to a category
            // checkbox inside the dialog.
            final void setCheckedWithoutCallingListener(ActionTypeCategoryShort actionTypeCategory, CheckBox cbSelected, ActionType actionType, TextView tvCategories) {
                cbSelected.setOnCheckedChangeListener(null);
                cbSelected.setChecked(actionTypeCategory.isChecked());
                cbSelected.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    cbSelected.setEnabled(false);
                    callback.onLoading(true);
                    Api.getInstance().actionTypes().setActionTypesCategoryForIssue(issueId, actionType.getId(), actionTypeCategory.getId()).enqueue(new SimpleCallback(context) {
                        @Override
                        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                            callback.onLoading(false);
                            cbSelected.setEnabled(true);
                            // On success the stored flag is flipped rather than set from
                            // isChecked. Either way the row label is rebuilt and the box resynced,
                            // so a rejected request shows the old state again.
                            if (isSuccessHTTP && success) {
                                actionTypeCategory.setChecked(!actionTypeCategory.isChecked());
                            }
                            setCategoryString(tvCategories, actionType);
                            setCheckedWithoutCallingListener(actionTypeCategory, cbSelected, actionType, tvCategories);
                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                            callback.onLoading(false);
                            cbSelected.setEnabled(true);
                            setCheckedWithoutCallingListener(actionTypeCategory, cbSelected, actionType, tvCategories);
                        }
                    });
                });
            }
        });
        listDialog.setCancelButtonText(R.string.go_back);
        listDialog.show();
    }

    /**
     * Hides the label when getCategoriesStr returns null, that is when no category is checked.
     */
    final void setCategoryString(TextView tvCategories, ActionType actionType) {
        String categoriesStr = actionType.getCategoriesStr();
        if (categoriesStr != null) {
            tvCategories.setText(categoriesStr);
            tvCategories.setVisibility(View.VISIBLE);
        } else {
            tvCategories.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the top-level items in place; it sends no change notification itself.
     */
    void setActionTypesParents(List<ActionType> actionTypes) {
        actionTypeList.clear();
        actionTypeList.addAll(actionTypes);
    }

    /**
     * Holds one row's views; also built for each inflated child view, whose container is where
     * that child's own children go.
     */
    class MyHolderView extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvSubTypes;
        private View btnEdit;
        private CheckBox cbSelected;
        private View viewArrow;
        private LinearLayout viewClickable;
        private LinearLayout container;

        MyHolderView(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvSubTypes = itemView.findViewById(R.id.tvSubTypes);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            cbSelected = itemView.findViewById(R.id.cbSelected);
            viewArrow = itemView.findViewById(R.id.ivArrow);
            viewClickable = itemView.findViewById(R.id.linearLayout);
            container = itemView.findViewById(R.id.llChildContainer);
        }
    }

}
