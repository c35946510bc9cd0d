/*
 * Pairs a drawer entry's id, title and icon resource with the fragment that the entry opens. All
 * four values are fixed at construction and exposed through getters only.
 */
package com.evvizo.events.models;

import com.evvizo.events.fragments.BaseFragment;

/**
 * One drawer entry and the screen it opens.
 */
public class MenuItem {

    private int id, icon;
    private String title;
    private boolean section;
    /**
     * The item keeps the one fragment instance it was built with.
     */
    private BaseFragment fragment;

    public MenuItem(int id, String title, int icon, BaseFragment fragment) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.fragment = fragment;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public boolean isSection() {
        return section;
    }
}
