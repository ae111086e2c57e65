/*
 * Static helpers for sharing: checking whether a package is installed, turning null text into
 * empty text, compressing a bitmap into JPEG bytes under the SDK thumbnail limit, and decoding an
 * image file with subsampling plus a cap on its long side.
 */
package app.share.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;

/**
 * 分享用的小工具：应用是否安装、空串、缩略图字节、按采样率读图
 */
public class ShareUtils {

    /**
     * An unknown package makes getPackageInfo throw NameNotFoundException, which is read as not
     * installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String safeString(String text) {
        return text == null ? "" : text;
    }

    public static String nullToEmpty(String text) {
        return safeString(text);
    }

    /**
     * JPEG 字节，质量逐次降低直到不超过微信缩略图上限 64 KB
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        // Each pass compresses the original bitmap again, 10 lower in quality, after reset drops
        // the previous attempt. At most ten passes run (qualities 100 down to 10). If quality 10
        // still exceeds the limit, those bytes are returned anyway.
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > WXMediaMessage.THUMB_LENGTH_LIMIT && quality > 0);
        // Recycling comes after the last compress, so with recycle true the caller must not use
        // the bitmap again.
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * 按采样率读图，长边仍超过 maxSize 时等比缩小
     */
    public static Bitmap decodeBitmap(String path, int maxSize, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide <= maxSize) {
            return bitmap;
        }
        // Example: a 4000x3000 file with inSampleSize 2 decodes to 2000x1500. With maxSize 1000
        // the scale is 0.5, which gives a filtered 1000x750 bitmap.
        float scale = (float) maxSize / longSide;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
