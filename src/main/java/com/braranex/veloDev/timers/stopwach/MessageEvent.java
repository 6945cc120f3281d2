package com.braranex.veloDev.timers.stopwach;

/**
 * Posted on the default EventBus whenever the stopwatch changes. The label and the action are
 * string resource ids: the label R.string.label_deskclock marks stopwatch events; the action is
 * R.string.action_start, action_pause or action_reset (the new state),
 * R.string.waiting_for_response_from_server (a request was sent), action_request_success or
 * action_fail (the request has been answered). The message is an optional text for the user.
 */
public class MessageEvent {

    private final int label;
    private final int action;
    private final String message;

    public MessageEvent(int label, int action) {
        this(label, action, null);
    }

    public MessageEvent(int label, int action, String message) {
        this.label = label;
        this.action = action;
        this.message = message;
    }

    public int getLabel() {
        return label;
    }

    public int getAction() {
        return action;
    }

    public String getMessage() {
        return message;
    }
}
