/*
 * Response whose content is a bare int rather than a wrapper object like the other responses use.
 */
package com.evvizo.events.models.api;

public class NotificationsCountResponse extends BaseResponse {

    private int content;

    public int getContent() {
        return content;
    }
}
