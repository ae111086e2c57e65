/*
 * Loads the device's media folders through the activity's LoaderManager and hands them to a
 * FolderCallback. startLoading stores the callback and starts loader id 1, whose AlbumLoader is
 * built in onCreateLoader from the gallery config. onLoadFinished turns each cursor row into a
 * FolderInfo. release destroys the loader and then drops the callback. The activity is held
 * weakly, and loader callbacks return early once it is gone.
 */
package com.ixtaro.toupiao.ui.module.album.gallery.collection;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.ixtaro.toupiao.model.FolderInfo;
import com.ixtaro.toupiao.model.GalleryConfig;
import com.ixtaro.toupiao.ui.module.album.gallery.loader.AlbumLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 文件夹的数据存储Collection
 */
public class AlbumCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    private int currentSelection;
    private LoaderManager loaderManager;
    private GalleryConfig galleryConfig;
    private WeakReference<Context> activityRef;
    private FolderCallback callback;
    /**
     * The most recent cursor delivered. If that same cursor object is delivered again, it is
     * ignored, so the folders are not reported twice.
     */
    private Cursor lastCursor;

    public AlbumCollection(FragmentActivity context, GalleryConfig galleryConfig) {
        activityRef = new WeakReference<Context>(context);
        loaderManager = context.getSupportLoaderManager();
        this.galleryConfig = galleryConfig;
    }

    public void startLoading(FolderCallback callback) {
        this.callback = callback;
        // initLoader reuses loader 1 if it already exists, so a repeated call gets the existing
        // result instead of starting a new query.
        loaderManager.initLoader(1, null, AlbumCollection.this);
    }

    public void release() {
        if(loaderManager != null) {
            // Runs while the callback is still set, because destroying a loader that holds data
            // triggers onLoaderReset, which calls callback.clear.
            loaderManager.destroyLoader(1); 
        }
        this.callback = null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (activityRef.get() == null || cursor==null) 
        	return;
        if(lastCursor!=null&&lastCursor==cursor)
        	return;
        lastCursor = cursor;
        // An empty cursor produces no callback at all, so the receiver keeps whatever folders it
        // already shows. moveToNext reads from the cursor's current position, which is before the
        // first row on a fresh result.
        if (cursor.getCount() > 0) {
            List<FolderInfo> albums = new ArrayList<>();
            while (cursor.moveToNext()) {
                albums.add(FolderInfo.valueOf(cursor));
            }
            callback.onFoldersLoaded(albums);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = activityRef.get();
        if (context == null) 
        	return null;
        return AlbumLoader.newInstance(context, galleryConfig);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (activityRef.get() == null) {
        	return;
        }
       
        callback.clear();
    }

    public void saveState(Bundle outState) {
        outState.putInt("state_current_selection", currentSelection);
    }
    public interface FolderCallback {    	
        void onFoldersLoaded(List<FolderInfo> albums);
        void clear();
    }
}
