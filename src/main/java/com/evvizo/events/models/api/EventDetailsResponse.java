/*
 * Single-event response that reuses EventsResponse.EventItemContent, so Event's constructor
 * accepts its content the same way as a list item.
 */
package com.evvizo.events.models.api;

public class EventDetailsResponse extends BaseResponse {
    private EventsResponse.EventItemContent content;

    public EventsResponse.EventItemContent getContent() {
        return content;
    }

}
