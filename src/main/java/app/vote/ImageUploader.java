/*
 * Uploads a local image or video to cloud storage and reports progress as a stream of the caller's
 * UploadProgress object. uploadImage picks a file extension. uploadMedia then either emits an
 * existing remote path at once, or builds an object key, checks the network, compresses the file
 * and hands it to uploadFile, whose SDK callbacks push progress and the final URL into the
 * emitter. The same UploadProgress instance is mutated and re-emitted at every step. An
 * UploadState shared between the stream's error handler and the SDK's cancel check lets a failed
 * stream stop its transfer.
 */
package app.vote;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.UploadToken;
import com.ixtaro.toupiao.network.exception.ErrorThrowable;
import com.ixtaro.toupiao.ui.module.album.UploadProgress;
import com.ixtaro.toupiao.util.ApkFileChecker;
import com.ixtaro.toupiao.util.ImageCompressUtils;
import com.ixtaro.toupiao.util.FileUtils;
import com.ixtaro.toupiao.util.NetworkUtils;
import com.ixtaro.toupiao.util.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.Calendar;

/**
 * 图片上传管理器 - 通过七牛云上传图片/视频
 */
public class ImageUploader {
    /**
     * Created on the first upload and reused afterwards, so a Configuration built on a later call,
     * including any upload host, is not applied to it.
     */
    private static UploadManager uploadManager;

    /**
     * Reads only the image bounds, into width and height, without loading pixels. Videos and
     * missing files are skipped.
     */
    private static void decodeImageSize(String extension, UploadProgress data, File file) {
        if (".mp4".equals(extension) || file == null || !file.exists() || !file.isFile()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Makes decodeFile fill only outWidth and outHeight without allocating the bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        data.width = options.outWidth;
        data.height = options.outHeight;
    }

    private static void uploadFile(UploadToken uploadToken, UploadProgress data, UploadState state,
            final ObservableEmitter<? super Object> emitter, StringBuilder uploadKey, File file) {
        Configuration.Builder builder = new Configuration.Builder()
                .connectTimeout(10)
                .responseTimeout(30);
        // 系统属性 toupiao.uploadHost 指定上传地址（如本机测试服务），否则由 SDK 选择
        String uploadHost = System.getProperty("toupiao.uploadHost");
        if (!TextUtils.isEmpty(uploadHost)) {
            builder.zone(new FixedZone(new String[]{uploadHost.replaceFirst("^https?://", "")}))
                    .useHttps(uploadHost.startsWith("https://"));
        }
        Configuration config = builder.build();
        uploadManager = uploadManager != null ? uploadManager : new UploadManager(config);
        // Held in a one-element array so the progress lambda can update it. It starts at call
        // time, so a report in the first 150 ms is dropped unless it is the final one.
        final long[] lastProgressTime = {System.currentTimeMillis()};
        final int progressIntervalMs = 150;
        uploadManager.put(file, uploadKey.toString(), uploadToken.token,
                (key, info, response) -> {
                    // On success the path becomes the token's domain followed by the object key,
                    // and the stream completes; nothing is emitted once the subscriber has
                    // disposed.
                    if (info.isOK()) {
                        if (emitter != null && !emitter.isDisposed()) {
                            data.uploading = false;
                            data.path = uploadToken.domain + uploadKey.toString();
                            Logger.log("qiniu upload image success :" + data.path);
                            emitter.onNext(data);
                            emitter.onComplete();
                        }
                    } else {
                        if (emitter != null && !emitter.isDisposed()) {
                            String msg = AppContext.getString(R.string.tip_update_fail) + "。";
                            // A non-OK response becomes an error with code -9999, the same code
                            // used for the network and compression failures.
                            emitter.onError(new ErrorThrowable(-9999, msg));
                        }
                    }
                }, new UploadOptions(null, null, false,
                (key, percent) -> {
                    Logger.log("qiniu upload image percent:" + percent);
                    long currentTime = System.currentTimeMillis();
                    if (emitter != null && !emitter.isDisposed()) {
                        // Throttles progress to one emission per 150 ms, but a percent of exactly
                        // 1 always passes, so the last report is kept.
                        if (percent != 1f && (currentTime - lastProgressTime[0] < progressIntervalMs)) {
                            return;
                        }
                        data.uploading = true;
                        data.progress = percent;
                        // While uploading, path stays null and uploading stays true until the
                        // completion callback sets the URL.
                        data.path = null;
                        emitter.onNext(data);
                        lastProgressTime[0] = currentTime;
                    }
                }, () -> state.failed));
    }

    /**
     * 上传图片
     * @param uploadToken 上传凭证
     * @param compress 是否压缩（视频和 gif 不压缩）
     * @param url 已有的远程地址，非空时直接使用
     * @param path 本地文件路径
     * @param fileType 文件类型，"video" 表示视频
     * @param data 初始进度数据
     */
    public static Observable<UploadProgress> uploadImage(UploadToken uploadToken, boolean compress,
            String url, String path, String fileType, UploadProgress data) {
        // The extension becomes the object key's suffix and decides compression: video takes
        // priority over file sniffing, then gif, then webp, and anything else is treated as jpg.
        String extension;
        if ("video".equals(fileType)) {
            extension = ".mp4";
        } else if (ApkFileChecker.isGif(path)) {
            extension = ".gif";
        } else if (ApkFileChecker.isWebp(path)) {
            extension = ".webp";
        } else {
            extension = ".jpg";
        }
        return uploadMedia(uploadToken, compress, url, path, fileType, extension, data);
    }

    private static Observable<UploadProgress> uploadMedia(UploadToken uploadToken, boolean compress,
            String url, String path, String fileType, String extension, UploadProgress data) {
        UploadState state = new UploadState();
        // Counts every call made with this progress object, including calls that skip the upload.
        data.done++;
        if (TextUtils.isEmpty(path) || path.startsWith("http") || !TextUtils.isEmpty(url)) {
            data.path = TextUtils.isEmpty(url) ? path : url;
            data.uploading = false;
            decodeImageSize(extension, data, path == null ? null : new File(path));
            return Observable.just(data);
        }
        return Observable.create(emitter -> {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Key layout: tpy/user/, the uid and a dash, android-, the day as year-MM-dd/,
            // appversion-, the version name and a dash, the epoch milliseconds, device details for
            // videos, then the extension. Month 3, day 7 appear as 03-07.
            String userId = UserSession.getInstance().isLoggedIn() ?
                    UserSession.getInstance().getUserInfo().uid : "nouid";
            StringBuilder keyPrefix = new StringBuilder();
            keyPrefix.append("tpy/user/");
            // A logged-out user contributes "nouid", while a logged-in user with an empty uid gets
            // no uid segment.
            if (!TextUtils.isEmpty(userId)) {
                keyPrefix.append(userId).append("-");
            }
            keyPrefix.append("android-")
                    .append(String.format("%d-%02d-%02d/", calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)))
                    .append("appversion-").append(ApkFileChecker.getVersionName())
                    .append("-");
            String deviceInfo = "";
            if (".mp4".equals(extension)) {
                deviceInfo = "~" + ApkFileChecker.getVersionName() + "~" + ApkFileChecker.getVersionCode() +
                        "~" + Build.VERSION.RELEASE + "~" + Build.MANUFACTURER + "-" + Build.MODEL +
                        "~" + Build.HARDWARE;
                deviceInfo = deviceInfo.replaceAll(" ", "_");
            }
            keyPrefix.append(System.currentTimeMillis()).append(deviceInfo).append(extension);
            // The network is checked after the key is built but before compression, so an offline
            // call ends in an error without reading the file.
            if (!NetworkUtils.isNetworkAvailable()) {
                if (emitter != null && !emitter.isDisposed()) {
                    String errorMsg = AppContext.getString(R.string.error_no_network);
                    emitter.onError(new ErrorThrowable(-9999, errorMsg));
                }
                return;
            }
            // Only a still image with compress true is compressed; videos and gifs are never
            // compressed.
            boolean isCompressible = !".mp4".equals(extension) && !".gif".equals(extension) && compress;
            // The helper gets the path even when isCompressible is false; the upload goes ahead
            // only if it returns a file that exists.
            File compressedFile = ImageCompressUtils.compressImage(path, FileUtils.DirEnum.IMAGE_CACHE, isCompressible);
            if (compressedFile == null || !compressedFile.exists()) {
                if (emitter != null && !emitter.isDisposed()) {
                    String errorMsg = AppContext.getString(R.string.tip_update_fail) + "~";
                    emitter.onError(new ErrorThrowable(-9999, errorMsg));
                }
                return;
            }
            decodeImageSize(extension, data, compressedFile);
            uploadFile(uploadToken, data, state, emitter, keyPrefix, compressedFile);
        }).map(value -> (UploadProgress) value)
                .doOnError(throwable -> {
                    if (state != null) {
                        state.failed = true;
                    }
                });
    }

    /**
     * Flag shared between one uploadMedia stream and its SDK cancel check; a new one is made for
     * every call.
     */
    private static class UploadState {
        private boolean failed = false;
    }
}
