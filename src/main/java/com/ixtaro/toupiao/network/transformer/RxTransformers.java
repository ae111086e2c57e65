/*
 * Rx transformers used by the upload flow.
 */
package com.ixtaro.toupiao.network.transformer;

import com.ixtaro.toupiao.ui.module.album.UploadProgress;

import io.reactivex.ObservableTransformer;

import org.greenrobot.eventbus.EventBus;

/**
 * Rx 变换
 */
public class RxTransformers {

    /**
     * 上传进度转上传结果：每个进度都发到 EventBus（上传页显示），上传完成（uploading 为 false）时回调并发出图片地址
     */
    public static ObservableTransformer<UploadProgress, String> handleUpload(UploadCallback callback) {
        // Only progress items with uploading false reach onUploaded and the downstream. An
        // exception from onUploaded ends the stream with that error.
        return upstream -> upstream
                .doOnNext(progress -> EventBus.getDefault().post(progress))
                .filter(progress -> !progress.uploading)
                .map(progress -> {
                    callback.onUploaded(progress.path, progress.done, progress.total);
                    return progress.path;
                });
    }

    public interface UploadCallback {
        void onUploaded(String url, int done, int total) throws Exception;
    }
}
