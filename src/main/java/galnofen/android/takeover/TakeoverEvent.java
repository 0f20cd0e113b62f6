/*
 * Holds what a takeover is shown for: the event name, its cargo, the activity, and whether this
 * entry is first or last in the event's list. All of these are fixed at construction. Only the
 * exception list grows, through addException.
 */
package galnofen.android.takeover;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import galnofen.android.takeover.exception.TakeoverException;

import org.json.JSONObject;

/**
 * The app event a takeover is shown for; first and last tell the entry's place in the event's
 * takeover list.
 */
public class TakeoverEvent {
    private String event;
    private JSONObject cargo;
    private Activity activity;
    private boolean first;
    private boolean last;
    /**
     * Starts empty, so addException never meets a null list.
     */
    private List<TakeoverException> exceptions = new ArrayList<TakeoverException>();

    public TakeoverEvent(String event, JSONObject cargo, Activity activity, boolean first, boolean last) {
        this.event = event;
        this.cargo = cargo;
        this.activity = activity;
        this.first = first;
        this.last = last;
    }

    public String getEvent() {
        return event;
    }

    public JSONObject getCargo() {
        return cargo;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addException(TakeoverException e) {
        exceptions.add(e);
    }
}
