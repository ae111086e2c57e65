/*
 * Switches the color of the system status bar icons. It tries two vendor-specific reflection hooks
 * before the standard API 23 light-status-bar flag. applyDarkStatusBar tries them in that order
 * and reports which one worked, and trySetDarkStatusBar reduces the result to a boolean for
 * StatusBarLayouts. Reflection failures are swallowed, so a device without a hook falls through to
 * the next option.
 */
package com.ixtaro.toupiao.ui.base;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarTint {
    public static boolean setMeizuDarkIcon(Window window, boolean isDark) {
        boolean res = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields are looked up by name on the platform LayoutParams class. If either
                // is absent, the exception is ignored and false is returned.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag bit comes from the static field and is then set or cleared in the
                // window's flags. setAttributes is needed for the change to reach the window.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (isDark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                res = true;
            } catch (Exception ignored) {
            }
        }
        return res;
    }

    public static boolean setMiuiDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask. Passing the flag as both sets it;
                // passing 0 with the flag as the mask clears only that bit.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
                // Failures here are ignored and leave the result true.
                try {
                    // 同时设置系统的浅色状态栏标志
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (dark) {
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//黑色字体
                        } else {
                            window.getDecorView().setSystemUiVisibility(0);
                        }
                    }
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Returns 1 for the setMiuiDarkIcon path, 2 for setMeizuDarkIcon and 3 for the API 23 path. It
     * returns 0 when none applied, for example below API 23 on a device without either hook. The
     * flag is inverted for the vendor helpers: dark=true describes a dark bar and so requests
     * light icons.
     */
    public static int applyDarkStatusBar(Activity activity, boolean dark) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (setMiuiDarkIcon(activity.getWindow(), !dark)) {
                result = 1;
            } else if (setMeizuDarkIcon(activity.getWindow(), !dark)) {
                result = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = activity.getWindow();
                // The light-status-bar flag needs the window to draw the system bar background
                // without translucency. The dark branch keeps translucency instead and replaces
                // all UI flags with LOW_PROFILE, which drops the light flag.
                if (!dark) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                }
                result = 3;
            }
        }
        return result;
    }

    public static boolean trySetDarkStatusBar(Activity activity, boolean dark) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && applyDarkStatusBar(activity, dark) != 0;
    }
}
