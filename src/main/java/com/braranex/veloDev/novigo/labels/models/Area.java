package com.braranex.veloDev.novigo.labels.models;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Inventory area (location) of NOVIGO labels, as in an inventory's "Areas" and the area list.
 * JSON: {"Id": int, "Name": "…"}.
 */
public class Area {

    @SerializedName("Id")
    private Integer id;
    @SerializedName("Name")
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Writes the area names joined with ", " into the view, or "brak" for a null or empty list.
     */
    public static void setupTextView(TextView textView, List<Area> areas) {
        List<String> names = new ArrayList<>();
        if (areas != null) {
            for (Area area : areas) {
                if (area != null && area.getName() != null)
                    names.add(area.getName());
            }
        }
        textView.setText(names.isEmpty() ? "brak" : TextUtils.join(", ", names));
    }

    /**
     * The name is what the AutoSpinner lists show.
     */
    @NonNull
    @Override
    public String toString() {
        return name != null ? name : String.valueOf(id);
    }
}
