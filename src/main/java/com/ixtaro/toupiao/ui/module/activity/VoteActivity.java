/*
 * Screen for editing the vote items held by the EditVoteManager singleton, which both this
 * activity and VotePresent read and write. The presenter's fetchPage feeds that shared list to the
 * adapter. Add, search, sort, batch delete and select-all change the list, then either replace the
 * adapter data through refreshList or reload through loadData. Image and detail edits record the
 * tapped row in clickedPosition and write results back to that row when they return through
 * onActivityResult or EventBus events. Most actions call resetState first to leave delete mode,
 * close the sort dialog and leave search, and the finish button hands the list to the presenter
 * for saving.
 */
package com.ixtaro.toupiao.ui.module.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.UploadImage;
import com.ixtaro.toupiao.model.VoteItem;
import com.ixtaro.toupiao.model.event.GalleryEvent;
import com.ixtaro.toupiao.model.event.GroupEvent;
import com.ixtaro.toupiao.model.event.PublishWebDataEvent;
import com.ixtaro.toupiao.ui.dialog.BottomDialogBuilder;
import com.ixtaro.toupiao.ui.dialog.SortDialogHelper;
import com.ixtaro.toupiao.ui.listgroup.ListOptions;
import com.ixtaro.toupiao.ui.listgroup.base.BaseListActivity;
import com.ixtaro.toupiao.ui.module.album.UploadImagesPresent;
import com.ixtaro.toupiao.ui.module.album.crop.CropUtils;
import com.ixtaro.toupiao.ui.module.publish.EditActivity;
import com.ixtaro.toupiao.ui.module.publish.GroupActivity;
import com.ixtaro.toupiao.ui.module.publish.PublishVoteAdapter;
import com.ixtaro.toupiao.util.KeyboardUtils;
import com.ixtaro.toupiao.util.Navigator;
import com.ixtaro.toupiao.util.PageTypes;
import com.ixtaro.toupiao.util.PermissionUtils;
import com.ixtaro.toupiao.util.PhotoHelper;
import com.ixtaro.toupiao.util.ToastUtils;
import com.ixtaro.toupiao.util.UriUtils;
import com.yalantis.ucrop.UCropActivity;
import com.yanzhenjie.permission.AndPermission;

import app.vote.EditVoteManager;
import titlebar.TitleBarBuilder;
import titlebar.TitleBarImageStringString;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nucleus5.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发布投票
 */
@RequiresPresenter(VotePresent.class)
public class VoteActivity extends BaseListActivity<VoteItem, VotePresent> {


    private EditText searchEdit;
    private TextView searchView, sortView, delView;
    private CheckBox selectAllBox;
    private LinearLayout bottomLayout;
    private TextView sureView;
    /**
     * Set when the camera is launched after permission is granted and read when the 4369 result
     * arrives; null there means no crop can start.
     */
    private Uri cameraUri = null;
    private PublishVoteAdapter voteAdapter;
    /**
     * Built on the first sort click and reused afterwards, so it keeps the order field and type
     * read at that moment.
     */
    private SortDialogHelper sortDialog;
    /**
     * Row index of the last image or detail tap; the later gallery, upload and web-edit results
     * all write into this row, so it must still point at the same item when they arrive.
     */
    private int clickedPosition;

    /**
     * Registers on EventBus here, paired with the unregister in onDestroy, so gallery, group and
     * web-data events reach this screen while it exists.
     */
    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.activity_vote, parent, false);
    }

    /**
     * Reapplies the order field and type stored on the shared vote to its items.
     */
    @Override
    protected void restoreState(Bundle state) {
        EditVoteManager.getInstance().sortItems(EditVoteManager.getInstance().getPublishVote().orderField,
                EditVoteManager.getInstance().getPublishVote().orderType);
    }

    @Override
    protected void attachHelper(TitleBarBuilder helper) {
        helper.setStyle(TitleBarImageStringString.create());
        helper.setTitleRes(R.string.publish_vote);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View parentView) {
        searchEdit = findViewById(R.id.etSearch);
        searchView = findViewById(R.id.tvSearch);
        delView = findViewById(R.id.tvDel);
        sortView = findViewById(R.id.tvSort);
        selectAllBox = findViewById(R.id.cbSelector);
        bottomLayout = findViewById(R.id.llBottom);
        sureView = findViewById(R.id.tvSure);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initData() {
        // Each click stream feeds one handler below; most handlers call resetState first to close
        // whatever mode was open.
        clickEvents(R.id.tvAdd).subscribe(this::onAddClick);
        clickEvents(R.id.tvGroup).subscribe(this::onGroupClick);
        clickEvents(delView).subscribe(this::onDelClick);
        clickEvents(sortView).subscribe(this::onSortClick);
        clickEvents(searchView).subscribe(this::onSearchClick);
        // skip(1) drops the value emitted on subscription, so only user edits reach
        // onSearchTextChanged; the stream ends on DESTROY.
        RxTextView.textChanges(searchEdit).skip(1) //跳过初始化EditText的方式
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::onSearchTextChanged, Throwable::printStackTrace);
        selectAllBox.setOnCheckedChangeListener(this::onSelectorChecked);
        clickEvents(R.id.tvCancel).subscribe(this::onCancelClick);
        clickEvents(R.id.tvDelAll).subscribe(this::onDelAllClick);
        clickEvents(sureView).subscribe(this::onSureClick);
    }

    /**
     * 创建投票项适配器
     *
     * @param recycleView recycleView
     * @param models      数据集合
     * @return 适配器
     */
    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView recycleView, List<VoteItem> models) {
        // The adapter works on the models list passed in; the row callbacks below route image and
        // detail edits back into this activity.
        voteAdapter = new PublishVoteAdapter(this, models, true) {
            @Override
            protected void onImageClick(VoteItem model, int position) {
                // Stored before the dialog opens because the chosen image arrives later, through
                // onActivityResult or onGalleryEvent.
                clickedPosition = position;
                BottomDialogBuilder dialogBuilder = BottomDialogBuilder.create(context);
                dialogBuilder.addTextItem(R.string.vote_camera, view -> onCameraClick(view));
                dialogBuilder.addTextItem(R.string.vote_gallery, view -> onGalleryClick(view));
                dialogBuilder.build();
            }

            private void onCameraClick(View view) {
                onCameraPermission();
            }

            private void onGalleryClick(View view) {
                // The class's simple name is the tag that onGalleryEvent checks, so only gallery
                // results started here update a row.
                Navigator.openNarrowCoverCropGallery(context, VoteActivity.class.getSimpleName());
            }

            @Override
            protected void onCheckChanged(VoteItem model, int position, boolean isChecked) {
                // Checks the select-all box only when this row was checked and the manager reports
                // every item checked; unchecking any row clears it. This setChecked call is
                // programmatic, so onSelectorChecked ignores it.
                VoteActivity.this.selectAllBox.setChecked(isChecked && EditVoteManager.getInstance().isAllChecked());
            }

            @Override
            protected void onDetailClick(VoteItem model, int position) {
                // The edited detail comes back as a PublishWebDataEvent tagged with
                // PageTypes.voteType, which onPublishWebDataEvent writes into the row stored here.
                clickedPosition = position;
                Navigator.startActivityWithBundle(VoteActivity.this, EditActivity.class,
                        EditActivity.newArguments(model.detail, PageTypes.voteType));
            }
        };
        // Group display follows the shared vote's group flag; onGroupEvent changes it later.
        voteAdapter.setShowGroup(EditVoteManager.getInstance().getPublishVote().hasOptionGroup());
        return voteAdapter;
    }


    @Override
    public int getStubId(ListOptions listOptions) {
        // Refresh and load-more are off, so the list loads as a single page from
        // VotePresent.fetchPage.
        listOptions.setRefreshAndLoadMore(false, false);
        return R.id.flContent;
    }

    /**
     * 添加投票项
     */
    private void onAddClick(Object click) throws Exception {
        // With all flags false, resetState leaves delete mode, closes the sort dialog and restores
        // the full list if a search was shown.
        resetState(false, false, false);
        // With no items yet, the presenter's items are cleared before the first add. Otherwise the
        // add is refused once 200 items exist: with 200, size() > 199 holds and a toast is shown;
        // with 199 the add goes through and makes 200.
        if (EditVoteManager.getInstance().isVoteItemEmpty()) {
            getPresenter().getItems().clear();
        } else if (EditVoteManager.getInstance().getPublishVote().voteItem.size() > 199) {
            ToastUtils.showToastText(AppContext.getString(R.string.publish_vote_item_limit));
            return;
        }
        // The list returned by addVoteItem(0) replaces the adapter data, and the view scrolls to
        // the top.
        refreshList(EditVoteManager.getInstance().addVoteItem(0), true);
    }

    /**
     * 添加投票项组
     */
    private void onGroupClick(Object click) throws Exception {
        resetState(false, false, false);
        // GroupActivity reports its choice back as a GroupEvent, handled in onGroupEvent.
        Navigator.startActivityWithBundle(this, GroupActivity.class,
                GroupActivity.newArguments(true));

    }

    /**
     * 完成
     */
    private void onSureClick(Object click) throws Exception {
        resetState(false, false, false);
        // Validation, saving and closing the screen happen in VotePresent.publishVote.
        getPresenter().publishVote(this);
    }

    /**
     * 删除按钮
     */
    private void onDelClick(Object click) throws Exception {
        // Passing true toggles delete mode, so a second press leaves it again.
        resetState(true, false, false);
    }

    /**
     * 排序按钮
     */
    private void onSortClick(Object click) throws Exception {
        // isSorting true keeps an already open dialog from being dismissed before show().
        resetState(false, true, false);
        // The dialog's callback, applySort, sorts the shared items and reloads the list.
        sortDialog = sortDialog == null ? SortDialogHelper.create(this, findViewById(R.id.head), sortView,
                EditVoteManager.getInstance().getPublishVote().orderField,
                EditVoteManager.getInstance().getPublishVote().orderType, (key, value) -> applySort(key, value)) : sortDialog;
        sortDialog.show();
    }

    /**
     * 搜索按钮
     */
    private void onSearchClick(Object click) throws Exception {
        String query = searchEdit.getText().toString().trim();
        // An empty or blank query returns before resetState, leaving every mode as it was.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        // isSearching true stops resetState from restoring the full list. The selected search view
        // marks that a filtered list is shown, and resetState later uses that mark to restore it.
        resetState(false, false, true);
        searchView.setSelected(true);
        List<VoteItem> models = EditVoteManager.getInstance().searchItems(query);
        // refreshList ignores empty lists, so a search with no match goes to onEmpty instead.
        if (!models.isEmpty()) {
            refreshList(models, true);
        } else {
            onEmpty();
        }
    }

    /**
     * 输入框变化
     */
    private void onSearchTextChanged(CharSequence cs) throws Exception {
        // Clearing the box brings back the full list, but only when items exist; typing without
        // pressing search changes nothing.
        if (TextUtils.isEmpty(cs) && !EditVoteManager.getInstance().isVoteItemEmpty()) {
            refreshList(EditVoteManager.getInstance().getPublishVote().voteItem, true);
        }
    }

    /**
     * 全选框
     */
    private void onSelectorChecked(CompoundButton buttonView, boolean isChecked) {
        // Only user presses act; otherwise the setChecked from a row's onCheckChanged would select
        // or clear every item.
        if (!buttonView.isPressed()) {
            return;
        }
        selectAll(isChecked);
    }

    /**
     * 取消按钮
     */
    private void onCancelClick(Object click) throws Exception {
        toggleDelMode();
    }

    /**
     * 整体删除
     */
    private void onDelAllClick(Object click) throws Exception {
        deleteSelected();
    }

    /**
     * 切换删除模式
     */
    private void toggleDelMode() {
        // Flips both the manager's delete flag and delView's selected state. In delete mode the
        // finish button is hidden and the bottom layout is shown, and the reverse outside it.
        EditVoteManager.getInstance().toggleDeleted();
        delView.setSelected(!delView.isSelected());
        sureView.setVisibility(delView.isSelected() ? View.GONE : View.VISIBLE);
        bottomLayout.setVisibility(delView.isSelected() ? View.VISIBLE : View.GONE);
        notifyAdapterChanged();
    }

    /**
     * 选择所有
     */
    private void selectAll(boolean checked) {
        EditVoteManager.getInstance().setAllChecked(checked);
        notifyAdapterChanged();
    }

    /**
     * 删除选中
     */
    private void deleteSelected() {
        // When the manager reports a deletion the list reloads through the presenter; otherwise a
        // toast is shown.
        if (EditVoteManager.getInstance().deleteChecked()) {
            loadData(true);
        } else {
            ToastUtils.showToastById(R.string.tip_publish_del);
        }
    }

    /**
     * 排序
     */
    private void applySort(String key, String value) {
        EditVoteManager.getInstance().sortItems(key, value);
        // loadData(false) reloads from the now sorted shared list.
        loadData(false);
    }

    /**
     * 刷新列表
     */
    private void refreshList(List<VoteItem> models, boolean statusChanged) {
        // Null or empty input leaves the adapter untouched. statusChanged scrolls to the top,
        // which resetState skips when it restores the list.
        if (models != null && !models.isEmpty()) {
            hideLoading();
            voteAdapter.replaceData(models);
            notifyAdapterChanged();
            if (statusChanged) {
                getRecyclerView().smoothScrollToPosition(0);
            }
        }
    }

    /**
     * 重置状态
     */
    public void resetState(boolean changeDelMode, boolean isSorting, boolean isSearching) {
        hideKeyboard();
        // changeDelMode true always toggles delete mode; false only leaves delete mode when it is
        // on.
        if (!changeDelMode) {
            if (delView != null && delView.isSelected()) {
                toggleDelMode();
            }
        } else {
            toggleDelMode();
        }
        // isSorting true keeps the sort dialog open for the sort click that called this.
        if (sortDialog != null && !isSorting) {
            sortDialog.dismiss();
        }
        // When a search is left, the full shared list replaces the filtered one without scrolling,
        // and the search mark is cleared.
        if (!isSearching) {
            if (searchView != null && searchView.isSelected()) {
                refreshList(EditVoteManager.getInstance().getPublishVote().voteItem, false);
                searchView.setSelected(false);
            }
        }
        if (searchEdit != null) {
            searchEdit.clearFocus();
        }
        // Also removes focus from the row editors through the adapter.
        if (voteAdapter != null) {
            voteAdapter.clearEditFocus();
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(this);
    }

    /**
     * 申请相机权限
     */
    protected void onCameraPermission() {
        VoteActivity self = this;
        // onGranted still checks storage read, storage write and camera, and treats any one
        // missing as a denial.
        PermissionUtils.requestCameraPermission(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                if (AndPermission.hasPermissions(self,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)) {
                    // The returned uri is kept in cameraUri for the 4369 result.
                    cameraUri = PhotoHelper.openCameraForActivity(VoteActivity.this);
                } else {
                    onDenied(permissionsGranted);
                }
            }

            @Override
            public void onDenied(List<String> permissionsDenied) {
                // Only permanently denied permissions lead to the settings dialog; any other
                // denial shows nothing.
                if (AndPermission.hasAlwaysDeniedPermission(self, permissionsDenied)) {
                    PermissionUtils.showSettingDialog(false, self);
                }
            }
        });
    }

    /**
     * 裁剪相机拍照的图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results form a chain. A camera capture (4369) is cropped, the crop result (REQUEST_CROP)
        // starts an upload with request 274, and the 274 result carries a GalleryEvent that
        // updates the tapped row.
        if (resultCode == RESULT_OK && requestCode == 274) {
            Serializable dataSerializable = data.getExtras().getSerializable(UploadImagesPresent.dataKey);
            if (dataSerializable == null) {
                return;
            }
            updateGalleryImage(((GalleryEvent) dataSerializable));
        } else if (resultCode == RESULT_OK && requestCode == 4369) {
            // Without a saved camera uri the crop can't start, so a toast is shown instead.
            if (cameraUri != null) {
                PhotoHelper.cropForActivity(this, cameraUri);
            } else {
                ToastUtils.showToastById(R.string.camera_fail);
            }
        }
        //裁剪相机图片, 此处只接受单张
        if (resultCode == RESULT_OK && requestCode == UCropActivity.REQUEST_CROP) {
            // The cropped file path goes to uploadCover; the return skips the crop-error check.
            uploadCover(UriUtils.getPath(CropUtils.getOutput(data)));
            return;
        }
        // A crop error is matched on resultCode alone, whatever the request code.
        if (resultCode == UCropActivity.RESULT_ERROR) {
            ToastUtils.showToastById(R.string.crop_fail);
        }
    }

    /**
     * 更新选择器或照相机的图片
     */
    private void updateGalleryImage(GalleryEvent event) {
        // Writes into the adapter's data at clickedPosition and uses only the first entry of
        // event.data. Picking the same URL again leaves isChange as it was.
        List<VoteItem> voteItem = voteAdapter.getData();
        // Any other image than the one it had, a first one included, is a change.
        voteItem.get(clickedPosition).isChange = voteItem.get(clickedPosition).isChange
                || !TextUtils.equals(voteItem.get(clickedPosition).imgUrl, event.data.get(0));
        voteItem.get(clickedPosition).imgUrl = event.data.get(0);
        // onItemsChanged redraws just that one row.
        onItemsChanged(clickedPosition, 1);
    }

    /**
     * 上传封面
     */
    private void uploadCover(String cameraCropImagePath) {
        // Packs the single cropped path into an upload request with dir "cover" and compress 1.
        // Request code 274 routes the upload result back to the first branch of onActivityResult.
        UploadImage uploadImage = new UploadImage();
        uploadImage.dir = "cover";
        uploadImage.compress = 1;
        uploadImage.imgsIds = new ArrayList<>();
        uploadImage.imgsIds.add(cameraCropImagePath);
        Navigator.openUploadImages(this, uploadImage, 274);
    }

    @Override
    public void onDestroy() {
        hideKeyboard();
        // Resets the shared manager state when the screen goes away. Unregistering pairs with the
        // register in createContentView.
        EditVoteManager.getInstance().reset();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 接收处理选择器图片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGalleryEvent(GalleryEvent event) {
        // Only events tagged with this class's simple name, as sent by the gallery launch in
        // onGalleryClick, are applied.
        if (event.isExtraData(VoteActivity.class.getSimpleName())) {
            updateGalleryImage(event);
        }
    }

    /**
     * 接收处理是否分组
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupEvent(GroupEvent event) {
        // Stores the flag on the shared vote, then reads it back through hasOptionGroup() for the
        // adapter.
        EditVoteManager.getInstance().getPublishVote().hasOptionGroup = event.hasGroup;
        voteAdapter.setShowGroup(EditVoteManager.getInstance().getPublishVote().hasOptionGroup());
        notifyAdapterChanged();
    }

    /**
     * 接收处理WEB项
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishWebDataEvent(PublishWebDataEvent event) {
        // Only events tagged with PageTypes.voteType, the type passed to EditActivity in
        // onDetailClick, are applied.
        if (event.isExtraData(PageTypes.voteType)) {
            List<VoteItem> voteItem = voteAdapter.getData();
            // Same rule as for images: any other detail, a first one included, is a change.
            voteItem.get(clickedPosition).isChange = voteItem.get(clickedPosition).isChange
                    || !TextUtils.equals(voteItem.get(clickedPosition).detail, event.data);
            // For example, a detail edited back to the same text leaves isChange as it was.
            voteItem.get(clickedPosition).detail = event.data;
            onItemsChanged(clickedPosition, 1);
        }
    }
}
