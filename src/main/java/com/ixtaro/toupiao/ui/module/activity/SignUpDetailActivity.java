/*
 * Screen for editing one sign-up entry. A list header shows the cover, nickname, title, group and
 * detail text of SignUpDetailPresent's detail, and the list below it shows the entry's form
 * fields. When data loads, bindDetail fills the header, or finishes the screen if the presenter
 * has no detail. The cover can come from the camera or the gallery. Camera photos go through
 * cropping, cropped images go through the upload screen, and the uploaded url ends in
 * onImageSelected, as do gallery picks reported on EventBus. Group choices, images and edited
 * detail text are written straight into the presenter's detail, and Save passes the trimmed title
 * to saveDetail.
 */
package com.ixtaro.toupiao.ui.module.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.GroupData;
import com.ixtaro.toupiao.model.SignUpDetail;
import com.ixtaro.toupiao.model.SignUpForm;
import com.ixtaro.toupiao.model.UploadImage;
import com.ixtaro.toupiao.model.event.GalleryEvent;
import com.ixtaro.toupiao.model.event.PublishWebDataEvent;
import com.ixtaro.toupiao.ui.dialog.GroupChooseDialog;
import com.ixtaro.toupiao.ui.dialog.BottomDialogBuilder;
import com.ixtaro.toupiao.ui.listgroup.ListOptions;
import com.ixtaro.toupiao.ui.listgroup.base.BaseListActivity;
import com.ixtaro.toupiao.ui.listgroup.holder.NotRepeatClickListener;
import com.ixtaro.toupiao.ui.listgroup.wrapper.HeaderAndFooterWrapper;
import com.ixtaro.toupiao.ui.module.album.UploadImagesPresent;
import com.ixtaro.toupiao.ui.module.album.crop.CropUtils;
import com.ixtaro.toupiao.ui.module.publish.EditActivity;
import com.ixtaro.toupiao.util.BundleBuilder;
import com.ixtaro.toupiao.util.ImageLoader;
import com.ixtaro.toupiao.util.Navigator;
import com.ixtaro.toupiao.util.PageTypes;
import com.ixtaro.toupiao.util.PermissionUtils;
import com.ixtaro.toupiao.util.PermissionUtils.PermissionCallback;
import com.ixtaro.toupiao.util.PhotoHelper;
import com.ixtaro.toupiao.util.ToastUtils;
import com.ixtaro.toupiao.util.UriUtils;
import com.yalantis.ucrop.UCropActivity;
import com.yanzhenjie.permission.AndPermission;

import titlebar.TitleBarBuilder;
import titlebar.TitleBarImageStringString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nucleus5.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(SignUpDetailPresent.class)
public class SignUpDetailActivity extends BaseListActivity<SignUpForm, SignUpDetailPresent> {

    /**
     * Request code for the upload screen; the camera code is matched as a literal number in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_IMAGE_UPLOAD = 0x112;

    /**
     * Uri the camera writes its photo to. It is saved across recreation because the camera result
     * needs it to start cropping.
     */
    private Uri cameraUri = null;

    private EditText titleInput;
    private ImageView coverView;
    private TextView groupView;
    private TextView nicknameView;
    private TextView detailView;
    private TextView signMsgView;

    public static Bundle createArguments(String id) {
        return BundleBuilder.withString("id", id).build();
    }

    /**
     * Uses only the first url of the event. It both shows the url on the cover and stores it on
     * the presenter's detail.
     */
    private void onImageSelected(GalleryEvent event) {
        String url = event.data.get(0);
        ImageLoader.loadImage(this, coverView, url);
        getPresenter().detail.imgUrl = url;
    }

    private void bindDetail(List<SignUpForm> signMsgs) {
        // Without a detail there is nothing to edit, so the screen closes before any header field
        // is touched.
        if (getPresenter().detail == null) {
            finish();
            return;
        }

        SignUpDetail detail = getPresenter().detail;

        ImageLoader.loadImage(this, coverView, detail.imgUrl);
        nicknameView.setText(detail.nickname);
        titleInput.setText(detail.title);

        // The group row is visible only when the detail has an option group, but its text is set
        // either way.
        groupView.setVisibility(detail.hasOptionGroup() ? View.VISIBLE : View.GONE);
        groupView.setText(AppContext.getFormattedString(R.string.vote_group_content, detail.groupName));

        detailView.setText(detail.detail);
        // The detail text is edited on EditActivity. The edited text comes back as a
        // PublishWebDataEvent tagged with signDetailType, which onPublishWebDataEvent handles.
        detailView.setOnClickListener(new NotRepeatClickListener() {
            @Override
            public void notRepeatClick(View v) {
                Navigator.startActivityWithBundle(SignUpDetailActivity.this, EditActivity.class,
                        EditActivity.newArguments(detail.detail, PageTypes.signDetailType));
            }
        });

        // The sign-up message label shows when the list is null or empty, or when its first field
        // is single or multi. It hides only when the first field is of neither kind.
        signMsgView.setVisibility(signMsgs == null || signMsgs.isEmpty()
                || signMsgs.get(0).isSingle() || signMsgs.get(0).isMulti() ? View.VISIBLE : View.GONE);

        coverView.setOnClickListener(this::showCoverPicker);

        groupView.setOnClickListener(v -> showGroupChooser(detail, v));
    }

    /**
     * Views are looked up on the inflated header rather than on the activity because the header
     * lives inside the list adapter. These fields stay null until createAdapter runs.
     */
    private void bindViews(View view) {
        nicknameView = view.findViewById(R.id.tvSignUpUser);
        titleInput = view.findViewById(R.id.etTitle);

        coverView = view.findViewById(R.id.ivCover);

        groupView = view.findViewById(R.id.tvGroup);
        detailView = view.findViewById(R.id.tvDetail);
        signMsgView = view.findViewById(R.id.tvSignMsg);
    }

    private void showCoverPicker(View view) {
        BottomDialogBuilder builder = BottomDialogBuilder.create(this);
        builder.addTextItem(R.string.vote_camera, this::takeCamera);
        builder.addTextItem(R.string.vote_gallery, this::pickFromGallery);
        builder.build();
    }

    private void showGroupChooser(SignUpDetail detail, View view) {
        // The dialog receives the detail's group data and current groupId. The chosen group is
        // applied through applyGroup.
        GroupChooseDialog.open(this, detail.groupData, detail.groupId, data -> applyGroup(detail, data));
    }

    private void takeCamera(View view) {
        takePhoto();
    }

    private void pickFromGallery(View view) {
        // The class's simple name is passed as the tag that onGalleryEvent checks, so gallery
        // events meant for other screens are ignored.
        Navigator.openNarrowCoverCropGallery(this, SignUpDetailActivity.class.getSimpleName());
    }

    private boolean applyGroup(SignUpDetail detail, GroupData data) {
        // An empty title clears the label instead of formatting it, while the group id is stored
        // either way.
        groupView.setText(TextUtils.isEmpty(data.title)
                ? "" : AppContext.getFormattedString(R.string.vote_group_content, data.title));

        detail.groupId = data.groupId;

        return true;
    }

    private void submit(Object o) throws Exception {
        getPresenter().saveDetail(this, titleInput.getText().toString().trim());
    }

    /**
     * Wraps the single local path in an UploadImage for the "cover" directory, with compress set
     * to 1. Its result returns under REQUEST_CODE_IMAGE_UPLOAD.
     */
    private void uploadCover(String path) {
        UploadImage data = new UploadImage();
        data.dir = "cover";
        data.compress = 1;
        data.imgsIds = new ArrayList<>();
        data.imgsIds.add(path);

        Navigator.openUploadImages(this, data, REQUEST_CODE_IMAGE_UPLOAD);
    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<SignUpForm> dataList) {
        // The header is inflated and bound here, so the header views exist only once the adapter
        // has been created.
        SignUpDetailAdapter adapter = new SignUpDetailAdapter(this, dataList);
        HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(adapter);

        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_sign_up_detail_header, null);
        wrapper.addHeaderView(headerView);

        bindViews(headerView);

        return wrapper;
    }

    @Override
    public int getStubId(ListOptions options) {
        // Refresh and load-more are both turned off, so the list shows whatever a single load
        // delivers.
        options.setRefreshAndLoadMore(false, false);
        return R.id.flContent;
    }

    /**
     * 打开摄像头进行拍照
     */
    protected void takePhoto() {

        final Activity self = this;

        PermissionUtils.requestCameraPermission(this, new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                // All three permissions are rechecked; if any one is missing, the denied path
                // runs.
                if (AndPermission.hasPermissions(self, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                    // The returned uri is kept so that the camera result can be cropped in
                    // onActivityResult.
                    cameraUri = PhotoHelper.openCameraForActivity(self);
                } else {
                    onDenied(permissions);
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                if (AndPermission.hasAlwaysDeniedPermission(self, permissions)) {
                    PermissionUtils.showSettingDialog(false, self);
                }
            }
        });
    }

    @Override
    public void onDataLoaded(boolean pullToRefresh, List<SignUpForm> dataList) {
        // The list is updated first, and then the header is bound from the same data.
        super.onDataLoaded(pullToRefresh, dataList);

        bindDetail(dataList);
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        // Registration happens when the content view is created and is undone in onDestroy. The
        // two subscriber methods below depend on it.
        EventBus.getDefault().register(this);

        return inflater.inflate(R.layout.activity_sign_up_detail, parent, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_IMAGE_UPLOAD) {
            // The upload screen returns a GalleryEvent under UploadImagesPresent.dataKey; a null
            // extra is ignored.
            Serializable serializable = data.getExtras().getSerializable(UploadImagesPresent.dataKey);
            if (serializable != null) {
                onImageSelected(((GalleryEvent) serializable));
            }
        } else if (resultCode == RESULT_OK && requestCode == 4369) {
            // For a camera result with request code 4369, a known uri goes on to cropping, while a
            // lost uri gives a failure toast.
            if (cameraUri != null) {
                PhotoHelper.cropForActivity(this, cameraUri);
            } else {
                ToastUtils.showToastById(R.string.camera_fail);
            }
        }

        // 69: crop request, 96: crop error
        if (resultCode == RESULT_OK && requestCode == UCropActivity.REQUEST_CROP) {
            // This check runs separately from the branches above. The cropped output uri is turned
            // into a file path, which is sent to the upload screen.
            Uri uri = CropUtils.getOutput(data);
            String path = UriUtils.getPath(uri);

            uploadCover(path);
        } else if (resultCode == UCropActivity.RESULT_ERROR) {
            // A crop error is reported whatever the request code.
            ToastUtils.showToastById(R.string.crop_fail);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void attachHelper(TitleBarBuilder helper) {
        helper.setStyle(TitleBarImageStringString.create());
        helper.setTitleRes(R.string.title_signup_detail);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View view) {

    }

    @Override
    protected void initData() {
        clickEvents(R.id.tvSave)
                .subscribe(this::submit);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // The camera may outlive this screen, so the photo's uri is kept across a recreate.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that restoreState reads; a null uri is stored as is.
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGalleryEvent(GalleryEvent event) {
        // Only gallery events tagged with this class's simple name are handled.
        if (event.isExtraData(SignUpDetailActivity.class.getSimpleName())) {
            onImageSelected(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishWebDataEvent(PublishWebDataEvent event) {
        if (event.isExtraData(PageTypes.signDetailType)) {
            // The edited text replaces the stored detail text and the header label together.
            SignUpDetail detail = getPresenter().detail;
            detail.detail = event.data;
            detailView.setText(detail.detail);
        }
    }

}
