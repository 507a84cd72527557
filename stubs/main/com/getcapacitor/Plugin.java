/* Stand-in for Capacitor (not served): the host of the app's plugins; only what the app uses. */
package com.getcapacitor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;

/** Base of a native plugin: its context, activity results and permission prompts go through the bridge. */
public class Plugin {

    protected Bridge bridge;

    void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    public Context getContext() {
        return bridge.getActivity();
    }

    public AppCompatActivity getActivity() {
        return bridge.getActivity();
    }

    public String getAppId() {
        return getContext().getPackageName();
    }

    /** Starts the intent; its result reaches the @ActivityCallback method named callbackName. */
    public void startActivityForResult(PluginCall call, Intent intent, String callbackName) {
        bridge.startActivityForResult(this, call, intent, callbackName);
    }

    public PermissionState getPermissionState(String alias) {
        for (String permission : permissionsOf(alias)) {
            if (getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return PermissionState.PROMPT;
            }
        }
        return PermissionState.GRANTED;
    }

    /** Shows the permission prompt; the answer reaches the @PermissionCallback method named callbackName. */
    public void requestPermissionForAlias(String alias, PluginCall call, String callbackName) {
        bridge.requestPermissions(this, permissionsOf(alias), call, callbackName);
    }

    private String[] permissionsOf(String alias) {
        for (Permission permission : getClass().getAnnotation(CapacitorPlugin.class).permissions()) {
            if (permission.alias().equals(alias)) {
                return permission.strings();
            }
        }
        return new String[0];
    }
}
