/*
 * Holds the values MpkParser decodes from one scanned code. They are set once in the constructor
 * and only read afterwards. Integer fields, title and description are null when their segment was
 * empty or did not hold a usable value. When built by MpkParser, observers is never null, because
 * parsing falls back to an empty array.
 */
package com.braranex.veloDev.common.mpk_parser;

import com.braranex.veloDev.common.models.Priority;

import org.json.JSONArray;

public class MpkData {

    /**
     * The raw scanned text that the other values were parsed from.
     */
    private String string;
    private String mpk;
    private Integer departmentId;
    private Integer categoryId;
    private Integer performerId;
    private JSONArray observers;
    private Priority priority;
    /**
     * Both flags come from required "0"/"1" segments and are true only for "1".
     */
    private boolean canForward;
    private boolean needConfirm;
    private String title;
    private String description;

    /**
     * Arguments follow the segment order of the code, with the raw text first.
     */
    public MpkData(String string, String mpk, Integer departmentId, Integer categoryId, Integer performerId, JSONArray observers, Priority priority, boolean canForward, boolean needConfirm, String title, String description) {
        this.string = string;
        this.mpk = mpk;
        this.departmentId = departmentId;
        this.categoryId = categoryId;
        this.performerId = performerId;
        this.observers = observers;
        this.priority = priority;
        this.canForward = canForward;
        this.needConfirm = needConfirm;
        this.title = title;
        this.description = description;
    }


    public String getString() {
        return string;
    }


    public String getMpk() {
        return mpk;
    }


    public Integer getDepartmentId() {
        return departmentId;
    }


    public Integer getCategoryId() {
        return categoryId;
    }


    public Integer getPerformerId() {
        return performerId;
    }


    public JSONArray getObservers() {
        return observers;
    }


    public Priority getPriority() {
        return priority;
    }


    public boolean isCanForward() {
        return canForward;
    }


    public boolean isNeedConfirm() {
        return needConfirm;
    }


    public String getTitle() {
        return title;
    }


    public String getDescription() {
        return description;
    }

    /**
     * Prints every field except the raw string.
     */
    @Override
    public String toString() {
        return "mpk = [" + mpk + "], " +
                "departmentId = [" + departmentId + "], " +
                "categoryId = [" + categoryId + "], " +
                "performerId = [" + performerId + "], " +
                "observers = [" + observers + "], " +
                "priority = [" + priority + "], " +
                "canForward = [" + canForward + "], " +
                "needConfirm = [" + needConfirm + "], " +
                "title = [" + title + "], " +
                "description = [" + description + "]";
    }
}
