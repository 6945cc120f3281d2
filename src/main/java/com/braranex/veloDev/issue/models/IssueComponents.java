/*
 * Holds the lists Gson reads for an issue: its comments (sent as "activities"), observers, planner
 * tasks and RCP entries. Any list absent from the JSON stays null. getObserversAsUsers turns the
 * observer list into a list of their users.
 */
package com.braranex.veloDev.issue.models;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.common.models.RCP;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.planner.models.Task;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class IssueComponents {

    @SerializedName("activities")
    private List<Comment> comments;
    @SerializedName("observers")
    private List<Observer> observers;
    @SerializedName("planner_tasks")
    private List<Task> plannerTasks;
    @SerializedName("rcps")
    private List<RCP> rcps;

    public List<Comment> getComments() {
        return comments;
    }

    public List<Observer> getObservers() {
        return observers;
    }

    /**
     * Throws NullPointerException when observers is null. When sorting, it uses a Collator for the
     * default locale at PRIMARY strength, which ignores case and accents, so "Ćwik" and "cwik"
     * compare equal. A new Collator is created for each comparison.
     */
    public List<User> getObserversAsUsers(boolean sort) {
        List<User> users = new ArrayList<>();
        for (Observer observer : observers)
            users.add(observer.getUser());

        if (sort)
            Collections.sort(users, (lhs, rhs) -> {
                Collator instance = Collator.getInstance(Locale.getDefault());
                instance.setStrength(Collator.PRIMARY);
                return instance.compare(lhs.getDisplayName().toLowerCase(), rhs.getDisplayName().toLowerCase());
            });
        return users;
    }

    public List<Task> getPlannerTasks() {
        return plannerTasks;
    }

    public List<RCP> getRcps() {
        return rcps;
    }
}
