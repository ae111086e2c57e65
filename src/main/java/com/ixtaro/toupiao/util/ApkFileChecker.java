/*
 * Static helpers for the installed package and local files. An MD5 check gates downloaded APKs
 * before they go to the AndPermission installer. Other helpers read manifest meta-data and version
 * fields, guess a media type from a file extension, and copy text to the clipboard. Package
 * queries use the context from AppContext, so AppContext must be ready before any of them is
 * called. computeFileMd5 and bytesToHex feed verifyFileMd5, which installVerifiedApk runs before
 * starting an install.
 */
package com.ixtaro.toupiao.util;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.install.InstallRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApkFileChecker {

    public static String debugTag = "xldebug";

    // 渠道（App.onCreate 写入）与微信场景值
    public static String channel;
    public static String wxScene = "";

    /**
     * Hashes the file and compares the hex digest with md5, ignoring case. A null file, a missing
     * file or one that cannot be hashed gives false and is not touched. A mismatch, including a
     * null md5, deletes the file before returning false, so the caller has to fetch it again.
     */
    public static boolean verifyFileMd5(File file, String md5) {
        String fileMd5 = bytesToHex(computeFileMd5(file));
        boolean verified = false;
        if (file == null || !file.exists() || TextUtils.isEmpty(fileMd5)) {
            return false;
        }
        if (fileMd5 != null && fileMd5.equalsIgnoreCase(md5)) {
            verified = true;
        }
        if (!verified) {
            // 校验不通过时删除文件
            file.delete();
        }
        return verified;
    }

    /**
     * Writes two lowercase hex digits per byte. Masking with 255 turns -1 into 255, which gives
     * "ff", and 10 gives "a", which is padded to "0a". Null or empty input returns null, not "".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < bytes.length; i++) {
            String hexString = Integer.toHexString(bytes[i] & 255);
            if (hexString.length() < 2) {
                sb.append(0);
            }
            sb.append(hexString);
        }
        return sb.toString();
    }


    /**
     * 读取 meta-data 中 BuildTimeValue 的值，没有时返回 default
     */
    public static String getBuildChannel() {
        String channel = "default";
        PackageManager packageManager;
        Context context = null;
        ApplicationInfo applicationInfo = null;
        try {
            context = AppContext.getInstance().getContext();
            packageManager = context.getPackageManager();
            // GET_META_DATA is required; without it metaData stays null and "default" is returned
            // even when the key exists.
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Bundle bundle = applicationInfo.metaData;
                if (bundle != null) {
                    String value = bundle.getString("BuildTimeValue");
                    if (!TextUtils.isEmpty(value)) {
                        channel = value;
                    }
                }
            }
            return channel;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Same lookup as getBuildChannel for any key. defaultValue comes back when the key is missing,
     * maps to an empty or non-string value (getString yields null), or the package lookup fails.
     */
    public static String getMetaData(String key, String defaultValue) {
        PackageManager packageManager;
        Context context = null;
        ApplicationInfo applicationInfo = null;
        String value;
        try {
            context = AppContext.getInstance().getContext();
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Bundle bundle = applicationInfo.metaData;
                if (bundle != null) {
                    value = bundle.getString(key);
                    if (!TextUtils.isEmpty(value)) {
                        defaultValue = value;
                    }
                }
            }
            return defaultValue;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultValue;

    }

    /**
     * Gives 0 when the package lookup fails, so 0 is not a real version.
     */
    public static int getVersionCode() {
        int versionCode = 0;

        try {
            versionCode = AppContext.getInstance().getContext().getPackageManager().getPackageInfo(AppContext.getInstance().getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * True only if the manifest debuggable flag is set; any exception, such as a null application,
     * gives false.
     */
    public static boolean isDebuggable(Application application) {
        try {
            return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Takes the text after the last dot of the last path segment, so "/a/b/clip.mp4" gives "mp4".
     * A name with no dot, or whose only dot is at index 0 such as ".nomedia", gives an empty
     * extension, and the mapped type is then null.
     */
    private static String getMimeType(String url) {
        String suffix = "";
        String prefix = url == null ? "" : new File(url).getName();
        if (prefix.lastIndexOf(".") > 0) {
            suffix = prefix.substring(prefix.lastIndexOf(".") + 1);
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
    }

    /**
     * All three media tests share getMimeType and return false when no type is known. Video
     * matches by prefix; GIF and WebP match by substring.
     */
    public static boolean isVideo(String url) {
        String mimeType = getMimeType(url);
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video");
    }

    /**
     * 是否是GIF图
     */
    public static boolean isGif(String url) {
        String mimeType = getMimeType(url);
        return !TextUtils.isEmpty(mimeType) && mimeType.contains("gif");
    }

    /**
     * 是否是webp图
     */
    public static boolean isWebp(String url) {
        String mimeType = getMimeType(url);
        return !TextUtils.isEmpty(mimeType) && mimeType.contains("webp");
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            versionName = AppContext.getInstance().getContext().getPackageManager().getPackageInfo(AppContext.getInstance().getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Shows the confirmation toast only after the clip is set. Any exception is printed and
     * reported as false.
     */
    public static boolean copyToClipboard(String text) {
        try {
            ClipboardManager clip = (ClipboardManager) AppContext.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText("Label", text);
            clip.setPrimaryClip(data);
            ToastUtils.showToastText(AppContext.getString(R.string.share_shear_plate));
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }


    /**
     * True means the install request was started, not that installation finished. A failed MD5
     * check has already deleted the file.
     */
    public static boolean installVerifiedApk(Context context, File apk, String md5) {
        if (apk != null && apk.exists() && verifyFileMd5(apk, md5)) {
            InstallRequest request = AndPermission.with(context).install();
            request.file(apk);
            request.start();
            return true;
        }
        return false;
    }

    /**
     * Reads through a DigestInputStream in 256 KiB chunks, so each read updates the digest and the
     * file is never held whole in memory. Returns the 16-byte MD5, or null when the file is null,
     * cannot be opened or fails mid-read; both streams are closed in finally.
     */
    public static byte[] computeFileMd5(File file) {
        if (file == null) {
            return null;
        }
        FileInputStream fileInputStream = null;
        DigestInputStream digestInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            digestInputStream = new DigestInputStream(fileInputStream, messageDigest);
            byte[] tempBuffer = new byte[1024 * 256];
            // 读完整个文件以更新摘要
            while (digestInputStream.read(tempBuffer) > 0) {
            }
            return digestInputStream.getMessageDigest().digest();
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeStreams(fileInputStream, digestInputStream);

        }
    }
}
