/*
 * Persists, through Sugar ORM, the call-log ids the user hid; a call is visible unless its first
 * stored row is marked hidden.
 */
package com.braranex.veloDev.phone_call;

import com.orm.SugarRecord;
import com.orm.dsl.Table;

import java.util.List;

@Table
public class CallLogState extends SugarRecord {
    private long linkedCallLogId;
    private boolean hidden;

    /**
     * Sugar ORM builds records from rows through this constructor.
     */
    public CallLogState() {
    }

    public CallLogState(CallLog callLog) {
        this.linkedCallLogId = callLog.getId();
        this.hidden = true;
    }

    CallLogState(long callLogId){
        this.linkedCallLogId = callLogId;
        this.hidden = true;
    }

    static boolean isVisible(CallLog callLog){
        return isVisible(callLog.getId());
    }

    static boolean isVisible(long callLogId){
        List<CallLogState> logState = find(CallLogState.class,
                "LINKED_CALL_LOG_ID = ?", String.valueOf(callLogId));
        // No row means visible. setAsHidden adds one row per call, and only the first row is read.
        return logState.isEmpty() || !logState.get(0).hidden;
    }

    public static void setAsHidden(Long callLogId) {
        CallLogState newState = new CallLogState(callLogId);
        save(newState);
    }
}
