/*
 * Lets the user pick images from local albums, in single or multi-select mode as set by the
 * GalleryConfig. The config arrives through onPresenterArgs or Icepick state. initViews builds the
 * loading controller, folder popup, selection presenter and both collections, and initData wires
 * the finish button and the selection count. reloadFolders shows loading, checks storage
 * permission, then loads the folder list, then the media of the chosen folder, which goes to the
 * presenter. Tapping the title toggles the folder popup, and choosing another folder reloads the
 * media.
 */
package com.ixtaro.toupiao.ui.module.album.gallery;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.FolderInfo;
import com.ixtaro.toupiao.model.GalleryConfig;
import com.ixtaro.toupiao.model.PhotoTime;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.base.StatusBarValue;
import com.ixtaro.toupiao.ui.loading.SceneLoadingCallback;
import com.ixtaro.toupiao.ui.loading.LoadingController;
import com.ixtaro.toupiao.ui.loading.Scene;
import com.ixtaro.toupiao.ui.module.album.gallery.collection.AlbumCollection;
import com.ixtaro.toupiao.ui.module.album.gallery.collection.AlbumMediaCollection;
import com.ixtaro.toupiao.ui.module.album.gallery.presenter.GalleryPresenter;
import com.ixtaro.toupiao.ui.module.album.gallery.presenter.MultiGalleryPresenter;
import com.ixtaro.toupiao.ui.module.album.gallery.presenter.SingleGalleryPresenter;
import com.ixtaro.toupiao.util.BundleBuilder;
import com.ixtaro.toupiao.util.ParcelableBundler;
import com.ixtaro.toupiao.util.PermissionUtils;
import com.ixtaro.toupiao.util.UploadUrlCache;
import com.yanzhenjie.permission.AndPermission;

import icepick.State;

import java.util.List;

import titlebar.TitleBarGallery;
import titlebar.TitleBarBuilder;
import nucleus5.factory.RequiresPresenter;

/**
 * Description:图片选择
 * 支持单选与多选
 */
@RequiresPresenter(GalleryPickPresent.class)
public class GalleryPickActivity extends BaseActivity<GalleryPickPresent> {

    /**
     * Restored by the Icepick injector under the key galleryConfig, the same key that
     * createArguments and onPresenterArgs use.
     */
    @State(ParcelableBundler.class)
    public GalleryConfig galleryConfig;
    /**
     * Taken from the config in initViews; the selection presenter is built with this same list. If
     * it is null, the finish button just closes the screen.
     */
    private List<Uri> resultPaths;

    private FolderPicker folderPicker;//相册文件夹选择弹框
    private LoadingController loadingView;//加载状态切换
    private GalleryPresenter mediaSelector;//图片列表展示与选择
    private AlbumCollection albumCollection;//本地相册
    private AlbumMediaCollection mediaCollection;//媒体集合
    private TitleBarGallery titleBar;

    /**
     * Runs after reloadFolders has shown the loading state. Even on a granted callback, both
     * storage permissions are checked again, and if either is missing the denied path is taken.
     */
    private void checkPermissionAndLoad() {
        PermissionUtils.requestPermission(GalleryPickActivity.this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(List<String> perms) {
                if (AndPermission.hasPermissions(GalleryPickActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    albumCollection.startLoading(new AlbumCollection.FolderCallback() {
                        @Override
                        public void onFoldersLoaded(List<FolderInfo> folders) {
                            GalleryPickActivity.this.onFoldersLoaded(folders);
                        }

                        @Override
                        public void clear() {
                        }
                    });
                } else {
                    onDenied(perms);
                }
            }

            @Override
            public void onDenied(List<String> perms) {
                // A permanent denial opens the settings dialog and leaves the activity open; any
                // other denial closes it.
                if (AndPermission.hasAlwaysDeniedPermission(GalleryPickActivity.this, perms)) {
                    PermissionUtils.showSettingDialog(true, GalleryPickActivity.this);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Builds the start Bundle; its key matches what onPresenterArgs reads.
     */
    public static Bundle createArguments(GalleryConfig config) {
        return BundleBuilder.withParcelable("galleryConfig", config).build();
    }

    @Override
    public void onPresenterArgs(Bundle bundle) {
        galleryConfig = bundle.getParcelable("galleryConfig");
    }

    // 文件夹列表回调
    private void onFoldersLoaded(List<FolderInfo> folders) {
        // Any of these is missing when initViews or initData returned early without a config, so
        // the screen closes instead of showing folders.
        if (loadingView == null || folderPicker == null || mediaSelector == null || galleryConfig == null) {
            finish();
            return;
        }

        if (folders == null || folders.isEmpty()) {
            loadingView.showEmpty();
            return;
        }

        folderPicker.setFolders(folders);

        // 选择配置中指定的相册，否则第一个相册
        int primaryIndex = 0;
        // Example: config folder "camera" with folders All, Camera gives index 1 by a
        // case-insensitive name match; no match, or no configured folder, keeps index 0.
        if (!TextUtils.isEmpty(galleryConfig.getAlbumFolder())) {
            for (int i = 0; i < folders.size(); i++) {
                FolderInfo folderInfo = folders.get(i);
                if (galleryConfig.getAlbumFolder().equalsIgnoreCase(folderInfo.getDirName())) {
                    primaryIndex = i;
                    break;
                }
            }
        }

        // The second argument is the negation of isSingleSelect.
        titleBar.showTitle(folders.get(primaryIndex).getDirName(), !galleryConfig.isSingleSelect());
        // The first load passes true; later folder switches pass false.
        loadMedia(folders.get(primaryIndex), true);
    }

    /**
     * Used by both the first load and folder switches; the callback switches to content and hands
     * the photo groups to the presenter.
     */
    private void loadMedia(FolderInfo folder, boolean firstLoad) {
        mediaCollection.loadFolder(folder, firstLoad, new AlbumMediaCollection.MediaCallback() {
            @Override
            public void onMediaLoaded(List<PhotoTime> photoTimes) {
                // Drops the result when the loading controller was never built.
                if (loadingView == null) {
                    return;
                }

                loadingView.showContent();
                mediaSelector.showPhotoTimes(photoTimes);
            }

            @Override
            public void clear() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also handed to the selection presenter.
        mediaSelector.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The upload URL cache is cleared only when this config uses upload.
        if (galleryConfig != null && galleryConfig.isNeedUpload()) {
            UploadUrlCache.getInstance().clear();
        }

        // The presenter is destroyed and dropped before the collections are released, and the
        // superclass runs last.
        if (mediaSelector != null) {
            mediaSelector.destroy();
            mediaSelector = null;
        }

        folderPicker = null;

        if (albumCollection != null) {
            albumCollection.release();
        }

        if (mediaCollection != null) {
            mediaCollection.release();
        }

        super.onDestroy();
    }

    //返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open folder popup and only finishes the activity when none is
            // showing. It returns true, so the default back handling never runs; other keys get it.
            if (folderPicker.getDialog() != null && folderPicker.getDialog().isShowing()) {
                folderPicker.getDialog().dismiss();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Album collection state is added after the superclass has written its own state.
        albumCollection.saveState(outState);
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_gallery, null);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // After a restore, folders are loaded again from scratch, which runs the permission check
        // again.
        if (galleryConfig == null) {
            finish();
            return;
        }

        reloadFolders();
    }

    @Override
    public void configureStatusBar(StatusBarValue value) {
        super.configureStatusBar(value);
        value.setColor(R.color.white);
    }

    @Override
    protected void attachHelper(TitleBarBuilder helper) {
        // The style object is kept in titleBar because it anchors the popup and shows the title
        // and the finish text.
        helper.setStyle(this.titleBar = new TitleBarGallery());
        helper.setBackgroundColor(R.color.white);
        helper.setLeftVisible(false);
        helper.setShowDivider(false);

        // Tapping the centre of the title bar opens or closes the folder popup.
        helper.setCenterClickListener(view -> toggleFolderPopup(view));
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        if (galleryConfig == null) {
            finish();
            return;
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Retry from the loading view reruns the whole permission and folder load.
        loadingView = new LoadingController(recyclerView, new SceneLoadingCallback(Scene.DEFAULT) {
            @Override
            public void onRetry() {
                reloadFolders();
            }
        });

        resultPaths = galleryConfig.getResultPath();
        // The button starts from the number of pre-selected paths; two paths in the config give a
        // count of 2.
        updateFinishButton(resultPaths.size());
        folderPicker = new FolderPopup(this);

        // Multi-select picks MultiGalleryPresenter, otherwise SingleGalleryPresenter; both share
        // resultPaths.
        if (galleryConfig.isMultiSelect()) {
            mediaSelector = new MultiGalleryPresenter(this, galleryConfig, resultPaths);
        } else {
            mediaSelector = new SingleGalleryPresenter(this, galleryConfig, resultPaths);
        }
        mediaSelector.bindViews(recyclerView, mediaSelector.createAdapter());
        // Pre-selected images are added only after the adapter is bound.
        mediaSelector.addImages(resultPaths);

        // Collections are created last; nothing loads until reloadFolders runs.
        albumCollection = new AlbumCollection(this, galleryConfig);
        mediaCollection = new AlbumMediaCollection(this, galleryConfig);
    }

    @Override
    protected void initData() {
        if (galleryConfig == null) {
            finish();
            return;
        }
        // Wired here, after initViews has built the presenter that the count listener needs.
        titleBar.setRightClickListener(view -> onFinishClick(view));

        mediaSelector.setCountListener(count -> onSelectionChanged(count));
    }

    // 切换文件夹选择弹框
    private void toggleFolderPopup(View anchor) {
        // Until a non-empty folder list has been loaded, the popup cannot open.
        if (folderPicker == null || folderPicker.isEmpty()) {
            return;
        }

        if (folderPicker.getDialog() != null && folderPicker.getDialog().isShowing()) {
            folderPicker.getDialog().dismiss();
        } else {
            folderPicker.showPopup(titleBar, info -> selectFolder(info));
        }
    }

    private void selectFolder(FolderInfo info) {
        // Tapping the folder already named in the title does nothing.
        if (loadingView == null || titleBar.matchesTitle(info.getDirName())) {
            return;
        }

        loadingView.showLoading();
        loadMedia(info, false);
        // The title is set after the load starts, so matchesTitle finds the new folder on the
        // next tap.
        titleBar.showTitle(info.getDirName(), !galleryConfig.isSingleSelect());
    }

    private void onFinishClick(View v) {
        // Without a result list the screen just closes; otherwise the presenter confirms the
        // selection with a callback that does nothing.
        if (resultPaths == null) {
            finish();
            return;
        }

        mediaSelector.confirmSelection(NoopListener.INSTANCE);
    }

    private void onSelectionChanged(int count) {
        updateFinishButton(count);
    }

    private void reloadFolders() {
        loadingView.showLoading();
        checkPermissionAndLoad();
    }

    /**
     * A max of 0 uses a text with only the count; otherwise the count and the max are both passed,
     * so 3 selected with a max of 9 formats gallery_finish with 3 and 9.
     */
    private void updateFinishButton(int count) {
        String text = galleryConfig.getMaxNum() == 0
                ? getString(R.string.gallery_finish_max, count)
                : getString(R.string.gallery_finish, count, galleryConfig.getMaxNum());
        titleBar.setRightText(text);
    }
}
