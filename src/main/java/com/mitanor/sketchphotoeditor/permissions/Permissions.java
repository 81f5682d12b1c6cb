package com.mitanor.sketchphotoeditor.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission check. Missing permissions are requested only once per process, so a
 * screen that checks again in onResume (which runs again after the permission dialog) does not
 * ask over and over.
 */
public class Permissions {

    private static final int REQUEST_CODE = 6739;
    private static boolean requested;

    public static void check(Context context, String[] permissions, String rationale, PermissionHandler handler) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        if (requested || !(context instanceof Activity)) {
            return;
        }
        requested = true;
        if (rationale != null) {
            Toast.makeText(context, rationale, Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE);
    }
}
