/*
 * Multi-image pick flow: the adapter callback copies each accepted selection into the shared URI
 * list and reports its size, and it refuses additions once the configured maximum is reached. On
 * confirm, the selected URIs become file paths, which are either posted at once as a GalleryEvent
 * with the config's extra data or handed to the upload screen under request 122. When that screen
 * returns OK with a serialized GalleryEvent, its paths are posted the same way and the activity
 * finishes.
 */
package com.ixtaro.toupiao.ui.module.album.gallery.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.GalleryConfig;
import com.ixtaro.toupiao.model.UploadImage;
import com.ixtaro.toupiao.model.event.GalleryEvent;
import com.ixtaro.toupiao.ui.dialog.CommonDialogBuilder;
import com.ixtaro.toupiao.ui.module.album.UploadImagesPresent;
import com.ixtaro.toupiao.ui.module.album.gallery.UriListCallback;
import com.ixtaro.toupiao.ui.module.album.gallery.adapter.MultipleAdapter;
import com.ixtaro.toupiao.ui.module.album.gallery.adapter.SelectableAdapter;
import com.ixtaro.toupiao.util.Navigator;
import com.ixtaro.toupiao.util.ToastUtils;
import com.ixtaro.toupiao.util.UriUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多图选择Gallery Presenter实现
 * */
public class MultiGalleryPresenter extends BaseGalleryPresenter {

    public MultiGalleryPresenter(Activity activity, GalleryConfig config, List<Uri> selectedUris) {
        super(activity, config, selectedUris);
    }

    @Override
    public void confirmSelection(SelectionCallback callback) {
        // An empty selection only shows a toast and keeps the gallery open.
        if (selectedUris.isEmpty()) {
            ToastUtils.showToastText(AppContext.getString(R.string.dialog_photo_choose));
        } else {
            ArrayList<String> imageIds = new ArrayList<>();
            if (selectedUris!=null) {
                for (Uri item : selectedUris) {
                    // Both the event and the upload screen receive paths, not URIs.
                    imageIds.add(UriUtils.getPath(item));
                }
            }
            if (!config.isNeedUpload()) {
                EventBus.getDefault().post(new GalleryEvent(config.getExtraData(),imageIds));
                activity.finish();
            } else{
                // The config's UploadImage object is filled in place with the paths and extra data
                // before it is passed on.
                UploadImage uploadImage = config.getUploadImage();
                uploadImage.imgsIds = imageIds;
                uploadImage.extraData = config.getExtraData();
                Navigator.openUploadImages(activity, uploadImage, 122);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 122 matches the upload screen opened in confirmSelection; the base call above
        // has already handled camera request 100.
        if (requestCode == 122){//上传图片
            if (Activity.RESULT_OK == resultCode){
                if (data!=null&&data.getExtras()!=null) {
                    Serializable dataObj = data.getExtras().getSerializable(UploadImagesPresent.dataKey);
                    if (dataObj != null) {
                        // Only the event's data list is used; postResultAndFinish pairs it with
                        // the config's extra data.
                        GalleryEvent galleryEvent = (GalleryEvent) dataObj;
                        postResultAndFinish(galleryEvent);
                    }
                }
            }
        }
    }

    @Override
    public SelectableAdapter createAdapter() {
        // The adapter starts with an empty item list and is capped at config.getMaxNum().
        return new MultipleAdapter(activity, new ArrayList<>(), config.getMaxNum(), new UriListCallback() {
            @Override
            public void onImagesRemoved(List<Uri> currentSelectedUris) {
                updateSelection(currentSelectedUris);
            }

            @Override
            public void onImagesAdded(List<Uri> currentSelectedUris) {
                // The check uses the selection as it was before this addition. With maxNum 9 and 9
                // already chosen, the dialog shows and the new pick is not copied in. A maxNum of
                // 0 skips the check.
                if(config.getMaxNum()!=0&&config.getMaxNum()<=selectedUris.size()) {
                    CommonDialogBuilder builder =  CommonDialogBuilder.create(activity);
                    builder.setMessage(AppContext.getFormattedString(R.string.dialog_gallery, config.getMaxNum()));
                    builder.setSureText(R.string.dialog_well);
                    builder.showRemindSingleDialog().show();
                }else{
                    updateSelection(currentSelectedUris);
                }
            }
        });
    }

    /**
     * 发送上传结果并关闭页面
     */
    private void postResultAndFinish(GalleryEvent openResult){
        ArrayList<String> imageIds = openResult.data;
        EventBus.getDefault().post(new GalleryEvent(config.getExtraData(),imageIds));
        activity.finish();
    }

    /**
     * 更新选择的图片
     */
    private void updateSelection(List<Uri> currentSelectedUris) {
        // Clearing and then adding keeps the same list object shared with the base class and the
        // caller while replacing its contents.
        selectedUris.clear();
        selectedUris.addAll(currentSelectedUris);
        if (countListener != null) {
            countListener.onCountChanged(selectedUris.size());
        }
    }

    @Override
    public void destroy() {
        // 空实现
    }
}
