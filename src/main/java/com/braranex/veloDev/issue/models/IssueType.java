/*
 * Lists the categories of issue lists, each pairing a fixed lowercase key (getType) with a display
 * title (getTitle). PART_MISSING's key is "part_missing", which differs from the "missing_parts"
 * key read by IssuesCounters.
 */
package com.braranex.veloDev.issue.models;

public enum IssueType {
    UNASSIGNED("unassigned", "Nie przypisane"),
    ASSIGNED("assigned", "Do mnie"),
    DEPARTMENT("department", "Do działu"),
    OBSERVE("observe", "Obserwuje"),
    CREATED("created", "Dodałem"),
    FROM_DEPARTMENT("from_department", "Z działu"),
    FAVORITE("favorite", "Ulubione"),
    PART_MISSING("part_missing", "Brak części"),
    LEAD("lead", "Lideruję");

    private final String type;
    private final String title;

    IssueType(String type, String title) {
        this.type = type;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
