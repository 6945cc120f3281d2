/*
 * Plain holder for one file entry. The constructor sets four final values, and the URL, full-size
 * URL, type, filename and raw JSON object are set later through setters. It is not Parcelable.
 * toString returns only the description.
 */
package com.braranex.veloDev.task.models;

import android.util.Log;

import org.json.JSONObject;

public class FileItem {
    private final static String TAG = "FileItem";
    public final String id;
    public final String description;
    public final String dateCreated;
    public final String creatorName;

    public JSONObject jsData = null;
    public String file_url;
    private String filename;
    public String file_type;

    public String file_url_fullSize;


    public FileItem(String id, String content, String dateCreated, String creatorName) {
        // Logs every argument at debug level each time an item is created.
        Log.d(TAG, "FileItem() called with: id = [" + id + "], content = [" + content + "], dateCreated = [" + dateCreated + "], creatorName = [" + creatorName + "]");
        this.id = id;
        // The content argument is stored as the description.
        this.description = content;
        this.dateCreated = dateCreated;
        this.creatorName = creatorName;
    }

    public String getFile_url_fullSize() {
        return file_url_fullSize;
    }

    public void setFile_url_fullSize(String file_url_fullSize) {
        this.file_url_fullSize = file_url_fullSize;
    }

    public void setJsonData(JSONObject rAJson) {
        // Stores the reference itself, so later changes to that JSONObject are seen through
        // getJson.
        jsData = rAJson;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }
    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }



    public JSONObject getJson(){
        return jsData;
    }

    @Override
    public String toString() {
        // Any text rendering of the item shows just its description, which may be null.
        return description;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
