/*
 * Holds one permission name string constant, nested in a permission class.
 */
package com.evvizo.events;

/**
 * Manifest
 */
public final class Manifest {

    /**
     * Permission
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.evvizo.events.permission.C2D_MESSAGE";
    }
}
