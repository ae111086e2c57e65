package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the crop screen of the uCrop library (com.yalantis.ucrop, not served here).
 * It has no UI: it centre-crops the input picture to the asked aspect ratio, scales it to the
 * asked result size, writes a JPEG to the output Uri and finishes with RESULT_OK, or with
 * RESULT_ERROR (96) and the error under EXTRA_ERROR. The callers read request code 69.
 */
public class UCropActivity extends Activity {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    private static final String PREFIX = "com.yalantis.ucrop.";
    public static final String EXTRA_INPUT_URI = PREFIX + "InputUri";
    public static final String EXTRA_OUTPUT_URI = PREFIX + "OutputUri";
    public static final String EXTRA_ERROR = PREFIX + "Error";
    public static final String EXTRA_ASPECT_RATIO_X = PREFIX + "AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = PREFIX + "AspectRatioY";
    public static final String EXTRA_MAX_SIZE_X = PREFIX + "MaxSizeX";
    public static final String EXTRA_MAX_SIZE_Y = PREFIX + "MaxSizeY";
    public static final String EXTRA_COMPRESSION_QUALITY = PREFIX + "CompressionQuality";
    public static final String EXTRA_CIRCLE_DIMMED_LAYER = PREFIX + "CircleDimmedLayer";
    public static final String EXTRA_SHOW_CROP_FRAME = PREFIX + "ShowCropFrame";
    public static final String EXTRA_SHOW_CROP_GRID = PREFIX + "ShowCropGrid";
    public static final String EXTRA_DIMMED_LAYER_COLOR = PREFIX + "DimmedLayerColor";
    public static final String EXTRA_CROP_FRAME_STROKE_WIDTH = PREFIX + "CropFrameStrokeWidth";
    public static final String EXTRA_TOOL_BAR_COLOR = PREFIX + "ToolbarColor";
    public static final String EXTRA_HIDE_BOTTOM_CONTROLS = PREFIX + "HideBottomControls";
    public static final String EXTRA_FREE_STYLE_CROP = PREFIX + "FreeStyleCrop";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(EXTRA_OUTPUT_URI);
        try {
            Bitmap source;
            try (InputStream is = getContentResolver().openInputStream((Uri) in.getParcelableExtra(EXTRA_INPUT_URI))) {
                source = BitmapFactory.decodeStream(is);
            }
            if (source == null) {
                throw new IllegalArgumentException("cannot decode the picture");
            }
            float ratioX = in.getFloatExtra(EXTRA_ASPECT_RATIO_X, source.getWidth());
            float ratioY = in.getFloatExtra(EXTRA_ASPECT_RATIO_Y, source.getHeight());
            int w = source.getWidth(), h = source.getHeight();
            if (w * ratioY > h * ratioX) {
                w = Math.round(h * ratioX / ratioY);
            } else {
                h = Math.round(w * ratioY / ratioX);
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
            // Scales to exactly the max size, stretching or enlarging as needed; uCrop only
            // shrinks the picture to fit within it.
            Bitmap result = Bitmap.createScaledBitmap(cropped,
                    in.getIntExtra(EXTRA_MAX_SIZE_X, w), in.getIntExtra(EXTRA_MAX_SIZE_Y, h), true);
            try (OutputStream os = getContentResolver().openOutputStream(output)) {
                result.compress(Bitmap.CompressFormat.JPEG, in.getIntExtra(EXTRA_COMPRESSION_QUALITY, 90), os);
            }
            // Only the output Uri comes back; uCrop also returns the result's size, offset and
            // aspect ratio.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_URI, output));
        } catch (Exception | OutOfMemoryError e) {
            setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_ERROR, e));
        }
        finish();
    }
}
