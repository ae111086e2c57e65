/*
 * Uploads a list of local image files for UploadImagesActivity and returns their URLs to the
 * caller. An upload token is fetched first and kept in a field. Each path is then uploaded in turn
 * with ImageUploader, collecting URLs in order and recording each path's URL in UploadUrlCache.
 * Afterwards the image cache directory is deleted if it has grown past 10 MiB. The progress field
 * marks an upload as running and is passed to the uploader; it is cleared when the upload ends
 * either way, and on success the activity gets RESULT_OK with a GalleryEvent.
 */
package com.ixtaro.toupiao.ui.module.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.model.UploadImage;
import com.ixtaro.toupiao.model.UploadToken;
import com.ixtaro.toupiao.model.event.GalleryEvent;
import com.ixtaro.toupiao.network.exception.ErrorThrowable;
import com.ixtaro.toupiao.network.transformer.RxTransformers;
import com.ixtaro.toupiao.ui.base.BasePresent;
import com.ixtaro.toupiao.util.BundleBuilder;
import com.ixtaro.toupiao.util.FileSizeUtil;
import com.ixtaro.toupiao.util.FileUtils;
import com.ixtaro.toupiao.util.SDCardUtil;
import com.ixtaro.toupiao.util.ToastUtils;
import com.ixtaro.toupiao.util.UploadUrlCache;
import com.ixtaro.toupiao.util.log.Logger;

import app.vote.ConfigRequest;
import app.vote.ImageUploader;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class UploadImagesPresent extends BasePresent<UploadImagesActivity> {
    /**
     * Key shared with UploadImagesActivity.createArguments for the parcelled upload request.
     */
    protected static String imageKey = "KEY_IMAGE";
    /**
     * Key under which the GalleryEvent is placed in the result Intent's extras.
     */
    public static String dataKey = "KEY_DATA";

    @Inject
    public ConfigRequest uploadModel;
    private UploadImage image;

    /**
     * Set when an upload starts and set back to null in both result handlers; the activity reads
     * it for back-press confirmation and redraws.
     */
    public UploadProgress progress;
    private UploadToken uploadToken;
    private boolean multiple;

    @Override
    public void onRestoreCustomState(Bundle savedState) {
        // Without saved state the image stays null, so startPendingUpload then does nothing.
        if (savedState == null) return;
        image = savedState.getParcelable(imageKey);
    }

    @Override
    public void injectComponent(AppComponent component) {
        component.inject(this);
    }

    public boolean startPendingUpload(){
        // Needs a request and no running upload; the return value tells whether an upload was
        // started.
        if(image!=null && progress==null){
            String json = new Gson().toJson(image);
            // The tag is the activity's simple name, so matchesTag lets only that screen display
            // these progress events.
            startUpload(json,UploadImagesActivity.class.getSimpleName(),image.dir,image.needCompress(),image.imgsIds);
            return true;
        }else
            return false;
    }

    private void startUpload(String json,String tag,String dir, boolean needCompress ,ArrayList<String> imgPaths){
        // Filled by the per-file upload callbacks; because concatMap runs uploads one at a time,
        // URL order follows imgPaths.
        ArrayList<String> results = new ArrayList<>();
        // Reuses an existing progress object if one is already set, so its counters are not reset.
        progress = progress==null?new UploadProgress(imgPaths.size(),tag):progress;
        // saveUploadToken must run before the paths are emitted, because uploadOne reads
        // uploadToken when each upload is built. An error from any single upload ends the whole
        // chain before toList emits.
        add(uploadModel.getUploadToken()
                .doOnNext(this::saveUploadToken)
                .flatMap(r-> Observable.fromIterable(imgPaths))
                .concatMap(path-> uploadOne(needCompress,dir,results,path))
                .toList().toObservable()
                .compose(upstream-> upstream.observeOn(Schedulers.io()).doOnNext(r->{
                    // If the image cache has grown past 10 MiB (10485760 bytes), the whole
                    // directory is deleted after uploading.
                    long cacheMax = 10*1024*1024L;
                    // Runs on an io thread after all uploads, so the directory size check and
                    // delete stay off the main thread.
                    if(cacheMax < FileSizeUtil.getSize(SDCardUtil.getDirPath(FileUtils.DirEnum.IMAGE_CACHE, null))){
                        FileUtils.delete(SDCardUtil.getDirPath(FileUtils.DirEnum.IMAGE_CACHE, null));
                    }}))
                .compose(deliverFirst())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handleErrors(
                        (activity,r)->{
                            // The GalleryEvent is built from results, which the upload callbacks
                            // filled, not from r.
                            onUploadSuccess(results,json,activity,r);
                        },
                        (activity,e)-> onUploadError(activity,e))));
    }

    private void onUploadError(UploadImagesActivity activity, ErrorThrowable e) throws Exception {
        ToastUtils.showToastText(e.msg);
        // Only error code -9999 marks the progress failed and hands it to the activity; every
        // error then clears progress and closes with RESULT_CANCELED.
        if(e.code == -9999){
            if (progress != null){
                progress.failed = true;
                activity.onUploadProgressEvent(progress);
            }
        }
        progress = null;
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    private void onUploadSuccess(ArrayList<String> results, String json, UploadImagesActivity activity, List<String> r) throws Exception {
        final Intent intent = new Intent();
        // Clearing progress first lets back press through and lets a later startPendingUpload
        // begin anew.
        progress = null;
        Logger.log("qiniu upload image success show list:"+(results.isEmpty()?"":results.get(0)));
        Logger.log("qiniu upload image success add 2 list: size= "+results.size());
        GalleryEvent galleryEvent = new GalleryEvent(json,results);
        intent.putExtras(BundleBuilder.withSerializable(dataKey,galleryEvent).build());
        activity.setResult(Activity.RESULT_OK,intent);
        // When multiple is set, the activity stays open with a loading view and the URLs go to
        // onImagesUploaded; otherwise the activity closes with the result already set.
        if(multiple){
            activity.showLoading();
            onImagesUploaded(results);
        }else {
            activity.finish();
        }
    }

    public void onImagesUploaded(ArrayList<String> results) {

    }

    /**
     * Looks up any URL stored for this path by an earlier upload and passes it to ImageUploader as
     * the key, along with the shared progress object.
     */
    private ObservableSource<String> uploadOne(boolean needCompress, String dir, ArrayList<String> results, String filePath) throws Exception {
        String key = UploadUrlCache.getInstance().get(filePath);
        // Each file's upload is subscribed on an io thread.
        return ImageUploader.uploadImage(uploadToken,needCompress,key,filePath,dir, progress)
                .subscribeOn(Schedulers.io())
                .compose(RxTransformers.handleUpload((url, done, total) -> {
                    // Stores the path-to-URL mapping under the key from UploadUrlCache.
                    UploadUrlCache.getInstance().put(filePath,url);//缓存图片地址
                    Logger.log("qiniu upload image success add 2 list:" + url);
                    // Appends on each success; with concatMap these arrive one file at a time.
                    results.add(url);
                }));
    }

    private void saveUploadToken(Response<UploadToken> response)  throws Exception{
        // Keeps only the token data from the response; uploadOne reads it for every file.
        uploadToken = response.data;
    }
}
