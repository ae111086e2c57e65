/*
 * Singleton that makes a four-character code and draws it as an image. getBitmap replaces the
 * stored code each time, so getCode returns the code of the latest image, or null before the
 * first. Call getBitmap before getCode, and compare input against the code of the image the user
 * actually sees.
 */
package com.ixtaro.toupiao.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 本地图片验证码：getBitmap 生成新的随机码并画成图片，getCode 返回当前的码
 */
public class CaptchaCache {

    /**
     * Each code character is picked uniformly from this pool.
     */
    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int WIDTH = 200;
    private static final int HEIGHT = 70;
    private static volatile CaptchaCache instance;

    private final Random random = new Random();
    private String code;

    private CaptchaCache() {
    }

    public static CaptchaCache getInstance() {
        if (instance == null) {
            synchronized (CaptchaCache.class) {
                if (instance == null) {
                    instance = new CaptchaCache();
                }
            }
        }
        return instance;
    }

    public Bitmap getBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(240, 240, 240));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The text is 42px tall on the 70px image, with its baseline at y = 49.
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < code.length(); i++) {
            // Each channel ranges from 0 to 149, keeping characters darker than the light gray
            // background.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            canvas.save();
            // The characters start at x = 15, 57.5, 100 and 142.5, because (200 - 30) / 4 = 42.5.
            float x = 15 + i * (WIDTH - 30) / 4f;
            // Each character is rotated by a random angle from -15 to 14 degrees around the point
            // where it starts, at mid-height.
            canvas.rotate(random.nextInt(30) - 15, x, HEIGHT / 2f);
            canvas.drawText(String.valueOf(code.charAt(i)), x, HEIGHT * 0.7f, paint);
            canvas.restore();
        }
        paint.setStrokeWidth(2);
        // Four noise lines with random endpoints and colors are drawn over the text.
        for (int i = 0; i < 4; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }
}
