package com.ixtaro.toupiao.ui.module.album.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.yalantis.ucrop.UCropActivity;

/**
 * 图片裁剪：打开裁剪页，结果以请求码 69 返回（出错时结果码 96）
 */
public class CropUtils {

    private final Intent intent = new Intent();
    private final Bundle extras = new Bundle();

    private CropUtils(Uri source, Uri destination) {
        extras.putParcelable(UCropActivity.EXTRA_INPUT_URI, source);
        extras.putParcelable(UCropActivity.EXTRA_OUTPUT_URI, destination);
    }

    public static CropUtils of(Uri source, Uri destination) {
        return new CropUtils(source, destination);
    }

    public CropUtils setCircleCrop(boolean circle) {
        extras.putBoolean(UCropActivity.EXTRA_CIRCLE_DIMMED_LAYER, circle);
        return this;
    }

    public CropUtils withAspectRatio(float x, float y) {
        extras.putFloat(UCropActivity.EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(UCropActivity.EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public CropUtils withMaxResultSize(int width, int height) {
        extras.putInt(UCropActivity.EXTRA_MAX_SIZE_X, width);
        extras.putInt(UCropActivity.EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public CropUtils withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), UCropActivity.REQUEST_CROP);
    }

    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(getIntent(context), UCropActivity.REQUEST_CROP);
    }

    private Intent getIntent(Context context) {
        intent.setClass(context, UCropActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * 裁剪结果的图片 Uri
     */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(UCropActivity.EXTRA_OUTPUT_URI);
    }

    /**
     * 裁剪页的显示选项
     */
    public static class Options {
        private final Bundle bundle = new Bundle();

        public void setCircleDimmedLayer(boolean circle) {
            bundle.putBoolean(UCropActivity.EXTRA_CIRCLE_DIMMED_LAYER, circle);
        }

        public void setShowCropFrame(boolean show) {
            bundle.putBoolean(UCropActivity.EXTRA_SHOW_CROP_FRAME, show);
        }

        public void setShowCropGrid(boolean show) {
            bundle.putBoolean(UCropActivity.EXTRA_SHOW_CROP_GRID, show);
        }

        public void setDimmedLayerColor(int color) {
            bundle.putInt(UCropActivity.EXTRA_DIMMED_LAYER_COLOR, color);
        }

        public void setCropFrameStrokeWidth(int width) {
            bundle.putInt(UCropActivity.EXTRA_CROP_FRAME_STROKE_WIDTH, width);
        }

        public void setToolbarColor(int color) {
            bundle.putInt(UCropActivity.EXTRA_TOOL_BAR_COLOR, color);
        }

        public void setCompressionQuality(int quality) {
            bundle.putInt(UCropActivity.EXTRA_COMPRESSION_QUALITY, quality);
        }

        public void setHideBottomControls(boolean hide) {
            bundle.putBoolean(UCropActivity.EXTRA_HIDE_BOTTOM_CONTROLS, hide);
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            bundle.putBoolean(UCropActivity.EXTRA_FREE_STYLE_CROP, enabled);
        }
    }
}
