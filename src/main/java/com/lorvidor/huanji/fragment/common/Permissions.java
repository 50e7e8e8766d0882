/*
 * Runs as a short-lived activity that requests the runtime permissions named in its
 * APP_PERMISSIONS extra and reports the outcome as its result. onCreate reads that extra and
 * passes it to requestPermissions, which uses checkPermissionState to drop those already granted.
 * If none remain it finishes with RESULT_OK; otherwise it asks the system with request code 0.
 * onRequestPermissionsResult then finishes with RESULT_OK when all were granted, or with
 * RESULT_CANCELED and the denied names under the same key. On Huawei devices started without
 * extras, it shows a notice dialog instead and finishes once that dialog is confirmed.
 */
package com.lorvidor.huanji.fragment.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorvidor.util.AndroidUtil;
import com.lorvidor.util.StaticVarUtil;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class Permissions extends AppCompatActivity {
    /**
     * Classifies one permission: 3 when already granted, 1 when the system says a rationale should
     * be shown, and 2 otherwise. Callers here compare only against 3, so 1 and 2 both count as
     * needing a request.
     */
    public static int checkPermissionState(String permission, Activity activity) {
        final int PERMISSION_SHOWRATIONALE = 1;
        final int PERMISSION_NEEDREQUEST = 2;
        // Check if we have permission
        int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
        // PackageManager.PERMISSION_GRANTED is 0, so any other value means the permission is not
        // held.
        if (permissionCheck != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // User refused to grant permission before
                return PERMISSION_SHOWRATIONALE;
            } else {
                // EITHER: First time through where the user has not yet been presented
                //          with the allow/deny dialog
                // OR: App has already asked for the permission once and the user denied
                //     the request and indicated to not ask again.
                return PERMISSION_NEEDREQUEST;
            }
        } else {
            // user has already granted permission
            return 3;
        }
    }

    /**
     * Finishes without calling setResult, so the caller gets the default RESULT_CANCELED and no
     * data.
     */
    private void onPermissionDialogConfirm(MaterialDialog dialog, DialogAction which) {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (AndroidUtil.isHuaweiBrand() && bundle == null) {
            //华为手机
            StaticVarUtil.appContext.getPackageManager().getInstalledPackages(0);
            new MaterialDialog.Builder(this)
                    .v("权限提示")
                    .c(false)
                    .g("请确认已允许‘读取已安装应用列表’权限！")
                    .s("好的").p(this::onPermissionDialogConfirm).t();
        } else {
            // Non-Huawei devices started without extras arrive here with a null bundle and take
            // the toast path.
            String[] permissions = bundle != null ? bundle.getStringArray("APP_PERMISSIONS") : null;
            if (permissions != null) {
                requestPermissions(permissions);
            } else {
                Toast.makeText(this, "没有申请任何权限", Toast.LENGTH_LONG).show();
                this.finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 is handled, matching the code requestPermissions uses; for any other
        // code the activity stays open.
        if (requestCode == 0) {
            // An empty results array is what the system delivers when the request is interrupted.
            // That case goes to the else branch, which reports the whole original input as denied.
            if (grantResults.length > 0) {
                List<String> noGrantedPermissionlist = new ArrayList<>();
                boolean allGranted = true;
                // grantResults[i] belongs to permissions[i]. Example: asked for B and C with
                // results granted and denied, the list becomes [C] and allGranted ends false.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        noGrantedPermissionlist.add(permissions[i]);
                        allGranted = false;
                    }
                }

                if (allGranted) {
                    setResult(RESULT_OK);
                } else {
                    String[] noGranted = new String[noGrantedPermissionlist.size()];
                    noGrantedPermissionlist.toArray(noGranted);
                    Intent intentResult = new Intent();
                    Bundle infoBundle = new Bundle();
                    infoBundle.putStringArray("APP_PERMISSIONS", noGranted);
                    intentResult.putExtras(infoBundle);
                    // The extras carry only denied permissions, under the same key the input used.
                    setResult(RESULT_CANCELED, intentResult);
                }
            } else {
                Intent intentResult = new Intent();
                Bundle infoBundle = new Bundle();
                // This reads the activity's starting extras, so it returns every permission
                // originally passed in, including any that were already granted and never
                // requested.
                infoBundle.putStringArray("APP_PERMISSIONS", getIntent().getExtras().getStringArray("APP_PERMISSIONS"));
                intentResult.putExtras(infoBundle);
                setResult(RESULT_CANCELED, intentResult);
            }
            finish();
        }
    }

    /**
     * Requests only the permissions that are not yet granted. Example: with input [A, B, C] and A
     * already held, the system is asked for [B, C] with code 0. If all three are held, no dialog
     * appears and the activity finishes at once with RESULT_OK.
     */
    public void requestPermissions(String[] permissions) {
        ArrayList<String> requstPermissions = new ArrayList<>();
        int requestCount = 0;
        for (int i = 0; i < permissions.length; i++) {
            int state = checkPermissionState(permissions[i], this);
            if (state != 3) {
                requestCount++;
                requstPermissions.add(permissions[i]);
            }
        }
        if (requestCount == 0) {
            setResult(RESULT_OK);
            this.finish();
        } else {
            ActivityCompat.requestPermissions(this, requstPermissions.toArray(new String[requstPermissions.size()]), 0);
        }
    }
}
