/*
 * Asks for runtime permissions through a builder. request() answers at once when nothing is
 * missing; otherwise it adds a PermissionFragment carrying the permissions, the constant flag and
 * the callback. The fragment asks only for what is still denied and re-checks the real state when
 * the system answers. It then either asks again or reports through OnPermission and removes
 * itself.
 */
package com.nortevan.base.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission request (API 23+): with(activity).permission(...).request(callback). The
 * request is made by a headless fragment (tag {@link #TAG}, request code {@link #REQUEST_CODE})
 * added to the activity; its onRequestPermissionsResult answers the callback from the permissions
 * then held.
 */
public class GoatPermissions {
    private static final String TAG = "GoatPermissions";
    private static final int REQUEST_CODE = 985;

    private final Activity activity;
    /**
     * When set, refused permissions are asked for again unless one of them was refused for good.
     */
    private boolean constant;
    /**
     * Empty until permission() is called; with none, request() reports hasPermission with an empty
     * list and isAll true.
     */
    private String[] permissions = new String[0];

    private GoatPermissions(Activity activity) {
        this.activity = activity;
    }

    public static GoatPermissions with(Activity activity) {
        return new GoatPermissions(activity);
    }

    /**
     * Refused permissions are asked again until granted or refused for good.
     */
    public GoatPermissions constantRequest() {
        constant = true;
        return this;
    }

    public GoatPermissions permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(OnPermission callback) {
        List<String> denied = getDenied(activity, permissions);
        if (denied.isEmpty()) {
            callback.hasPermission(Arrays.asList(permissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.constant = constant;
        fragment.callback = callback;
        // The fragment's onCreate makes the request; allowing state loss lets the add go through
        // even after the activity has saved its state.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        return getDenied(context, permissions).isEmpty();
    }

    /**
     * Keeps the order of the given array, duplicates included.
     */
    private static List<String> getDenied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!Permission.checkPermission(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static class PermissionFragment extends Fragment {
        String[] permissions;
        boolean constant;
        OnPermission callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Re-created by the system without a request: nothing to answer.
            if (callback == null) {
                finish();
                return;
            }
            // Asks only for the ones still missing, while the final lists are built from all
            // requested.
            requestPermissions(getDenied(getActivity(), permissions).toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // Recomputes from the actual state rather than from grantResults.
            List<String> denied = getDenied(getActivity(), permissions);
            boolean never = false;
            for (String permission : denied) {
                // A single refused permission with no rationale to show makes the whole refusal
                // count as final.
                never |= !shouldShowRequestPermissionRationale(permission);
            }
            if (!denied.isEmpty() && constant && !never) {
                requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
                return;
            }
            // E.g. asking for A, B and C with B refused: granted is [A, C], so hasPermission([A,
            // C], false) and then noPermission([B], never) are both called.
            List<String> granted = new ArrayList<>(Arrays.asList(permissions));
            granted.removeAll(denied);
            OnPermission cb = callback;
            // Cleared before finishing so the callback is answered at most once.
            callback = null;
            finish();
            if (!granted.isEmpty()) {
                cb.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                cb.noPermission(denied, never);
            }
        }

        private void finish() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
