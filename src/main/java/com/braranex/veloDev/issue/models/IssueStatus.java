/*
 * Enumerates the issue statuses, each with a display name and a numeric code equal to its ordinal
 * (0 to 7 in declaration order). It converts between statuses, filter strings, spinner rows, view
 * styling and parcels. Filter strings have the form "pos=code&pos=code": revertFilters and
 * getIssueStatusList parse them, and the getByFilters methods build them. Each constant carries a
 * mutable isSelected flag, and because enum constants are single shared instances, every caller
 * sees the same flag. Two methods list the statuses that can follow the current one.
 */
package com.braranex.veloDev.issue.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum IssueStatus implements Parcelable {
    /**
     * Codes must stay equal to ordinals, because getIssueStatusList, revertFilters and CREATOR
     * index values() by code or ordinal; reordering constants or changing a code would map input
     * to the wrong status.
     */
    NEW("nowe", 0, false),
    WAITING("oczekujące", 1, false),
    IN_PROGRESS("w trakcie", 2, false),
    DONE("zakończone", 3, false),
    CANCELED("anulowane", 4, false),
    WAITING_FOR_CONFIRMED("do potwierdzenia", 5, false),
    CONFIRMED("potwierdzone", 6, false),
    NOT_CONFIRMED("niepotwierdzone", 7, false);
    private static final String TAG = "IssueStatus";
    private String name;
    private int statusInt;
    /**
     * Selection flag shared by every user of this constant; it is not written to the parcel.
     */
    private boolean isSelected;

    IssueStatus(String name, int statusInt, boolean isSelected) {
        this.name = name;
        this.statusInt = statusInt;
        this.isSelected = isSelected;
    }


    /**
     * Linear search by code; an unknown code such as 9 falls back to NEW instead of failing.
     */
    public static IssueStatus fromId(int id) {

        for (IssueStatus issueStatus : IssueStatus.values()) {
            if (issueStatus.statusInt == id) {
                return issueStatus;
            }
        }
        return IssueStatus.NEW;
    }

    /**
     * Case-insensitive match against the display name, e.g. "W TRAKCIE" gives IN_PROGRESS; an
     * unmatched name falls back to NEW, and a null name throws NullPointerException.
     */
    public static IssueStatus fromName(String name) {

        for (IssueStatus issueStatus : IssueStatus.values()) {
            if (issueStatus.name.toLowerCase().equals(name.toLowerCase())) {
                return issueStatus;
            }
        }
        return IssueStatus.NEW;
    }

    /**
     * Builds one spinner row per status, in declaration order, with each row's selected flag taken
     * from the filter string. Example: "0=2&1=5" selects IN_PROGRESS and WAITING_FOR_CONFIRMED and
     * leaves the other six unselected.
     */
    public static List<KeyPairBoolData> getForSpinner(String valueId) {

        List<KeyPairBoolData> list = new ArrayList<>();

        List<KeyPairBoolData> list1 = revertFilters(valueId);

        for (IssueStatus issueStatus : IssueStatus.values()) {
            // Clears the shared flag first, because revertFilters and earlier calls leave it set;
            // without this, a status chosen before would stay selected.
            issueStatus.setSelected(false);
            issueStatus.checkIfSelected(list1);

            list.add(getKey(issueStatus));
        }
        return list;
    }

    /**
     * Reads only the part after "=" in each "&"-separated pair and uses it as an index into
     * values(); null, empty or "brak" gives an empty list. Example: "0=3&1=4" gives [DONE,
     * CANCELED]. A pair with no "=" throws ArrayIndexOutOfBoundsException, and a non-numeric code
     * throws NumberFormatException.
     */
    public static List<IssueStatus> getIssueStatusList(String id) {

        List<IssueStatus> list  = new ArrayList<>();
        if (id == null || id.length() == 0 || id.equals("brak")) {

        }else {

            List<String> splitListId = Arrays.asList(id.split("&"));

            for (String splItem : splitListId) {
                String val = splItem.split("=")[1];
                list.add(IssueStatus.values()[Integer.parseInt(val)]);
            }
        }

        return list ;
    }

    private static KeyPairBoolData getKey(IssueStatus issueStatus) {

        return getKey(issueStatus, issueStatus.isSelected());
    }

    /**
     * Builds a spinner row from the status code, the display name, the given flag and the constant
     * itself.
     */
    public static KeyPairBoolData getKey(IssueStatus issueStatus,

                                         boolean isSelected) {

        return new KeyPairBoolData(
                issueStatus.getValue(),
                issueStatus.getName(),
                isSelected,
                issueStatus
        );
    }

    /**
     * Numbers the pairs by their position in the list, e.g. rows with ids 2 and 5 give "0=2&1=5";
     * an empty list gives "".
     */
    public static String getByFilters(List<KeyPairBoolData> pairs) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < pairs.size(); i++) {
            int id = i;
            result.append(id)
                    .append("=")
                    .append(pairs.get(i).getId())
                    .append((i < pairs.size() - 1) ? "&" : "");


        }
        return result.toString();
    }

    /**
     * Same format, built from the status codes: [NEW, DONE] gives "0=0&1=3", which
     * getIssueStatusList parses back.
     */
    public static String getByFiltersFromList(List<IssueStatus> pairs) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < pairs.size(); i++) {
            int id = i;
            result.append(id)
                    .append("=")
                    .append(pairs.get(i).getValue())
                    .append((i < pairs.size() - 1) ? "&" : "");


        }
        return result.toString();
    }

    /**
     * Includes only statuses whose shared isSelected flag is set, and keys each by its position in
     * the input list, e.g. [NEW, DONE] with only DONE selected gives "1=3".
     */
    public static String getSelectedByFiltersFromList(List<IssueStatus> pairs) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < pairs.size(); i++) {
            int id = i;

            if (pairs.get(i).isSelected) {
                result.append(id)
                        .append("=")
                        .append(pairs.get(i).getValue())
                        .append((i < pairs.size() - 1) ? "&" : "");
            }
        }

        return result.toString();
    }

    /**
     * Parses like getIssueStatusList, but also sets each parsed constant selected and returns
     * rows; getForSpinner then clears the flags and relies on these rows.
     */
    private static List<KeyPairBoolData>

    revertFilters(String _fr_status) {
        Log.d(TAG, "revertFilters() called with: _fr_status = [" + _fr_status + "]");

        List<KeyPairBoolData> list = new ArrayList<>();
        if (_fr_status == null || _fr_status.length() == 0 || _fr_status.equals("brak")) {

        } else {


            String[] splList = _fr_status.split("&");


            for (String strId : splList) {
                String val = strId.split("=")[1];
                IssueStatus issueStatus = IssueStatus.values()[Integer.parseInt(val)];
                issueStatus.setSelected(true);
                list.add(getKey(issueStatus));
            }
        }
        return list;
    }

    /**
     * Marks this constant selected when any row's id equals its code; it never clears the flag, so
     * callers reset it first.
     */
    private void checkIfSelected(List<KeyPairBoolData> list) {

        for (KeyPairBoolData keyPairBoolData : list) {
            if (keyPairBoolData.getId() == getValue()) {
                setSelected(true);
            }
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getValue() {
        return statusInt;
    }

    public String getName() {
        return name;
    }

    /**
     * Sets the badge background for this status and shows its display name in the view.
     */
    public void setLook(TextView tv) {
        int drawableResourceId;

        switch (this) {
            case NEW:
                drawableResourceId = R.drawable.status_new;
                break;
            case WAITING:
                drawableResourceId = R.drawable.status_wait;
                break;
            case IN_PROGRESS:
                drawableResourceId = R.drawable.status_inprogress;
                break;
            case DONE:
                drawableResourceId = R.drawable.status_done;
                break;
            case CANCELED:
                drawableResourceId = R.drawable.status_cancel;
                break;
            case WAITING_FOR_CONFIRMED:
                drawableResourceId = R.drawable.status_wait_for_confirmed;
                break;
            case CONFIRMED:
                drawableResourceId = R.drawable.status_confirm;
                break;
            case NOT_CONFIRMED:
                drawableResourceId = R.drawable.status_not_confirmed;
                break;
            default:
                drawableResourceId = R.drawable.task_status_opened;
                break;
        }
        tv.setBackgroundResource(drawableResourceId);
        tv.setText(this.getName());
    }


    public void setChipLook(CheckBox tv) {
        int drawableResourceId = 0;

        switch (this) {
            case NEW:
                drawableResourceId = R.drawable.chip_status_new;
                break;
            case WAITING:
                drawableResourceId = R.drawable.chip_status_wait;
                break;
            case IN_PROGRESS:
                drawableResourceId = R.drawable.chip_status_inprogress;
                break;
            case DONE:
                drawableResourceId = R.drawable.chip_status_done;
                break;
            case CANCELED:
                drawableResourceId = R.drawable.chip_status_cancel;
                break;
            case WAITING_FOR_CONFIRMED:
                drawableResourceId = R.drawable.chip_status_wait_for_confirmed;
                break;
            case CONFIRMED:
                drawableResourceId = R.drawable.chip_status_confirm;
                break;
            case NOT_CONFIRMED:
                drawableResourceId = R.drawable.chip_status_not_confirmed;
                break;
        }
        tv.setBackgroundResource(drawableResourceId);
        tv.setText(this.getName());
    }

    /**
     * Lists the statuses that can be switched to from this one, in a fixed order; the current
     * status is never in its own list.
     */
    public List<IssueStatus> getNextPossibleStatusList() {
        List<IssueStatus> statuses = new ArrayList<>();

        switch (this) {
            case NEW:
                statuses.add(CANCELED);
                statuses.add(IN_PROGRESS);
                statuses.add(WAITING);
                break;
            case WAITING:
                statuses.add(CANCELED);
                statuses.add(NEW);
                statuses.add(IN_PROGRESS);
                break;
            case IN_PROGRESS:
                statuses.add(DONE);
                statuses.add(WAITING_FOR_CONFIRMED);
                statuses.add(CANCELED);
                statuses.add(WAITING);
                statuses.add(NEW);
                break;
            case DONE:
                statuses.add(IN_PROGRESS);
                statuses.add(CANCELED);
                statuses.add(WAITING);
                statuses.add(NEW);
                break;
            case CANCELED:
                statuses.add(NEW);
                statuses.add(WAITING);
                break;
            case WAITING_FOR_CONFIRMED:
                statuses.add(IN_PROGRESS);
                statuses.add(CONFIRMED);
                statuses.add(NOT_CONFIRMED);
                statuses.add(CANCELED);
                statuses.add(WAITING);
                statuses.add(NEW);
                break;
            case CONFIRMED:
                statuses.add(NOT_CONFIRMED);
                statuses.add(CANCELED);
                statuses.add(WAITING);
                statuses.add(IN_PROGRESS);
                statuses.add(NEW);
                break;
            case NOT_CONFIRMED:
                statuses.add(CONFIRMED);
                statuses.add(CANCELED);
                statuses.add(IN_PROGRESS);
                statuses.add(WAITING);
                statuses.add(NEW);
                break;
        }

        return statuses;
    }

    /**
     * Returns an empty list unless the current account is the performer or can confirm. From NEW,
     * WAITING, CANCELED or NOT_CONFIRMED, only a performer gets IN_PROGRESS. From IN_PROGRESS, the
     * result is WAITING_FOR_CONFIRMED when issue.getConfirmed() is true and DONE otherwise. From
     * WAITING_FOR_CONFIRMED, a performer who cannot confirm gets IN_PROGRESS, and anyone who can
     * confirm gets CONFIRMED and NOT_CONFIRMED. CONFIRMED and DONE suggest nothing.
     */
    public List<IssueStatus> getNextPreferredStatusList(Issue issue) {
        List<IssueStatus> statuses = new ArrayList<>();

        boolean isPerformer = issue.isCurrentAccountPerformer();
        boolean canConfirm = issue.getCanConfirmIssue();

        if (isPerformer || canConfirm) {

            switch (this) {
                case NEW:
                case WAITING:
                case CANCELED:
                case NOT_CONFIRMED:

                    if (isPerformer) {
                        statuses.add(IN_PROGRESS);
                    }

                    break;
                case IN_PROGRESS:
                    if (issue.getConfirmed()) {
                        statuses.add(WAITING_FOR_CONFIRMED);
                    } else {
                        statuses.add(DONE);
                    }
                    break;
                case WAITING_FOR_CONFIRMED:

                    if (isPerformer && !canConfirm) {

                        statuses.add(IN_PROGRESS);
                    } else {
                        statuses.add(CONFIRMED);
                        statuses.add(NOT_CONFIRMED);
                    }
                    break;
                case CONFIRMED:
                case DONE:

                    break;
            }
        }

        return statuses;
    }

    /**
     * Rebuilds a status from the ordinal that writeToParcel wrote; both sides must use the ordinal
     * for the round trip to hold.
     */
    public static final Creator<IssueStatus> CREATOR = new Creator<IssueStatus>() {
        @Override
        public IssueStatus createFromParcel(Parcel in) {
            return IssueStatus.values()[in.readInt()];
        }

        @Override
        public IssueStatus[] newArray(int size) {
            return new IssueStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes only the ordinal, so the isSelected flag does not travel through the parcel.
        parcel.writeInt(ordinal());
    }
}
