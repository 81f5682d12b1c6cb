package com.mitanor.sketchphotoeditor.permissions;

/**
 * Runs once every permission passed to Permissions.check is granted.
 */
public abstract class PermissionHandler {
    public abstract void onGranted();
}
