package com.dz.ljxd.permission;

import android.Manifest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request codes, the texts of the settings prompt and the readable names of permissions.
 */
public class PermissionUtils {

    /** Request code of the game's storage and phone-state request. */
    public static final int ResultCode1 = 100;

    public static final String PermissionTip1 = "游戏需要以下权限：";
    public static final String PermissionTip2 = "。请在“设置-应用-权限”中开启，否则功能无法正常使用。";

    private static PermissionUtils permissionUtils;
    private final Map<String, String> names = new HashMap<>();

    private PermissionUtils() {
        // Both storage permissions share one name, so getPermissionNames lists it once.
        names.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储");
        names.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
        names.put(Manifest.permission.READ_PHONE_STATE, "电话");
    }

    public static PermissionUtils getInstance() {
        if (permissionUtils == null) {
            permissionUtils = new PermissionUtils();
        }
        return permissionUtils;
    }

    /**
     * The readable names, each once, joined by "、"; a permission without a name keeps its own.
     */
    public String getPermissionNames(List<String> permissions) {
        List<String> readable = new ArrayList<>();
        // permissions must not be null; an empty list gives "".
        for (String permission : permissions) {
            // Order follows first appearance: WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE,
            // READ_EXTERNAL_STORAGE gives two names.
            String name = names.containsKey(permission) ? names.get(permission) : permission;
            if (!readable.contains(name)) {
                readable.add(name);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String name : readable) {
            sb.append(sb.length() == 0 ? "" : "、").append(name);
        }
        return sb.toString();
    }
}
