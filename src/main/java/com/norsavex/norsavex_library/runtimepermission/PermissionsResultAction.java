package com.norsavex.norsavex_library.runtimepermission;

/**
 * What to do once requested permissions are answered: onGranted when all are granted, or
 * onDenied with the first one that is denied or not declared in the manifest.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    /**
     * Takes the answer for one permission.
     *
     * @return true once the action has been told its outcome
     */
    final boolean onResult(String permission, Permissions result) {
        if (result == Permissions.GRANTED) {
            return false;
        }
        onDenied(permission);
        return true;
    }
}
