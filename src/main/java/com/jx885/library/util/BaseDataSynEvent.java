/*
 * Event posted on EventBus to keep screens in step: an id and an optional payload.
 */
package com.jx885.library.util;

public class BaseDataSynEvent {

    private final int eventId;
    private final Object data;

    public BaseDataSynEvent(int eventId) {
        this(eventId, null);
    }

    public BaseDataSynEvent(int eventId, Object data) {
        this.eventId = eventId;
        this.data = data;
    }

    public int getEventId() {
        return eventId;
    }

    public Object getData() {
        return data;
    }
}
