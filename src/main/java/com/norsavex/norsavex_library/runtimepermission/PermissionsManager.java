/*
 * Keeps one shared instance that narrows a permission request to the declared permissions not yet
 * granted, asks the system for those, and parks the action in mPending until
 * notifyPermissionsChange brings the answer. The screen must pass its onRequestPermissionsResult
 * arrays to notifyPermissionsChange, or parked actions are never called back. A permission missing
 * from the manifest ends the request at once with onDenied, and a request that is already fully
 * granted calls onGranted without showing a dialog.
 */
package com.norsavex.norsavex_library.runtimepermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions that are not granted yet and tells the PermissionsResultAction the
 * outcome. The answer reaches notifyPermissionsChange from onRequestPermissionsResult of
 * RHBaseActivity or RHBaseFragment.
 */
public class PermissionsManager {

    /**
     * Apart from the codes the screens use themselves (MainActivity asks with 1).
     */
    private static final int REQUEST_CODE = 1001;
    /**
     * Created lazily by getInstance; being static it outlives activities, so actions parked in
     * mPending stay referenced until their answer arrives.
     */
    private static PermissionsManager sInstance;
    /**
     * Each waiting action with the permissions it still waits for.
     */
    private final Map<PermissionsResultAction, List<String>> mPending = new HashMap<>();

    /**
     * synchronized so that two threads calling this for the first time cannot create two
     * instances, which would split mPending between them.
     */
    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Nothing is asked when missing returns null, because the action has then already been called
     * back.
     */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        String[] missing = missing(activity, permissions, action);
        if (missing != null) {
            ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
        }
    }

    /**
     * Asks through the fragment so the answer arrives at the fragment's
     * onRequestPermissionsResult, while the manifest and grant checks use its activity.
     */
    public synchronized void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions, PermissionsResultAction action) {
        String[] missing = missing(fragment.getActivity(), permissions, action);
        if (missing != null) {
            fragment.requestPermissions(missing, REQUEST_CODE);
        }
    }

    /**
     * The permissions still to ask for, or null when the action already has its outcome.
     */
    private String[] missing(Activity activity, String[] permissions, PermissionsResultAction action) {
        // Every permission asked for must be in the manifest's requested list; when the package
        // lookup fails this list is empty, so the first permission counts as undeclared.
        List<String> declared = declaredPermissions(activity);
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // The check stops at the first undeclared permission and nothing is parked. Example:
            // for {CAMERA, X} with X undeclared and CAMERA not granted, CAMERA is collected, then
            // X calls onDenied(X) and null is returned.
            if (!declared.contains(permission)) {
                action.onResult(permission, Permissions.NOT_FOUND);
                return null;
            } else if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        // All declared and already granted, e.g. {CAMERA} with CAMERA granted: onGranted runs
        // immediately and no dialog is shown.
        if (missing.isEmpty()) {
            action.onGranted();
            return null;
        }
        // The map key is the action object itself, so reusing one action for a second request
        // replaces its earlier waiting list.
        mPending.put(action, missing);
        return missing.toArray(new String[0]);
    }

    private List<String> declaredPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return Arrays.asList(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Each parked action takes the answers for the permissions it still waits for; the permission
     * name is the only link between an answer and an action.
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        // Iterates over a copy of the keys because actions are removed from mPending inside the
        // loop.
        for (PermissionsResultAction action : new ArrayList<>(mPending.keySet())) {
            List<String> waiting = mPending.get(action);
            for (int i = 0; i < permissions.length; i++) {
                if (!waiting.contains(permissions[i])) {
                    continue;
                }
                Permissions result = results[i] == PackageManager.PERMISSION_GRANTED ? Permissions.GRANTED : Permissions.DENIED;
                // A denial ends the action: onDenied has already run inside onResult, so the
                // action is dropped and its remaining permissions are ignored.
                if (action.onResult(permissions[i], result)) {
                    mPending.remove(action);
                    break;
                }
                waiting.remove(permissions[i]);
                // Trace: with waiting [A, B] and both granted, A leaves, then B leaves, the list
                // is empty and onGranted runs. If B is denied instead, onDenied(B) runs at the
                // step above.
                if (waiting.isEmpty()) {
                    mPending.remove(action);
                    action.onGranted();
                    break;
                }
            }
        }
    }
}
