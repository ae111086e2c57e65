/*
 * Makes a square QR code bitmap with zxing off the main thread. generateQrCode wraps encode in an
 * Observable that runs on the io scheduler and delivers on the Android main thread. encode asks
 * zxing for a size-by-size bit matrix, turns it into black and white ARGB pixels, and draws the
 * logo over the centre when one is given.
 */
package com.ixtaro.toupiao.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 二维码（zxing）
 */
public class QrCodeUtils {

    /**
     * 生成 size×size 的二维码，logo 不为空时画在中间
     */
    public static Observable<Bitmap> generateQrCode(String content, int size, Bitmap logo) {
        return Observable.fromCallable(() -> encode(content, size, logo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static Bitmap encode(String content, int size, Bitmap logo) throws Exception {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H is zxing's highest error correction, so the code can still be read with its
        // centre covered by the logo; margin 1 keeps the quiet border to one module.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        // Row-major layout: pixel (x, y) sits at y * size + x, which matches setPixels with stride
        // size.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null) {
            // The logo takes a fifth of the side and is centred: for size 500, logoSize is 100 and
            // left is 200, so it covers 200 to 300 on both axes, scaled to fit.
            int logoSize = size / 5;
            int left = (size - logoSize) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
        }
        return bitmap;
    }
}
