package com.dz.ljxd.permission.requestresult;

import android.app.Activity;

/**适配所有系统的权限
 */
public interface IRequestPermissionsResult {
    /**
     * 处理权限请求回调结果
     * @return true 所有权限都已授予
     * false 有权限未授予
     */
    boolean doRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults);
}
