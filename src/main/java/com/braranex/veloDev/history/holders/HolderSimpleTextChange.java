/*
 * Shows a change as an old text and a new text. Each binder sets a caption, then fills oldTV from
 * index 0 and newTV from index 1 of one list in the entry's change, with "brak" for a null entry.
 * Values are shown as they are, through Html.fromHtml after Helper.removePTag, through
 * Helper.getHTMLwithoutPTag, or, for time spent, through HistoryHelper.getTime. The term and
 * department binders build formatted multi-part strings instead.
 */
package com.braranex.veloDev.history.holders;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.history.models.HistoryHelper;

import java.util.List;

public class HolderSimpleTextChange extends BaseHolder
{
    private TextView oldTV, newTV;

    HolderSimpleTextChange(View v)
    {
        super(v);

        descriptionTV.setText("Opis został zmieniony");

        oldTV = v.findViewById(R.id.oldTV);
        newTV = v.findViewById(R.id.newTV);

    }

    public List<String> getFilename()
    {
        return history.getChange().getFilename();
    }

    public List<String> getMpk()
    {
        return history.getChange().getMpk();
    }

    public List<String> getDescription()
    {
        return history.getChange().getDescription();
    }

    public List<String> getTitle()
    {
        return history.getChange().getTitle();
    }

    private List<String> getTimeSpent()
    {
        return history.getChange().getTimeSpent();
    }

    public void bindChangeIssueDescription()
    {
        descriptionTV.setText("Opis został zmieniony");

        // The list needs two entries. get(1) is read without a size check, so a shorter list
        // throws IndexOutOfBoundsException.
        oldTV.setText(getDescription().get(0) != null ? Html.fromHtml(Helper.removePTag(getDescription().get(0))) : "brak");
        newTV.setText(getDescription().get(1) != null ? Html.fromHtml(Helper.removePTag(getDescription().get(1))) : "brak");

    }

    public void bindChangeIssueTitle()
    {
        descriptionTV.setText("Tytuł został zmieniony");

        // Titles, MPK values, filenames and issue categories are shown unprocessed.
        oldTV.setText(getTitle().get(0) != null ? getTitle().get(0) : "brak");
        newTV.setText(getTitle().get(1) != null ? getTitle().get(1) : "brak");
    }

    public void bindHolderChangeIssueMpk()
    {
        descriptionTV.setText("MPK zostało zmienione");

        oldTV.setText(getMpk().get(0) != null ? getMpk().get(0) : "brak");
        newTV.setText(getMpk().get(1) != null ? getMpk().get(1) : "brak");
    }

    public void bindHolderUpgradeFile(int position)
    {
        descriptionTV.setText("Wgrano nową wersję pliku");

        oldTV.setText(getFilename().get(0) != null ? getFilename().get(0) : "brak");
        newTV.setText(getFilename().get(1) != null ? getFilename().get(1) : "brak");
    }

    public void bindChangeTaskDescription(int position)
    {
        descriptionTV.setText("Opis zostal zmieniony");

        // Task binders use Helper.getHTMLwithoutPTag, while the issue description binder uses
        // Html.fromHtml.
        oldTV.setText(getDescription().get(0) != null ? Helper.getHTMLwithoutPTag(getDescription().get(0)) : "brak");
        newTV.setText(getDescription().get(1) != null ? Helper.getHTMLwithoutPTag(getDescription().get(1)) : "brak");
    }

    public void bindChangeTaskTitle(int position)
    {
        descriptionTV.setText("Zmieniono tytuł zadania");

        oldTV.setText(getTitle().get(0) != null ? Helper.getHTMLwithoutPTag(getTitle().get(0)) : "brak");
        newTV.setText(getTitle().get(1) != null ? Helper.getHTMLwithoutPTag(getTitle().get(1)) : "brak");
    }

    public void bindChangeRcpTime(int position)
    {
        descriptionTV.setText("Aktualizacja czasu rcp");

        // Time-spent strings are formatted by HistoryHelper.getTime. A null entry shows "brak" and
        // is not formatted.
        oldTV.setText(getTimeSpent().get(0) != null ? HistoryHelper.getTime(getTimeSpent().get(0)) : "brak");
        newTV.setText(getTimeSpent().get(1) != null ? HistoryHelper.getTime(getTimeSpent().get(1)) : "brak");
    }

    private List<String> getCompanyName()
    {
        return history.getChange().getCompanyName();
    }

    public void bindChangeTaskClient(int position)
    {
        descriptionTV.setText("Zmieniono klienta zadania");

        oldTV.setText(getCompanyName().get(0) != null ? Helper.getHTMLwithoutPTag(getCompanyName().get(0)) : "brak");
        newTV.setText(getCompanyName().get(1) != null ? Helper.getHTMLwithoutPTag(getCompanyName().get(1)) : "brak");
    }

    private List<String> getReason()
    {
        return history.getChange().getReason();
    }

    private List<String> getDateNewEnd()
    {
        return history.getChange().getDateNewEnd();
    }

    private List<String> getDateNewStart()
    {
        return history.getChange().getDateNewStart();
    }

    private List<String> getDateOldEnd()
    {
        return history.getChange().getDateOldEnd();
    }

    private List<String> getDateOldStart()
    {
        return history.getChange().getDateOldStart();
    }

    public List<String> getCategory()
    {
        return history.getChange().getCategory();
    }

    private List<String> getCategory_title()
    {
        return history.getChange().getCategory_title();
    }

    private List<String> getDepartment_title()
    {
        return history.getChange().getDepartment_title();
    }

    public void bindHolderChangeTaskTerm(int position)
    {
        // Only index 1 of the reason list and of the four date lists is read. The reason is
        // appended to the fixed caption.
        descriptionTV.setText(String.format("Zmieniono termin wykonania zadania z powodu: %s", getReason().get(1) != null ? getReason().get(1) : "brak"));

        // Start S1 and end E1 give "od S1 do E1". A null end gives "od S1 do brak".
        oldTV.setText(String.format("od %s do %s",
            getDateOldStart().get(1) != null ? Helper.getHTMLwithoutPTag(getDateOldStart().get(1)) : "brak",
            getDateOldEnd().get(1) != null ? Helper.getHTMLwithoutPTag(getDateOldEnd().get(1)) : "brak"));

        newTV.setText(String.format("od %s do %s",
            getDateNewStart().get(1) != null ? Helper.getHTMLwithoutPTag(getDateNewStart().get(1)) : "brak",
            getDateNewEnd().get(1) != null ? Helper.getHTMLwithoutPTag(getDateNewEnd().get(1)) : "brak"));
    }

    /**
     * Reads the category list, not category_title as the three confirmation binders below do.
     */
    public void bindChangeIssueCategory()
    {
        descriptionTV.setText("Zmiana kategorii zgłoszenia");

        oldTV.setText(getCategory().get(0) != null ? getCategory().get(0) : "brak");
        newTV.setText(getCategory().get(1) != null ? getCategory().get(1) : "brak");
    }

    /**
     * The approved, not approved and waiting binders show the same category_title pair and differ
     * only in the caption.
     */
    public void bindHolderIssueCategoryChangeApproved(int position)
    {
        descriptionTV.setText("Potwierdzono zmiane kategorii");

        oldTV.setText(getCategory_title().get(0) != null ? getCategory_title().get(0) : "brak");
        newTV.setText(getCategory_title().get(1) != null ? getCategory_title().get(1) : "brak");
    }

    public void bindHolderIssueCategoryChangeNotApproved(int position)
    {
        descriptionTV.setText("Nie potwierdzono zmiany kategorii");

        oldTV.setText(getCategory_title().get(0) != null ? getCategory_title().get(0) : "brak");
        newTV.setText(getCategory_title().get(1) != null ? getCategory_title().get(1) : "brak");
    }

    public void bindHolderIssueWaitingForCategoryChangeConfirmation(int position)
    {
        descriptionTV.setText("Oczekiwanie na potwierdzenie zmiany kategorii");

        oldTV.setText(getCategory_title().get(0) != null ? getCategory_title().get(0) : "brak");
        newTV.setText(getCategory_title().get(1) != null ? getCategory_title().get(1) : "brak");
    }

    public void bindChangeIssueDepartment()
    {
        descriptionTV.setText("Dział zgłoszenia został zmieniony");

        // with an old/new category pair, show it under the department
        if(getCategory_title() != null && getCategory_title().size() == 2)
        {
            // Builds the department title, a line separator, then "Kategoria: " and the category.
            // Department D and category C give "D", a newline, then "Kategoria: C". A null part
            // becomes empty while the separator stays.
            oldTV.setText(String.format("%s%s%s",
                    getDepartment_title().get(0) != null ? getDepartment_title().get(0) : "",
                    System.getProperty("line.separator"),
                    getCategory_title().get(0) != null ? "Kategoria: " + getCategory_title().get(0) : ""
            ));

            newTV.setText(String.format("%s%s%s",
                    getDepartment_title().get(1) != null ? getDepartment_title().get(1) : "",
                    System.getProperty("line.separator"),
                    getCategory_title().get(1) != null ? "Kategoria: " + getCategory_title().get(1) : ""
            ));
        }
        else
        {
            // Without a two-entry category list, only department titles are shown. A null title
            // leaves the view empty instead of showing "brak".
            oldTV.setText(getDepartment_title().get(0) != null ? getDepartment_title().get(0) : "");
            newTV.setText(getDepartment_title().get(1) != null ? getDepartment_title().get(1) : "");
        }

    }


}
