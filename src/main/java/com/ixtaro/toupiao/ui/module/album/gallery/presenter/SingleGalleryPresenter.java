/*
 * Single-image pick flow: choosing an image from the adapter replaces the shared selection with
 * it. The code then either opens uCrop, when the config asks for cropping and the image is not a
 * GIF, or finishes the pick at once. Finishing turns the URI into a path and posts it as a
 * GalleryEvent, unless upload is configured and the file is not a GIF; in that case the upload
 * screen opens under request 122. A crop result replaces the selection with the cropped file and
 * then finishes the pick, and an upload result posts the returned paths and closes the activity.
 */
package com.ixtaro.toupiao.ui.module.album.gallery.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.CropConfig;
import com.ixtaro.toupiao.model.GalleryConfig;
import com.ixtaro.toupiao.model.UploadImage;
import com.ixtaro.toupiao.model.event.GalleryEvent;
import com.ixtaro.toupiao.ui.module.album.UploadImagesPresent;
import com.ixtaro.toupiao.ui.module.album.crop.CropUtils;
import com.ixtaro.toupiao.ui.module.album.gallery.UriListCallback;
import com.ixtaro.toupiao.ui.module.album.gallery.adapter.SelectableAdapter;
import com.ixtaro.toupiao.ui.module.album.gallery.adapter.SingleAdapter;
import com.ixtaro.toupiao.util.ApkFileChecker;
import com.ixtaro.toupiao.util.FileUtils;
import com.ixtaro.toupiao.util.Navigator;
import com.ixtaro.toupiao.util.SDCardUtil;
import com.ixtaro.toupiao.util.ToastUtils;
import com.ixtaro.toupiao.util.UriUtils;
import com.ixtaro.toupiao.util.log.Logger;
import com.yalantis.ucrop.UCropActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 单图选择Gallery Presenter实现
 * */
public class SingleGalleryPresenter extends BaseGalleryPresenter {

    public SingleGalleryPresenter(Activity activity, GalleryConfig config, List<Uri> selectedUris) {
        super(activity, config, selectedUris);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The checks run in order: a successful crop first, then uCrop's error result code
        // whatever the request, then upload request 122.
        if (resultCode == Activity.RESULT_OK && requestCode == UCropActivity.REQUEST_CROP) {
            selectedUris.clear();
            // The cropped file's URI, read from the result intent, replaces the original pick.
            selectedUris.add(CropUtils.getOutput(data));
            handleSingleSelection();
        } else if (resultCode == UCropActivity.RESULT_ERROR) {
            ToastUtils.showToastById(R.string.crop_fail);
        }else if (requestCode == 122){//上传图片
            if (Activity.RESULT_OK == resultCode){
                if (data!=null&&data.getExtras()!=null) {
                    Serializable dataObj = data.getExtras().getSerializable(UploadImagesPresent.dataKey);
                    if (dataObj != null) {
                        GalleryEvent galleryEvent = (GalleryEvent) dataObj;
                        onSingleUploadSuccess(galleryEvent);
                    }
                }
            }
        }
    }

    @Override
    public SelectableAdapter createAdapter() {
        return new SingleAdapter(activity, new ArrayList<>(), new UriListCallback() {
            @Override
            public void onImagesRemoved(List<Uri> uris) {
                // 空实现
            }

            @Override
            public void onImagesAdded(List<Uri> uris) {
                // The selection listener reports a pick through onImagesAdded; onImagesRemoved is
                // left empty.
                selectedUris.clear();
                selectedUris.addAll(uris);
                if (selectedUris != null && selectedUris.size() > 0) {
                    // When cropping starts, the pick is finished later, once the crop result
                    // arrives in onActivityResult.
                    if (!startCropIfNeeded(selectedUris.get(0))) {
                        handleSingleSelection();
                    }
                }
            }
        });
    }

    /**
     * 单图上传后处理
     * @param openResult
     */
    private void onSingleUploadSuccess(GalleryEvent openResult) {
        // Logs the first returned entry, or an empty string when the list is null or empty.
        Logger.log("qiniu upload image success signgle view:" + (openResult.data != null && !openResult.data.isEmpty() ? openResult.data.get(0) : ""));
        // The returned list is forwarded unchanged, paired with the config's extra data.
        EventBus.getDefault().post(new GalleryEvent(config.getExtraData(), openResult.data));
        activity.finish();
    }

    /**
     * 处理单图选择结果
     */
    private void handleSingleSelection() {
        ArrayList<String> imageIds = new ArrayList<>();
        if (selectedUris!=null) {
            for (Uri item : selectedUris) {
                imageIds.add(UriUtils.getPath(item));
            }
        }
        // Index 0 is read, so at least one URI must be selected. A GIF is posted directly and
        // skips upload even when upload is configured.
        if (ApkFileChecker.isGif(imageIds.get(0)) || !config.isNeedUpload()) {
            EventBus.getDefault().post(new GalleryEvent(config.getExtraData(), imageIds));
            activity.finish();
        } else {
            // The config's UploadImage is filled in place before it goes to the upload screen.
            UploadImage uploadImage = config.getUploadImage();
            uploadImage.imgsIds = imageIds;
            uploadImage.extraData = config.getExtraData();
            Navigator.openUploadImages(activity, uploadImage, 122);
        }
    }

    /**
     * 如果需要，启动图片裁剪
     * @param imageUri 图片Uri
     * @return 是否进行了裁剪
     */
    private boolean startCropIfNeeded(Uri imageUri) {
        // The GIF check uses the first selected URI, which is the same image that onImagesAdded
        // passes in as imageUri.
        String imageId = UriUtils.getPath(selectedUris.get(0));
        CropConfig cropConfig = config.getCropConfig();
        if (!ApkFileChecker.isGif(imageId) && cropConfig != null && cropConfig.isCrop) {
            // A timestamped name in the image cache directory gives each crop its own output file.
            File cropFile = SDCardUtil.getFile(FileUtils.DirEnum.IMAGE_CACHE, "crop_" + System.currentTimeMillis() + ".jpg");
            startCrop(activity, imageUri, cropFile, cropConfig.maxWidth, cropConfig.maxHeight, cropConfig.isCircle);
            return true;
        }
        return false;
    }

    /**
     * 启动图片裁剪
     * @param context 上下文
     * @param imageUri 图片Uri
     * @param cropFile 裁剪后的文件
     * @param width 裁剪宽度
     * @param height 裁剪高度
     * @param isCircle 是否为圆形裁剪
     */
    private void startCrop(Activity context, Uri imageUri, File cropFile, int width, int height, boolean isCircle) {
        CropUtils cropUtils = CropUtils.of(imageUri, Uri.fromFile(cropFile));
        cropUtils.setCircleCrop(isCircle);
        cropUtils.withAspectRatio(width, height);
        cropUtils.withMaxResultSize(width, height);
        if (isCircle){
            CropUtils.Options options = new CropUtils.Options();
            options.setCircleDimmedLayer(true);
            options.setShowCropFrame(true);
            options.setDimmedLayerColor(context.getResources().getColor(R.color.white));
            options.setCropFrameStrokeWidth(10);
            options.setShowCropGrid(false);
            options.setHideBottomControls(true);
            cropUtils.withOptions(options);
        }
        cropUtils.start(context);
    }

    @Override
    public void confirmSelection(SelectionCallback callback) {
        // 单图选择的确认逻辑在图片被选中后直接处理，无需额外操作
    }

    @Override
    public void destroy() {
        // 空实现
    }
}
