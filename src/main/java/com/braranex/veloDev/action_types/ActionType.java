/*
 * Gson model of one action type in a tree, with flags for checked, read-only and children, plus
 * its categories and helpers that render it. parse turns JSON array text into a list,
 * getCategoriesStr joins the titles of checked categories, and getView and addViews inflate one
 * row per item into a LinearLayout. The adapter mutates the checked, expanded and category state
 * in place and rereads it to redraw rows.
 */
package com.braranex.veloDev.action_types;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;

import java.util.List;

public class ActionType {

    @SerializedName("id")
    private Long id;
    @SerializedName("nv_id")
    private Long novigoId;
    @SerializedName("position")
    private Integer position;
    @SerializedName("depth")
    private Integer depth;
    @SerializedName("title")
    private String title;
    @SerializedName("ip")
    private String ip;
    @SerializedName("readonly")
    private Boolean readOnly;
    @SerializedName("checked")
    private Boolean isChecked;
    @SerializedName("has_childrens")
    private Boolean hasChildrens;
    @SerializedName("childrens_amount")
    private Integer childrensAmount;
    @SerializedName("categories")
    private ActionTypeCategoryShort[] categories;

    @SerializedName("route")
    private String route;

    /**
     * View state for expand and collapse; starts false and is reset by the adapter each time a row
     * is bound.
     */
    private boolean isExpanded = false;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIp() {
        return ip;
    }

    public Integer getDepth() {
        return depth;
    }

    public Integer getPosition() {
        return position;
    }

    /**
     * A null from the JSON reads as false here and in the other boolean getters.
     */
    public boolean getReadOnly() {
        return readOnly != null && readOnly;
    }

    public Long getNovigoId() {
        return novigoId;
    }

    public boolean isChecked() {
        return isChecked != null && isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

    public boolean getHasChildrens() {
        return hasChildrens != null && hasChildrens;
    }

    public Integer getChildrensAmount() {
        return childrensAmount;
    }

    public String getRoute() {
        return route;
    }

    public ActionTypeCategoryShort[] getCategories() {
        return categories;
    }

    /**
     * Unchecks every category locally, used after the action type itself is toggled; it changes no
     * server state.
     */
    public void clearCategories() {
        for (ActionTypeCategoryShort actionTypeCategory : categories) {
            actionTypeCategory.setChecked(false);
        }
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    /**
     * The TypeToken keeps the generic element type so Gson builds ActionType objects rather than
     * maps.
     */
    public static List<ActionType> parse(String json) {
        TypeToken<List<ActionType>> tl = new TypeToken<List<ActionType>>() {
        };
        return new Gson().fromJson(json, tl.getType());
    }

    /**
     * Returns the checked titles joined by commas, or null when none are checked. Example: A
     * checked, B checked, C unchecked appends "A, " and "B, " (B is not last), and C adds nothing.
     * Trimming and the trailing comma strip then give "A, B".
     */
    public String getCategoriesStr() {
        // hasCategories is true for a null or empty array, so that case returns null before the
        // loop.
        if (hasCategories()) return null;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < categories.length; i++) {
            ActionTypeCategoryShort actionTypeCategory = categories[i];
            if (actionTypeCategory.isChecked()) {
                stringBuilder.append(actionTypeCategory.getTitle());
                if (i != categories.length - 1)
                    stringBuilder.append(", ");
            }
        }
        String s = stringBuilder.toString().trim();
        if (s.endsWith(",")) {
            s = s.substring(0, s.length() - 1);
        }
        if (s.isEmpty()) s = null;
        return s;
    }

    public boolean hasCategories() {
        return categories == null || categories.length == 0;
    }

    private View getView(LinearLayout container) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_action_type, container, false);
        // The route, when present, follows the title in parentheses.
        String title = getTitle() + (getRoute() != null ? " (" + getRoute() + ")" : "");
        ((TextView) view.findViewById(R.id.tvMpkName)).setText(title);

        String categoriesStr = getCategoriesStr();
        if (categoriesStr != null) {
            TextView tvMpkNameCategories = view.findViewById(R.id.tvMpkNameCategories);
            tvMpkNameCategories.setText("- " + categoriesStr);
            tvMpkNameCategories.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Replaces whatever the container held with one row per item, in list order.
     */
    public static void addViews(List<ActionType> list, LinearLayout container) {
        container.removeAllViews();
        for (ActionType actionType : list) {
            container.addView(actionType.getView(container));
        }
    }

}
