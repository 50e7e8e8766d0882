/*
 * Runs a runtime permission request for whoever started it and reports the outcome as the activity
 * result. The caller passes permission names under the "APP_PERMISSIONS" extra; names already
 * granted are filtered out and the rest are requested with request code 0. RESULT_OK means every
 * requested permission is granted, while RESULT_CANCELED carries the names still missing under the
 * same extra. The activity shows a blank view and finishes once it has answered.
 */
package com.lorvidor.browser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Permissions extends AppCompatActivity
{
    public Context activity;

    /**
     * Returns 3 when the permission is granted. When it is not granted, returns 1 if the system
     * says a rationale should be shown, and 2 otherwise, for example before the first request or
     * after the user chose not to be asked again.
     */
    public static int getPermissionState(String permission, Activity activity)
    {
        int permissionState = 2;

        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
                return 1;
        }
        else
            permissionState = 3;

        return permissionState;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(new View(this));
        activity = this;
        Intent permissionIntent = getIntent();
        String[] requestPermissions = permissionIntent.getExtras().getStringArray("APP_PERMISSIONS");

        // A missing array shows a toast saying no permission was requested and finishes without
        // setting a result, so the caller gets the default canceled result.
        if (requestPermissions != null)
            requestPermissions(requestPermissions);
        else
        {
            Toast.makeText(activity, "没有申请任何权限", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            case 0:
            {
                // An empty results array comes from an interrupted request. In that case the whole
                // original list from the starting intent is returned as not granted.
                if (grantResults.length > 0)
                {
                    int index = 0;
                    boolean grantedAll = true;
                    List<String> notGrantedPermissionList = new ArrayList<>();

                    // grantResults and permissions share indexes, so index pairs each result with
                    // its name. For example, results [GRANTED, DENIED] for [CAMERA, STORAGE]
                    // return only STORAGE.
                    for (int grantResult : grantResults)
                    {
                        if (grantResult != PackageManager.PERMISSION_GRANTED)
                        {
                            notGrantedPermissionList.add(permissions[index]);
                            grantedAll = false;
                        }

                        index++;
                    }

                    if (grantedAll)
                        setResult(Activity.RESULT_OK);
                    else
                    {
                        String[] permissionsArray = new String[notGrantedPermissionList.size()];
                        notGrantedPermissionList.toArray(permissionsArray);

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("APP_PERMISSIONS", permissionsArray);
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_CANCELED, intent);
                    }
                }
                else
                {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("APP_PERMISSIONS", getIntent().getExtras().getStringArray("APP_PERMISSIONS"));
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_CANCELED, intent);
                }

                finish();

                break;
            }
        }
    }

    public void requestPermissions(String[] permissions)
    {
        // Only permissions not yet granted are requested. If none remain, RESULT_OK is set at once
        // and no system dialog appears. The request code 0 here must match the case handled in
        // onRequestPermissionsResult.
        int permissionCount = 0;
        List<String> requestPermissionList = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++)
            if (getPermissionState(permissions[i], this) != 3)
            {
                requestPermissionList.add(permissions[i]);
                permissionCount++;
            }

        if (permissionCount == 0)
        {
            setResult(Activity.RESULT_OK);
            finish();
        }
        else
            ActivityCompat.requestPermissions(this, requestPermissionList.toArray(new String[requestPermissionList.size()]), 0);
    }
}
