/*
 * Holds one issue row for the analysis lists, built from one of two JSON shapes. In the first,
 * "data" is a plain array. In the second, "data" is an object holding a named array, and the shape
 * found decides how the creator name is read. Items that lack a required field are skipped, and
 * the last-update timestamp is turned into display text.
 */
package com.braranex.veloDev.analyze;

import com.braranex.veloDev.issue.models.IssueStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeIssue {
    private Integer id;
    private String title;
    private String description;
    private IssueStatus status;
    private String creatorName;
    private String mpk;
    private String lastUpdated;

    /**
     * Reads timestamps to the second; the display format below drops the seconds and reorders to
     * day-month-year.
     */
    private static SimpleDateFormat iso8601 = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat display = new SimpleDateFormat( "dd-MM-yyyy HH:mm", Locale.getDefault());

    /**
     * pobieranie listy zgłoszeń z dokumentu JSON
     */
    public static List<AnalyzeIssue> getList(JSONObject jsonObject) {
        // Set to true for the nested object shape. It tells each item to read its creator from
        // "creator_data" instead of "creatorName".
        boolean searchIn = false;
        JSONArray array = null;
        try {
            // First shape: "data" is the array itself. If "data" is not an array, this throws and
            // the nested shape is tried.
            array = jsonObject.getJSONArray("data");
        } catch (JSONException e) {
            try {
                JSONObject data = jsonObject.getJSONObject("data");
                // "recent_issue_activities" is checked before "recently_closed_issues". If neither
                // key is present, array stays null and the method returns an empty list.
                if (data.has("recent_issue_activities")) {
                    array = data.getJSONArray("recent_issue_activities");
                } else if (data.has("recently_closed_issues")) {
                    array = data.getJSONArray("recently_closed_issues");
                }
                searchIn = true;
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        List<AnalyzeIssue> list = new ArrayList<>();
        if (array != null) {
            // A failure while building one item skips only that item; the rest of the list is
            // still built.
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject issue = array.getJSONObject(i);
                    list.add(new AnalyzeIssue(issue, searchIn));
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * konstruktor klasy
     */
    private AnalyzeIssue(JSONObject jsonObject, boolean searchIn) throws JSONException {
        // id, title, description, status and last_updated are required, and a missing one throws,
        // which makes getList drop this item.
        id = jsonObject.getInt("id");
        title = jsonObject.getString("title");
        description = jsonObject.getString("description");
        status = IssueStatus.fromId(jsonObject.getInt("status"));
        lastUpdated = formatDate(jsonObject.getString("last_updated"));
        // mpk is null both when the key is absent and when it holds JSON null.
        mpk = jsonObject.has("mpk") && !jsonObject.isNull("mpk")
                ? jsonObject.getString("mpk")
                : null;

        // Nested shape: the name is "name" plus a space plus "surname", and creatorName stays null
        // without "creator_data". Flat shape: "creatorName" is required.
        if (searchIn) {
            if (jsonObject.has("creator_data")) {
                JSONObject creator = jsonObject.getJSONObject("creator_data");
                creatorName = creator.getString("name") + " " + creator.getString("surname");
            }
        } else {
            creatorName = jsonObject.getString("creatorName");
        }
    }

    /**
     * Returns "brak daty" for null or unparseable input. Text after the seconds, if any, is
     * ignored by parse, so only the leading pattern must match.
     */
    private static String formatDate(String date) {
        if (date != null) {
            try {
                return display.format(iso8601.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "brak daty";
    }

    /**
     * gettery
     */
    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public IssueStatus getStatus() {
        return status;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public String getMpk() {
        return mpk;
    }
}
