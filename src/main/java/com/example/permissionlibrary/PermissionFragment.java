/*
 * Runs one permission request per fragment instance. beginRequest adds a headless fragment that
 * carries the permission list in its arguments and the callback in a field. onCreate asks the
 * system for those permissions. onRequestPermissionsResult splits the answers into granted and
 * denied, removes the fragment, and passes each non-empty group to the shared interceptor in
 * XXPermissions.
 */
package com.example.permissionlibrary;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment without a view that asks the system for permissions and reports the answer.
 */
public final class PermissionFragment extends Fragment {
    private static final String KEY_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1025;
    /**
     * Not stored in the arguments Bundle, so it lives only in this object.
     */
    private OnPermissionCallback callback;

    public static void beginRequest(Activity activity, ArrayList<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_PERMISSIONS, permissions);
        fragment.setArguments(args);
        fragment.callback = callback;
        // kept when the activity is rebuilt, so the answer still reaches the callback
        fragment.setRetainInstance(true);
        // The fragment's own toString serves as its tag, and commitAllowingStateLoss lets the add
        // go through even after the activity has saved its state.
        activity.getFragmentManager().beginTransaction().add(fragment, fragment.toString()).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments written by beginRequest.
        List<String> permissions = getArguments().getStringArrayList(KEY_PERMISSIONS);
        requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Activity activity = getActivity();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // True when any denied permission returns false from shouldShowRequestPermissionRationale;
        // for example, two denials where one returns false give true.
        boolean doNotAskAgain = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                doNotAskAgain |= !activity.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        // The fragment is removed before either callback runs.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (!granted.isEmpty()) {
            // The last argument is true only when nothing was denied, that is, when every answered
            // permission was granted.
            XXPermissions.INTERCEPTOR.grantedPermissions(activity, callback, granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            // With a mixed answer both callbacks fire, and the granted one comes first.
            XXPermissions.INTERCEPTOR.deniedPermissions(activity, callback, denied, doNotAskAgain);
        }
    }
}
