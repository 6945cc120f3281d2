/*
 * Base for id and title lookup types whose toString gives the title. It also builds instances
 * locally through create.
 */
package com.braranex.veloDev.warehouse.model.base;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class Dictionary extends BaseModel {

    @SerializedName("title")
    protected String title;

    public String getTitle() {
        return title;
    }

    @NonNull
    @Override
    public String toString() {
        return getTitle();
    }

    /**
     * Sets only id and title directly, so both dates stay null. It always returns a plain
     * Dictionary, never one of its subclasses.
     */
    public static Dictionary create(Long id, String title) {
        Dictionary dictionary = new Dictionary();
        dictionary.id = id;
        dictionary.title = title;
        return dictionary;
    }
}
