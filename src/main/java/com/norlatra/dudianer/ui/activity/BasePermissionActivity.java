package com.norlatra.dudianer.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.norlatra.dudianer.ui.base.BaseActivity;

/**
 * An activity that needs to read and write external storage and asks for it at run time.
 */
public abstract class BasePermissionActivity extends BaseActivity {

    private static final int REQUEST_STORAGE_PERMISSIONS = 1;

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * True when both storage permissions are granted. Otherwise false and, with request true, the
     * system asks the user for them.
     */
    protected boolean checkStoragePermissions(boolean request) {
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                if (request) {
                    ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, REQUEST_STORAGE_PERMISSIONS);
                }
                return false;
            }
        }
        return true;
    }
}
