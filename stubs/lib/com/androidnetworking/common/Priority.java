/*
 * Replacement, in stubs/, for the networking library's request priority. Requests run in the order
 * they are made, whatever their priority.
 */
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
