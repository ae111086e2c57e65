/*
 * Requests Android runtime permissions through AndPermission and hands the outcome to a caller's
 * PermissionCallback. There are two preset sets: camera plus storage read and write, and storage
 * read and write alone. When permissions stay refused, showSettingDialog offers to open the system
 * permission settings, or on cancel closes the activity if asked to.
 */
package com.ixtaro.toupiao.util;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.ixtaro.toupiao.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/**
 * 运行时权限（AndPermission）
 */
public class PermissionUtils {

    /**
     * request wires onGranted and onDenied to AndPermission's granted and denied actions, and each
     * one receives the permission list.
     */
    public interface PermissionCallback {
        void onGranted(List<String> permissions);

        void onDenied(List<String> permissions);
    }

    /**
     * 拍照：相机与存储权限
     */
    public static void requestCameraPermission(Context context, PermissionCallback callback) {
        request(context, callback, Permission.CAMERA, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 读写图片：存储权限
     */
    public static void requestPermission(Context context, PermissionCallback callback) {
        request(context, callback, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds and starts one runtime request; the method references read callback right away, so a
     * null callback throws NullPointerException.
     */
    private static void request(Context context, PermissionCallback callback, String... permissions) {
        AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .onGranted(callback::onGranted)
                .onDenied(callback::onDenied)
                .start();
    }

    /**
     * 权限被永久拒绝时引导去设置页
     *
     * @param finish 取消时是否关闭页面
     */
    public static void showSettingDialog(boolean finish, Activity activity) {
        // The dialog can't be dismissed without a button, and the settings screen is started with
        // request code 1.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_setting_tip)
                .setPositiveButton(R.string.permission_setting, (dialog, which) ->
                        AndPermission.with(activity).runtime().setting().start(1))
                .setNegativeButton(R.string.permission_cancel, (dialog, which) -> {
                    if (finish) {
                        activity.finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
