/*
 * Holds one notification's ids, text, creation date, external link, read flag (saw) and status,
 * filled field by field through setters. Only the event id, saw, text, creation date and external
 * link can be read back.
 */
package com.evvizo.events.models;

/**
 * Built from one API notification item.
 */
public class Notification {

    private int id, idUser, idEvent, saw;
    /**
     * creationDate is kept as the text that arrived, with no parsing; externalLink may be absent
     * for notifications that have no link.
     */
    private String text, creationDate, externalLink, status;

    public void setId(int id) {
        this.id = id;
    }

    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }

    public int getIdEvent() {
        return idEvent;
    }

    public void setIdEvent(int idEvent) {
        this.idEvent = idEvent;
    }

    public int getSaw() {
        return saw;
    }

    public void setSaw(int saw) {
        this.saw = saw;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
