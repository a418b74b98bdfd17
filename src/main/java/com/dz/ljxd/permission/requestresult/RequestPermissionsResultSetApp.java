/*
 * Turns the result of a runtime permission request into a yes or no answer. When some denied
 * permission can no longer be requested, because the system would show no rationale for it, it
 * asks SetPermissions to open a dialog naming those permissions so the user can enable them in the
 * app settings. One shared instance is created lazily by getInstance.
 */
package com.dz.ljxd.permission.requestresult;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.dz.ljxd.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置应用处理好了权限回调结果
 */
public class RequestPermissionsResultSetApp implements IRequestPermissionsResult {

    private static RequestPermissionsResultSetApp requestPermissionsResult;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static RequestPermissionsResultSetApp getInstance(){
        if(requestPermissionsResult == null){
            requestPermissionsResult = new RequestPermissionsResultSetApp();
        }
        return requestPermissionsResult;
    }

    @Override
    public boolean doRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {

        // An empty grantResults array (an interrupted request) grants nothing.
        boolean hasAllPermission = grantResults.length > 0;
        // For results {GRANTED, DENIED} the flag is cleared at the second entry and the loop stops
        // there.
        for(int grantResult : grantResults){
            //判断是否所有的权限都已经授予了
            if(grantResult != PackageManager.PERMISSION_GRANTED){
                hasAllPermission = false;
                break;
            }
        }

        if(hasAllPermission)
            return true;
        else {
            /**没有授予所有的权限，下面进行权限的判断
             * 因为我们使用了ActivityCompat，所以我们也使用ActivityCompat的方法
             * 来判断权限
             */

            List<String> hasNoPermission = new ArrayList<>();
            // Only denied permissions are checked; granted ones never land in the list.
            for (int i = 0; i < permissions.length; i ++) {
                // This treats permissions and grantResults as parallel arrays of equal length. A
                // denied entry for which shouldShowRequestPermissionRationale returns false is
                // taken to mean the user chose not to be asked again.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    //获取不再提示
                    hasNoPermission.add(permissions[i]);
                }
            }
            //不再提示,提示用户去设置应用里面打开权限
            if(hasNoPermission.size() > 0){
                SetPermissions.openAppDetails(activity, PermissionUtils.getInstance().getPermissionNames(hasNoPermission));
            }
            // Also returned when every denied permission can still be requested, in which case no
            // dialog is shown.
            return false;
        }
    }
}
