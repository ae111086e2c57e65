package com.ixtaro.toupiao.ui.module.album.gallery.collection;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.ixtaro.toupiao.model.FolderInfo;
import com.ixtaro.toupiao.model.GalleryConfig;
import com.ixtaro.toupiao.model.PhotoInfo;
import com.ixtaro.toupiao.model.PhotoTime;
import com.ixtaro.toupiao.ui.module.album.gallery.loader.AlbumMediaLoader;
import com.ixtaro.toupiao.util.DateUtils;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlbumMediaCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    private WeakReference<Context> activityRef;
    private MediaCallback callback;
    private LoaderManager loaderManager;
    private GalleryConfig galleryConfig;

    private Cursor lastCursor;
    
    
    public AlbumMediaCollection(@NonNull FragmentActivity context, GalleryConfig galleryConfig) {
        activityRef = new WeakReference<Context>(context);
        loaderManager = context.getSupportLoaderManager();
        this.galleryConfig = galleryConfig;
    }

    public void loadFolder(@Nullable FolderInfo folderInfo, boolean firstLoad, MediaCallback callback) {
        this.callback = callback;
        // A null folder loads nothing; the loader manager refuses a null loader.
        if (folderInfo == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable("args_album", folderInfo);
        // The first load reuses an existing loader; a folder switch restarts it so a newly chosen
        // folder replaces the old results.
        if (firstLoad) {
            loaderManager.initLoader(2, args, this);
        } else {
            loaderManager.restartLoader(2, args, this);
        }
    }

    public void release() {
        if (loaderManager != null) { 
            loaderManager.destroyLoader(2);  
        }
        this.callback = null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, final Cursor cursor) {
        if (activityRef.get() == null || cursor==null) {
        	return;
        }
        if(lastCursor!=null&&lastCursor==cursor)
        	return;
        
        lastCursor = cursor;
        
        // build the list off the main thread, deliver it on the main thread
        Observable.just(cursor)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(c -> buildItems(c))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        list -> deliverResults(list),
                        throwable -> throwable.printStackTrace()
                );
    }

    /**
     * Example: items added on days 5, 5 and 4 give header(5), photo, photo, header(4), photo. A
     * header appears only where the day changes, so the cursor must be sorted by add time for each
     * day to get one header.
     */
    private List buildItems(Cursor cursor) throws Exception {
        List list = new ArrayList<>();
        // Local to each build, so a build still running for an older cursor cannot change it,
        // and the first item of every cursor gets a date header.
        String lastDate = "";
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                PhotoInfo photoInfo = PhotoInfo.valueOf(cursor);
                String time = DateUtils.formatDateDash(photoInfo.addTime);
                // insert a date header whenever the day changes
                if (!lastDate.equals(time)) {
                    PhotoTime photoTime = new PhotoTime();
                    photoTime.time = photoInfo.addTime;
                    photoTime.type = PhotoTime.TIME;
                    list.add(photoTime);
                }
                lastDate = time;

                PhotoTime photoTime = new PhotoTime();
                photoTime.type = PhotoTime.PHOTO;
                photoTime.photoInfo = photoInfo;
                list.add(photoTime);
            }
        }
        return list;
    }

    private void deliverResults(List list) throws Exception {
        // The callback is null if release ran before the list was ready; the list is dropped.
        if (callback != null) {
            callback.onMediaLoaded(list);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = activityRef.get();
        if (context == null) {
            return null;
        }

        FolderInfo folderInfo = args.getParcelable("args_album");
        // A null folder yields no loader, so no media is loaded.
        if (folderInfo == null) {
            return null;
        }
        return AlbumMediaLoader.newInstance(context, folderInfo, galleryConfig);

    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (activityRef.get() == null) {
            return;
        }
        callback.clear();
    }

    public interface MediaCallback {
        void onMediaLoaded(List<PhotoTime> photos);
        void clear();
    }
}
