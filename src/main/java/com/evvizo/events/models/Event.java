/*
 * Holds one event in a form ready for use, built from a raw EventsResponse.EventItemContent item.
 * The constructor copies each value in through its setter, and the getters then return the stored
 * values. The two integer flags are kept as they were received and become booleans only when read.
 * The two registration labels get fixed fallback text when the item leaves them null or empty.
 * Every field is a String, an int or a boolean, so nothing in the object prevents serialization.
 */
package com.evvizo.events.models;

import com.evvizo.events.models.api.EventsResponse;

import java.io.Serializable;

public class Event implements Serializable{

    /**
     * isPrivate and isExternalRegistration keep the raw integers from the item, and their getters
     * report true only for exactly 1.
     */
    private int id, isPrivate, isExternalRegistration;
    private String name, description, creationDate, lastUpdate, photo, startDate, endDate;
    private String externalRegistrationUrl;
    private boolean isRegistered;
    private String status, mapImageUrl, mapUrl, scheduleUrl;
    private String ticketButtonText, ticketButtonLink, ticketPopupText, registerText, alreadyRegisteredText;

    /**
     * Copies every value of the item, renaming some along the way: photo_url becomes photo,
     * map_full_url becomes mapImageUrl and map_url becomes mapUrl. Label defaults are applied
     * after that. A null item throws a NullPointerException at the first getter call.
     */
    public Event(EventsResponse.EventItemContent item)
    {
        setCreationDate(item.getCreation_date());
        setLastUpdate(item.getLast_update());
        setId(item.getId());
        setDescription(item.getDescription());
        setEndDate(item.getEnd_date());
        setStartDate(item.getStart_date());
        setIsPrivate(item.getIsPrivate());
        setName(item.getName());
        setPhoto(item.getPhoto_url());
        setIsExternalRegistration(item.getIs_external_registration());
        setExternalRegistrationUrl(item.getExternal_registration_url());
        setRegistered(item.isRegistered());
        setScheduleUrl(item.getSchedule_url());

        setTicketButtonText(item.getTicket_button_text());
        setTicketButtonLink(item.getTicket_button_link());
        setTicketPopupText(item.getTicket_popup_text());

        setRegisterText(item.getRegister_text());
        setAlreadyRegisteredText(item.getAlready_registered_text());

        setMapImageUrl(item.getMap_full_url());
        setMapUrl(item.getMap_url());

        setStatus(item.getStatus());

        // These fallbacks must run after setRegisterText and setAlreadyRegisteredText above, or
        // the copied values would replace them. They apply only inside the constructor, so a later
        // setter call with null or "" is stored as given.
        if(registerText==null || "".equals(registerText) )
            registerText = "Registrati all'evento";
        if(alreadyRegisteredText==null || "".equals(alreadyRegisteredText) )
            alreadyRegisteredText = "Già registrato";

    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMapImageUrl() {
        return mapImageUrl;
    }

    public void setMapImageUrl(String mapImageUrl) {
        this.mapImageUrl = mapImageUrl;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public String getScheduleUrl() {
        return scheduleUrl;
    }

    public void setScheduleUrl(String scheduleUrl) {
        this.scheduleUrl = scheduleUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Compares the stored integer with 1, so a stored 1 gives true, and 0, 2 or -1 all give false.
     */
    public boolean getIsPrivate() {
        return isPrivate==1;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Works like getIsPrivate: only a stored 1 means the event uses an external registration URL,
     * and any other value reads as false.
     */
    public boolean getIsExternalRegistration() {
        return isExternalRegistration==1;
    }

    public void setIsExternalRegistration(int isExternalRegistration) {
        this.isExternalRegistration = isExternalRegistration;
    }

    public String getExternalRegistrationUrl() {
        return externalRegistrationUrl;
    }

    public void setExternalRegistrationUrl(String externalRegistrationUrl) {
        this.externalRegistrationUrl = externalRegistrationUrl;
    }

    /**
     * Starts as the item's registered flag. setRegistered changes it on this object only and
     * leaves the item untouched.
     */
    public boolean isRegistered() {
        return isRegistered;
    }

    public void setRegistered(boolean registered) {
        isRegistered = registered;
    }

    public String getTicketButtonText() {
        return ticketButtonText;
    }

    public void setTicketButtonText(String ticketButtonText) {
        this.ticketButtonText = ticketButtonText;
    }

    public String getTicketButtonLink() {
        return ticketButtonLink;
    }

    public void setTicketButtonLink(String ticketButtonLink) {
        this.ticketButtonLink = ticketButtonLink;
    }

    public String getTicketPopupText() {
        return ticketPopupText;
    }

    public void setTicketPopupText(String ticketPopupText) {
        this.ticketPopupText = ticketPopupText;
    }

    public String getRegisterText() {
        return registerText;
    }

    public void setRegisterText(String registerText) {
        this.registerText = registerText;
    }

    public String getAlreadyRegisteredText() {
        return alreadyRegisteredText;
    }

    public void setAlreadyRegisteredText(String alreadyRegisteredText) {
        this.alreadyRegisteredText = alreadyRegisteredText;
    }
}
