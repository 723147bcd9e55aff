package com.gun0912.tedpermission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Stand-in for the TedPermission library, which no registry serves. check() asks which of the
 * permissions are granted. With all of them it calls onPermissionGranted; else it shows the denied
 * message, with a close button and one that opens the app's settings page, and calls
 * onPermissionDenied with the missing ones.
 */
public class TedPermission {

    private final Context context;
    private PermissionListener listener;
    private String deniedMessage;
    private String[] permissions = new String[0];
    private int deniedCloseButtonText;
    private int gotoSettingButtonText;

    public TedPermission(Context context) {
        this.context = context;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * The confirm text of a rationale message. No rationale is ever set, so it is not shown.
     */
    public TedPermission setRationaleConfirmText(int stringRes) {
        return this;
    }

    public TedPermission setDeniedCloseButtonText(int stringRes) {
        this.deniedCloseButtonText = stringRes;
        return this;
    }

    public TedPermission setGotoSettingButtonText(int stringRes) {
        this.gotoSettingButtonText = stringRes;
        return this;
    }

    public void check() {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                denied.add(permission);
        }
        if (denied.isEmpty()) {
            if (listener != null)
                listener.onPermissionGranted();
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(deniedMessage)
                .setNegativeButton(deniedCloseButtonText, null)
                .setPositiveButton(gotoSettingButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + context.getPackageName())));
                    }
                })
                .show();
        if (listener != null)
            listener.onPermissionDenied(denied);
    }
}
