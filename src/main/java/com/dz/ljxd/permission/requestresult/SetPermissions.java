/*
 * Builds a prompt that places the given permission names between two fixed tip strings and shows
 * it in a PermissionDialog over the given activity.
 */
package com.dz.ljxd.permission.requestresult;

import android.app.Activity;

import com.dz.ljxd.permission.PermissionDialog;
import com.dz.ljxd.permission.PermissionUtils;

/**
 * 处理应用权限的设置
 */
public class SetPermissions {

    /**
     * 弹出提示对话框，引导用户去设置里打开权限
     * @param activity 当前界面
     * @param permissionNames 需要提示的权限名称
     *
     */
    public static void openAppDetails(Activity activity,String permissionNames) {
        // The names are joined to the tips exactly as passed, with no separator added.
        String message = PermissionUtils.PermissionTip1 + permissionNames + PermissionUtils.PermissionTip2;
        PermissionDialog permissionDialog = new PermissionDialog(activity, message);
        if (permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog.show();
    }
}
