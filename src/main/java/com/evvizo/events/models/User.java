/*
 * Holds the user's id, name, surname, email, photo and level. Gson fills it by field name, except
 * for the level, which has its own key mapping.
 */
package com.evvizo.events.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in user, stored as JSON in the preferences and received inside API responses.
 */
public class User implements Serializable {

    private int id;
    /**
     * photo has no setter, so only deserialization fills it.
     */
    private String name, surname, email, photo;
    /**
     * Gson reads and writes this field under the JSON key id_level, while the other fields use
     * their own names.
     */
    @SerializedName("id_level")
    private int levelId;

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

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public String getPhoto() {
        return photo;
    }
}
