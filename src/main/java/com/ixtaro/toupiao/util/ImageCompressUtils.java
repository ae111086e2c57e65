/*
 * Shrinks picked images before use. compressImage decodes a downsampled, EXIF-rotated bitmap that
 * fits a target box, then compressBitmapToFile re-encodes it as JPEG at falling quality until it
 * fits a size limit. The box, the limit and the quality step come from the AppConfigRepository
 * config when there is one, otherwise from the screen size and built-in defaults. Failures fall
 * back to the original file.
 */
package com.ixtaro.toupiao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.vote.AppConfigRepository;

import me.jessyan.autosize.utils.ScreenUtils;

public class ImageCompressUtils {

    /**
     * Returns null when no file exists at url, and the untouched file when compress is false. The
     * result is a "small_"-prefixed file in dir only when re-encoding was needed.
     */
    public static File compressImage(String url,FileUtils.DirEnum dir,boolean compress) {
        File file = new File(url);
        if (!file.exists()) {
            return null;
        }
        if (!compress) {
            return file;
        }
        try {
            int[] size = ScreenUtils.getScreenSize(AppContext.getInstance().getContext());
            int width = size[0];
            int height = size[1];
            AppConfig config = AppConfigRepository.getInstance().getConfig();
            if (config != null) {
                width = config.compressWidth;
                height = config.compressHeight;
            }
            Bitmap bmp = decodeSampledBitmap(url, width, height);
            File newFile = SDCardUtil.getFile(dir,"small_" + file.getName());
            return compressBitmapToFile(file, newFile, bmp);
        } catch (Exception e) {
            return file;
        }
    }

    /**
     * Sizes are in KiB. If a first encode at quality 100 already fits, srcFile comes back
     * unchanged. Otherwise quality drops by compressOptions until the output fits or quality
     * reaches 10 or below. With the defaults 200 and 30, the encodes run at 100, 70 and 40, and
     * the quality-40 result is written even if it is still over 200 KiB. bmp is recycled after a
     * successful write.
     */
    public static File compressBitmapToFile(File srcFile, File newFile, Bitmap bmp) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int size = 200;
        int compressOptions = 30;
        AppConfig config = AppConfigRepository.getInstance().getConfig();
        if (config != null) {
            size = config.compressQuality;
            compressOptions = config.compressOptions;
        }
        FileOutputStream fos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            bmp.compress(format, options, baos);
            int len = baos.toByteArray().length / 1024;
            if (len <= size) {
                baos.close();
                return srcFile;
            }
            fos = new FileOutputStream(newFile);
            while (baos.toByteArray().length / 1024 > size && options != 10) {
                baos.reset();
                bmp.compress(format, options, baos);
                options -= compressOptions;
                if (options <= 10) {
                    break;
                }
            }
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            baos.close();
            bmp.recycle();
            return newFile;
        } catch (Exception e) {
            // A failed write closes the stream and leaves no partial file; the source is used.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
                newFile.delete();
            }
        }
        return srcFile;
    }


    /**
     * Decodes twice. The bounds-only first pass returns null but fills the source size, which sets
     * inSampleSize for the real decode. For an EXIF rotation, the bitmap is redrawn through a
     * matrix using outWidth and outHeight, which now hold the sampled size, and the unrotated copy
     * is recycled.
     */
    public static Bitmap decodeSampledBitmap(String filePath, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        bmp = BitmapFactory.decodeFile(filePath, options);
        final int orientation = readExifRotation(filePath);
        if (orientation != 0) {
            Matrix m = new Matrix();
            m.setRotate(orientation);
            final Bitmap dst = Bitmap.createBitmap(bmp, 0, 0, options.outWidth, options.outHeight, m, true);
            if (dst != null) {
                try {
                    bmp.recycle();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                return dst;
            }
        }
        return bmp;
    }


    /**
     * Uses the smaller rounded ratio, which downsamples less. A 4000x3000 source in a 1080x1920
     * box gives round(3.70)=4 and round(1.56)=2, so 2. A rounded 0 is treated as 1 by
     * BitmapFactory.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, float width, float height) {
        // 源图片的高度和宽度
        float outWidth = options.outWidth;
        float outHeight = options.outHeight;
        int inSampleSize = 1;
        if (outHeight > height || outWidth > width) {
            // 计算出实际宽度和目标宽度的比率，取较小者
            final int heightRatio = Math.round(outHeight / height);
            final int widthRatio = Math.round(outWidth / width);
            inSampleSize = heightRatio > widthRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }


    /**
     * Only the 90, 180 and 270 rotation tags map to degrees. Normal, mirrored or absent
     * orientation, and an unreadable file, give 0.
     */
    public static int readExifRotation(String filePath) {
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return degree;
        }
        if (exifInterface != null) {
            final int orientation =
                    exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        }
        return degree;
    }
}
