/*
 * Checks for the network-state permission. When it is missing and the system says no rationale is
 * due, it shows an OK/Cancel dialog whose OK button requests the permission. The constructor's
 * Activity is stored as a Context and cast back for the rationale check and the request.
 * checkPermissions returns true on every path, so the outcome arrives only through the activity's
 * permission-result callback.
 */
package com.alroro.feeder.mUtil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    private Context con;
    /**
     * Request code passed to requestPermissions, so the activity's result callback can match this
     * request.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 61;
    public PermissionUtil(Activity con) {
        this.con = con;
    }

    public boolean checkPermissions() {
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        // addPermission returns false only when the permission is missing and no rationale should
        // be shown. Only in that case is the label added.
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_NETWORK_STATE))
            permissionsNeeded.add("Detect Network States");

        if (permissionsList.size() > 0) {
            // The dialog appears only when a permission is missing and its label was recorded.
            // Otherwise nothing is requested here.
            if (permissionsNeeded.size() > 0) {
                // Labels are joined with commas. With one label the text is "You need to grant
                // access to Detect Network States".
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions((Activity) con, permissionsList.toArray(new String[permissionsList.size()]),
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
                return true;
            }
        }
        return true;
    }

    /**
     * Adds any permission that is not granted to the list. It returns false only when the
     * permission is not granted and shouldShowRequestPermissionRationale is false. Every other
     * path returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(con, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!((Activity) con).shouldShowRequestPermissionRationale(permission))
                return false;
        } else if (ContextCompat.checkSelfPermission(con, permission) == PackageManager.PERMISSION_DENIED) {
            permissionsList.add(permission);
        }
        return true;
    }
    /**
     * Cancel has no listener, so it only closes the dialog and nothing is requested.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(con)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
}
