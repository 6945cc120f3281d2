/*
 * Holds one note's id, text, author name and date as fixed strings, plus a JSON object that can be
 * attached after construction.
 */
package com.braranex.veloDev.task.models;

import org.json.JSONObject;

public class NoteItem {

    public final String id;
    /**
     * Null until setJsonData or setJsData is called. getJson and getJsData both return it.
     */
    public JSONObject jsData = null;
    public final String description;
    public final String userName;
    public final String dateAdded;

    public NoteItem(String id, String description, String userName, String dateAdded) {
        this.id = id;
        this.description = description;
        this.userName = userName;
        this.dateAdded = dateAdded;
    }


    public void setJsonData(JSONObject jsData) {
        this.jsData = jsData;
    }

    @Override
    public String toString() {
        // Only the description is returned, so anything that renders the object as text shows the
        // note body.
        return description;
    }

    public JSONObject getJson() {
        return jsData;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getUserName() {
        return userName;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public JSONObject getJsData() {
        return jsData;
    }

    /**
     * Same as setJsonData, but returns this so it can be chained.
     */
    public NoteItem setJsData(JSONObject jsData) {
        this.jsData = jsData;
        return this;
    }
}
