/* Stand-in for Capacitor (not served): the host of the app's plugins; only what the app uses. */
package com.getcapacitor;

/** The state of a permission alias: granted, or still to be asked for. */
public enum PermissionState {
    GRANTED, PROMPT
}
