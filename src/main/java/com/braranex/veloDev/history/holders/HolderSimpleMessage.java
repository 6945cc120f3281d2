/*
 * Renders history entries that come down to one line of text. Each binder puts a fixed caption
 * into descriptionTV and fills messageTV from the entry's change data: a joined user list, a full
 * name, or entry 1 of a description, comment or approval list. Where a value is null or empty,
 * most binders fall back to "brak". The getters dereference history.getChange(), so history must
 * be assigned before such a binder runs, and the list getters expect index 1 to exist.
 */
package com.braranex.veloDev.history.holders;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.history.models.ArrayedUser;

import java.util.List;

public class HolderSimpleMessage extends BaseHolder
{
    private TextView messageTV;

    HolderSimpleMessage(View v)
    {
        super(v);

        messageTV = v.findViewById(R.id.messageTV);
    }

    public void bindHolderRemoveUser(int position)
    {
        descriptionTV.setText("Usunięto uczestnika zadania");

        StringBuilder participants = new StringBuilder();
        // Each name is followed by a comma, so users A and B build "A,B,". An empty user list
        // leaves the builder empty and shows "brak".
        for (ArrayedUser user : history.getChange().getUsers())
            participants.append(user.getFullName()).append(",");

        // drop the trailing comma
        messageTV.setText(
                participants.length() > 0
                ? participants.subSequence(0, participants.length() - 1)
                : "brak"
        );
    }

    public String getFullName()
    {
        return history.getChange().getFullName();
    }

    public void bindHolderRemoveObserver(int position)
    {
        descriptionTV.setText("Usunięto obserwatora");
        // Only an empty name falls back to "brak". getFullName() is read twice and must not be
        // null, because length() is called on it.
        messageTV.setText(
                getFullName().length() > 0
                ? getFullName()
                : "brak"
        );
    }

    public List<String> getDescription()
    {
        return history.getChange().getDescription();
    }

    public void bindHolderRemoveTaskDetail(int position)
    {
        descriptionTV.setText("Usunięto szczegół zadania");
        // Index 1 holds the value shown. It goes through Helper.removePTag and then Html.fromHtml
        // before display.
        messageTV.setText(
                getDescription().get(1) != null
                ? Html.fromHtml(Helper.removePTag(getDescription().get(1)))
                : "brak"
        );
    }

    public void bindHolderCreateTaskDetail(int position)
    {
        descriptionTV.setText("Dodano szczegół do zadania");
        messageTV.setText(
                getDescription().get(1) != null
                ? Html.fromHtml(Helper.removePTag(getDescription().get(1)))
                : "brak"
        );
    }

    public void bindHolderCreateTaskActivity(int position)
    {
        descriptionTV.setText("Dodano przebieg");
        messageTV.setText(
                getDescription().get(1) != null
                ? Html.fromHtml(Helper.removePTag(getDescription().get(1)))
                : "brak"
        );
    }

    public void bindHolderAddObservers(int position)
    {
        descriptionTV.setText("Dodano obserwatora");

        messageTV.setText(getFullName().length() > 0
                ? getFullName()
                : "brak"
        );
    }

    public void bindHolderAddUser(int position)
    {
        descriptionTV.setText("Dodano użytkownika");

        messageTV.setText(getFullName().length() > 0
                ? getFullName()
                : "brak"
        );
    }

    public void bindHolderCreateIssue(int position)
    {
        // Sets only the caption; messageTV is not written here.
        descriptionTV.setText("Utworzenie zgłoszenia");
    }

    public void bindHolderCreateIssueMessage()
    {
        descriptionTV.setText("Dodano wiadomość");

        // Index 1 is passed through Helper.getHTMLwithoutPTag rather than the removePTag and
        // Html.fromHtml route used by the task detail binders.
        messageTV.setText(
                getDescription().get(1) != null
                ? Helper.getHTMLwithoutPTag(getDescription().get(1))
                : "brak"
        );
    }

    public void bindHolderAddTaskParticipants(int position)
    {
        descriptionTV.setText("Dodano uczestnika");

        StringBuilder arrayed_users = new StringBuilder();
        for (ArrayedUser user : history.getChange().getUsers())
            arrayed_users.append(user.getFullName()).append(",");

        // Same join as bindHolderRemoveUser: comma-separated names, trailing comma dropped, and
        // "brak" when there are no users.
        messageTV.setText(
                arrayed_users.length() > 0
                ? arrayed_users.subSequence(0, arrayed_users.length() - 1)
                : "brak"
        );
    }

    public void bindHolderAddTaskObservers(int position)
    {
        descriptionTV.setText("Dodano obserwatora");

        StringBuilder arrayed_users = new StringBuilder();
        for (ArrayedUser user : history.getChange().getUsers())
            arrayed_users.append(user.getFullName()).append(",");

        messageTV.setText(arrayed_users.length() > 0
                ? arrayed_users.subSequence(0, arrayed_users.length() - 1)
                : "brak"
        );
    }

    public void bindHolderCreateIssueActivity()
    {
        descriptionTV.setText("Dodano przebieg");
        messageTV.setText(
                getDescription().get(1) != null
                ? Helper.getHTMLwithoutPTag(getDescription().get(1))
                : "brak"
        );
    }

    public void bindHolderCreateTask(int position)
    {
        descriptionTV.setText("Utworzenie zadania");
    }

    public void bindChangeTaskDetailStatus(int position)
    {
        // The caption carries the detail name from description index 1, with "brak" in its place
        // when that entry is null.
        descriptionTV.setText(String.format("Zmieniono status szczegółu: %s", getDescription().get(1) != null
                ? getDescription().get(1) : "brak")
        );

        // State index 1 is cast to boolean: true shows "WYKONANY", false shows "NIEWYKONANY", and
        // null shows "brak".
        messageTV.setText(
            history.getChange().getState().get(1) != null
            ? ((boolean) history.getChange().getState().get(1) ? "WYKONANY" : "NIEWYKONANY")
            : "brak"
        );
    }

    public void bindHolderCancelHandOn(int position)
    {
        descriptionTV.setText("Anulowanie hamulca");

        messageTV.setText(
            getComment().get(1) != null
            ? Helper.getHTMLwithoutPTag(getComment().get(1))
            : "brak"
        );
    }

    public void bindHolderConfirmHandOn(int position)
    {
        descriptionTV.setText("Wyrażono zgodę");
        // Confirm and decline share setHandOnConfirmOrDeclineMessage and differ only in the
        // caption.
        setHandOnConfirmOrDeclineMessage();
    }

    private void setHandOnConfirmOrDeclineMessage()
    {
        // Joins comment index 1 and approval text index 1, with the platform line separator before
        // the approval text. Comment "ok" and approval "yes" give "ok", a newline, then "yes". A
        // null comment leaves a leading separator, and two nulls give an empty string rather than
        // "brak".
        messageTV.setText(String.format("%s%s",
            getComment().get(1) != null ? Helper.getHTMLwithoutPTag(getComment().get(1)) : "",
            getApprove_text().get(1) != null ? System.getProperty("line.separator") + Helper.getHTMLwithoutPTag(getApprove_text().get(1)) : ""
        ));
    }

    public void bindHolderDeclineHandOn(int position)
    {
        descriptionTV.setText("Nie wyrażono zgody");
        setHandOnConfirmOrDeclineMessage();
    }

    private List<String> getComment()
    {
        return history.getChange().getComment();
    }

    private List<String> getApprove_text()
    {
        return history.getChange().getApprove_text();
    }
}
